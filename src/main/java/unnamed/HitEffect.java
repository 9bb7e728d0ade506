package unnamed;

/** The spark of a blow over a unit; its type picks the colour. */
public class HitEffect extends Sprite {
   public HitEffect(byte type) {
      super(type);
      size = 2;
   }

   void drawIcon(int x, int y) {
      RenderContext g = Screen.graphics;
      g.setColor(kind == 1 ? 0xffffff : 0xffa040);
      // The cross grows by 2 per phase from a radius of 3, centred 10 pixels above y.
      int r = 3 + phase * 2;
      g.drawLine(x - r, y - 10 - r, x + r, y - 10 + r);
      g.drawLine(x - r, y - 10 + r, x + r, y - 10 - r);
   }
}
