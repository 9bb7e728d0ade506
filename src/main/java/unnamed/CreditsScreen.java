package unnamed;

/**
 * The credits: a title (entry 0 of /t/credits) over centred lines (entry 1,
 * '|' ends a line), split into pages that Up and Down turn; back returns
 * to the menu with its cursor on the credits entry.
 */
public class CreditsScreen extends Widget {
   static final int TEXT_WIDTH = 160;

   private byte[] title;
   private byte[] text;
   /** Start offset of each page within text. */
   private short[] pageOffsets;
   private int textTop;

   public CreditsScreen(Widget parent) {
      super(parent, (byte) 1);
      TextBundle bundle = new TextBundle("/t/credits");
      title = bundle.get(0);
      text = bundle.get(1);
      int lineHeight = TextRenderer.lineHeight() + 1;
      textTop = rpg.Layout.titleY + lineHeight + 10;
      // The soft key labels take the bottom row.
      int lines = (Screen.height - textTop - lineHeight - 4) / lineHeight;
      // At least one line a page, even on a screen too short for it.
      if (lines < 1) {
         lines = 1;
      }
      // At most 20 pages; text past them is never shown.
      short[] scratch = new short[20];
      int count = 0;
      // Each page starts where measureRecord ends the one before.
      for (int at = 0; at < text.length && count < scratch.length; count++) {
         scratch[count] = (short) at;
         at += TextRenderer.measureRecord(text, at, TEXT_WIDTH, lines);
      }
      pageOffsets = new short[count];
      System.arraycopy(scratch, 0, pageOffsets, 0, count);
      // At least one item, so empty text still gets a scroll bar; paint then skips the text.
      itemCount = (byte) (count > 0 ? count : 1);
      selectedIndex = 0;
   }

   boolean handleKey(int gameAction, int keyCode) {
      // Common keys go first, so they win over back and select.
      if (handleCommon(gameAction, keyCode)) {
         return true;
      } else if (isBack(gameAction, keyCode)) {
         // Puts the menu cursor back on the credits entry.
         parent.selectedIndex = 8;
         parent.refresh();
         return true;
      } else if (isSelect(gameAction, keyCode)) {
         // Select is taken but does nothing here.
         return true;
      }
      return handleNavigation(gameAction, keyCode);
   }

   protected void paint(RenderContext g) {
      Screen.drawBackground(g, true);
      g.setColor(0xdebe7b);
      TextRenderer.drawText(g, Screen.centerX, rpg.Layout.titleY, title, 0, 1);
      drawSeparator(g, Screen.centerX - 75, rpg.Layout.titleY + (TextRenderer.lineHeight() >> 1), 150, 0x6b5a31, false);
      if (pageOffsets.length > 0) {
         int start = pageOffsets[selectedIndex];
         // The last page runs to the end of the text.
         int end = selectedIndex == pageOffsets.length - 1 ? text.length : pageOffsets[selectedIndex + 1];
         g.setColor(0xcccccc);
         TextRenderer.drawBlock(g, Screen.centerX, textTop, TEXT_WIDTH, 1, text, start, 1, end - start);
      }
      drawScrollBar(g, Screen.centerX + (TEXT_WIDTH >> 1) + 2, textTop, selectedIndex, itemCount);
      drawFrame(g, 2);
   }
}
