package unnamed;

/**
 * A totem: it never moves nor fights, and calls up its guardian (a ScriptedUnit of species
 * colour) the first time the hero comes near. Ids 116 set colour (and mode, the id).
 */
public class Totem extends Monster {
   public static byte colour;
   public static short mode;
   private boolean called;

   public Totem(short x, short y, short level, byte spec) {
      super(x, y, level, spec, Species.table[spec].animation, false);
      applyBase((byte) 0);
      setMode(-1);
   }

   protected void findTarget() {
      super.findTarget();
      // Only the first time the hero is its target. called stays set, so each totem calls one
      // guardian.
      if (target == Feedback.hero && !called) {
         called = true;
         // The guardian appears one tile (16 pixels) below the totem.
         new ScriptedUnit(x, (short) (y + 16), level, colour);
      }
   }
}
