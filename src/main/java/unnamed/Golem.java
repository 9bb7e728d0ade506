package unnamed;

/** A golem: wide and heavy (its species), slow, a tile in sixteen frames. */
public class Golem extends Monster {
   public Golem(short x, short y, short level, byte spec) {
      super(x, y, level, spec, Species.table[spec].animation, false);
      // This runs after the super constructor, so the species' values are already set when base 1
      // is applied.
      applyBase((byte) 1);
   }
}
