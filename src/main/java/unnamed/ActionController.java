/*
 * Turns hero action requests into game effects. onAction checks the given code against a
 * per-action expected code and, on a match, runs one of four kinds of effect: front strikes that
 * then commit a move (actions 0–3), attacks on an acquired target (4, 6, 8), or self effects such
 * as a shield, a skill or a visual effect (5, 7, 9). Target attacks go through tryAction, which
 * builds a weapon-based score and plays the hit sound only when the target accepts the attack.
 * isActionReady, playHitSound and isInterruptible sort the same action numbers into the same
 * groups.
 */
package unnamed;

final class ActionController extends Controller {
   private final byte[] expectedCodes = new byte[]{1, 2, 2, 1, 0, 0, 0, 2, 0, 6};
   private final byte[] fallbackStates = new byte[]{0, 0, 1, 0};

   ActionController(Hero hero) {
      super(hero);
   }

   public final boolean onAction(byte action, int code) {
      // The action indexes expectedCodes, so it must be 0–9 or this throws; for example, action 4
      // matches only code 0.
      boolean matched = code == this.expectedCodes[action];
      switch(action) {
      // Action 3 also accepts code 3 besides its expected 1, then falls through into the shared
      // strike branch because there is no break.
      case 3:
         if (code == 3) {
            matched = true;
         }
      case 0:
      case 1:
      case 2:
         if (matched) {
            // A failed strike returns false before commitMove, so no move is committed.
            if (!this.strikeFront(this.fallbackStates[action], action, -1, false, false, false)) {
               return false;
            }

            this.commitMove(action);
         }
         break;
      case 4:
         // The mode signal is sent from the raw code even when the code does not match.
         this.setMode(code);
         if (matched) {
            return this.tryAction(this.hero.acquireTarget(), (byte)4, this.getSpeedCode());
         }
         break;
      case 5:
         if (matched) {
            this.playHitSound(action);
            code = this.scale((byte)5, super.hero.getStat((byte)0), false);
            super.hero.applyShield(code);
         }
         break;
      case 6:
         this.setMode(code);
         if (matched) {
            Monster m = this.hero.acquireTarget();
            // Stun and facing changes below happen only after the attack is accepted; a missing
            // target or a rejected attack returns false.
            if (!this.tryAction(m, (byte)6, (byte)3)) {
               return false;
            }

            m.stun(30);
         }
         break;
      case 7:
         if (matched) {
            this.playHitSound(action);
            super.hero.useSkill();
         }
         break;
      case 8:
         this.setMode(code);
         if (matched) {
            Monster m = this.hero.acquireTarget();
            if (!this.tryAction(m, (byte)8, (byte)3)) {
               return false;
            }

            // The target and the hero both end up with the hero's current facing.
            byte direction = this.hero.direction;
            m.setDirection(direction);
            this.hero.setDirection(direction);
         }
         break;
      case 9:
         if (matched) {
            this.playHitSound(action);
            code = this.effectValue(action);
            super.hero.showEffect((byte)80, (byte)code);
         }
      }

      return true;
   }

   private boolean tryAction(Monster target, byte action, byte dice) {
      if (target != null) {
         Equipment weapon = super.hero.getEquipped((byte)5);
         // Without a weapon in slot 5 the attack still goes through with score -2.
         int finalScore = -2;
         if (weapon != null) {
            // Worked example: base 10, weapon range 5–15 and a roll of 50 give 10 + 5 + 50*10/100
            // = 20, plus the action's scale bonus; integer division truncates.
            int baseScore = this.hero.getStatValue(true);
            // base score plus a random roll within the weapon's range
            finalScore = baseScore + weapon.minDamage + rpg.Dice.roll(1, 100) * (weapon.maxDamage - weapon.minDamage) / 100 + this.scale(action, baseScore, false);
         }

         if (target.attackWith(super.hero, action, finalScore, true, super.hero.direction, dice, true, true, false)) {
            this.playHitSound(action);
            return true;
         }
      }

      return false;
   }

   private void setMode(int code) {
      // Code 0 switches mode 3 on and code 2 switches mode 1 off; any other code sends nothing.
      if (code == 0) {
         this.sendMode(3, true);
      } else if (code == 2) {
         this.sendMode(1, false);
      }

   }

   private void sendMode(int mode, boolean on) {
      // Directions up to 2 use the low channel and the others use the high one; "on" is sent as 0
      // and "off" as 1.
      if (super.hero.direction <= 2) {
         Feedback.instance.signalLow(mode, on ? 0 : 1);
      } else {
         Feedback.instance.signalHigh(mode, on ? 0 : 1);
      }

   }

   protected final byte getSpeedCode() {
      byte speed = 2;
      Equipment ring;
      // Speed 4 only when slot 3 holds equipment of kind 3; otherwise 2.
      if ((ring = super.hero.getEquipped((byte)3)) != null && ring.kind == 3) {
         speed = 4;
      }

      return speed;
   }

   public final boolean isActionReady(byte action) {
      switch(action) {
      case 4:
      case 6:
      case 8:
         return super.checkTargetReady();
      case 5:
      case 9:
         return true;
      default:
         return super.checkReady();
      }
   }

   protected final void playHitSound(byte action) {
      // Target attacks keep sound 7, self actions use 0, and strikes use 4 when slot 3 holds kind
      // 2, else 7.
      byte sfxId = 7;
      switch(action) {
      case 4:
      case 6:
      case 8:
         break;
      case 5:
      case 7:
      case 9:
         sfxId = 0;
         break;
      default:
         Equipment ring;
         if ((ring = super.hero.getEquipped((byte)3)) != null && ring.kind == 2) {
            sfxId = 4;
         }
      }

      SoundManager.playSfx(sfxId);
   }

   /**
    * Actions 5, 7 and 9 cannot be interrupted; every other action number can.
    */
   public final boolean isInterruptible(byte action) {
      switch(action) {
      case 5:
      case 7:
      case 9:
         return false;
      default:
         return true;
      }
   }
}
