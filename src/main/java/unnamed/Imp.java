package unnamed;

/** An imp: it casts bolts from afar, as its species is. */
public class Imp extends Monster {
   public Imp(short x, short y, short level, byte spec) {
      super(x, y, level, spec, Species.table[spec].animation, false);
   }
}
