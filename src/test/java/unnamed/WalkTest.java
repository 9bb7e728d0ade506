/*
 * Walks a hero over the test map /m/7 by driving ScreenManager with key presses and ticks, then
 * checks where it stops, a gate to another area, turning, which tiles are free and a sign's text.
 * setUp loads the hero sprite into Assets, creates a class 0 hero, places it on the map's start
 * tile and adds it to the map. It also resets ScreenManager, sets Game.phase to 3 and clears any
 * pending message. hold presses a key for a number of ticks, releases it and runs 20 more ticks
 * before the asserts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import rpg.Assets;

public class WalkTest {
   private ScreenManager game;
   private Hero hero;

   /** A hero of class 0 on the test map /m/7, standing on its start tile 1, 1. */
   @Before
   public void setUp() {
      Animation sprite = new Animation();
      sprite.parse(Assets.loadFile("/hero/a"), false);
      Assets.heroSprite = sprite;
      Game.classId = 0;
      hero = Hero.create((byte) 0);
      Feedback.hero = hero;
      hero.setupClass(true);
      Feedback.areaIndex = 5;
      TileMap map = new TileMap(7);
      // A tile becomes a position by a shift of 4, so start tile 1, 1 puts the hero at 16, 16.
      hero.setPosition((short) (map.startX << 4), (short) (map.startY << 4));
      hero.syncPosition();
      hero.setState((byte) 1);
      hero.addToMap();
      game = ScreenManager.getInstance();
      // getInstance gives one manager shared by all tests, so closeAll drops screens an earlier
      // test left before keys are sent.
      game.closeAll();
      Game.phase = 3;
      Game.messagePending = false;
   }

   private void hold(int gameAction, int keyCode, int frames) {
      game.handleKey(gameAction, keyCode);
      for (int i = 0; i < frames; i++) {
         game.tick();
      }
      // After release, 20 more ticks let a step already under way end on a tile before the asserts
      // read tileX and tileY.
      game.onRelease();
      for (int i = 0; i < 20; i++) {
         game.tick();
      }
   }

   @Test
   public void theHeroWalksUntilAWallStopsIt() {
      // 5 is the Canvas RIGHT action and 6 is DOWN; after 40 ticks the hero has reached the wall,
      // so its stop on tile 4 comes from the map.
      hold(5, -4, 40);
      assertEquals("right from 1, 1 the wall at 5 stops the hero on 4", 4, hero.tileX);
      assertEquals(1, hero.tileY);
      assertTrue(hero.hasArrived());
      assertEquals(1, hero.state);
      hold(6, -2, 40);
      assertEquals("down from 4, 1 the hero stops on 4, 2, above the bottom wall", 2, hero.tileY);
   }

   @Test
   public void aGateTakesTheHeroToItsArea() {
      // Four ticks of DOWN from 1, 1 are enough to reach the gate, which moves the hero to tile 3,
      // 3 of area 0 and into the new map's units.
      hold(6, -2, 4);
      assertEquals(0, Feedback.areaIndex);
      assertEquals("the gate's tile in area 0", 3, hero.tileX);
      assertEquals(3, hero.tileY);
      assertTrue(GameState.tileMap.units.contains(hero));
   }

   @Test
   public void aTurnAboutGoesByTheSide() {
      GameState.tileMap.turnTowards(1, (byte) 2);
      assertEquals("from down, up is reached by the right first", 3, hero.direction);
      GameState.tileMap.turnTowardsMirrored(1, (byte) 2);
      assertEquals(4, hero.direction);
      GameState.tileMap.turnTowards(3, (byte) 1);
      assertEquals(3, hero.direction);
   }

   @Test
   public void waterAndWallsAreNotFree() {
      TileMap map = GameState.tileMap;
      assertFalse(map.isFree(null, 3, 2));
      assertFalse(map.isFree(null, 0, 1));
      assertFalse("off the map is a wall", map.isFree(null, -1, 1));
      assertTrue(map.isFree(null, 2, 1));
      assertFalse("the hero's own tile is taken for others", map.isFree(null, 1, 1));
   }

   @Test
   public void stoppingOnASignShowsItsText() {
      // This is the same path as the walking test, which ends on 4, 2, where stopping puts the
      // sign's text in Game.message.
      hold(5, -4, 40);
      hold(6, -2, 40);
      assertTrue(Game.messagePending);
      assertEquals("A sign.", new String(Game.message));
      game.handleKey(8, -5);
      assertFalse("a key closes the message", Game.messagePending);
   }
}
