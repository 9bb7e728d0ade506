package unnamed;

/**
 * The fighter: four blows, the last on the three tiles in front; a lunge, a
 * cleave, a stunning bash, a frenzy, a whirl and a second wind.
 */
public class FighterController extends Controller {
   public FighterController(Hero hero) {
      super(hero);
   }

   protected boolean onAction(byte action, int frame) {
      // Every action works on frame 1 only; the other frames of its animation pass.
      if (frame != 1) {
         return true;
      }
      int power = hero.getBattleAttack(action);
      switch (action) {
      case 3:
         return hitAll(hero.getTargets((byte) 2), action, power, (byte) 1, false);
      case 4:
         // dashes up to two tiles, striking what it passes
         return hero.tryAct(action, (byte) 2, (byte) 1, power);
      case 5:
         return hero.attackAll(action, power, (byte) 1, false, false);
      case 6:
         Monster target = hero.acquireTarget();
         if (!hit(target, action, power, (byte) 1, true, false, false)) {
            return false;
         }
         // The stun follows only a blow that landed.
         target.stun(45);
         return true;
      case 7:
         hero.applyBoost(getValue(action));
         return true;
      case 8:
         return hero.attackAround(action, power, (byte) 1);
      case 9:
         hero.healPercent(getValue(action));
         return true;
      default:
         // Actions 0 to 2, and any not listed, strike in front; commitMove runs only when the
         // strike returns true.
         if (!strikeFront((byte) 0, action, power, false, false, false)) {
            return false;
         }
         commitMove(action);
         return true;
      }
   }
}
