package unnamed;

/**
 * An item in full over its panel: the item panel's details (name, kind, and for equipment its
 * rarity, agility, power and sockets, then its damage, defence, hit bonus and sockets; for the
 * rest its description). Any of select and back closes it.
 */
public class ItemDetails extends Widget {
   /** The item texts' labels of the four numbers. */
   static final int LABELS = 47;
   private final Item item;

   public ItemDetails(Widget parent, Item item) {
      super(parent, (byte) 0);
      this.item = item;
   }

   boolean handleKey(int gameAction, int keyCode) {
      if (isBack(gameAction, keyCode) || isSelect(gameAction, keyCode)) {
         // Select and back both close the screen through the parent's refresh. Every other key is
         // swallowed.
         parent.refresh();
      }
      return true;
   }

   protected void paint(RenderContext g) {
      drawBackground(g, true, true, true, true);
      if (item == null) {
         return;
      }
      if (parent instanceof ItemPanel) {
         ((ItemPanel) parent).drawDetail(g, originX, originY + 2, item);
      }
      rpg.Display.flush(g);
      // Only equipment has the four number rows; every other item stops after its description.
      if (!(item instanceof Equipment)) {
         drawSoftKeys(g, 2);
         return;
      }
      Equipment piece = (Equipment) item;
      String[] values = {piece.minDamage + "-" + piece.maxDamage, "" + piece.defense,
         "+" + piece.hitBonus + "%", "" + piece.slotCount()};
      int top = originY + 120;
      for (int i = 0; i < 4; i++) {
         // There are two columns 79 pixels apart and two rows: i&1 picks the column and i>>1 the
         // row. For example, i = 3 is the right column of the second row.
         int x = originX + 4 + (i & 1) * 79;
         int y = top + (i >> 1) * (TextRenderer.lineHeight() + 2);
         g.setColor(0xdebe7b);
         TextRenderer.drawText(g, x, y, Item.text(LABELS + i), 0);
         g.setColor(0xffffff);
         TextRenderer.drawText(g, x + 74, y, values[i].getBytes(), 0, 8);
      }
      drawSoftKeys(g, 2);
   }
}
