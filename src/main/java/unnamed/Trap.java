package unnamed;

/** A trap: it never moves and stays hidden (its species) until struck. */
public class Trap extends Monster {
   /**
    * Shares its species' animation with every monster of that species.
    */
   public Trap(short x, short y, short level, byte spec) {
      super(x, y, level, spec, Species.table[spec].animation, false);
      applyBase((byte) 0);
      setMode(-1);
   }
}
