package unnamed;

/**
 * The duelist: quick stabs, one weapon then the other, with a pause after the
 * chain; a twin strike, a dashing strike, a poisoned cut, an evasion, a fan of
 * blades and a vital strike.
 */
public class DuelistController extends Controller {
   /** The next stab is the offhand's. */
   private boolean offhand;

   public DuelistController(Hero hero) {
      super(hero);
   }

   /**
    * Only the offhand's blows count as magic, whatever the action.
    */
   protected boolean isMagic(byte action) {
      return offhand;
   }

   protected boolean onAction(byte action, int frame) {
      // The twin strike hits a second time on frame 2; every other action acts only on frame 1.
      if (action == 4 && frame == 2) {
         // the twin strike's second blade
         offhand = true;
         return hit(hero.acquireTarget(), action, hero.getBattleAttack(action), (byte) 0, false, true, false);
      }
      if (frame != 1) {
         return true;
      }
      // The chain stabs (actions 0 to 3) switch hands each time; any other action goes back to the
      // main hand.
      offhand = action < 4 && !offhand;
      int power = hero.getBattleAttack(action);
      Monster target;
      switch (action) {
      case 5:
         return hero.tryAct(action, (byte) 3, (byte) 0, power);
      case 6:
         target = hero.acquireTarget();
         if (!hit(target, action, power, (byte) 13, false, false, false)) {
            return false;
         }
         // The bleed adds a quarter of the power plus one: power 10 gives 3.
         target.bleed(90, power / 4 + 1);
         return true;
      case 7:
         hero.evadeTimer = getValue(action);
         hero.applyTimedStatus((byte) 37, (byte) 5, -1);
         return true;
      case 8:
         return hitAll(hero.getTargets((byte) 3), action, power, (byte) 0, false);
      default:
         if (!strikeFront((byte) 0, action, power, action == 9, offhand, false)) {
            return false;
         }
         commitMove(action);
         return true;
      }
   }
}
