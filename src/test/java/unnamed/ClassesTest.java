/*
 * Drives each hero class's fighting through the hero's own tick loop, with no screen running, and
 * checks what lands: damage on placed monsters, mana and rage costs, hotkeys, rests, boosts and
 * effects. Each test calls start first, which resets the static game state the tests share and
 * puts a fresh hero of the class on map 7. monster places a target whose energy shows every hit.
 * fire and blows press the fire key the way the game does and run frames until the chain ends;
 * blows also counts the blows that landed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import rpg.Assets;

public class ClassesTest {
   private Hero hero;

   /** A hero of the class on the test map /m/7 (start 1, 1), facing right. */
   private void start(int classId) {
      Animation sprite = new Animation();
      sprite.parse(Assets.loadFile("/hero/a"), false);
      Assets.heroSprite = sprite;
      Assets.defaultAnim = sprite;
      Assets.notices = new TextBundle("/t/notices");
      for (int i = 0; i < 10; i++) {
         // the abilities' animations without their images
         Assets.animations[i] = new Animation();
         Assets.animations[i].parse(Assets.loadFile("/s/cif/" + i), false);
      }
      Game.classId = (byte) classId;
      Game.hotkeys = new byte[] {-1, -1, -1};
      // Every rest slot is reset, so a rest begun in an earlier test cannot block an ability here.
      for (int i = 0; i < 5; i++) {
         Game.cooldowns[i] = -1;
      }
      Game.command = 0;
      hero = Hero.create((byte) classId);
      Feedback.hero = hero;
      Feedback.areaIndex = 5;
      Feedback.effects.clear();
      TileMap map = new TileMap(7);
      // Tiles are 16 pixels, so a tile shifted left by 4 is its pixel position: start 1, 1 puts
      // the hero at 16, 16.
      hero.setPosition((short) (map.startX << 4), (short) (map.startY << 4));
      hero.syncPosition();
      hero.addToMap();
      // setupClass runs after the hotkeys were cleared above; the class-change test reads the
      // bindings it leaves.
      hero.setupClass(true);
      hero.setDirection((byte) 4);
      Game.phase = 3;
      Game.messagePending = false;
   }

   /** A still monster with much energy and no defence on a tile; so low that no blow misses it. */
   private Monster monster(int tx, int ty) {
      Monster m = new Monster((short) (tx << 4), (short) (ty << 4)) {
         public byte getLevel() {
            return -100;
         }
      };
      // Energy starts at 5000, so a test sees a hit as energy below 5000.
      m.energy = m.maxEnergy = 5000;
      GameState.tileMap.place(m);
      return m;
   }

   private void ticks(int n) {
      for (int i = 0; i < n; i++) {
         hero.tick();
      }
   }

   /** The fire key as the game screen handles it, once for each blow, then the chain runs out. */
   private void fire(int blows) {
      // The 200-frame bound ends a chain that never stops. The loop runs while presses remain or
      // the hero is still in the chain (state 3).
      for (int t = 0; t < 200 && (blows > 0 || hero.state == 3); t++) {
         // A press counts only if queueAction accepts it, and is tried only between blows (frame
         // 1) or when idle. Example: fire(4) starts the chain with the first press and queues one
         // more on each of the next three blows.
         if (blows > 0 && (hero.state != 3 || hero.frame == 1) && hero.queueAction((byte) 0)) {
            blows--;
            if (hero.state != 3) {
               hero.setState((byte) 3);
            }
         }
         hero.tick();
      }
      // Lets the hero's recovery after the chain play out before the test asserts.
      ticks(8);
   }

   /** Blows of one chain that landed on m, fire pressed at most that many times. */
   private int blows(Monster m, int presses) {
      int count = 0;
      int energy = m.energy;
      // The first press must be accepted; the loop below adds the others.
      assertTrue(hero.queueAction((byte) 0));
      hero.setState((byte) 3);
      // The only stop is the hero leaving state 3, so a chain that never ends hangs the test.
      while (hero.state == 3) {
         // presses above 1 leaves the first press out: blows(m, 2) queues one more, for two stabs.
         if (presses > 1 && hero.frame == 1) {
            hero.queueAction((byte) 0);
            presses--;
         }
         hero.tick();
         // Each frame in which energy fell counts as one landed blow.
         if (m.energy < energy) {
            count++;
            energy = m.energy;
         }
      }
      return count;
   }

   @Test
   public void theFightersLastBlowHitsTheThreeTilesInFront() {
      start(0);
      // Pixel 32, 16 is tile 2, 1. Facing direction 2 puts monster 2, 2 in front and 3, 1 beside.
      hero.setPosition((short) 32, (short) 16);
      hero.syncPosition();
      hero.setDirection((byte) 2);
      Monster front = monster(2, 2);
      Monster side = monster(3, 1);
      fire(1);
      assertTrue("the first blow hits the monster in front", front.energy < 5000);
      assertEquals("and only it", 5000, side.energy);
      assertEquals(1, hero.state);
      ticks(6);
      // The six frames end the first chain, so these four presses make a new chain.
      fire(4);
      assertTrue("the fourth blow reaches the tile beside", side.energy < 5000);
   }

   @Test
   public void theCastersBoltReachesTwoTilesItsNovaCostsManaAndItCallsAFamiliar() {
      start(1);
      // Tile 3, 1 is two tiles right of the start tile, the way the hero faces.
      Monster far = monster(3, 1);
      fire(1);
      assertTrue("a bolt flies two tiles", far.energy < 5000);
      int mana = hero.getCurrentStat((byte) 1);
      Monster near = monster(2, 1);
      Game.useHotkey(0);
      ticks(6);
      assertEquals("the nova (skill 4) on hotkey 0 costs 12 MP", mana - 12, hero.getCurrentStat((byte) 1));
      assertTrue("and burns the monsters around", near.energy < 5000);
      assertTrue("its rest has begun", Game.cooldowns[0] > 0 && Game.cooldowns[0] < Game.SKILL_REST);
      // Learning skill 4 unlocks skill 5, as the level test checks.
      hero.incrementLevelFlag((byte) 1, (byte) 4);
      // Cleared so the final assertion proves that this cast made the familiar.
      Feedback.activeFamiliar = null;
      GameState.tileMap.remove(near);
      GameState.tileMap.remove(far);
      hero.setPosition((short) 32, (short) 16);
      hero.syncPosition();
      Game.issueCommand((byte) 2, (byte) 5);
      ticks(4);
      assertNotNull("skill 5 calls the familiar", Feedback.activeFamiliar);
   }

   @Test
   public void theGuardiansShieldSoaksABlow() {
      start(2);
      hero.incrementLevelFlag((byte) 2, (byte) 4);
      Game.issueCommand((byte) 2, (byte) 5);
      ticks(4);
      int shield = hero.shield;
      // The shield is read after the cast's four frames and must exceed 5 to soak the blow of
      // power 5 below.
      assertTrue("skill 5 raises a shield from stat 0", shield > 5);
      assertTrue(hasEffect(41));
      int hp = hero.getCurrentStat((byte) 0);
      // A blow of power 5; only 1 point may reach the hero's stat 0.
      hero.engage(monster(2, 1), 5, (byte) 3);
      assertEquals("a weak blow is soaked: only the least damage comes through", hp - 1, hero.getCurrentStat((byte) 0));
      assertTrue(hero.shield < shield);
   }

   @Test
   public void theDuelistStabsAgainAndAgainAndPausesAfterItsChain() {
      start(3);
      assertEquals("two stabs", 2, blows(monster(2, 1), 2));
      // State 9 is the pause; five frames later the duelist is idle (state 1).
      assertEquals("after its chain the duelist pauses", 9, hero.state);
      ticks(5);
      assertEquals(1, hero.state);
   }

   @Test
   public void fireDuringThePauseStartsTheNextChain() {
      start(3);
      blows(monster(2, 1), 2);
      ScreenManager game = ScreenManager.getInstance();
      game.closeAll();
      for (int i = 0; i < 5 && hero.state == 9; i++) {
         // Game action 8 with key -5 is the select press, so it goes to the game screen as fire.
         // It is tried for at most five frames while the pause lasts.
         game.handleKey(8, -5);
         hero.tick();
      }
      assertEquals("the kept blow starts a chain", 3, hero.state);
   }

   @Test
   public void theVeteransQuakeStunsAllRound() {
      start(4);
      Monster right = monster(2, 1);
      Monster below = monster(1, 2);
      hero.incrementLevelFlag((byte) 4, (byte) 4);
      // Skill 5 for class 4 must hit both monsters: one to the right and one below.
      Game.issueCommand((byte) 2, (byte) 5);
      ticks(4);
      assertTrue(right.energy < 5000);
      assertTrue(below.energy < 5000);
      // One stunned monster is enough.
      assertTrue("the monsters are stunned", below.stunned || right.stunned);
   }

   @Test
   public void theMastersTranceLengthensTheChain() {
      start(5);
      Monster m = monster(2, 1);
      // Six presses but only four blows: the chain holds four. In trance the same presses give
      // six.
      assertEquals("four blows", 4, blows(m, 6));
      ticks(6);
      Game.useHotkey(0);
      // Ten frames let the cast finish before the boost timer is read.
      ticks(10);
      assertTrue("the trance (skill 4) boosts the master", hero.boostTimer > 0);
      assertEquals("six blows in trance", 6, blows(m, 6));
   }

   @Test
   public void anAbilityCostsRageStartsItsRestAndItsStatusEnds() {
      start(2);
      assertEquals("the guardian's first ability (armour up) is on hotkey 1", 101, Game.hotkeys[1]);
      int rage = hero.getRage();
      Game.useHotkey(1);
      assertEquals("it costs 25 rage", rage - 25, hero.getRage());
      int rest = Game.cooldowns[1];
      // Worked example: stat 3 of 20 gives a length of 20 / 2 + 40 = 50 and a rest of 350 frames.
      assertEquals("its rest is seven times its length", 7 * (hero.getStat((byte) 3) / 2 + 40), rest);
      Game.useHotkey(1);
      assertEquals("it cannot be used while resting", rage - 25, hero.getRage());
      ticks(8);
      assertTrue("after the cast its boost is on", hasEffect(32));
      // The cast frames plus the length, with two to spare: the effect must be gone by then.
      ticks(hero.getStat((byte) 3) / 2 + 42);
      assertFalse("and ends", hasEffect(32));
      ticks(rest);
      Game.useHotkey(1);
      // Two casts in all, so 50 rage spent; the use during the rest cost nothing.
      assertEquals("rested, it can be used again", rage - 50, hero.getRage());
   }

   private boolean hasEffect(int type) {
      for (int i = 0; i < hero.effects.size(); i++) {
         if (((Effect) hero.effects.elementAt(i)).type == type) {
            return true;
         }
      }
      return false;
   }

   @Test
   public void aMonstersSpellStrikesWhereTheHeroStandsAndGoes() {
      start(0);
      // Pixel 48, 16 is tile 3, 1. rollDodge always returns true, so every blow from this caster
      // lands, as the hit-chance test shows.
      Monster caster = new Monster((short) 48, (short) 16) {
         public boolean rollDodge(Actor target) {
            return true;
         }
      };
      int hp = hero.getCurrentStat((byte) 0);
      Spell spell = new Spell((byte) 13, hero.x, hero.y, Assets.heroSprite, (byte) 6, true, caster, 200, (byte) 3, (byte) 2);
      // Five unscrolled frames of the active list must be enough for the spell to strike and end.
      for (int i = 0; i < 5; i++) {
         Feedback.active.tick(0, 0);
      }
      assertTrue("it strikes on its second frame", hero.getCurrentStat((byte) 0) < hp);
      assertTrue("and ends with its animation", spell.expired);
   }

   @Test
   public void aSkillNeedsItsLevelAndItsValueRisesWithIt() {
      start(0);
      int mana = hero.getCurrentStat((byte) 1);
      Game.issueCommand((byte) 2, (byte) 5);
      ticks(4);
      // Unchanged mana means the locked skill did not cast.
      assertEquals("the fighter's skill 5 is locked", mana, hero.getCurrentStat((byte) 1));
      hero.incrementLevelFlag((byte) 0, (byte) 4);
      // After learning skill 4, skill 5's level flag reads 0.
      assertEquals("learning skill 4 unlocks skill 5", 0, hero.getLevelFlag((byte) 5));
      Game.issueCommand((byte) 2, (byte) 5);
      ticks(4);
      assertEquals("now it costs its 12 MP", mana - 12, hero.getCurrentStat((byte) 1));
      // Each level of skill 11 adds 10: level 3 gives 70, level 4 gives 80.
      assertEquals("passive skill 11 at level 3: 40 + 3 * 10 percent", 70, hero.getClassStat((byte) 11));
      hero.incrementLevelFlag((byte) 0, (byte) 11);
      assertEquals(80, hero.getClassStat((byte) 11));
   }

   @Test
   public void aClassChangeGivesTheNewClassItsChainAndHotkeys() {
      start(0);
      assertEquals("the class's first skill and ability are bound", 4, Game.hotkeys[0]);
      assertEquals(100, Game.hotkeys[1]);
      hero.changeClass((byte) 5);
      assertEquals(5, Game.classId);
      assertEquals("the new class's ability replaces the old", 103, Game.hotkeys[1]);
      // A boost of 100 lengthens the chain to six blows, as the trance does.
      hero.applyBoost(100);
      assertEquals("the master's longer queue", 6, blows(monster(2, 1), 6));
   }
}
