package unnamed;

/// The three save slots. Mode 0 picks the slot of a new game and goes on to
/// the class choice.
public class SlotScreen extends Widget {
   private final byte mode;

   public SlotScreen(Widget parent, byte mode) {
      super(parent, (byte) 3);
      this.mode = mode;
   }

   boolean handleKey(int gameAction, int keyCode) {
      if (handleCommon(gameAction, keyCode)) {
         return true;
      } else if (isNavigate(gameAction, keyCode)) {
         return true;
      } else if (isSelect(gameAction, keyCode)) {
         Game.slot = (byte) selectedIndex;
         if (mode == 0) {
            currentScreen = new NewGameScreen(this, true);
         }
         return true;
      } else if (isBack(gameAction, keyCode)) {
         parent.selectedIndex = mode;
         parent.refresh();
         return true;
      }
      return false;
   }

   protected void paint(RenderContext g) {
      Screen.drawBackground(g, true);
      g.setColor(0xdebe7b);
      TextRenderer.drawText(g, Screen.centerX, rpg.Layout.titleY, rpg.Assets.titles.get(mode), 0, 1);
      for (int i = 0; i < itemCount; i++) {
         int y = rpg.Layout.titleY + 30 + i * 30;
         fillBox(g, originX + 10, y - 4, PANEL_WIDTH - 20, 24, i == selectedIndex ? 0x6b3a10 : 0x2a2010, 0xdebe7b);
         g.setColor(0xffffff);
         TextRenderer.drawText(g, originX + 16, y, (new String(rpg.Assets.menuText.get(11)) + " " + (i + 1)).getBytes(), 0, 4);
      }
      drawSoftKeys(g, 3);
   }
}
