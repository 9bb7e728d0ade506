package unnamed;

/**
 * The bag: the potions, or after key 0 the equipment bag with the gems, shards, ores and keys.
 * The arrows move the cursor, select shows the item's details and puts a potion on key 7.
 */
final class BagPanel extends ItemPanel {
   /**
    * Bag 20 holds the potions, the same category that select puts on a key below.
    */
   private ItemBag bag = Game.bag((byte) 20);

   BagPanel(Widget parent) {
      super(parent, (byte) 32, (byte) 4, (byte) 8);
   }

   boolean onKey(int gameAction, int keyCode) {
      // The item is read before a dialog can take the key.
      Item item = bag.getItem(selected);
      if (handleDialogKey(gameAction, keyCode)) {
         return true;
      }
      if (isBack(gameAction, keyCode)) {
         parent.refresh();
      } else if (keyCode == 48) {
         // Key '0' switches between the potions and the equipment bag.
         bag = bag == Game.equipmentBag() ? Game.bag((byte) 20) : Game.equipmentBag();
      } else if (isSelect(gameAction, keyCode) && item != null) {
         if (item.category == 20) {
            // Only a potion is put on a key; any item opens its details.
            Game.bindHotkey(true, item.type);
         }
         dialog = new ItemDetails(this, item);
         tooltip = null;
      } else if (handleMoveKey(gameAction, keyCode)) {
         // The selection follows the cursor only after an arrow moved it.
         selected = cursor;
         setTooltip(bag.getItem(selected));
      }
      return true;
   }

   protected void paint(RenderContext g) {
      drawBackground(g, true, true, true, true);
      // the tab under the bag's label and count
      fillBox(g, originX + 4, originY + PANEL_HEIGHT - 16, PANEL_WIDTH - 8, 14, 0xdebe7b, 0x6b5a31);
      drawGrid(g, bag, (byte) 1, bag.size() == 0, (byte) 8, (byte) 4, bag.size());
      drawSoftKeys(g, 3);
   }
}
