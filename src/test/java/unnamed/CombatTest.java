/*
 * Tests the combat rules through the shown helpers and direct actor ticks: blows and kills, damage
 * floors and armour, hit and dodge odds, death and revival, the spawn of every monster kind, the
 * familiar, slows, harvesting and the record of beaten bosses. setUp resets the static flags each
 * test depends on and loads area 0 with a class 2 hero on tile 2, 2. spawn creates monsters on
 * tiles and marks them on screen so they act.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.Before;
import org.junit.Test;
import rpg.Assets;

public class CombatTest {
   private Hero hero;

   /** A hero of class 2 on tile 2, 2 of area 0 (whose monsters stand still: only drawn ones act). */
   @Before
   public void setUp() {
      Assets.heroSprite = data("/hero/a");
      Assets.defaultAnim = Assets.heroSprite;
      Assets.effects = data("/e/a");
      Game.classId = 2;
      hero = Hero.create((byte) 2);
      Feedback.hero = hero;
      hero.setupClass(true);
      // Casual mode must be off for the death test's first two falls. invincibleMs is zeroed here,
      // and again by the death test before a later fall.
      Game.levelUpSeen = true;
      Game.phase = 3;
      Settings.casualMode = false;
      Hero.invincibleMs = 0;
      Monster.clearRegistry();
      Feedback.activeFamiliar = null;
      load(0);
   }

   private static Animation data(String path) {
      Animation a = new Animation();
      a.parse(Assets.loadFile(path), false);
      return a;
   }

   private void load(int area) {
      new TileMap(area);
      // Pixel 32, 32 is tile 2, 2; each tile is 16 pixels.
      hero.setPosition((short) 32, (short) 32);
      hero.syncPosition();
      hero.setState((byte) 1);
      hero.addToMap();
   }

   /** Spawns by id and species on tile x, y and places it. */
   private Monster spawn(int id, int spec, int x, int y) {
      // The spawner takes pixel positions. One tickAll puts the new unit on the map, so unitAt can
      // find it on its tile.
      Monster.spawnEntity((short) (x << 4), (short) (y << 4), (byte) id, (byte) spec);
      Monster.tickAll();
      Monster m = (Monster) GameState.tileMap.unitAt(x, y, hero);
      // Monsters act only while on screen, so the spawned one is marked.
      m.onScreen = true;
      return m;
   }

   private static void tick(Actor a, int frames) {
      for (int i = 0; i < frames; i++) {
         a.tick();
      }
   }

   /** Animation data: the palette count, then each entry's length, extra bytes and ids, then the animations. */
   @Test
   public void animationDataFollowsThePaletteCount() {
      Animation a = new Animation();
      a.parse(new byte[] {1, 2, 0, 4, 5, 1, 1, 0, 0, 0, 0}, true);
      assertEquals(5, a.frameIds[0][1]);
      assertEquals(1, a.getCount((byte) 0));
   }

   @Test
   public void theHerosBlowsKillAMonsterForExperience() {
      Monster rat = spawn(1, 1, 3, 2);
      hero.setDirection((byte) 4);
      // Up to 100 blows, stopping as soon as the rat is defeated.
      for (int i = 0; i < 100 && !rat.isDefeated(); i++) {
         hero.attackFront((byte) 0, -1, (byte) 3, false, false, false);
      }
      // The dying state 6 lasts until twelve frames later, when the rat reaches state 7 and has
      // left the map's units.
      assertEquals(6, rat.state);
      tick(rat, 12);
      assertEquals(7, rat.state);
      assertFalse(GameState.tileMap.units.contains(rat));
      assertEquals("a rat's 135 to 194 points pass the 80 of level 1", 2, hero.getLevel());
      assertTrue(hero.getCurrentStat((byte) 2) > 0);
   }

   @Test
   public void aMonsterBesideTheHeroHitsIt() {
      Monster orc = spawn(109, 6, 3, 2);
      assertTrue(orc instanceof Orc);
      int life = hero.getCurrentStat((byte) 0);
      // The orc on the tile beside the hero ticks until the hero loses life, for at most 400
      // frames.
      for (int i = 0; i < 400 && hero.getCurrentStat((byte) 0) == life; i++) {
         orc.tick();
      }
      assertEquals("the orc turned to the hero", 3, orc.attackType);
      int lost = life - hero.getCurrentStat((byte) 0);
      // (30 to 38 power, times 1 to 1.2, less the armour) / 3, or half again for a heavy hit
      assertTrue("lost " + lost, lost >= 8 && lost <= 23);
   }

   @Test
   public void theFallenHeroRisesOrTheGameEnds() {
      ScreenManager game = ScreenManager.getInstance();
      game.closeAll();
      hero.addHp(-100000);
      // Ten frames after the fall the hero is in state 7, the game in phase 5, and the death
      // screen is open.
      tick(hero, 10);
      assertEquals(7, hero.state);
      assertEquals(5, Game.phase);
      assertTrue(game.currentScreen instanceof DeathScreen);
      // Select (8, -5) takes the first choice, which revives the hero at full stat 0.
      game.handleKey(8, -5);
      hero.tick();
      assertEquals(1, hero.state);
      assertEquals(3, Game.phase);
      assertEquals(hero.getMaxStat((byte) 0), hero.getCurrentStat((byte) 0));

      Hero.invincibleMs = 0;
      hero.addHp(-100000);
      tick(hero, 10);
      // Down (6, -2) then select takes the other choice, which leaves for the main menu.
      game.handleKey(6, -2);
      game.handleKey(8, -5);
      hero.tick();
      assertSame(MainMenuScreen.getInstance(), Engine.screen);

      Settings.casualMode = true;
      // The game screen is restored and the hero reset before the casual-mode fall.
      Engine.screen = game;
      game.closeAll();
      hero.resetActor();
      hero.addHp(-100000);
      tick(hero, 10);
      assertEquals("casual mode ends the game at once", null, game.currentScreen);
      assertSame(MainMenuScreen.getInstance(), Engine.screen);
   }

   @Test
   public void blowsLoseTheArmourButDealFiveAtLeast() {
      Monster golem = spawn(106, 5, 11, 4);
      int before = golem.energy;
      // A power of 3 still deals the floor of 5. Power 100 loses the golem's getAttack and deals
      // the rest.
      golem.engage(hero, 3, (byte) 4);
      assertEquals(before - 5, golem.energy);
      golem.engage(hero, 100, (byte) 4);
      assertEquals(before - 5 - (100 - golem.getAttack()), golem.energy);
      // The hero takes three quarters of a hit, or all of it when weakened. Example: 40 becomes
      // 30.
      assertEquals(golem.getAttack() * 3 / 4, hero.reduceDamage(golem.getAttack()));
      hero.weakened = true;
      assertEquals(golem.getAttack(), hero.reduceDamage(golem.getAttack()));
   }

   private static int count(boolean[] rolls) {
      int n = 0;
      for (int i = 0; i < rolls.length; i++) {
         n += rolls[i] ? 1 : 0;
      }
      return n;
   }

   /** Of 4000 rolls of a byte % 100, how many fall below chance. */
   private static int expected(int chance) {
      int n = 0;
      for (int v = 0; v < 256; v++) {
         n += v % 100 < chance ? 1 : 0;
      }
      return 4000 * n / 256;
   }

   @Test
   public void hitAndDodgeChances() {
      Monster rat = spawn(1, 1, 3, 2);
      rat.speed = 30;
      boolean[] lands = new boolean[4000];
      boolean[] hits = new boolean[4000];
      for (int i = 0; i < lands.length; i++) {
         lands[i] = rat.rollDodge(hero);
         hits[i] = hero.isValidTarget(rat);
      }
      // 90 + the rat's speed - the hero's (its level, 1) - its agility
      assertEquals(expected(90 + rat.getSpeed() - 1 - hero.getStat((byte) 1)), count(lands), 150);
      // the hero's accuracy + its level - the rat's (its speed) - the rat's agility / 5
      int aim = hero.getCombatRate((byte) 1) + 1 - 30 - rat.getStat((byte) 1) / 5;
      assertEquals(expected(aim), count(hits), 150);

      // A speed this low would push the chance below zero; the floor of 15 holds it.
      rat.speed = -100;
      for (int i = 0; i < lands.length; i++) {
         lands[i] = rat.rollDodge(hero);
      }
      assertEquals("a blow lands 15 times in 100 at least", expected(15), count(lands), 120);
   }

   @Test
   public void eachKindAppearsOnTheMaps() {
      Vector kinds = new Vector();
      // Areas 0 to 5, each run for 300 frames so their spawners fill the maps.
      for (int area = 0; area < 6; area++) {
         load(area);
         for (int i = 0; i < 300; i++) {
            Monster.tickAll();
         }
         Vector units = GameState.tileMap.units;
         for (int i = 0; i < units.size(); i++) {
            Object u = units.elementAt(i);
            if (u instanceof Totem) {
               // The hero stands 32 pixels, two tiles, right of each totem; the totem is marked on
               // screen and ticked once, so it acts.
               hero.setPosition((short) (((Totem) u).x + 32), ((Totem) u).y);
               hero.syncPosition();
               ((Totem) u).onScreen = true;
               ((Totem) u).tick();
            }
         }
         for (int i = 0; i < units.size(); i++) {
            String name = units.elementAt(i).getClass().getName();
            if (!kinds.contains(name)) {
               kinds.addElement(name);
            }
         }
      }
      // Each of these 16 class names must appear on at least one area.
      String[] all = {"Mob", "Bat", "Slime", "Trap", "Golem", "Orc", "Imp", "Totem", "Ghost", "Wraith",
         "Dragon", "Turret", "Spider", "Monster", "Creature", "ScriptedUnit"};
      for (int i = 0; i < all.length; i++) {
         assertTrue(all[i], kinds.contains("unnamed." + all[i]));
      }
      assertEquals(14, Totem.colour);
      assertEquals(121, Lamp.mode);
      assertEquals(100, Cursor.mode);
   }

   @Test
   public void theFamiliarFightsAMonsterBesideIt() {
      Monster.clearRegistry();
      GameState.tileMap.units.removeAllElements();
      // Pixel 160, 192 is tile 10, 12.
      hero.setPosition((short) 160, (short) 192);
      hero.syncPosition();
      hero.addToMap();
      Familiar.summon(hero, (short) 500);
      Familiar f = Feedback.activeFamiliar;
      assertNotNull(f);
      // Mirrors the hero through the familiar: with the hero on 10, 12 and the familiar on 11, 12,
      // the rat goes on 12, 12, beside the familiar on the far side.
      Monster rat = spawn(1, 1, 2 * f.tileX - hero.tileX, 2 * f.tileY - hero.tileY);
      rat.setMode(-1);
      int life = rat.energy;
      // Up to 200 frames of the familiar alone, stopping at the first loss of energy.
      for (int i = 0; i < 200 && rat.energy == life; i++) {
         f.tick();
      }
      assertTrue(rat.energy < life);
   }

   @Test
   public void theHerosBlowReachesOnlyTheTileInFront() {
      Monster rat = spawn(1, 1, 4, 2);
      hero.setDirection((byte) 4);
      int life = rat.energy;
      for (int i = 0; i < 20; i++) {
         // The rat on tile 4, 2 is two tiles right of the hero, out of reach, so every blow
         // reports false.
         assertFalse(hero.attackFront((byte) 0, -1, (byte) 3, false, false, false));
      }
      assertEquals("a rat two tiles away is not hit", life, rat.energy);
   }

   @Test
   public void theNormalPaceComesBackOnATileAfterASlow() {
      ScreenManager game = ScreenManager.getInstance();
      game.closeAll();
      Game.messagePending = false;
      hero.slow(20);
      // The slow drops stepTicks from 8 to 4; 25 frames of the game screen bring 8 back.
      assertEquals(4, hero.stepTicks);
      for (int i = 0; i < 25; i++) {
         game.tick();
      }
      assertEquals(8, hero.stepTicks);
   }

   @Test
   public void aSlowedHeroShowsTheSlowsIcon() {
      final Vector drawn = new Vector();
      // A recording context replaces the display and keeps each image drawn. Twelve blank icons
      // give each index something to draw.
      Screen.graphics = new RenderContext(null) {
         public void drawImage(javax.microedition.lcdui.Image img, int x, int y, int anchor) {
            drawn.addElement(img);
         }
      };
      Assets.icons = new javax.microedition.lcdui.Image[12];
      for (int i = 0; i < 12; i++) {
         Assets.icons[i] = new javax.microedition.lcdui.Image();
      }
      hero.slow(20);
      hero.drawOverlay(0, 0);
      // without a display again, as the other tests run
      Screen.graphics = null;
      assertEquals(1, drawn.size());
      assertSame(Assets.icons[7], drawn.elementAt(0));
   }

   @Test
   public void theShieldsBlowHarvestsAMonsterButABossIsImmune() {
      Monster boss = spawn(99, 0, 12, 3);
      Monster rat = spawn(1, 1, 3, 2);
      for (int i = 0; i < 50; i++) {
         // Fifty tries must all fail on the boss; the rat must yield within fifty tries.
         assertFalse(hero.getSkills().tryAffect(boss));
      }
      int gold = Feedback.playerGold;
      boolean affected = false;
      for (int i = 0; i < 50 && !affected; i++) {
         affected = hero.getSkills().tryAffect(rat);
      }
      assertTrue(affected);
      rat.tick();
      assertEquals("its timer 39 yields a gold", gold + 1, Feedback.playerGold);
   }

   @Test
   public void aFallenBossIsKeptAndTheNextHeroStartsWithBetterArmour() {
      // Runs SaveTest's setUp, so the boss record starts from a prepared store.
      new SaveTest().setUp();
      int beaten = Progress.bossesBeaten;
      Monster boss = spawn(99, 0, 12, 3);
      boss.health = 0;
      boss.checkDeath();
      // A hundred frames bring the boss, left at zero health, to state 7.
      tick(boss, 100);
      assertEquals(7, boss.state);
      assertEquals(beaten + 1, Progress.bossesBeaten);
      // The count is stored as its decimal text.
      assertEquals(String.valueOf(beaten + 1), new String(Game.readRecord(Progress.STORE)));
      hero = Hero.create((byte) 2);
      Feedback.hero = hero;
      hero.setupClass(true);
      // A fresh hero after the win wears an item of category 13 in slot 4.
      hero.giveStartingItems();
      assertEquals(13, hero.getEquipped((byte) 4).category);
   }
}
