package unnamed;

/**
 * A flash on the map: a box of shape {width, height, ...} in a colour,
 * filled or outlined, centred on a pixel position.
 */
public class Flash extends Sprite {
   private final boolean filled;
   private final int color;
   private final byte[] shape;
   private final int x;
   private final int y;

   public Flash(boolean filled, int color, byte[] shape, int x, int y) {
      super((byte) 0);
      this.filled = filled;
      this.color = color;
      this.shape = shape;
      this.x = x;
      this.y = y;
      size = 3;
   }

   /** Draws scrolled by mapX, mapY, growing with each phase. */
   void drawIcon(int mapX, int mapY) {
      RenderContext g = Screen.graphics;
      int w = shape[0] + phase * 2;
      // A one-entry shape, or a height of 0 or 1, makes a square: {6} at phase 2 is 10 by 10.
      int h = (shape.length > 1 && shape[1] > 1 ? shape[1] : shape[0]) + phase * 2;
      // x and y are a tile's top-left pixel; 8 is half a 16-pixel tile.
      int cx = mapX + x + 8;
      int cy = mapY + y + 8;
      g.setColor(color);
      if (filled) {
         g.fillRect(cx - w / 2, cy - h / 2, w, h);
      } else {
         g.drawRect(cx - w / 2, cy - h / 2, w, h);
      }
   }
}
