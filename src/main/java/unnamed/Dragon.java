package unnamed;

/** A dragon: wide, it breathes fire along the tiles before it, as its species is. */
public class Dragon extends Monster {
   public Dragon(short x, short y, short level, byte spec) {
      // The animation is the one in the species table row for spec.
      super(x, y, level, spec, Species.table[spec].animation, false);
   }
}
