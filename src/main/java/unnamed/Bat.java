package unnamed;

/** A bat: it flies (its species) and is quick, a tile in four frames. */
public class Bat extends Monster {
   public Bat(short x, short y, short level, byte spec) {
      // Its look is the animation of the species row that spec indexes.
      super(x, y, level, spec, Species.table[spec].animation, false);
      applyBase((byte) 4);
   }
}
