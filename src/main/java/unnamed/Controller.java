package unnamed;

import java.util.Vector;

/**
 * A hero class: the length of its attack chain, what its actions cost and do
 * on each frame, and the values of its skills. Actions 0 to 3 are the blows of
 * the chain (6 to 11 the boosted chain of class 5), 4 to 9 the skills learned
 * with skill points (4 and 5 only for the advanced classes 4 and 5) and 10 and
 * 11 the passive skills that every class starts with.
 */
public abstract class Controller {
   /** Blows in a chain, by class, and the extra blows while boosted. */
   private static final byte[] CHAINS = {4, 3, 4, 4, 4, 4};
   /**
    * Only class 5 gains blows while boosted: 4 + 2 = 6.
    */
   private static final byte[] BOOSTED = {0, 0, 0, 0, 0, 2};
   /** By class, for the skills 4 to 9: the MP cost. */
   private static final byte[][] COSTS = {
      {8, 12, 10, 20, 18, 25},
      {12, 25, 16, 15, 14, 20},
      {8, 12, 12, 15, 12, 20},
      {8, 14, 10, 6, 18, 22},
      {15, 20, 0, 0, 0, 0},
      {20, 25, 0, 0, 0, 0}};
   /**
    * By class, for the skills 4 to 11: the value at level 0 and its rise a level.
    * Attacks read it as the percent of the attack roll they strike with.
    */
   private static final short[][] VALUES = {
      {150, 120, 130, 150, 130, 20, 0, 40},
      {120, 20, 110, 30, 140, 120, 0, 70},
      {30, 250, 20, 50, 40, 3, 0, 5},
      {90, 140, 110, 60, 100, 220, 0, 70},
      {200, 150, 0, 0, 0, 0, 0, 0},
      {200, 25, 0, 0, 0, 0, 2, 10}};
   /**
    * The rise a level for VALUES: class 0, skill 4 at level 2 is 150 + 15 * 2 = 180.
    */
   private static final byte[][] STEPS = {
      {15, 10, 10, 30, 10, 5, 0, 10},
      {15, 4, 10, 10, 10, 10, 0, 10},
      {10, 50, 10, 10, 10, 1, 0, 1},
      {10, 15, 10, 10, 10, 20, 0, 10},
      {30, 15, 0, 0, 0, 0, 0, 0},
      {30, 5, 0, 0, 0, 0, 1, 5}};
   /** By class, for the skills 4 to 9: 0 a blow, 1 needs a monster near, 2 on the hero itself. */
   private static final byte[][] KINDS = {
      {0, 0, 1, 2, 2, 2},
      {2, 2, 0, 2, 1, 1},
      {1, 2, 1, 2, 1, 2},
      {1, 0, 1, 2, 0, 1},
      {2, 2, 2, 2, 2, 2},
      {2, 2, 2, 2, 2, 2}};
   /** Percent of the attack roll of the blows 0 to 3, by class. */
   private static final short[][] BLOWS = {
      {100, 100, 110, 140},
      {100, 100, 130, 0},
      {100, 100, 110, 130},
      {70, 70, 80, 90},
      {110, 110, 120, 150},
      {100, 100, 110, 130}};
   /**
    * Every spell flash has this shape.
    */
   private static final byte[] SHAPE = {10, 10};

   public Hero hero;
   /** The class set up, 0 to 5. */
   protected byte classId;

   public Controller(Hero hero) {
      this.hero = hero;
   }

   /** Takes up the class's numbers. */
   public void setup(byte classId) {
      this.classId = classId;
   }

   /** Blows in the chain; class 5 gets more while boosted. */
   public byte getActionCount() {
      return (byte) (CHAINS[classId] + (hero.boostTimer > 0 ? BOOSTED[classId] : 0));
   }

   /** The level of a skill of the class: -1 locked, -2 closed to the class. */
   protected final int level(byte skill) {
      // Actions outside 4 to 11 read as level 0, so blows never count as locked.
      return skill >= 4 && skill < 12 ? hero.getLevelFlag(skill) : 0;
   }

   /** A skill of the class learned with points: the advanced classes have 4 and 5 only. */
   protected boolean isSkill(byte action) {
      // 10 and 11 are never skills here, so they cost nothing and count as blows in kind.
      return action >= 4 && action < (classId >= 4 ? 6 : 10);
   }

   /** The value of a skill at its level; 0 while it is locked. */
   public int getValue(byte skill) {
      int level = level(skill);
      // Locked and closed skills both give 0.
      if (skill < 4 || skill >= 12 || level < 0) {
         return 0;
      }
      return VALUES[classId][skill - 4] + STEPS[classId][skill - 4] * level;
   }

