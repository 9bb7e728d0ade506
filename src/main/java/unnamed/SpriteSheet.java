package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The frames of an image: square cells as tall as the image, side by side,
 * or the cells added at given places.
 */
public class SpriteSheet {
   private Image image;
   private final Vector cells = new Vector();
   private Sprite[] frames;

   public SpriteSheet(String path) {
      try {
         image = Image.createImage(path);
      } catch (Exception e) {
         // A missing image leaves a blank 16 by 16 sheet, which cuts into one frame.
         image = Image.createImage(16, 16);
      }
   }

   /** A frame with its top left corner at x, y. */
   public void addFrame(int x, int y) {
      cells.addElement(new int[] {x, y});
      // Drops the built frames, so the next getFrames includes the new cell.
      frames = null;
   }

   public int getFrameCount() {
      return getFrames().length;
   }

   public Sprite[] getFrames() {
      if (frames == null) {
         int size = image.getHeight();
         // The image is cut into square cells only when none were placed. Width 40 and height 16
         // give cells at 0 and 16, and the last 8 pixels go unused.
         if (cells.isEmpty()) {
            for (int x = 0; x + size <= image.getWidth(); x += size) {
               addFrame(x, 0);
            }
         }
         frames = new Sprite[cells.size()];
         for (int i = 0; i < frames.length; i++) {
            int[] c = (int[]) cells.elementAt(i);
            frames[i] = new Sprite(Image.createImage(image, c[0], c[1], size, size, Sprite.TRANS_NONE));
         }
      }
      return frames;
   }

   /** The glowing copy of frame n: each pixel lightened halfway to white. */
   public Sprite getFrame(byte n) {
      // Cell n must exist: without placed cells, getFrames has to run first to cut them.
      Image frame = Image.createImage(image, ((int[]) cells.elementAt(n))[0], ((int[]) cells.elementAt(n))[1], image.getHeight(), image.getHeight(), Sprite.TRANS_NONE);
      int w = frame.getWidth();
      int h = frame.getHeight();
      int[] rgb = new int[w * h];
      frame.getRGB(rgb, 0, w, 0, 0, w, h);
      for (int i = 0; i < rgb.length; i++) {
         // Masking with 0xfefefe before the shift halves each channel without a bit spilling into
         // the next. 0x40 becomes 0x20 + 0x7f = 0x9f, and 0xff becomes 0xfe, so no channel
         // overflows. Alpha is kept.
         rgb[i] = (rgb[i] & 0xff000000) | ((rgb[i] & 0xfefefe) >> 1) + 0x7f7f7f;
      }
      return new Sprite(Image.createRGBImage(rgb, w, h, true));
   }
}
