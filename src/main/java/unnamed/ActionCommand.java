package unnamed;

/**
 * A boss's mark on the unit it struck: one of the boss's own animations played
 * once over that unit.
 */
public class ActionCommand extends Sprite {
   private final Animation source;
   private int frame;

   public ActionCommand(Animation source, byte animation) {
      super(animation);
      this.source = source;
      // One step per three frames of the animation, plus one; with no source it counts as three
      // frames, giving 2.
      size = (source != null ? source.getCount(animation) : 3) / 3 + 1;
   }

   void drawIcon(int x, int y) {
      if (source != null) {
         // draw returns the frame it showed; the next call goes one frame on.
         frame = source.draw(kind, (byte) 1, frame, x, y - 8) + 1;
      }
   }
}
