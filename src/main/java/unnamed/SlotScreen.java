package unnamed;

/**
 * The three save slots, as the main menu entry of the mode: 0 picks the slot of a
 * new game and goes on to the class choice, 1 continues a slot's save, 3 deletes one
 * after a question. An empty slot cannot be continued or deleted.
 */
public class SlotScreen extends Widget {
   protected final byte mode;
   /** Each slot's save as Game.describe gives it; null for an empty slot. */
   protected int[][] saves = new int[Game.SLOTS][];
   /** Set while the delete question is shown. */
   boolean asking;

   public SlotScreen(Widget parent, byte mode) {
      super(parent, (byte) Game.SLOTS);
      this.mode = mode;
      readSaves();
      // newestSave counts slots from 1; 0 leaves the cursor on the first slot. Mode 0 always
      // starts on the first slot.
      if (mode != 0 && Feedback.newestSave > 0) {
         selectedIndex = Feedback.newestSave - 1;
      }
   }

   void readSaves() {
      for (int i = 0; i < Game.SLOTS; i++) {
         // Game.describe gives null for an empty slot.
         saves[i] = Game.describe(i);
      }
   }

   boolean handleKey(int gameAction, int keyCode) {
      if (handleCommon(gameAction, keyCode)) {
         return true;
      } else if (asking) {
         if (isSelect(gameAction, keyCode)) {
            Game.deleteSave((byte) selectedIndex);
            readSaves();
            asking = false;
         } else if (isBack(gameAction, keyCode)) {
            asking = false;
         }
         return true;
      } else if (isNavigate(gameAction, keyCode)) {
         return true;
      } else if (isSelect(gameAction, keyCode)) {
         if (mode == 0) {
            // In mode 0 any slot can be picked, even one that holds a save. The class screen gets
            // slotChosen true, so it keeps this slot.
            Game.slot = (byte) selectedIndex;
            currentScreen = new NewGameScreen(this, true);
         } else if (saves[selectedIndex] == null) {
            // blinks the slot's "Empty"
            tickTimer = 15;
         } else if (mode == 3) {
            asking = true;
         } else if (Game.load((byte) selectedIndex)) {
            // the screens behind the game close
            Widget root = this;
            while (root.parent != null) {
               root = root.parent;
            }
            root.refresh();
         }
         return true;
      } else if (isBack(gameAction, keyCode)) {
         goBack();
         return true;
      }
      return false;
   }

   void goBack() {
      // The mode is this screen's entry in the main menu, so the cursor returns to it.
      parent.selectedIndex = mode;
      parent.refresh();
   }

   protected void paint(RenderContext g) {
      Screen.drawBackground(g, true);
      g.setColor(0xdebe7b);
      TextRenderer.drawText(g, Screen.centerX, rpg.Layout.titleY, rpg.Assets.titles.get(mode), 0, 1);
      for (int i = 0; i < itemCount; i++) {
         // Slots are 30 pixels apart.
         int y = rpg.Layout.titleY + 30 + i * 30;
         fillBox(g, originX + 10, y - 4, PANEL_WIDTH - 20, 24, i == selectedIndex ? 0x6b3a10 : 0x2a2010, 0xdebe7b);
         g.setColor(0xffffff);
         // Slots are shown numbered from 1.
         TextRenderer.drawText(g, originX + 16, y, (new String(rpg.Assets.menuText.get(11)) + " " + (i + 1)).getBytes(), 0, 4);
         int[] save = saves[i];
         if (save != null) {
            // save[1] picks the class name, and save[2] follows label 12.
            TextRenderer.drawText(g, originX + PANEL_WIDTH - 16, y, (new String(rpg.Assets.classNames.get(save[1])) + " "
                  + new String(rpg.Assets.menuText.get(12)) + " " + save[2]).getBytes(), 0, 8);
         } else if (i != selectedIndex || tickTimer < 0 || blinkOn) {
            g.setColor(0xa09070);
            TextRenderer.drawText(g, originX + PANEL_WIDTH - 16, y, rpg.Assets.menuText.get(6), 0, 8);
         }
      }
      if (asking) {
         // The question box sits under the last slot.
         int y = rpg.Layout.titleY + 30 + itemCount * 30;
         fillBox(g, originX + 10, y - 4, PANEL_WIDTH - 20, 24, 0x6b3131, 0xdebe7b);
         g.setColor(0xffffff);
         TextRenderer.drawText(g, Screen.centerX, y, rpg.Assets.menuText.get(15), 0, 1);
         // the soft keys answer the question: yes on the left, no on the right
         g.setColor(0xdebe7b);
         // The labels go on the bottom line, in the soft key corners.
         int keyY = Screen.height - TextRenderer.lineHeight() - 1;
         TextRenderer.drawText(g, 2, keyY, rpg.Assets.menuText.get(2), 0, 4);
         TextRenderer.drawText(g, Screen.width - 2, keyY, rpg.Assets.menuText.get(3), 0, 8);
      } else {
         drawSoftKeys(g, 3);
      }
   }
}
