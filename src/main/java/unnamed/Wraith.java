package unnamed;

/** A wraith: it strikes the ground under its foe from afar, as its species is. */
public class Wraith extends Monster {
   public Wraith(short x, short y, short level, byte spec) {
      // The animation comes from the spec's entry in Species.table.
      super(x, y, level, spec, Species.table[spec].animation, false);
   }
}
