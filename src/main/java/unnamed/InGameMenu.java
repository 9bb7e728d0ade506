/*
 * Runs the menu shown over the game: ten rows, each either flipping a setting in place or opening
 * a sub-screen that becomes currentScreen. Feedback.selectedTab is set to 1, 2 or 3 before the
 * hero, skill and equipment screens open. It is reset to 0 both when a sub-screen reports back
 * through onExit and when the menu closes. Closing hands the row under the cursor to the parent's
 * onExit.
 */
package unnamed;

/**
 * The in-game menu that the left soft key opens: ten numbered rows (Settings.labels 0 to 9).
 * Select or a row's number opens its screen or turns its setting; '#' opens the abilities;
 * back closes the menu.
 */
final class InGameMenu extends NumberedListPanel {
   static final byte HINTS = 0;
   static final byte HERO = 1;
   static final byte HELP = 2;
   static final byte SOUND = 3;
   static final byte SKILLS = 4;
   static final byte GOLD = 5;
   static final byte MUSIC = 6;
   static final byte ITEMS = 7;
   static final byte SAVE = 8;
   static final byte BACK = 9;

   InGameMenu(Widget parent) {
      super(parent, (byte) 10);
      if (Settings.labels == null) {
         Settings.labels = Texts.labels;
      }
      Feedback.selectedTab = 0;
   }

   boolean handleKey(int gameAction, int keyCode) {
      if (handleCommon(gameAction, keyCode)) {
         return true;
      }
      if (Widget.isBack(gameAction, keyCode)) {
         open(BACK);
      } else if (gameAction == 1 || keyCode == 50) {
         selectedIndex = (selectedIndex + itemCount - 1) % itemCount;
      } else if (gameAction == 6 || keyCode == 56) {
         selectedIndex = (selectedIndex + 1) % itemCount;
      } else if (Widget.isSelect(gameAction, keyCode)) {
         open((byte) selectedIndex);
      } else if (keyCode == 35) {
         currentScreen = new AbilityPanel(this);
      } else if (handleDefaultKey(gameAction, keyCode)) {
         open((byte) selectedIndex);
      }
      // Every key is reported as handled, even keys that nothing above acted on.
      return true;
   }

   /** What a row does. */
   void open(byte row) {
      switch (row) {
         case HINTS:
            Options.showHints = !Options.showHints;
            break;
         case HERO:
            Feedback.selectedTab = 1;
            currentScreen = new GamePanel(this);
            break;
         case HELP:
            Widget.menuOpen = true;
            currentScreen = new OptionsPanel(this, true);
            break;
         case SOUND:
            Settings.soundOn = !Settings.soundOn;
            SoundManager.playSfx((byte) 13);
            break;
         case SKILLS:
            Feedback.selectedTab = 2;
            currentScreen = new ClassSkillTab(this);
            break;
         case GOLD:
            currentScreen = new ShopTransferScreen(this);
            break;
         case MUSIC:
            Settings.musicOn = !Settings.musicOn;
            // Turning music back on restarts the current area's track; turning it off stops all
            // sound.
            if (Settings.musicOn) {
               SoundManager.playTrack((byte) Feedback.areaIndex, false);
            } else {
               SoundManager.stopAll();
            }
            break;
         case ITEMS:
            Feedback.selectedTab = 3;
            currentScreen = new EquipmentPanel(this);
            break;
         case SAVE:
            // the game screen shows whether it was saved
            Game.save();
            close();
            break;
         default:
            close();
            break;
      }
   }

   private void close() {
      Feedback.selectedTab = 0;
      if (parent != null) {
         parent.onExit((byte) selectedIndex, (byte) 0);
      }
   }

   /** A screen opened from a row has closed. */
   void onExit(byte index, byte answer) {
      refresh();
      Feedback.selectedTab = 0;
   }

   protected void drawPanel(RenderContext g) {
      drawBackground(g, true, true, true, true);
      g.setColor(0xdebe7b);
      TextRenderer.drawText(g, Screen.centerX, originY + 1, Texts.labels.get(42), 1, 1);
      drawEntries(g, 0, 120, true);
      Widget.drawSoftKeys(g, 3);
   }
}
