package unnamed;

public class Burn {
   public Burn(byte a0, byte a1) {
   }
}
