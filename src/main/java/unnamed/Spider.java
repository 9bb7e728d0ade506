package unnamed;

/**
 * A spider (attack kind 5): it bites a foe beside it and spits a web at one further off;
 * its species' blows slow.
 */
public class Spider extends Monster {
   public Spider(short x, short y, short level, byte spec) {
      super(x, y, level, spec, Species.table[spec].animation, false);
   }

   /**
    * Beside its target it bites. With no target, or one further off, it spits a web the way it
    * faces.
    */
   protected void performAction() {
      if (target != null && distanceTo(target) <= 1) {
         attackTarget(target, getAccuracy(), attackType);
      } else {
         new Spell((byte) 3, x, y, animator, (byte) 4, false, this, getAccuracy(), facing, attackRange);
      }
   }
}
