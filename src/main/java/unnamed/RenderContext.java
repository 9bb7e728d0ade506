package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** Drawing on an lcdui Graphics: the canvas's or the off-screen buffer's. */
public class RenderContext {
   /** The off-screen frame that the canvas shows. */
   public static Image buffer;
   final Graphics g;

   public RenderContext(Graphics g) {
      this.g = g;
   }

   /** A w x h outline with its corners cut off. */
   public void drawFrame(int x, int y, int w, int h) {
      // Each edge stops one pixel short at both ends, so the four corner pixels stay blank. With w
      // 10, the top line runs from x + 1 to x + 8.
      g.drawLine(x + 1, y, x + w - 2, y);
      g.drawLine(x + 1, y + h - 1, x + w - 2, y + h - 1);
      g.drawLine(x, y + 1, x, y + h - 2);
      g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 2);
   }

   public void drawImage(Image img, int x, int y, int anchor) {
      // A null image is skipped rather than drawn.
      if (img != null) {
         g.drawImage(img, x, y, anchor);
      }
   }

   public void drawLine(int x1, int y1, int x2, int y2) {
      g.drawLine(x1, y1, x2, y2);
   }

   public void drawRect(int x, int y, int w, int h) {
      g.drawRect(x, y, w, h);
   }

   /** Draws a frame of a sprite sheet with its top left corner at x, y. */
   public void drawSprite(Sprite s, int x, int y, int anchor) {
      // The anchor is not used. The sprite keeps this position afterwards, so a shared sprite is
      // left where it was last drawn.
      s.setPosition(x, y);
      s.paint(g);
   }

   public void fillRect(int x, int y, int w, int h) {
      g.fillRect(x, y, w, h);
   }

   public void setClip(int x, int y, int w, int h) {
      g.setClip(x, y, w, h);
   }

   public void setColor(int rgb) {
      g.setColor(rgb);
   }

   public void setColor(int r, int gr, int b) {
      g.setColor(r, gr, b);
   }
}
