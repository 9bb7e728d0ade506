package unnamed;

public class Totem extends Monster {
   public Totem(short a0, short a1, short a2, byte a3) {
      super(a0, a1, a2, a3, Species.table[a3].animation, true);
   }
   public static byte colour;
   public static short mode;
}
