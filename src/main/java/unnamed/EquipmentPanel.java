/*
 * Lists the hero's seven equipment slots, one row each with the worn item's name from the
 * equipment bag's equippedSlots, and handles the keys for them. Select opens a list panel for the
 * cursor's slot and key code 48 opens the bag, both kept in currentScreen. While a panel is kept
 * there, paint draws nothing.
 */
package unnamed;

/**
 * The hero's equipment, a slot a row with what is worn there: Up and Down choose a slot, select
 * opens the slot's list (EquipmentListPanel), 0 the bag (BagPanel), back closes.
 */
final class EquipmentPanel extends ItemPanel {
   EquipmentPanel(Widget parent) {
      super(parent, (byte) 7);
   }

   boolean onKey(int gameAction, int keyCode) {
      if (handleCommon(gameAction, keyCode)) {
         return true;
      }
      if (isBack(gameAction, keyCode)) {
         parent.refresh();
      } else if (isSelect(gameAction, keyCode)) {
         currentScreen = new EquipmentListPanel(this, cursor);
      } else if (keyCode == 48) {
         currentScreen = new BagPanel(this);
      } else if (gameAction == 1 || keyCode == 50) {
         // Adding 6 modulo 7 steps back one row and wraps: from slot 0 the cursor goes to 6.
         cursor = (byte) ((cursor + 6) % 7);
      } else if (gameAction == 6 || keyCode == 56) {
         cursor = (byte) ((cursor + 1) % 7);
      }
      // Every key counts as handled, even one no case matched.
      return true;
   }

   protected void paint(RenderContext g) {
      if (currentScreen != null) {
         return;
      }
      drawBackground(g, true, true, true, true);
      g.setColor(0xdebe7b);
      TextRenderer.drawText(g, Screen.centerX, originY + 3, rpg.Assets.texts.get(4), 1, 1);
      byte[] worn = Game.equipmentBag().equippedSlots();
      for (int i = 0; i < 7; i++) {
         int y = originY + 22 + i * 20;
         fillBox(g, originX + 6, y - 2, PANEL_WIDTH - 12, 18, i == cursor ? 0x6b3a10 : 0x2a2010, 0x6b5a31);
         g.setColor(0xc0b890);
         TextRenderer.drawText(g, originX + 10, y, Texts.dialogs.get(i), 0, 4);
         g.setColor(0xffffff);
         // A negative entry in worn leaves the row's right side empty.
         Item item = worn[i] >= 0 ? Game.equipmentBag().getItem(worn[i]) : null;
         if (item != null && item.nameBytes != null) {
            TextRenderer.drawText(g, originX + PANEL_WIDTH - 10, y, item.nameBytes, 0, 8);
         }
      }
      drawSoftKeys(g, 3);
   }
}
