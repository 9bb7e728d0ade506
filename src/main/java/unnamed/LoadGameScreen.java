package unnamed;

/**
 * Loading a saved game, from the main menu or from the game: the slots as for
 * continuing, with the details of the save under the cursor.
 */
public class LoadGameScreen extends SlotScreen {
   /** Set by the main menu after it opens this screen; back then returns to its load entry. */
   public static boolean fromMenu;

   public LoadGameScreen(Widget parent) {
      super(parent, (byte) 2);
      // The flag is cleared here, so the main menu must set it again after each opening. Any other
      // opener leaves it false.
      fromMenu = false;
   }

   void goBack() {
      if (fromMenu) {
         super.goBack();
      } else {
         // From the game, back tells the parent -1, meaning no slot was chosen.
         parent.onExit((byte) 0, (byte) -1);
      }
   }

   protected void paint(RenderContext g) {
      super.paint(g);
      int[] save = saves[selectedIndex];
      // An empty slot shows no details box.
      if (save == null) {
         return;
      }
      // The box sits below the slot list, which takes 30 pixels per slot.
      int y = rpg.Layout.titleY + 30 + itemCount * 30;
      int h = TextRenderer.lineHeight() + 2;
      fillBox(g, originX + 10, y - 4, PANEL_WIDTH - 20, 3 * h + 6, 0x2a2010, 0x6b5a31);
      g.setColor(0xdebe7b);
      // class and level, area, gold
      drawRow(g, y, rpg.Assets.classNames.get(save[1]), new String(rpg.Assets.menuText.get(12)) + " " + save[2]);
      // The area is stored counting from 0 and shown counting from 1.
      drawRow(g, y + h, rpg.Assets.menuText.get(13), String.valueOf(save[3] + 1));
      drawRow(g, y + 2 * h, rpg.Assets.menuText.get(14), String.valueOf(save[4]));
   }

   private void drawRow(RenderContext g, int y, byte[] label, String value) {
      TextRenderer.drawText(g, originX + 16, y, label, 0, 4);
      TextRenderer.drawText(g, originX + PANEL_WIDTH - 16, y, value.getBytes(), 0, 8);
   }
}
