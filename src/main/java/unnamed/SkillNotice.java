package unnamed;

/** A short word over the hero (a level up, a block, a boost), from the notices text. */
public class SkillNotice extends Sprite {
   public SkillNotice(byte kind) {
      super(kind);
   }

   void drawIcon(int x, int y) {
      RenderContext g = Screen.graphics;
      g.setColor(0xffff80);
      // The word starts 36 above the anchor and rises 2 pixels each phase.
      TextRenderer.drawText(g, x, y - 36 - phase * 2, rpg.Assets.notices.get(kind), 1, 1);
   }
}
