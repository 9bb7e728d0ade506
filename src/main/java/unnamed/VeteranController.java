package unnamed;

/**
 * The veteran (an advanced class): heavy blows, the third a lunge and the last
 * sweeping the tiles in front; a war cry that boosts it and pushes the monsters
 * beside it away, and an earthquake that stuns all round.
 */
public class VeteranController extends Controller {
   public VeteranController(Hero hero) {
      super(hero);
   }

   protected boolean onAction(byte action, int frame) {
      // Only frame 1 of an action strikes; on the other frames the action just goes on.
      if (frame != 1) {
         return true;
      }
      int power = hero.getBattleAttack(action);
      switch (action) {
      case 2:
         return hero.tryAct(action, (byte) 1, (byte) 1, power);
      case 3:
         return hero.attackAll(action, power, (byte) 1, false, false);
      case 4:
         hero.applyBoost(getValue(action));
         // Directions 1 to 4 each push the monster beside the hero.
         for (byte dir = 1; dir <= 4; dir++) {
            hero.pushTarget(dir);
         }
         return true;
      case 5:
         boolean any = false;
         for (byte at = 1; at <= 8; at++) {
            Monster m = hero.getMonsterAt(at);
            if (hit(m, action, power, (byte) 1, false, false, false)) {
               m.stun(60);
               any = true;
            }
         }
         TileMap.setMode(1);
         // True only if the quake hit at least one monster; the map mode is set either way.
         return any;
      default:
         // A strike in front that fails ends the action before commitMove.
         if (!strikeFront((byte) 0, action, power, false, false, false)) {
            return false;
         }
         commitMove(action);
         return true;
      }
   }
}
