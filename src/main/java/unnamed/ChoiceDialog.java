package unnamed;

/**
 * A question with choices in a box: the text's lines (split at '|'), the first ones the
 * question. Up and Down pick a choice, select answers it to the parent through
 * onExit(ANSWER, choice); back closes the box with no answer.
 */
public class ChoiceDialog extends Widget {
   /** The index the answer comes back with. */
   static final byte ANSWER = 6;
   static final int WIDTH = 120;
   private final byte[][] lines;
   private final int titleLines;

   public ChoiceDialog(Widget parent, byte[] text, int titleLines) {
      super(parent, (byte) 0);
      // One more line than separators: text with no '|' is a single line, and empty text one empty
      // line.
      int count = 1;
      for (int i = 0; i < text.length; i++) {
         if (text[i] == '|') {
            count++;
         }
      }
      lines = new byte[count][];
      int start = 0;
      int line = 0;
      // Runs one past the end so the piece after the last '|' is cut too; "a|b|" gives three
      // lines, the last empty.
      for (int i = 0; i <= text.length; i++) {
         if (i == text.length || text[i] == '|') {
            lines[line] = new byte[i - start];
            System.arraycopy(text, start, lines[line++], 0, i - start);
            start = i + 1;
         }
      }
      // Too many title lines are clamped to all lines, leaving zero choices.
      this.titleLines = Math.min(titleLines, count);
      itemCount = (byte) (count - this.titleLines);
   }

   boolean handleKey(int gameAction, int keyCode) {
      if (isBack(gameAction, keyCode)) {
         parent.refresh();
      } else if (isSelect(gameAction, keyCode)) {
         // With no choices, select does nothing and only back closes the box.
         if (itemCount > 0) {
            parent.refresh();
            parent.onExit(ANSWER, (byte) selectedIndex);
         }
      } else {
         handleEdit(gameAction, keyCode);
      }
      return true;
   }

   protected void paint(RenderContext g) {
      int lh = TextRenderer.lineHeight() + 2;
      int h = lines.length * lh + 8;
      int x = Screen.centerX - (WIDTH >> 1);
      int y = Screen.centerY - (h >> 1);
      fillBox(g, x, y, WIDTH, h, 0x201810, 0xdebe7b);
      for (int i = 0; i < lines.length; i++) {
         int ly = y + 4 + i * lh;
         // Title lines have a negative choice index, so they are never highlighted.
         boolean chosen = i - titleLines == selectedIndex;
         if (chosen) {
            fillBox(g, x + 3, ly - 1, WIDTH - 6, lh, 0x660000, 0xbd0000);
         }
         g.setColor(i < titleLines ? 0xdebe7b : chosen ? 0xffffff : 0xc0b890);
         TextRenderer.drawText(g, Screen.centerX, ly, lines[i], i < titleLines ? 1 : 0, 1);
      }
   }
}
