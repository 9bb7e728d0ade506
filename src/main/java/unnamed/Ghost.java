package unnamed;

/** A ghost: it flies and its touch makes the foe bleed, as its species is. */
public class Ghost extends Monster {
   public Ghost(short x, short y, short level, byte spec) {
      // The animation is taken from the species table, so spec must index it.
      super(x, y, level, spec, Species.table[spec].animation, false);
   }
}
