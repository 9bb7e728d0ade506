/*
 * Reads a text resource byte by byte into lines split at '\n', with '\r' dropped, and keeps each
 * line as its own byte array for get to return by index.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

/** A text resource: one entry a line. */
public class TextBundle {
   private byte[][] entries;

   public TextBundle(String path) {
      Vector lines = new Vector();
      try {
         InputStream in = TextBundle.class.getResourceAsStream(path);
         byte[] buf = new byte[256];
         int len = 0;
         int b;
         while ((b = in.read()) >= 0) {
            // Each newline ends an entry, so an empty line gives an empty entry.
            if (b == '\n') {
               lines.addElement(copy(buf, len));
               len = 0;
            } else if (b != '\r') {
               // A full buffer doubles (256, then 512), so a line's length has no cap.
               if (len == buf.length) {
                  byte[] more = new byte[len * 2];
                  System.arraycopy(buf, 0, more, 0, len);
                  buf = more;
               }
               buf[len++] = (byte) b;
            }
         }
         // A last line with no newline still counts; a file ending in '\n' adds no extra entry.
         if (len > 0) {
            lines.addElement(copy(buf, len));
         }
         in.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      entries = new byte[lines.size()][];
      lines.copyInto(entries);
   }

   private static byte[] copy(byte[] buf, int len) {
      byte[] line = new byte[len];
      System.arraycopy(buf, 0, line, 0, len);
      return line;
   }

   public byte[] get(int index) {
      return entries[index];
   }
}
