package unnamed;

/**
 * The bars of the hero's health, mana, rage and experience, and the
 * health of the monster it fights.
 */
public class Hud {
   /** The hero takes no harm (for trying the game out). */
   public static boolean godMode;
   /** A bar whose value changed flashes once. */
   public static boolean[] statDirty = new boolean[4];
   /** The derived stats changed. */
   public static boolean statsDirty;
   private static Monster target;
   private static int targetTimer;
   private static final byte[] KEY_1 = {'1'};
   private static final byte[] KEY_3 = {'3'};
   private static final int[] COLORS = {0xe03030, 0x3060e0, 0xe0c040, 0xe08020};

   /** Shows the monster's health for a while. */
   public static void showTarget(Monster monster, boolean show) {
      target = show ? monster : null;
      // The bar shows for 60 drawn frames. Hiding the target clears it at once.
      targetTimer = show ? 60 : 0;
   }

   static void draw(RenderContext g) {
      Hero hero = Feedback.hero;
      for (int i = 0; i < 4; i++) {
         int y = 2 + i * 5;
         int max = hero.getMaxStat((byte) i);
         int value = hero.getCurrentStat((byte) i);
         // The value is clamped to 0..max so that an overfull or negative stat still fits the
         // 50-pixel bar. A max of 0 draws an empty bar.
         int w = max > 0 ? 50 * Math.max(0, Math.min(value, max)) / max : 0;
         g.setColor(0x202020);
         g.fillRect(2, y, 52, 4);
         g.setColor(statDirty[i] ? 0xffffff : COLORS[i]);
         g.fillRect(3, y + 1, w, 2);
         // The flash lasts one frame, because the flag is cleared as soon as the bar is drawn.
         statDirty[i] = false;
      }
      g.setColor(0xffd020);
      TextRenderer.drawText(g, Screen.width - 2, 1, String.valueOf(Feedback.playerGold).getBytes(), 0, 8);
      // the hotkeys 1 and 3: lit when their ability is ready, dark while it rests
      for (int i = 0; i < 2; i++) {
         // A negative hotkey means no ability is set, and then its box is not drawn.
         if (Game.hotkeys[i] >= 0) {
            int x = 2 + i * 16;
            int y = Screen.height - 14;
            Widget.fillBox(g, x, y, 14, 12, Game.cooldowns[i] > 0 ? 0x303030 : 0x806020, 0xdebe7b);
            g.setColor(0xffffff);
            TextRenderer.drawText(g, x + 7, y, i == 0 ? KEY_1 : KEY_3, 0, 1);
         }
      }
      if (target != null && targetTimer > 0) {
         // The timer counts down once per draw, so the bar lasts as many frames as showTarget set.
         targetTimer--;
         int max = target.getMaxEnergy();
         int w = max > 0 ? 40 * target.getEnergy() / max : 0;
         g.setColor(0x202020);
         g.fillRect(Screen.centerX - 21, 2, 42, 4);
         g.setColor(0xc03030);
         g.fillRect(Screen.centerX - 20, 3, w, 2);
      }
   }
}
