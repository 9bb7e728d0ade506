/*
 * Tracks point counts for ten ability entries and which of them sit in the two slots. It also
 * steps through the one action that is queued or running. primary counts feed computeScaled and
 * secondary counts feed computeRate, and both read per-entry rows from the tables that loadTables
 * loads; computeRate yields zero for entries not flagged active, and those flags come from slots.
 * startAction checks and pays the rage cost and records state, begin arms the sequence, and each
 * advance call performs one numbered step until SEQUENCE_LENGTHS ends it. reset must run first so
 * the arrays exist and state is cleared, rebuildFlags must run before anything reads active, and
 * serialize and deserialize move counts and slots as one byte block.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import rpg.Assets;
import rpg.Dice;
import rpg.Strings;

public final class AbilityTracker implements Strings {
   /**
    * Last step index of each action's sequence; advance resets once step reaches it, so 0 means
    * the action acts only on step 0, while action 8 runs steps 0 through 23.
    */
   private static final byte[] SEQUENCE_LENGTHS = new byte[]{6, 0, 0, 0, 21, 0, 21, 0, 23, 0};
   /**
    * Point counts per entry, read by computeScaled; entries 0..3 start at 0 and entries 4..9 start
    * at -1, which tryCommit lifts to 0 once entries 0..3 total at least 6.
    */
   private byte[] primary;
   /**
    * Same layout and locking as primary, but read by computeRate.
    */
   private byte[] secondary;
   /**
    * One flag per entry, true for entries held in slots; it stays null until rebuildFlags runs, so
    * computeRate and isActive need that call first.
    */
   private boolean[] active;
   /**
    * Two slots, each holding an entry index or -1 when empty.
    */
   public byte[] slots;
   /**
    * Index of the queued or running action, or -1 when none; it picks the switch branch in advance
    * and the SEQUENCE_LENGTHS entry.
    */
   private byte state;
   /**
    * Nonzero while advance is stepping a sequence; begin sets it and resetState clears it.
    */
   private byte running = 0;
   /**
    * Current step, -1 before the first advance after begin.
    */
   private byte step;
   /**
    * Eight bytes per entry: start, per-point gain and divisor for computeScaled, the divisor for
    * getBaseCost, the rage cost, a short at offsets 5..6, and the getBaseCost bonus at offset 7.
    */
   private byte[] abilityTable;
   /**
    * Three bytes per entry: start, per-point gain and divisor for computeRate.
    */
   private byte[] rateTable;
   private Hero host;
   private boolean animationsLoaded = false;
   /**
    * Shape bytes passed to the Flash that action 6 adds on step 12.
    */
   private final byte[] projectileShape = new byte[]{12, 12, 4, 2};
   /**
    * Tile recorded by sendAction at step 0 of actions 4, 6 and 8; findTarget and the Flash use it
    * on later steps.
    */
   private byte centerX;
   private byte centerY;

   public AbilityTracker(Hero host) {
      this.host = host;
   }

   /**
    * Allocates fresh counts with entries 4..9 locked at -1, empties both slots and clears state to
    * -1. It forgets that animations were loaded without unloading them. Call it before startAction
    * or deserialize, because deserialize reads into these arrays.
    */
   final void reset() {
      primary = new byte[10];
      secondary = new byte[10];

      for(int _i = 4; _i < 10; ++_i) {
         secondary[_i] = -1;
         primary[_i] = -1;
      }

      clearSlots();
      releaseUnused(false);
      animationsLoaded = false;
   }

   private void clearSlots() {
      // Replaces the slot array with two empty slots; active is not touched.
      slots = new byte[2];

      for(int _i = 0; _i < 2; ++_i) {
         slots[_i] = -1;
      }

   }

   // Resets the running action; when asked, also unloads the animations loaded
   // by activateSlot, keeping the ones referenced by slotIds 2 and 3.
   public final void releaseUnused(boolean unload) {
      resetState();
      if(unload && animationsLoaded) {
         byte _backgroundId = Feedback.slotIds[2];
         byte _ringId = Feedback.slotIds[3];

         // Index 10, which loadTerminal loads, lies outside this loop and stays loaded.
         for(int _i = 0; _i < 10; ++_i) {
            if(_i != _backgroundId && _i != _ringId && Assets.animations[_i] != null) {
               Assets.animations[_i] = null;
            }
         }

         animationsLoaded = false;
      }
   }

   // Runs one step of the current action's sequence.
   final void advance() {
      // Does nothing until begin sets running; each call moves one step, so the first call after
      // begin handles step 0 and plays the action's sound cue.
      if(running != 0) {
         ++step;
         byte _step = step;
         if(_step == 0) {
            playCue(state);
         }

         switch(state) {
         case 0:
            switch(_step) {
            case 0:
               TileMap.setMode(1);
               break;
            // Step 1 has no break: after the strike it falls into the branch for steps 3 and 5 and
            // adds its number as well.
            case 1:
               host.prepareStrike();
               Monster _target;
               if((_target = host.acquireTarget()) != null) {
                  _target.attackNormal(scaledValue((byte)0), host.direction);
                  _target.addPopup(new ActionMessage((byte)30, (byte)0, 1));
               }
            case 3:
            case 5:
               // Adds 3 on step 1, 2 on step 3 and 1 on step 5 (the step is divided by 2 with
               // integer division).
               Feedback.effects.addNumber(2 - _step / 2 + 1, 1);
            default:
               break;
            }
            break;
         case 1:
            if(_step == 0) {
               sendEvent((byte)31, (byte)1, 1);
            }
            break;
         case 2:
            if(_step == 0) {
               sendEvent((byte)33, (byte)2, 1);
            }
            break;
         case 3:
            if(_step == 0) {
               // Heal amount: entry 3's scaled value with the host's max stat 0 as factor, plus
               // entry 3's base cost.
               int _energy = computeScaled((byte)3, host.getMaxStat((byte)0)) + getBaseCost((byte)3);
               host.addHp(_energy);
               host.addPopup(new ActionMessage((byte)35, (byte)3, 1));
            }
            break;
         case 4:
            // Steps 3, 7, 11 and 15 set mode 1; every other step, step 0 included, clears mode 0.
            switch(_step) {
            case 3:
            case 7:
            case 11:
            case 15:
               TileMap.setMode(1);
               break;
            default:
               TileMap.clearMode(0);
            }

            int _amount = 0;
            // Shown number per step: -5 on step 1 (style 2); 4 on steps 5, 8, 10 and 13; 6 on
            // steps 9, 12, 14, 17 and 19; and 3 on step 20. Step 12 also plays sound 2 before
            // falling into the 6 case.
            switch(_step) {
            case 1:
               _amount = -5;
               break;
            case 5:
            case 8:
            case 10:
            case 13:
               _amount = 4;
               break;
            case 12:
               SoundManager.playSfx((byte)2);
            case 9:
            case 14:
            case 17:
            case 19:
               _amount = 6;
               break;
            case 20:
               _amount = 3;
               break;
            default:
               break;
            }

            if(_amount != 0) {
               Feedback.effects.addNumber(_amount, _amount < 0 ? 2 : 1);
            }

            // Step 0 records the center and spawns the event. Steps 4 and 8 play sound 1 and fall
            // through, so they, like steps 1, 6, 10, 12, 14 and 16, hit the monsters around the
            // center with entry 4's scaled value.
            switch(_step) {
            case 0:
               sendAction((byte)36, (byte)4, 1, false);
               break;
            case 4:
            case 8:
               SoundManager.playSfx((byte)1);
            case 1:
            case 6:
            case 10:
            case 12:
            case 14:
            case 16:
               notifyRanges(scaledValue((byte)4));
               break;
            default:
               break;
            }
            break;
         case 5:
            if(_step == 0) {
               host.evadeTimer = getBaseCost((byte)5);
               sendEvent((byte)38, (byte)5, -1);
               sendEvent((byte)37, (byte)5, -1);
            }
            break;
         case 6:
            switch(_step) {
            case 0:
               sendAction((byte)40, (byte)6, 1, true);
               break;
            case 5:
            case 9:
               Feedback.effects.addNumber(2, 2);
               break;
            case 12:
               // The center tile is shifted left by 4 (multiplied by 16) before being passed as
               // the flash position.
               Feedback.effects.add(new Flash(true, 16777047, projectileShape, centerX << 4, centerY << 4));
               break;
            case 14:
               TileMap.setMode(1);
               break;
            // Steps 15 and 16 clear the mode and fall through. The shown number is 3 * (19 -
            // step), so steps 15, 16, 17 and 18 show 12, 9, 6 and 3.
            case 15:
            case 16:
               TileMap.clearMode(0);
            case 17:
            case 18:
               Feedback.effects.addNumber(3 * (19 - _step), 2);
               break;
            default:
               break;
            }

            // On steps 5, 9 and 15, each monster found for indices 1..8 at the center takes entry
            // 6's scaled value, with the index as the second argument, and is stunned for 60. Step
            // 15 plays sound 2 and the other two steps play sound 3.
            if(_step == 5 || _step == 9 || _step == 15) {
               int _scaledDamage = scaledValue((byte)6);

               for(byte _id = 1; _id <= 8; ++_id) {
                  Monster _victim;
                  if((_victim = findTarget(_id)) != null) {
                     _victim.attackNormal(_scaledDamage, _id);
                     _victim.stun(60);
                  }
               }

               SoundManager.playSfx(_step == 15 ? (byte)2 : (byte)3);
            }
            break;
         case 7:
            if(_step == 0) {
               // Shield equals entry 7's scaled value plus its base cost.
               host.shield = computeScaled((byte)7, 1) + getBaseCost((byte)7);
               sendEvent((byte)41, (byte)7, -1);
               sendEvent((byte)42, (byte)7, -1);
            }
            break;
         case 8:
            switch(_step) {
            case 0:
               sendAction((byte)43, (byte)8, 1, true);
               break;
            case 3:
               host.setDelay(30);
               TileMap.setMode(1);
               break;
            case 23:
               Feedback.effects.addNumber(1, 2);
               break;
            default:
               // Odd steps 5 through 21 add a 3, and step 23 adds a 1.
               if(_step > 4 && _step < 22 && _step % 2 == 1) {
                  Feedback.effects.addNumber(3, 2);
               }
               break;
            }

            // Every step from 5 to 21 hits the monsters around the center with entry 8's scaled
            // value.
            if(_step >= 5 && _step <= 21) {
               notifyRanges(scaledValue((byte)8));
            }

            // Steps 6, 13 and 20 replay the sound cue, besides the one on step 0.
            if(_step % 7 == 6) {
               playCue((byte)8);
            }
            break;
         case 9:
            if(_step == 0) {
               int _cost = getBaseCost((byte)9);
               host.bonusAttack = true;
               sendEvent((byte)44, (byte)9, _cost);
            }
            break;
         default:
            break;
         }

         // The check comes after the step's work, so the final step still runs.
         if(_step >= SEQUENCE_LENGTHS[state]) {
            resetState();
         }

      }
   }

   private void resetState() {
      // Clearing state to -1 lets startAction accept the next action.
      running = 0;
      step = -1;
      state = -1;
   }

   public final byte getPrimaryCount(byte _slot) {
      return primary[_slot];
   }

   public final byte getSecondaryCount(byte _slot) {
      return secondary[_slot];
   }

   /**
    * Returns the tryCommit result, so it is true only on the call that unlocks entries 4..9.
    */
   public final boolean incrementPrimary(byte _seed) {
      ++primary[_seed];
      return tryCommit(primary);
   }

   public final boolean incrementSecondary(byte _slot) {
      ++secondary[_slot];
      return tryCommit(secondary);
   }

   public final boolean isActive(byte _slot) {
      return active[_slot];
   }

   /**
    * Removes the entry from any slot already holding it. It then clears the target slot so the
    * previous occupant loses its active flag, and stores and flags the new entry.
    */
   public final void assignSlot(int _slot, byte _source) {
      for(int i = 0; i < 2; ++i) {
         if(slots[i] == _source) {
            slots[i] = -1;
         }
      }

      clearSlot(_slot);
      slots[_slot] = _source;
      active[_source] = true;
   }

   /**
    * Drops the active flag of the slot's entry, if any, then empties the slot.
    */
   public final void clearSlot(int _slot) {
      byte _indexID;
      if((_indexID = slots[_slot]) >= 0) {
         active[_indexID] = false;
      }

      slots[_slot] = -1;
   }

   /**
    * deserialize and clearSlots change slots without touching active; this method derives every
    * flag from slots again.
    */
   public final void rebuildFlags() {
      active = new boolean[10];

      for(int _i = 0; _i < 10; ++_i) {
         active[_i] = false;
      }

      for(int i = 0; i < 2; ++i) {
         if(slots[i] >= 0) {
            active[slots[i]] = true;
         }
      }

   }

   /**
    * Unlocks entries 4..9 of a count array once. It returns false if entry 4 is no longer
    * negative; otherwise it sums entries 0..3 and, at 6 or more, sets each negative entry in 4..9
    * to 0 and returns true. Example: counts 2, 2, 1, 0 sum to 5 and return false, and one more
    * point in entry 3 makes 6 and unlocks.
    */
   private static boolean tryCommit(byte[] dict) {
      if(dict[4] >= 0) {
         return false;
      } else {
         int _sum = 0;

         for(int i = 0; i < 4; ++i) {
            _sum += dict[i];
         }

         if(_sum >= 6) {     // The sum of the first four must be >= 6
            for(int i = 4; i < 10; ++i) {
               if(dict[i] < 0) {
                  dict[i] = 0;
               }
            }

            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Loads the animation for the entry id stored in Feedback.slotIds for this slot, skipping
    * negative ids and ids already loaded. It marks the load so that releaseUnused(true) can unload
    * it later.
    */
   public final void activateSlot(int _slot) {
      byte _id;
      if((_id = Feedback.slotIds[_slot]) < 0) {
         return;
      }

      if(Assets.animations[_id] != null) {
         return;
      }

      loadEntry(_id);
      animationsLoaded = true;
   }

   public final void loadTerminal() {
      loadEntry((byte)10);
   }

   private int scaledValue(byte seed) {
      // Scaled value plus base cost, passed through the host's scale.
      int fullValue = computeScaled(seed, 1) + getBaseCost(seed);
      return host.scale(fullValue);
   }

   public final boolean tryAffect(Monster target) {
      int _threshold = computeScaled((byte)5, 1);
      // The effect applies only when the 1..100 roll exceeds the threshold; bosses (Unit) get a
      // marker instead and count as not affected.
      if(Dice.roll(1, 100) > _threshold) {
         if(target instanceof Unit) {
            target.addPopup(new MarkerSprite((byte)-3));
            return false;
         } else {
            target.addPopup(new ActionMessage((byte)39, (byte)5, 1));
            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * Effect 7 sets tile mode 1, effect 8 clears mode 0 and effect 9 adds a number; other values do
    * nothing.
    */
   public static void applyEffect(int effect) {
      switch(effect) {
      case 7:
         TileMap.setMode(1);
         return;
      case 8:
         TileMap.clearMode(0);
         return;
      case 9:
         Feedback.effects.addNumber(2, 2);
         break;
      default:
         break;
      }

   }

   public final int getNinthScaled(int factor) {
      return computeScaled((byte)9, factor);
   }

   /**
    * Succeeds when a 1..100 roll is below entry 9's rate, so a rate of 25 succeeds on 1..24, 24
    * chances in 100. A rate of 1 or less, or an inactive entry, never succeeds.
    */
   public final boolean rollChance() {
      int _roll = Dice.roll(1, 100);
      if(_roll < computeRate((byte)9, 1)) {
         return true;
      } else {
         return false;
      }
   }

   private static void sendEvent(byte type, byte id, int value) {
      Feedback.hero.notify(type, id, value);
   }

   public final int getAmount(byte seed) {
      return computeRate(seed, 1);
   }

   /**
    * Returns 0 for entries not in a slot. Otherwise it computes (start + perPoint * secondary
    * count) * factor / divisor from the entry's three-byte row, with integer division. Example:
    * start 5, perPoint 2, count 3, factor 1 and divisor 2 give 11 / 2 = 5.
    */
   public final int computeRate(byte _slot, int factor) {
      if(!active[_slot]) {
         return 0;
      } else {
         int base = _slot * 3;
         byte start = rateTable[base];
         byte perPoint = rateTable[base + 1];
         int sum = start + perPoint * secondary[_slot];
         return sum * factor / rateTable[base + 2];
      }
   }

   /**
    * Computes factor * (start + perPoint * primary count) / divisor from the entry's eight-byte
    * row, multiplying before dividing. Example: start 10, perPoint 2, count 3, factor 4 and
    * divisor 8 give 4 * 16 / 8 = 8. A locked count of -1 subtracts one perPoint.
    */
   private int computeScaled(byte seed, int factor) {
      int base = seed * 8;
      int start = abilityTable[base];
      int perPoint = abilityTable[base + 1];
      int dividend = start + perPoint * primary[seed];
      return factor * dividend / abilityTable[base + 2];
   }

   public final int getScaledBase(byte seed) {
      return computeScaled(seed, 1);
   }

   /**
    * Hero stat 3 divided by the row's byte 3, plus the row's byte 7; for example, stat 20, divisor
    * 4 and bonus 1 give 6.
    */
   public final int getBaseCost(byte seed) {
      int _offset = seed << 3;
      byte _divisor = abilityTable[_offset + 3];
      byte _bonus = abilityTable[_offset + 7];
      return Feedback.hero.getStat((byte)3) / _divisor + _bonus;
   }

   public final int getTableShort(byte seed) {
      return Dice.readShort(abilityTable, (seed << 3) + 5);
   }

   public final boolean startAction(byte action) {
      // Refuses a negative index, and refuses while another action is queued or running.
      if(action < 0) {
         return false;
      } else if(running != 0) {
         return false;
      } else if(state != -1) {
         return false;
      } else {
         byte cost = abilityTable[(action << 3) + 4];
         // The rage cost is reduced by entry 8's rate taken with the cost as factor: a cost of 20
         // with a rate sum of 3 over divisor 10 gives 20 - 60 / 10 = 14.
         int _cost = cost - computeRate((byte)8, cost);
         if(_cost > Feedback.hero.getRage()) {
            host.showMessage((byte)1);
            return false;
         } else {
            state = action;
            Feedback.hero.addRage(-_cost);
            Feedback.showAction(action, false);

            int mod;
            // Actions 1, 2, 5 and 9 set the host's recovery to base cost times 7, 6, 1 or 8 and
            // start its cooldown, so a base cost of 5 for action 1 gives 35. These actions return
            // false with state still set. All other actions play animation 10, zero the action
            // timer and return true.
            switch(action) {
            case 1:
               mod = 7;
               break;
            case 2:
               mod = 6;
               break;
            case 5:
               mod = 1;
               break;
            case 9:
               mod = 8;
               break;
            default:
               host.playAnimation((byte)10);
               host.actionTimer = 0;
               return true;
            }

            int _recovery = getBaseCost(action) * mod;
            host.setRecovery(_recovery);
            host.startCooldown();
            return false;
         }
      }
   }

   // No action is queued or running.
   public final boolean isReady() {
      return running == 0 && state == -1;
   }

   // An action's sequence is running.
   public final boolean isActive() {
      return running != 0;
   }

   public final void begin() {
      // Step -1 makes the next advance run step 0.
      step = -1;
      running = 1;
   }

   private void notifyRanges(int value) {
      // Indices 13..16 are skipped.
      notifyRange((byte)1, (byte)12, value);
      notifyRange((byte)17, (byte)24, value);
   }

   private void notifyRange(byte first, byte last, int value) {
      for(byte i = first; i <= last; ++i) {
         Monster _monst;
         if((_monst = findTarget(i)) != null) {
            _monst.castAt(value);
         }
      }

   }

   // Returns the monster found at the action's center for the given index, or null; familiars are ignored.
   private Monster findTarget(byte _objID) {
      Entity _objItem;
      if((_objItem = Entity.findNear(centerX, centerY, _objID, (byte)0, (byte)0)) != null && _objItem instanceof Monster && !(_objItem instanceof Familiar)) {
         return (Monster)_objItem;
      } else {
         return null;
      }
   }

   // Records the host's tile as the action center and spawns the action's script event.
   private void sendAction(byte type, byte id, int count, boolean wrap) {
      centerX = host.tileX;
      centerY = host.tileY;
      Feedback.effects.add(new ScriptEvent(type, id, 1, host.x, host.y, wrap));
   }

   // Store tracked data and slots in a byte stream
   public final byte[] serialize() {
      DataOutputStream out = null;
      ByteArrayOutputStream stream = null;

      try {
         stream = new ByteArrayOutputStream();
         out = new DataOutputStream(stream);
         // Writes 22 bytes: 10 primary counts, 10 secondary counts and 2 slots, in that order,
         // which deserialize reads back the same way; the method returns null if writing fails.
         out.write(primary);
         out.write(secondary);
         out.write(slots);
         return stream.toByteArray();
      } catch (IOException e) {
         return null;
      } finally {
         try {
            if(out != null) {
               out.close();
            }

            if(stream != null) {
               stream.close();
            }
         } catch (IOException e) {
         }
      }
   }

   // Converts all positive counts into gold and clears the slots.
   private void harvestCounts() {
      // Only positive counts are added and zeroed, and locked -1 entries stay locked. Primary
      // counts 3 and 2 plus a secondary count of 1 add 6 gold.
      int _total = 0;

      int _i;
      for(_i = 0; _i < primary.length; ++_i) {
         if(primary[_i] > 0) {
            _total += primary[_i];
            primary[_i] = 0;
         }
      }

      for(_i = 0; _i < secondary.length; ++_i) {
         if(secondary[_i] > 0) {
            _total += secondary[_i];
            secondary[_i] = 0;
         }
      }

      Feedback.playerGold += _total;
      // Both slot displays are refreshed after the slots empty; active flags are not changed here.
      clearSlots();

      for(byte _sl = 0; _sl < 2; ++_sl) {
         Feedback.updateSlot(_sl, false);
      }

   }

   // Restores the data written by serialize
   public final void deserialize(byte[] data) {
      DataInputStream in = null;
      ByteArrayInputStream stream = null;

      try {
         stream = new ByteArrayInputStream(data);
         in = new DataInputStream(stream);
         // Reads into the existing arrays, so reset must have allocated them; active is not
         // rebuilt here.
         in.read(primary);
         in.read(secondary);
         in.read(slots);
         // When Feedback reports a refund for 4, every count just read is turned into gold and the
         // slots are emptied.
         boolean _unlocked = Feedback.needsRefund((byte)4);
         if(_unlocked) {
            harvestCounts();
         }
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         try {
            if(in != null) {
               in.close();
            }

            if(stream != null) {
               stream.close();
            }
         } catch (IOException e) {
         }

      }

   }

   // Loads the ability tables from the resources
   public final void loadTables() {
      // Rows hold eight bytes per entry in the ability table and three per entry in the rate
      // table.
      abilityTable = Assets.loadFile("/s/d/a");
      rateTable = new byte[30];
      rateTable = Assets.loadFile("/s/d/p");
   }

   // Loads the animation for the given entry
   private static void loadEntry(byte _slotID) {
      // Builds both resource paths from the entry number; for example, entry 3 uses "/s/cif/3" and
      // "/s/3".
      Assets.animations[_slotID] = Animation.fromAssets(new StringBuffer().append("/s/cif/").append(_slotID).toString(), new StringBuffer().append("/s/").append(_slotID).toString());
   }

   private static void playCue(byte _actionID) {
      byte snd;
      // Actions 0 and 4 play sound 1 and action 8 plays sound 2; the rest stay silent.
      switch(_actionID) {
      case 0:
      case 4:
         snd = 1;
         break;
      case 8:
         snd = 2;
         break;
      default:
         return;
      }

      SoundManager.playSfx(snd);
   }

   // Rolls against the host's stat plus the rate of entry 6
   public final boolean rollDefense() {
      // The chance is total out of 100 on a 0..99 roll: stat 3 of 10 and a rate of 15 give 30, so
      // 30 in 100, and a total of 100 or more always succeeds.
      int _base = 5 + host.getStat((byte)3);
      int total = _base + computeRate((byte)6, 1);
      if(Dice.roll(0, 99) < total) {
         return true;
      } else {
         return false;
      }
   }
}
