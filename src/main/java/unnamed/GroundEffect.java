package unnamed;

/**
 * A boss's mark on the ground where its target stood when its fire rain ended: the fire's
 * last sequence (19) of its animation, played over and over for a while.
 */
public class GroundEffect extends Sprite {
   private static final byte SCORCH = 19;
   private final short x;
   private final short y;
   private final Animation animation;
   private int frame;

   public GroundEffect(short x, short y, Animation animation) {
      super((byte) 0);
      this.x = x;
      this.y = y;
      this.animation = animation;
      size = 8;
      // It adds itself to the effects list as it is built, so callers need not add it.
      Feedback.effects.add(this);
   }

   void drawIcon(int mapX, int mapY) {
      if (animation != null) {
         // The next call draws the frame after the one returned here. A null animation draws
         // nothing and leaves the frame as it is.
         frame = animation.draw(SCORCH, (byte) 1, frame, mapX + x + 8, mapY + y + 8) + 1;
      }
   }
}
