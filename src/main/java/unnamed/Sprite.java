package unnamed;

public class Sprite {
   public Sprite(byte a0) {
   }
   public byte kind;
   public int offset;
   public int phase;
   public int size;
}
