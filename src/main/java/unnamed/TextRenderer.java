package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws byte texts (one byte a character) and wraps them to a width.
 * With markup on, '|' breaks the line.
 */
public class TextRenderer {
   public static boolean markupEnabled = true;
   private static final Font[] FONTS = {
      Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
      Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL)
   };

   static Font font(int style) {
      // Any style but 1 draws plain.
      return FONTS[style == 1 ? 1 : 0];
   }

   public static int lineHeight() {
      return FONTS[0].getHeight();
   }

   /** Draws a text on one line; anchor 1 centres it on x, 8 ends it at x, else it starts at x. */
   public static void drawText(RenderContext g, int x, int y, byte[] text, int style, int anchor) {
      if (text == null) {
         return;
      }
      // Only the horizontal bits are kept, and the top is always at y. Anchor 1 is
      // Graphics.HCENTER and 8 is Graphics.RIGHT.
      int horizontal = anchor & (Graphics.HCENTER | Graphics.RIGHT);
      g.g.setFont(font(style));
      g.g.drawString(new String(text, 0, text.length), x, y, Graphics.TOP | (horizontal != 0 ? horizontal : Graphics.LEFT));
   }

   public static void drawText(RenderContext g, int x, int y, byte[] text, int style) {
      drawText(g, x, y, text, style, Graphics.LEFT);
   }

   /** Draws a text wrapped to width, lines from y down, lineGap pixels between lines. */
   public static void draw(RenderContext g, int x, int y, int width, int lineGap, byte[] text) {
      drawBlock(g, x, y, width, lineGap, text, 0, 0, text.length);
   }

   /**
    * Draws length bytes of text from offset, wrapped to width as measureRecord wraps it;
    * anchor as for drawText, lineGap pixels between lines.
    */
   public static void drawBlock(RenderContext g, int x, int y, int width, int lineGap, byte[] text, int offset, int anchor, int length) {
      Font f = font(0);
      int end = offset + length;
      // Each pass draws one line and moves past all n bytes, including the space or break that is
      // not drawn.
      while (offset < end) {
         int n = lineLength(text, offset, end, width, f);
         int shown = n;
         // the space or break that ends the line is not drawn
         while (shown > 0 && (text[offset + shown - 1] == ' ' || isBreak(text[offset + shown - 1]))) {
            shown--;
         }
         byte[] line = new byte[shown];
         System.arraycopy(text, offset, line, 0, shown);
         drawText(g, x, y, line, 0, anchor);
         y += f.getHeight() + lineGap;
         offset += n;
      }
   }

   /** How many bytes from offset fill at most lines lines of width. */
   public static int measureRecord(byte[] text, int offset, int width, int lines) {
      Font f = font(0);
      int start = offset;
      // Stops at the end of the text, so the count never runs past it.
      for (int i = 0; i < lines && offset < text.length; i++) {
         offset += lineLength(text, offset, text.length, width, f);
      }
      return offset - start;
   }

   private static boolean isBreak(byte b) {
      return b == '\n' || (markupEnabled && b == '|');
   }

   /** Bytes on the line that starts at offset: up to a break, else up to the last space that fits. */
   private static int lineLength(byte[] text, int offset, int end, int width, Font f) {
      int w = 0;
      int lastSpace = -1;
      int i = offset;
      for (; i < end; i++) {
         byte b = text[i];
         if (isBreak(b)) {
            // The break counts into the line, so the next line starts after it.
            return i - offset + 1;
         }
         w += f.charWidth((char) (b & 0xff));
         // The first byte always fits, so a line holds at least one byte even when a glyph is
         // wider than width.
         if (w > width && i > offset) {
            // Breaks after the last space. For "ab cd", overflowing at 'c', that gives "ab " and
            // then "cd". A word with no space before it is cut at the byte that overflowed.
            return lastSpace >= 0 ? lastSpace - offset + 1 : i - offset;
         }
         if (b == ' ') {
            lastSpace = i;
         }
      }
      return i - offset;
   }
}
