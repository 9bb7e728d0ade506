package unnamed;

/**
 * The master (an advanced class): four blows, six while in trance with the
 * last striking all round; a trance and a familiar. Each blow it takes gives it
 * more rage (its skill 10).
 */
public class MasterController extends Controller {
   public MasterController(Hero hero) {
      super(hero);
   }

   protected boolean onAction(byte action, int frame) {
      // Acts only on an action's frame 1; every other frame just lets the action go on.
      if (frame != 1) {
         return true;
      }
      int power = hero.getBattleAttack(action);
      switch (action) {
      case 4:
         hero.applyBoost(getValue(action));
         return true;
      case 5:
         hero.baseAttack = hero.getStatValue(false);
         // The familiar gets the action's value times 15: a value of 4 gives 60.
         Familiar.summon(hero, (short) (getValue(action) * 15));
         return true;
      case 11:
         return hero.attackAround(action, power, (byte) 11);
      default:
         // Actions from 6 on pass 1 as the first argument, lower ones 0. A blow that fails ends
         // the action without commitMove.
         if (!strikeFront(action >= 6 ? (byte) 1 : (byte) 0, action, power, false, false, false)) {
            return false;
         }
         commitMove(action);
         return true;
      }
   }
}
