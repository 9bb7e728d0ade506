package unnamed;

/**
 * Choosing the hero's class for a new game, or at a shrine for the hero in
 * play: Up and Down pick one of the six, select starts the game (or changes
 * the class), back returns.
 */
public class NewGameScreen extends Widget {
   /** Set when a save slot was chosen first. */
   private final boolean slotChosen;

   public NewGameScreen(Widget parent, boolean slotChosen) {
      super(parent, (byte) 6);
      this.slotChosen = slotChosen;
   }

   boolean handleKey(int gameAction, int keyCode) {
      if (isNavigate(gameAction, keyCode)) {
         // Up and Down move selectedIndex; the key is taken.
         return true;
      } else if (isSelect(gameAction, keyCode)) {
         // A ScreenManager parent means the screen was opened in play: the class changes and play
         // resumes through onExit.
         if (parent instanceof ScreenManager) {
            Feedback.hero.changeClass((byte) selectedIndex);
            parent.onExit((byte) 0, (byte) selectedIndex);
            return true;
         }
         // With no slot chosen first, the new game goes into slot 0.
         if (!slotChosen) {
            Game.slot = 0;
         }
         // the menu and the slot screen close behind the game
         Widget root = parent;
         // Walks up to the top widget.
         while (root.parent != null) {
            root = root.parent;
         }
         root.refresh();
         Game.start((byte) selectedIndex);
         return true;
      } else if (isBack(gameAction, keyCode)) {
         parent.onExit((byte) 0, (byte) 0);
         return true;
      }
      return false;
   }

   protected void paint(RenderContext g) {
      Screen.drawBackground(g, true);
      g.setColor(0xdebe7b);
      TextRenderer.drawText(g, Screen.centerX, rpg.Layout.titleY, rpg.Assets.menuText.get(10), 0, 1);
      for (int i = 0; i < itemCount; i++) {
         // Rows are 18 pixels apart, the first 24 below the title.
         int y = rpg.Layout.titleY + 24 + i * 18;
         if (i == selectedIndex) {
            // The highlight starts 2 pixels above the text and is 16 high.
            fillBox(g, originX + 20, y - 2, PANEL_WIDTH - 40, 16, 0x6b3a10, 0xdebe7b);
         }
         g.setColor(i == selectedIndex ? 0xffffff : 0xc0a070);
         TextRenderer.drawText(g, Screen.centerX, y, rpg.Assets.classNames.get(i), 0, 1);
      }
      drawSoftKeys(g, 3);
   }
}
