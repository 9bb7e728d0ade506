package unnamed;

public class Entity extends MapObject {
   public byte animState;
   public Entity(short a0, short a1, byte a2, byte a3) {
      super(a0, a1, a2, a3);
   }
   public int cooldown;
   public byte facing;
   public int frame;
   public boolean frozen;
   public int health;
   public short posX;
   public short posY;
   public byte[] script;
   public static byte[] scriptData;
   public int scriptIndex;
   public byte state;
   public Actor target;
   public static Entity findNear(byte a0, byte a1, byte a2, byte a3, byte a4) {
      return null;
   }
   protected void setState(byte a0) {
   }
}
