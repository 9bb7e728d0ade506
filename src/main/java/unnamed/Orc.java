package unnamed;

/** An orc: a plain fighter, as its species is. */
public class Orc extends Monster {
   public Orc(short x, short y, short level, byte spec) {
      // spec must index Species.table; the orc takes that species' animation.
      super(x, y, level, spec, Species.table[spec].animation, false);
   }
}
