/*
 * Checks that the paged text screen splits its text into pages of eight wrapped lines, that Down
 * stops on the last page, and where the page counter's parts are drawn. The line count is taken by
 * calling measureRecord directly, so the expected page count follows from the same wrapping.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;
import rpg.Assets;

public class PagedTextScreenTest {
   @Test
   public void theTextSplitsIntoPagesOfEightLines() {
      OptionsPanelTest.useFixedFont();
      // The wrapped lines of the text at the screen's 160-pixel width; a page holds eight.
      Assets.resources = new TextBundle("/t/about");
      byte[] text = Assets.resources.get(1);
      int lines = 0;
      // measureRecord returns the bytes one wrapped line uses, so each pass of the loop counts one
      // line.
      for (int at = 0; at < text.length; lines++) {
         at += TextRenderer.measureRecord(text, at, 160, 1);
      }
      assertTrue(lines > 8);
      Widget menu = new Widget(null, (byte) 10);
      PagedTextScreen about = new PagedTextScreen(menu);
      menu.currentScreen = about;
      // The page count rounds up: for example 17 lines give (17 + 7) / 8 = 3 pages.
      assertEquals((lines + 7) / 8, about.itemCount);
      for (int i = 0; i <= about.itemCount; i++) {
         about.handleKey(6, -2);
      }
      assertEquals(about.itemCount - 1, about.selectedIndex);

      // The counter "1/2": the separator stands in the gap after the 6-pixel "1".
      final StringBuffer xs = new StringBuffer();
      Assets.separatorIcon = new Image();
      // drawString and drawImage both append their x, so the string lists positions in draw order:
      // "1" at 81, the separator at 81 + 6 = 87, then "2" at 94.
      about.drawLabeledIcon(new RenderContext(new Graphics() {
         public void drawString(String s, int x, int y, int anchor) {
            xs.append(x).append(' ');
         }
         public void setFont(Font f) {
         }
         public void fillRect(int x, int y, int w, int h) {
         }
         public void drawImage(Image img, int x, int y, int anchor) {
            xs.append(x).append(' ');
         }
      }), 100, 0, 1, 2, 8);
      assertEquals("81 87 94 ", xs.toString());
      about.handleKey(-7, -7);
      assertNull(menu.currentScreen);
      // Back leaves the parent's cursor on entry 6.
      assertEquals(6, menu.selectedIndex);
   }
}
