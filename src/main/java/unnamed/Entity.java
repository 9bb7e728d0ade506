package unnamed;

/** A unit on the map: the hero, the monsters and the familiar. */
public class Entity extends MapObject {
   /**
    * The unit's state: 1 idle, 2 walking, 3 acting, 6 falling, 7 fallen; the
    * subclasses use the others.
    */
   public byte state;
   /** Frame within the current animation. */
   public int frame;
   public byte facing;
   public byte animState;
   public boolean frozen;
   public int health;
   public int cooldown;
   /** The script that a scripted unit runs, and its place in it. */
   public static byte[] scriptData;
   public byte[] script;
   public int scriptIndex;

   public Entity(short x, short y, byte anchorX, byte anchorY) {
      super(x, y, anchorX, anchorY);
   }

   /**
    * Each new state starts its animation from frame 0.
    */
   protected void setState(byte state) {
      this.state = state;
      frame = 0;
   }

   /**
    * The unit on the tile at offset index (a Strings.dx entry) from x, y,
    * shifted by shiftX and shiftY, or null.
    */
   public static Entity findNear(byte x, byte y, byte index, byte shiftX, byte shiftY) {
      // index must be within Strings.dx and Strings.dy.
      return GameState.tileMap.unitAt(x + rpg.Strings.dx[index] + shiftX, y + rpg.Strings.dy[index] + shiftY, null);
   }
}
