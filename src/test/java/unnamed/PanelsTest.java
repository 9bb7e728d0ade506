/*
 * Drives the in-game panels through ScreenManager with a new hero: the pause menu and its setting
 * rows, the shrine's class screen, the hero panel's three pages, stat and skill points, hotkey
 * assignment, each page's index mapping, and gold-bought abilities. setUp closes every screen and
 * sets Game.phase to 3 before each case, so the menu's change of phase can be checked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class PanelsTest {
   /**
    * Game-action values for handleKey's first argument; FIRE, DOWN, UP and the other arrows match
    * the MIDP Canvas constants.
    */
   private static final int FIRE = 8;
   private static final int DOWN = 6;
   private static final int SOFT_LEFT = -6;
   private static final int SOFT_RIGHT = -7;

   private ScreenManager game;
   private Hero hero;

   @Before
   public void setUp() {
      Texts.labels = new TextTable("/t/labels");
      Settings.soundOn = true;
      Settings.musicOn = true;
      useClass((byte) 0);
      game = ScreenManager.getInstance();
      game.closeAll();
      Game.phase = 3;
      Game.messagePending = false;
   }

   private void useClass(byte classId) {
      Game.classId = classId;
      hero = Hero.create(classId);
      Feedback.hero = hero;
      hero.setupClass(true);
   }

   private void press(int gameAction) {
      // press sends only a game action, with key code 0; pressKey sends only a key code, such as
      // '7', with action 0.
      game.handleKey(gameAction, 0);
   }

   private void pressKey(int keyCode) {
      game.handleKey(0, keyCode);
   }

   @Test
   public void theMenuOpensStopsPlayAndTurnsItsSettingRows() {
      press(SOFT_LEFT);
      assertTrue(game.currentScreen instanceof InGameMenu);
      assertEquals("play stops while the menu is open", 4, Game.phase);
      press(DOWN);
      // Three Downs from row 1 reach row 4; rows count from 1 while selectedIndex counts from 0,
      // so row 7 is index 6.
      press(DOWN);
      press(DOWN);
      press(FIRE);
      assertFalse("row 4 turns the sound off", Settings.soundOn);
      pressKey('7');
      assertFalse("the number 7 picks row 7, the music", Settings.musicOn);
      assertEquals(6, game.currentScreen.selectedIndex);
      press(SOFT_RIGHT);
      assertNull(game.currentScreen);
      assertEquals("back closes the menu and play goes on", 3, Game.phase);
   }

   /** Back from the shrine's class screen keeps the class and play goes on. */
   @Test
   public void backFromTheShrineKeepsTheClassAndPlayGoesOn() {
      game.open((byte) 5);
      // Down moves the cursor before back, yet classId stays 0.
      press(DOWN);
      press(SOFT_RIGHT);
      assertNull(game.currentScreen);
      assertEquals("play goes on", 3, Game.phase);
      assertEquals("the class is unchanged", 0, Game.classId);
   }

   /** The menu's hero row opens the hero panel; its left soft key turns the page. */
   private GamePanel openHeroPanel() {
      press(SOFT_LEFT);
      press(DOWN);
      press(FIRE);
      Widget panel = game.currentScreen.currentScreen;
      assertTrue(panel instanceof GamePanel);
      return (GamePanel) panel;
   }

   @Test
   public void fireOnAStatOfTheThirdPageSpendsAStatPoint() {
      hero.statPoints = 2;
      GamePanel panel = openHeroPanel();
      // Each left soft key turns one page, so two of them reach mode 2, the stat page.
      press(SOFT_LEFT);
      press(SOFT_LEFT);
      assertEquals(2, panel.mode);
      press(DOWN);
      assertEquals("down goes to the first stat, under the first base skill", 2, panel.cursor);
      int strength = hero.getStat((byte) 0);
      press(FIRE);
      assertEquals(strength + 1, hero.getStat((byte) 0));
      assertEquals(1, hero.statPoints);
      // The first two Fires spend both points; the third finds none, so strength ends at +2.
      press(FIRE);
      press(FIRE);
      assertEquals("the message of no points left is closed by a key", strength + 2, hero.getStat((byte) 0));
      assertEquals(0, hero.statPoints);
   }

   @Test
   public void theFirstAnswerSpendsASkillPointAndOpensTheNextSkill() {
      hero.skillPoints = 1;
      GamePanel panel = openHeroPanel();
      press(DOWN);
      assertEquals(2, panel.cursor);
      // what fire does on a skill cell of the first page
      panel.selectFromList(false, (byte) 2);
      assertTrue(panel.confirming);
      // Fire takes the first answer: skill 4's flag becomes 1 and skill 5's becomes 0, which
      // ClassSkillTab shows as entry 1 enabled while entry 2 stays off.
      press(FIRE);
      assertEquals(1, hero.getLevelFlag((byte) 4));
      assertEquals(0, hero.skillPoints);
      assertEquals("the next skill is unlocked", 0, hero.getLevelFlag((byte) 5));
      assertFalse(panel.confirming);
      assertTrue("the skill tab shows it unlocked", new ClassSkillTab(game).isEnabled((byte) 1));
      assertFalse(new ClassSkillTab(game).isEnabled((byte) 2));
   }

   @Test
   public void puttingASkillOnAKeyGivesTheKeyItLeavesBackWhatItHeld() {
      // Skill 4's level flag is raised before the panel opens, and ability keeps key 1's old
      // content for the last check.
      hero.incrementLevelFlag((byte) 0, (byte) 4);
      byte ability = Game.hotkeys[1];
      assertEquals("the class sets skill 4 on key 1", 4, Game.hotkeys[0]);
      GamePanel panel = openHeroPanel();
      press(DOWN);
      panel.selectFromList(false, (byte) 2);
      press(DOWN);
      press(FIRE);
      assertTrue("the second answer chooses a key", panel.selecting);
      // Game action 5 is Right: the first press moves skill 4 to key 1 and empties key 0; the
      // second puts it back on key 0 and returns key 1's old ability.
      press(5);
      assertEquals(4, Game.hotkeys[1]);
      assertEquals("the skill moved from key 1", -1, Game.hotkeys[0]);
      press(5);
      assertEquals(4, Game.hotkeys[0]);
      assertEquals(ability, Game.hotkeys[1]);
      press(FIRE);
      assertFalse(panel.selecting);
   }

   @Test
   public void theFirstPageMapsItsCellsToTheHotkeysThenToSkillsFrom4() {
      GamePanel panel = new GamePanel(game);
      Game.hotkeys[1] = 7;
      // On the first page a slot cell reads Game.hotkeys and the other cells count skills from 4,
      // so cell 0 gives 4 and cell 5 gives 9; unmapIndex reverses this, 6 - 4 = 2.
      assertEquals(7, panel.mapIndex((byte) 1, true));
      Game.hotkeys[1] = -1;
      assertEquals(4, panel.mapIndex((byte) 0, false));
      assertEquals(9, panel.mapIndex((byte) 5, false));
      assertEquals("the name of skill 6 is entry 2 of the class table", 2, panel.unmapIndex((byte) 6));
   }

   @Test
   public void theSecondPageMapsToTheSlotsThenToTheClassPassives() {
      // a class's passives start at 4 for each base class before it (Hero.setupClass)
      byte[] first = {0, 4, 8, 12, 16};
      for (byte c = 0; c < first.length; c++) {
         useClass(c);
         GamePanel panel = new GamePanel(game);
         panel.setMode((byte) 1);
         // For class 3, for example, cell 0 maps to 12 and cell 1 to 13.
         assertEquals("class " + c, first[c], panel.mapIndex((byte) 0, false));
         assertEquals(first[c] + 1, panel.mapIndex((byte) 1, false));
         assertEquals("passive entries are not shifted back", first[c] + 1, panel.unmapIndex((byte) (first[c] + 1)));
      }
      useClass((byte) 1);
      GamePanel panel = new GamePanel(game);
      panel.setMode((byte) 1);
      hero.assignSkillSlot(2, (byte) 5);
      assertEquals("slot cells read the hero's equipped passives", 5, panel.mapIndex((byte) 2, true));
   }

   @Test
   public void theThirdPageMapsToTheBaseSkillsWithoutSlots() {
      GamePanel panel = new GamePanel(game);
      panel.setMode((byte) 2);
      // Third-page cells start at skill 10, and toDisplayIndex turns skill 10 into display index
      // 3.
      assertEquals(10, panel.mapIndex((byte) 0, false));
      assertEquals("mode 2 has no slot list", 11, panel.mapIndex((byte) 1, true));
      assertEquals(3, panel.toDisplayIndex((byte) 10));
   }

   /** '#' on the menu opens the abilities; fire raises the one under the cursor for a gold. */
   @Test
   public void sixGoldOnTheFirstFourAbilitiesUnlockTheRest() {
      // The tracker keeps each ability's primary count, with -1 while the ability is locked.
      AbilityTracker skills = hero.getSkills();
      Feedback.playerGold = 6;
      press(SOFT_LEFT);
      pressKey('#');
      assertTrue(game.currentScreen.currentScreen instanceof AbilityPanel);
      // Each Fire spends one gold: three on entry 0, then after Down three on entry 1, and the
      // sixth uses up the gold.
      press(FIRE);
      press(FIRE);
      press(FIRE);
      press(DOWN);
      press(FIRE);
      press(FIRE);
      assertEquals("five levels leave the rest locked", -1, skills.getPrimaryCount((byte) 4));
      press(FIRE);
      assertEquals(0, Feedback.playerGold);
      assertEquals(3, skills.getPrimaryCount((byte) 0));
      assertEquals(3, skills.getPrimaryCount((byte) 1));
      assertEquals("the sixth unlocks entries 4 to 9", 0, skills.getPrimaryCount((byte) 9));
      press(FIRE);
      press(FIRE);
      assertEquals("without gold nothing changes", 3, skills.getPrimaryCount((byte) 1));
      assertEquals(0, Feedback.playerGold);
   }
}
