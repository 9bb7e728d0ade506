package unnamed;

/** The small square icon of a skill in the hero panel, one colour for each skill id. */
public class HeroIcon {
   private static final int[] COLORS = {0xc04040, 0x4070c0, 0x40a050, 0xc0a030, 0x9050b0, 0x40a0a0};

   /** Draws the icon of a skill (id 4 and up) at x, y on the screen buffer. */
   public static void draw(int skill, int x, int y) {
      RenderContext g = Screen.graphics;
      if (g == null) {
         return;
      }
      // Skill ids start at 4, so skill 4 takes the first colour and ids past 9 wrap round the six
      // colours.
      g.setColor(COLORS[(skill - 4) % COLORS.length]);
      g.fillRect(x, y, 9, 9);
      g.setColor(0xffffff);
      g.drawRect(x, y, 8, 8);
   }
}
