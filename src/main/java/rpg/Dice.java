package rpg;

import java.util.Random;
import unnamed.ByteReader;

/** Random rolls, number texts and little-endian reads of data tables. */
public class Dice {
   private static final Random random = new Random();

   /** A whole number from low to high, both included. */
   public static int roll(int low, int high) {
      return roll(random, low, high);
   }

   public static int roll(Random r, int low, int high) {
      // An empty or reversed range gives low.
      if (high <= low) {
         return low;
      }
      // Masking the sign bit keeps the remainder non-negative: low 2, high 5 gives 2 plus a value
      // from 0 to 3.
      return low + (r.nextInt() & 0x7fffffff) % (high - low + 1);
   }

   /** Puts value in place of the pattern's '%', or after the pattern when it has none. */
   public static byte[] format(byte[] pattern, byte[] value) {
      int at = pattern.length;
      for (int i = 0; i < pattern.length; i++) {
         if (pattern[i] == '%') {
            at = i;
            break;
         }
      }
      // Only the first '%' is replaced; with none, nothing of the pattern follows the value. "Agi
      // %" with "7" gives "Agi 7".
      int rest = at < pattern.length ? pattern.length - at - 1 : 0;
      byte[] out = new byte[at + value.length + rest];
      System.arraycopy(pattern, 0, out, 0, at);
      System.arraycopy(value, 0, out, at, value.length);
      System.arraycopy(pattern, pattern.length - rest, out, at + value.length, rest);
      return out;
   }

   public static int readShort(byte[] data, int offset) {
      ByteReader r = ByteReader.wrap(data);
      r.setPosition(offset);
      return r.readShort();
   }

   public static int readInt(byte[] data, int offset) {
      ByteReader r = ByteReader.wrap(data);
      r.setPosition(offset);
      // The low half is read unsigned so it cannot spread its sign; the high half carries the sign
      // of the whole int.
      return r.readUnsignedShort() | r.readShort() << 16;
   }

   /** The odds of a drop slot: an unsigned short out of 65535. */
   public static int threshold(byte[] data, int offset) {
      ByteReader r = ByteReader.wrap(data);
      r.setPosition(offset);
      return r.readUnsignedShort();
   }
}
