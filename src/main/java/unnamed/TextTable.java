package unnamed;

/** A text resource whose entries are joined into messages. */
public class TextTable extends TextBundle {
   public TextTable(String path) {
      super(path);
   }

   public byte[] pick(int first, int second) {
      return pick(new int[] {first, second});
   }

   public byte[] pick(int first, int second, int third) {
      return pick(new int[] {first, second, third});
   }

   /** The entries, each on a line of its own. */
   public byte[] pick(int[] ids) {
      // Starts at ids.length - 1 for the separators: entries of 3, 5 and 2 bytes give 12.
      int length = ids.length - 1;
      for (int i = 0; i < ids.length; i++) {
         length += get(ids[i]).length;
      }
      byte[] out = new byte[length];
      int at = 0;
      for (int i = 0; i < ids.length; i++) {
         byte[] part = get(ids[i]);
         System.arraycopy(part, 0, out, at, part.length);
         at += part.length;
         // '|' goes between entries, never after the last. With markup on, TextRenderer breaks the
         // line there.
         if (at < length) {
            out[at++] = '|';
         }
      }
      return out;
   }
}
