package unnamed;

/** A turret (attack kind 4): it never moves, and fires a bolt each way at once. */
public class Turret extends Monster {
   public Turret(short x, short y, short level, byte spec) {
      super(x, y, level, spec, Species.table[spec].animation, false);
      applyBase((byte) 0);
      setMode(-1);
   }

   protected void performAction() {
      // Directions 1 to 4 are up, down, left and right, as in Unit.getAimDirection, so four bolts
      // leave at once.
      for (byte dir = 1; dir <= 4; dir++) {
         new Spell((byte) 3, x, y, animator, (byte) 4, false, this, getAccuracy(), dir, attackRange);
      }
   }
}
