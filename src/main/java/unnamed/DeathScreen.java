package unnamed;

/**
 * The screen over the fallen hero: up and down choose between rising again and going back
 * to the main menu; fire (or the left soft key) answers. Its texts are /t/death: the title,
 * then the two answers.
 */
public class DeathScreen extends Widget {
   private TextBundle texts;

   public DeathScreen(Widget parent) {
      super(parent, (byte) 2);
   }

   /** Shows the question, the first answer chosen. */
   public void begin() {
      // The texts load here, so paint needs begin to have run first.
      texts = new TextBundle("/t/death");
      selectedIndex = 0;
      layout();
   }

   boolean handleKey(int gameAction, int keyCode) {
      // Navigation is checked before select, so Up and Down never answer.
      if (isNavigate(gameAction, keyCode) || handleNavigation(gameAction, keyCode)) {
         return true;
      }
      if (isSelect(gameAction, keyCode)) {
         answer(selectedIndex);
         return true;
      }
      // Key codes 49 and 50 are the characters '1' and '2': each answers at once, without moving
      // the choice.
      if (keyCode == 49 || keyCode == 50) {
         answer(keyCode - 49);
         return true;
      }
      return false;
   }

   /** 0 rises again, 1 ends the game; the hero carries it out on its next frame. */
   private void answer(int index) {
      if (index == 0) {
         Feedback.hero.requestRevive();
         // Only a revive changes the game phase.
         Game.phase = 3;
      } else {
         Feedback.hero.requestGameOver();
      }
      // Either answer closes the screen.
      parent.refresh();
   }

   protected void paint(RenderContext g) {
      int w = Screen.width - 24;
      int line = TextRenderer.lineHeight();
      int y = Screen.centerY - line * 2;
      fillBox(g, 12, y - 6, w, line * 4 + 12, 0x200808, 0xdebe7b);
      g.setColor(0xff6060);
      TextRenderer.drawText(g, Screen.centerX, y, texts.get(0), 1, 1);
      for (int i = 0; i < 2; i++) {
         // The answers start two lines under the title, leaving one blank line.
         int ly = y + line * (i + 2);
         if (i == selectedIndex) {
            g.setColor(0x6b3131);
            g.fillRect(16, ly, w - 8, line);
         }
         g.setColor(i == selectedIndex ? 0xffffff : 0xdebe7b);
         TextRenderer.drawText(g, Screen.centerX, ly, texts.get(i + 1), 0, 1);
      }
   }
}
