/*
 * Checks saving and loading games through an in-memory record store. setUp routes MIDletBridge's
 * record store manager to a fresh MemoryRecordStoreManager through a proxy MicroEmulator, so each
 * test starts with no saves. newHero fills the shared static state (Game, Feedback) with a
 * levelled class 3 hero that has spent skill points, potions and a position, and Game.save writes
 * it to the slot held in Game.slot. The first test restores one record and compares the loaded
 * hero with the saved one. The second follows Feedback.newestSave and Progress.locked as slots are
 * saved and deleted, partly through SlotScreen's keys.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;
import rpg.Assets;

public class SaveTest {
   /** An empty record store in memory for each test, as the phone's. */
   @Before
   public void setUp() {
      final MemoryRecordStoreManager stores = new MemoryRecordStoreManager();
      // Only getRecordStoreManager answers. Every other MicroEmulator call gets null, and the
      // proxy turns that into a NullPointerException for a method with a primitive return type, so
      // the code under test must not reach such a method.
      MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {MicroEmulator.class}, new InvocationHandler() {
               public Object invoke(Object proxy, Method method, Object[] args) {
                  return method.getName().equals("getRecordStoreManager") ? stores : null;
               }
            }));
      Assets.menuText = new TextBundle("/t/menu");
   }

   /** A class 3 hero, levelled, with skill points spent, potions and its starting equipment. */
   private Hero newHero(byte tx, byte ty) {
      // Game.classId is static and is set here as well as passed to Hero.create; the first test
      // zeroes it after saving, so its assert proves that restore puts 3 back.
      Game.classId = 3;
      Hero hero = Hero.create((byte) 3);
      Feedback.hero = hero;
      hero.setupClass(true);
      hero.giveStartingItems();
      hero.levelUp();
      hero.getSkills().incrementPrimary((byte) 1);
      hero.getSkills().incrementSecondary((byte) 2);
      Game.bag((byte) 20).addStack(Item.create((byte) 20, (byte) 2), 4);
      // A position is the tile shifted left by 4, 16 units a tile: tile 5, 7 becomes 80, 112, and
      // restore must give tile 5, 7 back.
      hero.setPosition((short) (tx << 4), (short) (ty << 4));
      hero.updateTilePosition();
      Feedback.areaIndex = 2;
      Feedback.playerGold = 345;
      return hero;
   }

   @Test
   public void aSavedGameComesBackWithItsHeroSkillsAndBags() {
      Hero hero = newHero((byte) 5, (byte) 7);
      // Counts are read after newHero rather than fixed, so the check holds whatever the starting
      // items already put in bag 20 or the equipment bag.
      int potions = Game.bag((byte) 20).countOf((byte) 20, (byte) 2);
      int carried = Game.equipmentBag().size();
      Equipment weapon = hero.getEquipped((byte) 3);
      // Game.slot chooses where save writes; slot 1 is read back below as record Game.STORE + 1.
      Game.slot = 1;
      assertTrue(Game.save());
      // Gold and class are cleared so the asserts below can only pass if restore writes them back.
      Feedback.playerGold = 0;
      Game.classId = 0;

      // restore gives the area index and the tile x and y, and puts the loaded hero in
      // Feedback.hero as a new object.
      int[] place = Game.restore(Game.readRecord(Game.STORE + 1));
      Hero loaded = Feedback.hero;
      assertNotSame(hero, loaded);
      assertEquals(2, place[0]);
      assertEquals(5, place[1]);
      assertEquals(7, place[2]);
      assertEquals(3, Game.classId);
      assertEquals(345, Feedback.playerGold);
      assertEquals(hero.getLevel(), loaded.getLevel());
      assertEquals(hero.skillPoints, loaded.skillPoints);
      assertEquals(1, loaded.getSkills().getPrimaryCount((byte) 1));
      assertEquals(1, loaded.getSkills().getSecondaryCount((byte) 2));
      assertEquals(potions, Game.bag((byte) 20).countOf((byte) 20, (byte) 2));
      assertEquals(carried, Game.equipmentBag().size());
      Equipment loadedWeapon = loaded.getEquipped((byte) 3);
      assertNotNull("the weapon is worn again", loadedWeapon);
      assertEquals(weapon.category, loadedWeapon.category);
      assertNotNull(loaded.getEquipped((byte) 4));
   }

   @Test
   public void continueTakesTheNewestSaveAndAnEmptySlotCannotBeContinuedOrDeleted() {
      // -1 stands for no saved slot, which holds here because setUp gave an empty store.
      assertEquals(-1, Game.newestSlot());
      newHero((byte) 1, (byte) 1);
      Game.slot = 2;
      Game.save();
      Game.slot = 0;
      Game.save();
      // Feedback.newestSave is the newest slot plus one, with 0 for none: slot 0, saved last,
      // gives 1; once it is deleted, slot 2 gives 3.
      assertEquals("continue points at the newest save", 1, Feedback.newestSave);
      assertFalse(Progress.locked);

      Hero hero = Feedback.hero;
      // Game actions are MIDP Canvas constants, 6 for DOWN and 8 for FIRE, so the cursor goes from
      // slot 0 to slot 1, which holds no save, and picks it.
      SlotScreen slots = new SlotScreen(MainMenuScreen.getInstance(), (byte) 1);
      assertEquals(0, slots.selectedIndex);
      slots.handleKey(6, -2);
      slots.handleKey(8, -5);
      assertSame("an empty slot is not continued", hero, Feedback.hero);
      assertEquals(15, slots.tickTimer);

      SlotScreen delete = new SlotScreen(MainMenuScreen.getInstance(), (byte) 3);
      // The same keys on the delete screen pick empty slot 1; then UP (1) returns to slot 0, where
      // FIRE asks before deleting.
      delete.handleKey(6, -2);
      delete.handleKey(8, -5);
      assertFalse("slot 1 is empty: no question", delete.asking);
      delete.handleKey(1, -1);
      delete.handleKey(8, -5);
      assertTrue(delete.asking);
      // The (-7, -7) key answers the question without deleting; the two FIRE presses that follow
      // end with slot 0 deleted.
      delete.handleKey(-7, -7);
      assertNotNull("no keeps the save", Game.readRecord(Game.STORE + 0));
      delete.handleKey(8, -5);
      delete.handleKey(8, -5);
      assertNull(Game.readRecord(Game.STORE + 0));
      assertEquals("continue falls back on the other save", 3, Feedback.newestSave);
      // Deleting the last save directly through Game leaves newestSave at 0 and sets
      // Progress.locked, which stayed false while a save existed.
      Game.deleteSave((byte) 2);
      assertEquals(0, Feedback.newestSave);
      assertTrue("nothing left to load", Progress.locked);
   }
}
