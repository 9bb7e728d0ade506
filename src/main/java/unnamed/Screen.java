package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The screen's size and the drawing context of the off-screen buffer, with the
 * backgrounds that the menu screens draw on.
 */
public class Screen {
   public static int width;
   public static int height;
   public static int centerX;
   public static int centerY;
   /** Draws into RenderContext.buffer. */
   public static RenderContext graphics;
   private String title;

   public Screen(String title) {
      this.title = title;
   }

   /** Takes the canvas size and makes the off-screen buffer. */
   static void init(int w, int h) {
      width = w;
      height = h;
      // Halved by shifting: a width of 240 gives centerX 120.
      centerX = w >> 1;
      centerY = h >> 1;
      // This must run before anything draws through graphics. The buffer has the canvas's size.
      RenderContext.buffer = Image.createImage(w, h);
      graphics = new RenderContext(RenderContext.buffer.getGraphics());
   }

   /** The main menu's backdrop: a dark sky over a lighter ground. */
   public static void drawBackdrop(RenderContext g) {
      // The clip is reset first, so a smaller clip left by earlier drawing cannot cut the
      // backdrop.
      g.setClip(0, 0, width, height);
      g.setColor(0x101830);
      g.fillRect(0, 0, width, height);
      g.setColor(0x283850);
      // The ground starts three quarters down plus 16: a height of 320 gives 160 + 80 + 16 = 256.
      g.fillRect(0, centerY + (centerY >> 1) + 16, width, height);
   }

   /** The background of a menu screen; framed adds a border round the screen. */
   public static void drawBackground(RenderContext g, boolean framed) {
      g.setClip(0, 0, width, height);
      g.setColor(0x1c1408);
      g.fillRect(0, 0, width, height);
      if (framed) {
         g.setColor(0x6b5a31);
         // lcdui's drawRect covers w + 1 by h + 1 pixels, so the border runs from 1 to width - 2,
         // one pixel in from each edge.
         g.drawRect(1, 1, width - 3, height - 3);
      }
   }

   public String getTitle() {
      return title;
   }
}
