package unnamed;

/** An item's name and description in a box at the top of its panel, for two seconds. */
public class Tooltip extends Widget {
   private final Item item;

   public Tooltip(Widget parent, Item item) {
      super(parent, (byte) 0);
      this.item = item;
      // Paints left, one counted per paint.
      tickTimer = 30;
   }

   protected void paint(RenderContext g) {
      // Draws on paints 1 to 31, then clears the parent's tooltip. A null item clears it at once.
      if (--tickTimer < 0 || item == null) {
         parent.tooltip = null;
         return;
      }
      // Room for the name and two lines of description.
      int h = 3 * TextRenderer.lineHeight() + 6;
      fillBox(g, originX + 4, originY + 2, PANEL_WIDTH - 8, h, 0x201810, 0xdebe7b);
      g.setColor(0xffffff);
      TextRenderer.drawText(g, originX + 8, originY + 4, item.nameBytes, 1);
      if (item.description != null && !(item instanceof UndescribedItem)) {
         TextRenderer.draw(g, originX + 8, originY + 4 + TextRenderer.lineHeight(), PANEL_WIDTH - 16, 0, item.description);
      }
   }
}
