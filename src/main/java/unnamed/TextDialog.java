package unnamed;

/** A plain text in a box over its parent, until a key closes it. */
public class TextDialog extends Widget {
   static final int WIDTH = 140;
   private final byte[] text;
   /** The key (its character code) that closes the text; '\0' for any key. */
   private final char closeKey;

   public TextDialog(Widget parent, byte[] text, char closeKey) {
      super(parent, (byte) 0);
      this.text = text == null ? new byte[0] : text;
      this.closeKey = closeKey;
   }

   boolean handleKey(int gameAction, int keyCode) {
      // keyCode is compared with the character code. Every key is consumed, so nothing beneath
      // sees keys while the text is open.
      if (closeKey == 0 || keyCode == closeKey) {
         parent.refresh();
      }
      return true;
   }

   protected void paint(RenderContext g) {
      int lines = 0;
      // Counts the wrapped lines one at a time. measureRecord returns at least one byte, so the
      // loop always ends.
      for (int at = 0; at < text.length; lines++) {
         at += TextRenderer.measureRecord(text, at, WIDTH - 8, 1);
      }
      // An empty text still gets a one-line box. Three lines of 12 pixels give 44.
      int h = Math.max(1, lines) * TextRenderer.lineHeight() + 8;
      int x = Screen.centerX - (WIDTH >> 1);
      int y = Screen.centerY - (h >> 1);
      fillBox(g, x, y, WIDTH, h, 0x201810, 0xdebe7b);
      g.setColor(0xffffff);
      TextRenderer.draw(g, x + 4, y + 4, WIDTH - 8, 0, text);
   }
}
