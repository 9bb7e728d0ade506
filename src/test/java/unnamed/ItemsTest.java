/*
 * Starts a new Fighter game before each case and checks the inventory from several sides: picking
 * up drops, drinking potions on key 7, previewing and wearing weapons, set bonuses, moving gold to
 * the shop, stack limits and bag bytes. The hero is read from Feedback.hero after Game.start.
 * Screens are driven with handleKey and read back through OptionsPanelTest.drawnText, which
 * collects the strings one frame draws.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import rpg.Assets;

public class ItemsTest {
   private Hero hero;

   /** A new Fighter game: a sword worn in slot 3, five small potions (20/2) in the item bag. */
   @Before
   public void setUp() {
      // Gives the emulator a fixed font so the panels can measure text without a display.
      OptionsPanelTest.useFixedFont();
      Animation sprite = new Animation();
      sprite.parse(Assets.loadFile("/hero/a"), false);
      Assets.heroSprite = sprite;
      Assets.itemTexts = new TextBundle("/t/items");
      Assets.texts = new TextBundle("/t/texts");
      Assets.strings = new TextBundle("/t/strings");
      Assets.menuText = new TextBundle("/t/menu");
      Texts.dialogs = new TextTable("/t/dialogs");
      Game.start((byte) 0);
      hero = Feedback.hero;
   }

   private static Item potion(int quantity) {
      // The quantity is set on the item itself, while addStack takes its own count as its second
      // argument.
      Item item = Item.create((byte) 20, (byte) 2);
      item.quantity = (byte) quantity;
      return item;
   }

   @Test
   public void dropsUnderTheHeroGoIntoTheBagsAndPotionsStack() {
      TileMap map = GameState.tileMap;
      byte x = (byte) hero.tileX;
      byte y = (byte) hero.tileY;
      // Each potion drop adds one potion, so two of them turn the starting five into seven, still
      // in a single entry.
      map.spawnDrop(x, y, (byte) 20, (byte) 2);
      map.spawnDrop(x, y, (byte) 20, (byte) 2);
      map.spawnDrop(x, y, (byte) 1, (byte) 12);
      map.spawnCoins(x, y, 30);
      // One checkTile collects every drop and the coins on the hero's tile, leaving map.drops
      // empty.
      Events.checkTile(hero);
      ItemBag potions = Game.bag((byte) 20);
      assertEquals("the two potions join the five", 1, potions.size());
      assertEquals(7, potions.getItem(0).quantity);
      assertEquals("Steel Sword +2", new String(Game.equipmentBag().getItem(2).nameBytes));
      assertEquals(30, Feedback.playerGold);
      assertEquals(0, map.drops.size());

      // addStack returns how many it placed, so the loop adds pieces until a new one gets no room.
      while (Game.equipmentBag().addStack(Item.create((byte) 12, (byte) 0), 1) > 0) {
      }
      map.spawnDrop(x, y, (byte) 1, (byte) 0);
      Events.checkTile(hero);
      assertEquals("a full bag leaves the drop lying", 1, map.drops.size());
   }

   @Test
   public void keySevenDrinksAPotion() {
      // Losing 60 first leaves room for the heal, which the assertion expects to be exactly 60.
      hero.addHp(-60);
      int hp = hero.getCurrentStat((byte) 0);
      // Key code 55 is '7' with no game action; drinking one of the five potions leaves four.
      ScreenManager.getInstance().handleKey(0, 55);
      assertEquals(hp + 60, hero.getCurrentStat((byte) 0));
      assertEquals(4, Game.bag((byte) 20).countOf((byte) 20, (byte) 2));
   }

   /**
    * The weapon list: Right previews the better sword with its stats, back puts the old one on
    * again; select, "Wear it" keeps it.
    */
   @Test
   public void theListPreviewsAWeaponAndBackOrConfirmDecides() {
      // Slot 3 holds the weapon; the old one is kept to check that it is put back.
      Equipment old = hero.getEquipped((byte) 3);
      Equipment better = (Equipment) Item.create((byte) 1, (byte) 12);
      Game.equipmentBag().addStack(better, 1);
      int attack = hero.getStatValue(false);
      Widget menu = new Widget(null, (byte) 0);
      EquipmentListPanel list = new EquipmentListPanel(menu, (byte) 3);
      menu.currentScreen = list;
      assertTrue(OptionsPanelTest.drawnText(menu).indexOf("Old Sword") >= 0);
      // Right moves the cursor to the new sword and equips it at once as a preview, so getEquipped
      // already returns it, and previewStats[0] is the attack drawn before a '-'.
      list.handleKey(5, -4);
      String shown = OptionsPanelTest.drawnText(menu);
      assertSame(better, hero.getEquipped((byte) 3));
      assertTrue(shown.indexOf("Steel Sword +2") >= 0);
      int previewed = ItemPanel.previewStats[0];
      assertTrue("the preview shows the new attack", previewed > attack && shown.indexOf(previewed + "-") >= 0);
      // Back undoes the preview: the old sword is worn again, better.slot returns to -1 and the
      // attack is the starting value.
      list.handleKey(-7, -7);
      assertNull("back closes the list", menu.currentScreen);
      assertSame(old, hero.getEquipped((byte) 3));
      assertEquals(-1, better.slot);
      assertEquals(attack, hero.getStatValue(false));

      list = new EquipmentListPanel(menu, (byte) 3);
      menu.currentScreen = list;
      OptionsPanelTest.drawnText(menu);
      list.handleKey(5, -4);
      OptionsPanelTest.drawnText(menu);
      // Fire opens the choices; Down and Fire take the second one, the details dialog.
      list.handleKey(8, -5);
      list.handleKey(6, -2);
      list.handleKey(8, -5);
      assertTrue("the second choice shows the details", list.dialog instanceof ItemDetails);
      assertTrue(OptionsPanelTest.drawnText(menu).indexOf("21-42") >= 0);
      // Back closes only the details; Fire reopens the choices and Fire on the first confirms with
      // the message checked below.
      list.handleKey(-7, -7);
      list.handleKey(8, -5);
      list.handleKey(8, -5);
      assertTrue(OptionsPanelTest.drawnText(menu).indexOf("You wear it now.") >= 0);
      // Fire dismisses the message; back then closes the list, but the sword stays worn with the
      // previewed attack.
      list.handleKey(8, -5);
      list.handleKey(-7, -7);
      assertNull(menu.currentScreen);
      assertSame("kept after back", better, hero.getEquipped((byte) 3));
      assertEquals(previewed, hero.getStatValue(false));
   }

   /** Right past the last column turns the page; the item under the cursor there is previewed. */
   @Test
   public void aTurnedPagePreviewsItsOwnItem() {
      for (int i = 0; i < 15; i++) {
         Game.equipmentBag().addStack(Item.create((byte) 1, (byte) 12), 1);
      }
      Widget.arrowImages = new javax.microedition.lcdui.Image[1];
      Widget menu = new Widget(null, (byte) 0);
      EquipmentListPanel list = new EquipmentListPanel(menu, (byte) 3);
      menu.currentScreen = list;
      // A frame is drawn before each Right, and the draw after the loop renders the turned page.
      for (int i = 0; i < 5; i++) {
         OptionsPanelTest.drawnText(menu);
         list.handleKey(5, -4);
      }
      OptionsPanelTest.drawnText(menu);
      assertEquals(1, list.page);
      // categoryItems[3][15] gives the bag index of list position 15 in category 3, so the worn
      // weapon is the entry under the cursor on page 1.
      assertSame(Game.equipmentBag().getItem(ItemPanel.categoryItems[3][15]), hero.getEquipped((byte) 3));
   }

   /**
    * Key 0 on the Items screen opens the bag; Right and select show the large potion and put it
    * on key 7.
    */
   @Test
   public void theBagPutsTheSelectedPotionOnKeySeven() {
      Game.bag((byte) 20).addStack(Item.create((byte) 20, (byte) 6), 1);
      Widget menu = new Widget(null, (byte) 0);
      EquipmentPanel items = new EquipmentPanel(menu);
      menu.currentScreen = items;
      // Key code 48 is '0'; it opens the bag as the Items screen's currentScreen.
      items.handleKey(0, 48);
      Widget bag = items.currentScreen;
      // Right moves from the small potion to the large one and Fire opens its details.
      bag.handleKey(5, -4);
      bag.handleKey(8, -5);
      assertTrue(bag.dialog instanceof ItemDetails);
      assertTrue(OptionsPanelTest.drawnText(menu).indexOf("Heals 600 health.") >= 0);
      // Selecting the large potion has put it on key 7, so '7' now drinks it and leaves the five
      // small ones.
      ScreenManager.getInstance().handleKey(0, 55);
      assertEquals("key 7 drinks it", 0, Game.bag((byte) 20).countOf((byte) 20, (byte) 6));
      assertEquals(5, Game.bag((byte) 20).countOf((byte) 20, (byte) 2));
   }

   /**
    * Boots, ring and armour of type 2 are set 0: the armour raises the attack only with both
    * others worn.
    */
   @Test
   public void aSetBonusNeedsTheWholeSet() {
      Equipment old = hero.getEquipped((byte) 4);
      Equipment armour = (Equipment) Item.create((byte) 12, (byte) 2);
      // Category 10 goes in slot 2 and category 9 in slot 6; with only the first worn, the armour
      // gives no more attack than the old one.
      hero.equip((byte) 2, (Equipment) Item.create((byte) 10, (byte) 2));
      assertEquals("without the boots", attackWith(old), attackWith(armour));
      hero.equip((byte) 6, (Equipment) Item.create((byte) 9, (byte) 2));
      assertTrue("with the whole set", attackWith(armour) > attackWith(old));
   }

   private int attackWith(Equipment armour) {
      // recalcStats runs after equip so that getStatValue reads figures that include the armour
      // just put on.
      hero.equip((byte) 4, armour);
      hero.recalcStats();
      return hero.getStatValue(false);
   }

   /** Gold goes to the shop and back; an amount above what the paying side holds is refused. */
   @Test
   public void goldMovesBothWaysAndTooMuchIsRefused() {
      // With 120 for the player and none for the shop, 200 is refused from either side, while 100
      // can go and come back.
      Feedback.playerGold = 120;
      MenuScreen.shopGold = 0;
      Widget menu = new Widget(null, (byte) 0);
      ShopTransferScreen screen = new ShopTransferScreen(menu);
      menu.currentScreen = screen;
      // Fire opens the amount entry; two Lefts and two Ups make 200, as the message below states.
      screen.handleKey(8, -5);
      screen.handleKey(2, -3);
      screen.handleKey(2, -3);
      screen.handleKey(1, -1);
      screen.handleKey(1, -1);
      screen.handleKey(8, -5);
      assertTrue("200 is more than the player holds", screen.currentScreen instanceof TextDialog);
      // Text 25 of Assets.texts is the refusal shown in the TextDialog, and the gold stays at 120.
      assertTrue(OptionsPanelTest.drawnText(menu).indexOf(new String(Assets.texts.get(25))) >= 0);
      assertEquals(120, Feedback.playerGold);
      screen.handleKey(8, -5);
      assertNull(screen.currentScreen);
      screen.handleKey(6, -2);
      screen.handleKey(8, -5);
      assertEquals(20, Feedback.playerGold);
      assertEquals(100, MenuScreen.shopGold);

      // Back leaves the entry; Down and Fire choose the other direction, where a single Up already
      // gives 200.
      screen.handleKey(-7, -7);
      screen.handleKey(6, -2);
      screen.handleKey(8, -5);
      screen.handleKey(1, -1);
      screen.handleKey(8, -5);
      assertTrue("200 is more than the shop holds", screen.currentScreen instanceof TextDialog);
      screen.handleKey(8, -5);
      // After the refusal, Down makes 100 and Fire takes it back from the shop, restoring 120 and
      // 0.
      screen.handleKey(6, -2);
      screen.handleKey(8, -5);
      assertEquals(120, Feedback.playerGold);
      assertEquals(0, MenuScreen.shopGold);
      screen.handleKey(-7, -7);
      screen.handleKey(-7, -7);
      assertNull(menu.currentScreen);
   }

   @Test
   public void stacksHoldNinetyNineAndEquipmentNeverStacks() {
      // The bag has room for two entries, which the first two addStack calls use up.
      ItemBag bag = new ItemBag((byte) 2);
      assertEquals(60, bag.addStack(potion(1), 60));
      // 60 + 60 = 120 fills the first entry to 99 and puts 21 in a second; the return counts all
      // 60 placed.
      assertEquals(60, bag.addStack(potion(1), 60));
      assertEquals(99, bag.getItem(0).quantity);
      assertEquals(21, bag.getItem(1).quantity);
      // The room left is 99 - 21 = 78, fewer than 90, so nothing is placed; 78 then fits exactly.
      assertEquals("with no free entry, more than the stacks' room is refused", 0, bag.addStack(potion(1), 90));
      assertEquals(78, bag.addStack(potion(1), 78));
      assertEquals(99, bag.getItem(1).quantity);
      // Equipment needs an entry of its own and both are taken, so it is refused.
      assertEquals(0, bag.addStack(Item.create((byte) 1, (byte) 0), 1));
      assertEquals("findSlots takes potions too", 2, bag.findSlots((byte) 20, (byte) 2, false, (byte) 0).length);

      bag = new ItemBag((byte) 5);
      assertEquals("a new entry takes 99 at most", 99, bag.addStack(potion(1), 150));
      assertEquals(99, bag.getItem(0).quantity);
      bag = new ItemBag((byte) 5);
      bag.addStack(Item.create((byte) 1, (byte) 0), 1);
      bag.addStack(Item.create((byte) 1, (byte) 0), 1);
      assertEquals(2, bag.size());
      assertEquals(1, bag.getItem(1).quantity);
   }

   @Test
   public void usingUpCompactsPartialStacks() {
      ItemBag source = new ItemBag((byte) 5);
      source.addStack(potion(1), 5);
      // serialize puts the entry count in byte 0 and then the single entry's bytes; three copies
      // of that entry after a count of 3 make a three-entry save.
      byte[] one = source.serialize();
      byte[] three = new byte[1 + 3 * (one.length - 1)];
      three[0] = 3;
      for (int i = 0; i < 3; i++) {
         System.arraycopy(one, 1, three, 1 + i * (one.length - 1), one.length - 1);
      }
      // These writes take each entry to be four bytes and set byte 3 of the first and third
      // copies, making stacks of 3, 5 and 2, ten in all.
      three[1 + 3] = 3;
      three[1 + 2 * 4 + 3] = 2;
      ItemBag bag = new ItemBag((byte) 5);
      bag.deserialize(three);
      assertEquals("loading appends the entries as they are", 3, bag.size());
      assertTrue(bag.consume((byte) 20, (byte) 2, 1));
      assertEquals("the rest merges into one stack", 1, bag.size());
      assertEquals(9, bag.getItem(0).quantity);
      // After one is consumed, nine remain; asking for 20 of them fails and leaves the bag with no
      // entries.
      assertTrue(!bag.consume((byte) 20, (byte) 2, 20));
      assertEquals(0, bag.size());
   }

   @Test
   public void bagsComeBackFromTheirBytes() {
      ItemBag bag = new ItemBag((byte) 5);
      bag.addStack(potion(1), 12);
      bag.addStack(Item.create((byte) 16, (byte) 3), 2);
      bag.addStack(Item.create((byte) 5, (byte) 20), 1);
      byte[] data = bag.serialize();
      ItemBag copy = new ItemBag((byte) 5);
      copy.deserialize(data);
      assertEquals(3, copy.size());
      for (int i = 0; i < 3; i++) {
         Item a = bag.getItem(i);
         Item b = copy.getItem(i);
         assertEquals(a.category, b.category);
         assertEquals(a.type, b.type);
         assertEquals(a.quantity, b.quantity);
         assertEquals(new String(a.nameBytes), new String(b.nameBytes));
      }
      Equipment blade = (Equipment) copy.getItem(2);
      assertEquals(((Equipment) bag.getItem(2)).maxDamage, blade.maxDamage);
      // The loaded copy is not worn: slot is -1 even for equipment.
      assertEquals("worn or not is kept apart from the item", -1, blade.slot);
      assertNull(Item.fromBytes(new byte[] {21, 0, 1}));
      assertNull(Item.fromBytes(new byte[] {20, 2, 0}));
      // Byte 2 lies in the first entry; 30 there makes it name no item, so loading keeps only the
      // other two.
      data[2] = 30;
      copy = new ItemBag((byte) 5);
      copy.deserialize(data);
      assertEquals("an entry naming no item is skipped", 2, copy.size());
   }
}
