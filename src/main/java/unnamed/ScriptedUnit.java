/*
 * Unit whose behaviour comes from a byte script loaded at construction. advanceSequence reads the
 * next script entry, wrapping round, and decides whether it starts an action: it sets action and
 * scriptIndex and may switch to state 3 or set a wait. performAction then carries out the current
 * action: moving toward the target, a melee hit with a side effect, or spawning spells.
 * updateFrame and drawBody map state and action to an animation and draw it, and isValidTarget
 * accepts different values depending on the current action.
 */
package unnamed;

final class ScriptedUnit extends Unit {
   public ScriptedUnit(short x, short y, short id, byte variant) {
      super(x, y, id, variant);
      // The script is entry 21 of the shared entity script data.
      this.script = rpg.Assets.getBytes(Entity.scriptData, 21);
   }

   protected final void updateFrame() {
      // In state 6 the death-frame update takes over, and animIndex and currentAnim are left as
      // they are.
      if (this.state == 6) {
         this.updateDeathFrame();
      } else {
         switch(this.state) {
         case 2:
            this.animIndex = 1;
            break;
         case 3:
            // Actions not listed here keep the previous animIndex.
            switch(this.action) {
            case 1:
               this.animIndex = 7;
               break;
            case 4:
               this.animIndex = 3;
               break;
            case 5:
               this.animIndex = 4;
               break;
            case 6:
               this.animIndex = 5;
               break;
            case 7:
               this.animIndex = 6;
               break;
            default:
               break;
            }
            break;
         case 4:
            this.animIndex = 2;
            break;
         default:
            this.animIndex = 0;
         }

         this.currentAnim = this.sprite.getCount(this.animIndex);
      }
   }

   /**
    * Example for action 7: 4, 6 and 8 are valid, while 2 (below 3) and 5 (odd) are not; actions
    * without a case accept nothing.
    */
   protected final boolean isValidTarget(int value) {
      boolean valid = false;
      switch(this.action) {
      case 1:
         valid = value == 4;
         break;
      case 4:
      case 5:
         valid = value == 2 || value == 5 || value == 7;
         break;
      case 6:
         valid = value == 15;
         break;
      case 7:
         valid = value >= 3 && value % 2 == 0;
         break;
      default:
         break;
      }

      return valid;
   }

   protected final boolean advanceSequence() {
      // The index wraps round, so in a 5-entry script index 4 moves to 0.
      int nextIndex = (this.scriptIndex + 1) % this.script.length;
      byte nextAction = this.script[nextIndex];
      boolean started = false;
      // Unknown entries return false and leave scriptIndex unchanged, so the same entry is read
      // again on the next call.
      switch(nextAction) {
      case 1:
         // Within 3 tiles, the move step is taken up but no state change happens and false is
         // returned.
         if (this.distanceTo(super.target) < 3) {
            this.scriptIndex = nextIndex;
            super.action = (byte)nextAction;
         } else {
            started = true;
            this.scriptIndex = nextIndex;
            super.action = (byte)nextAction;
            this.changeState((byte)3);
         }
         break;
      default:
         break;
      case 6:
      case 7:
         started = true;
         this.scriptIndex = nextIndex;
         super.action = (byte)nextAction;
         this.changeState((byte)3);
         break;
      case 10:
         started = true;
         this.scriptIndex = nextIndex;
         super.action = (byte)nextAction;
         // Actions 10 and 11 only set a wait (3 or 100 ticks) and do not change state.
         super.waitTicks = 3;
         break;
      case 11:
         started = true;
         this.scriptIndex = nextIndex;
         super.action = (byte)nextAction;
         super.waitTicks = 100;
      }

      return started;
   }

   protected final void performAction() {
      switch(this.action) {
      case 1:
         this.moveTowards(this.target.tileX, this.target.tileY, false);
         break;
      default:
         break;
      case 4:
      case 5:
         // lastDamage is cleared first, so action 5 absorbs only the damage from this hit.
         this.target.lastDamage = 0;
         boolean hit = false;
         if (this.facing == 2) {
            hit = this.testHitForward();
         } else {
            hit = this.testHitSide();
         }

         if (hit) {
            if (this.action == 4) {
               // Slow and bleed each check immunity separately.
               if (!this.target.isImmune()) {
                  this.target.slow(50);
               }

               if (!this.target.isImmune()) {
                  this.target.bleed(60, 30);
               }

               this.target.addPopup(new ActionCommand(this.sprite, (byte)9));
            } else if (this.action == 5) {
               this.absorbDamage(this.target.lastDamage);
               this.target.addPopup(new ActionCommand(this.sprite, (byte)8));
            }
         }
         break;
      case 6:
         // scatter up to 15 spells on free tiles within 3 tiles of this unit
         int count = 0;

         while(true) {
            if (count >= 15) {
               return;
            }

            // Masking with 255 keeps the value non-negative even if abs overflows; %7 − 3 then
            // gives offsets −3..3, for example 200 % 7 = 4, which gives +1.
            int x = this.tileX + (Math.abs(MovingActor.random.nextInt()) & 255) % 7 - 3;
            int y = this.tileY + (Math.abs(MovingActor.random.nextInt()) & 255) % 7 - 3;
            if (!TileMap.isBlocked(x, y)) {
               // Tile coordinates shift left by 4 to become pixels (×16); blocked tiles still use
               // up one of the 15 tries.
               new Spell((byte)13, (short)(x << 4), (short)(y << 4), this.sprite, (byte)10, true, this, this.getStrength(), super.power, (byte)3);
            }

            ++count;
         }
      case 7:
         new Spell((byte)13, this.target.x, this.target.y, this.sprite, (byte)11, true, this, this.getStrength(), super.power, (byte)3);
      }

   }

   protected final void drawBody(int x, int y) {
      switch(super.state) {
      case 6:
         rpg.Assets.effectSprite.draw((byte)0, (byte)1, super.facing, x, y);
         break;
      default:
         // Animation 5 is drawn with palette 1; all others use the unit's palette.
         this.sprite.draw(super.animIndex, super.animIndex == 5 ? (byte)1 : super.palette, super.facing, x, y);
      }

   }
}
