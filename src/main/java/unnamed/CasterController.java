package unnamed;

/**
 * The caster: three bolts that fly at a monster up to two tiles away, the last
 * bursting on the three tiles in front; a fire nova, a familiar, a blast, a
 * barrier, a frost bolt and a draining bolt. Its blows strike with the offhand.
 */
public class CasterController extends Controller {
   public CasterController(Hero hero) {
      super(hero);
   }

   /**
    * Every caster action counts as magic, so baseDamage always rolls with the offhand.
    */
   protected boolean isMagic(byte action) {
      return true;
   }

   protected boolean onAction(byte action, int frame) {
      // Frame 0 only flashes and frame 1 strikes; every later frame does nothing and returns true.
      if (frame == 0) {
         // the bolt leaves the hero's hand
         if (kind(action) != 2) {
            // Kind 2 skills act on the hero, so no bolt flash in front.
            flash(hero.tileX + rpg.Strings.dx[hero.direction], hero.tileY + rpg.Strings.dy[hero.direction], 0x80c0ff);
         }
         return true;
      }
      if (frame != 1) {
         return true;
      }
      int power = hero.getBattleAttack(action);
      Monster target;
      switch (action) {
      case 2:
         return hitAll(hero.getTargets((byte) 2), action, power, (byte) 12, true);
      case 4:
         return hero.attackAround(action, power, (byte) 11);
      case 5:
         // the familiar fights as strongly as the hero for its seconds
         hero.baseAttack = hero.getStatValue(true);
         // The time is the skill's value times 15: a value of 4 gives 60.
         Familiar.summon(hero, (short) (getValue(action) * 15));
         return true;
      case 6:
         return hitAll(hero.getTargets((byte) 4), action, power, (byte) 11, true);
      case 7:
         hero.applyShield(getValue(action));
         return true;
      case 8:
         target = hero.acquireTarget();
         if (!bolt(target, action, power, (byte) 12)) {
            return false;
         }
         // Reached only after a landed bolt, so target is never null here.
         target.stun(45);
         return true;
      case 9:
         target = hero.acquireTarget();
         if (!bolt(target, action, power, (byte) 13)) {
            return false;
         }
         // The drain heals only when its bolt landed.
         hero.healPercent(10);
         return true;
      default:
         if (!bolt(hero.acquireTarget(), action, power, (byte) 11)) {
            return false;
         }
         // Only chain blows get the hit sound and the last-blow push.
         commitMove(action);
         return true;
      }
   }

   /** A bolt hits the target with a flash on its tile. */
   private boolean bolt(Monster target, byte action, int power, byte element) {
      // No monster in reach: no flash, and the action reports a miss.
      if (target == null) {
         return false;
      }
      flash(target.tileX, target.tileY, 0xffa040);
      return hit(target, action, power, element, false, true, true);
   }
}
