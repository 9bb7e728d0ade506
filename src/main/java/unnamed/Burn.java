package unnamed;

/** A blow of an element (type 11 and up) on a unit: flames along the side it came from. */
public class Burn extends Sprite {
   private final byte facing;

   public Burn(byte type, byte facing) {
      super(type);
      this.facing = facing;
      size = 3;
   }

   void drawIcon(int x, int y) {
      RenderContext g = Screen.graphics;
      // Kinds 11 and 12 have their own colours; every higher kind takes the third.
      g.setColor(kind == 11 ? 0xff6020 : kind == 12 ? 0x80c0ff : 0xc0ff60);
      // Drawn six pixels back against facing; each phase lifts it two pixels.
      int sx = x - rpg.Strings.dx[facing] * 6;
      int sy = y - 10 - rpg.Strings.dy[facing] * 6;
      g.fillRect(sx - 2, sy - 2 - phase * 2, 5, 5);
   }
}
