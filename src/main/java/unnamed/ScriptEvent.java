package unnamed;

/**
 * An ability's animation played once on the map at the caster's position;
 * wrap plays it a second time.
 */
public class ScriptEvent extends Sprite {
   private final byte id;
   private final short x;
   private final short y;
   private int frame;

   public ScriptEvent(byte type, byte id, int count, short x, short y, boolean wrap) {
      super(type);
      this.id = id;
      this.x = x;
      this.y = y;
      Animation anim = rpg.Assets.animations[id];
      // Integer division. An animation of 6 frames with count 1 and wrap gives 6 * 1 * 2 / 3 + 1 =
      // 5. Without an animation, 4 frames are assumed.
      size = (anim != null ? anim.getCount((byte) 0) : 4) * count * (wrap ? 2 : 1) / 3 + 1;
   }

   void drawIcon(int mapX, int mapY) {
      Animation anim = rpg.Assets.animations[id];
      if (anim != null) {
         // +8 centres the animation on the tile. The next frame is one past the frame that draw
         // returns.
         frame = anim.draw((byte) 0, (byte) 1, frame, mapX + x + 8, mapY + y + 8) + 1;
      }
   }
}
