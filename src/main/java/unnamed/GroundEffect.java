package unnamed;

/// A boss's mark left on the ground where its target stood; it plays its
/// animation's first sequence and goes.
public class GroundEffect extends Sprite {
   private final short x;
   private final short y;
   private final Animation animation;
   private int frame;

   public GroundEffect(short x, short y, Animation animation) {
      super((byte) 0);
      this.x = x;
      this.y = y;
      this.animation = animation;
      size = animation != null ? animation.getCount((byte) 0) / 3 + 1 : 2;
      Feedback.effects.add(this);
   }

   void drawIcon(int mapX, int mapY) {
      if (animation != null) {
         frame = animation.draw((byte) 0, (byte) 1, frame, mapX + x + 8, mapY + y + 8) + 1;
      }
   }
}