   /**
    * The part of value that a skill gives (its value is a percent), or with full
    * the value with that part added.
    */
   public int scale(byte skill, int value, boolean full) {
      // Integer division truncates: value 200 at 30 percent gives 60, or 260 with full.
      int part = value * getValue(skill) / 100;
      return full ? value + part : part;
   }

   public boolean canUse(byte action) {
      // 10 and 11 are passive, but for the boosted chain of class 5
      if (isSkill(action) && level(action) < 0 || action >= 10 && classId != 5) {
         return false;
      }
      // Negative actions are never usable.
      return action >= 0 && isActionReady(action);
   }

   public int manaCost(byte action) {
      return isSkill(action) ? COSTS[classId][action - 4] : 0;
   }

   /** 0 a blow, 1 needs a monster near, 2 on the hero itself. */
   protected final int kind(byte action) {
      return isSkill(action) ? KINDS[classId][action - 4] : 0;
   }

   public boolean needsFacing(byte action) {
      return kind(action) != 2;
   }

   public boolean isActionReady(byte action) {
      switch (kind(action)) {
      case 1:
         return checkTargetReady();
      case 2:
         return true;
      default:
         return checkReady();
      }
   }

   /** The hero may act: a skill of its slots can still hold it back. */
   public boolean checkReady() {
      return hero.canAct();
   }

   /** As checkReady, with a monster near to turn to. */
   public boolean checkTargetReady() {
      return checkReady() && hero.acquireTarget() != null;
   }

   /** One frame of an action: false when its blow found nothing to hit. */
   public boolean performFrame(byte action, int frame) {
      return onAction(action, frame);
   }

   protected abstract boolean onAction(byte action, int frame);

   /**
    * The power of an action: the hero's attack roll (the offhand's for magic)
    * at the action's percent.
    */
   public int baseDamage(byte action) {
      int roll = hero.applyWeaponBonus(hero.getAttackRoll(isMagic(action)));
      // Skills take their value, blows the class table, other actions 100 + 10 per step past 6:
      // action 6 gives 100, action 11 gives 150. Class 1's fourth blow is 0, past its three-blow
      // chain.
      int percent = isSkill(action) ? getValue(action) : action < 4 ? BLOWS[classId][action] : 100 + 10 * (action - 6);
      // A roll of 50 at 140 percent strikes for 70.
      return roll * percent / 100;
   }

   /** The action strikes with the offhand weapon and the magic rates. */
   protected boolean isMagic(byte action) {
      return false;
   }

   /** The value an action gives to its effect. */
   public int effectValue(byte action) {
      return getValue(action);
   }

   /** The sound of a landed blow. */
   protected void playHitSound(byte action) {
      SoundManager.playSfx(action < 4 ? (byte) 7 : (byte) 4);
   }

   /** Strikes the monster in front (or beside, turning to it): false when none was hit. */
   public boolean strikeFront(byte element, byte action, int power, boolean knockBack, boolean magic, boolean quiet) {
      return hit(hero.acquireTarget(), action, power, element, knockBack, magic, quiet);
   }

   /** After a landed blow: its sound, and the chain's last blow pushes the monster back. */
   public void commitMove(byte action) {
      playHitSound(action);
      // The last index follows the current chain length, so while boosted class 5 pushes only on
      // its sixth blow.
      if (action == getActionCount() - 1) {
         hero.pushTarget(hero.direction);
      }
   }

   protected final boolean hit(Monster target, byte action, int power, byte element, boolean knockBack, boolean magic, boolean quiet) {
      // A null target is a miss; attackWith is not called.
      return target != null && hero.attackWith(target, action, power, hero.direction, element, knockBack, magic, quiet);
   }

   /** Hits every monster of a list from Hero.getTargets. */
   protected final boolean hitAll(Vector targets, byte action, int power, byte element, boolean magic) {
      // True if any one monster was hit; an empty list gives false.
      boolean any = false;
      for (int i = 0; i < targets.size(); i++) {
         if (hit((Monster) targets.elementAt(i), action, power, element, false, magic, false)) {
            any = true;
         }
      }
      return any;
   }

   /** The flash of a spell on a tile. */
   protected static void flash(int tileX, int tileY, int color) {
      // Tiles to pixels at 16 each: tile 3 starts at 48.
      Feedback.effects.add(new Flash(false, color, SHAPE, tileX << 4, tileY << 4));
   }
}
