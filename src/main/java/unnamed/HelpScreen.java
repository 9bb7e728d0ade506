/*
 * Splits one '|'-separated byte string into a question and its answers, then shows them in a
 * centred box whose height follows the wrapped question and the number of answers. The cursor
 * starts on the first or the last answer. Select, or back when cancelable, reports the chosen
 * answer's position to the parent along with the caller's index, so one parent can tell several
 * questions apart.
 */
package unnamed;

/**
 * A question with its answers, drawn in a box over the parent's screen:
 * the data is "question|answer|answer...". The navigation keys move
 * between the answers; select gives the answer to parent.onExit(index,
 * answer).
 */
public class HelpScreen extends Widget {
   static final int BOX_WIDTH = 140;

   private byte[] question;
   private byte[][] answers;
   /**
    * Handed back unchanged as the first argument of onExit, so the parent knows which question was
    * answered.
    */
   private byte index;
   /** Back answers with the last answer ("No"); else back is ignored. */
   private boolean cancelable;

   /** startOnLast puts the cursor on the last answer instead of the first. */
   public HelpScreen(Widget parent, byte[] data, byte index, boolean startOnLast, boolean cancelable) {
      super(parent, (byte) 0);
      this.index = index;
      this.cancelable = cancelable;
      int parts = 1;
      for (int i = 0; i < data.length; i++) {
         if (data[i] == '|') {
            parts++;
         }
      }
      byte[][] split = new byte[parts][];
      int start = 0;
      int part = 0;
      // Runs one step past the end so the last part is closed too; "Go?|Yes|No" gives the parts
      // "Go?", "Yes" and "No", and two bars side by side give an empty part.
      for (int i = 0; i <= data.length; i++) {
         if (i == data.length || data[i] == '|') {
            split[part] = new byte[i - start];
            System.arraycopy(data, start, split[part], 0, i - start);
            part++;
            start = i + 1;
         }
      }
      question = split[0];
      answers = new byte[parts - 1][];
      System.arraycopy(split, 1, answers, 0, answers.length);
      itemCount = (byte) answers.length;
      selectedIndex = startOnLast ? itemCount - 1 : 0;
   }

   /**
    * Shared keys go first. Select reports the answer under the cursor, and back reports only when
    * cancelable, but the key is used up either way.
    */
   boolean handleKey(int gameAction, int keyCode) {
      if (handleCommon(gameAction, keyCode)) {
         return true;
      } else if (isSelect(gameAction, keyCode)) {
         parent.onExit(index, (byte) selectedIndex);
         return true;
      } else if (isBack(gameAction, keyCode)) {
         if (cancelable) {
            parent.onExit(index, (byte) (itemCount - 1));
         }
         return true;
      } else if (itemCount > 0 && isNavigate(gameAction, keyCode)) {
         return true;
      }
      return false;
   }

   protected void paint(RenderContext g) {
      int lineHeight = TextRenderer.lineHeight();
      int rowHeight = lineHeight + 4;
      int textWidth = BOX_WIDTH - 12;
      int questionLines = 0;
      for (int at = 0; at < question.length; questionLines++) {
         at += TextRenderer.measureRecord(question, at, textWidth, 1);
      }
      int h = 8 + questionLines * lineHeight + 6 + itemCount * rowHeight + 4;
      int x = Screen.centerX - (BOX_WIDTH >> 1);
      int y = Screen.centerY - (h >> 1);
      fillBox(g, x, y, BOX_WIDTH, h, 0x2a2010, 0x6b5a31);

      g.setColor(0xdebe7b);
      TextRenderer.drawBlock(g, Screen.centerX, y + 6, textWidth, 0, question, 0, 1, question.length);
      int rowY = y + 8 + questionLines * lineHeight + 6;
      for (int i = 0; i < itemCount; i++) {
         if (i == selectedIndex) {
            fillBox(g, x + 10, rowY, BOX_WIDTH - 20, rowHeight - 1, 0x660000, 0xbd0000);
            g.setColor(0xffffff);
         } else {
            g.setColor(0xcccccc);
         }
         TextRenderer.drawText(g, Screen.centerX, rowY + 1, answers[i], 0, 1);
         rowY += rowHeight;
      }
      drawSoftKeys(g, cancelable ? 3 : 1);
   }
}
