/*
 * Holds the headless drawing helpers used by the other UI checks and checks the sectioned help
 * panel. useFixedFont installs a fake MicroEmulator device whose fonts have fixed metrics and sets
 * the screen size. drawnText runs one draw of a widget into a Graphics that records only strings.
 * The help check then moves through the pages and sections with Up, Down, Left and Right and
 * closes the panel with back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import rpg.Assets;

public class OptionsPanelTest {
   /**
    * Gives MicroEmulator a device whose fonts are 6 pixels a character and 12 tall,
    * so that texts can be measured headless.
    */
   static void useFixedFont() {
      // Only the five metric methods are answered; every other FontManager call returns null.
      final FontManager fonts = (FontManager) Proxy.newProxyInstance(FontManager.class.getClassLoader(),
            new Class[] {FontManager.class}, new InvocationHandler() {
               public Object invoke(Object proxy, Method m, Object[] args) {
                  String name = m.getName();
                  if (name.equals("charWidth")) {
                     return new Integer(6);
                  } else if (name.equals("charsWidth")) {
                     // charsWidth's fourth argument is the character count and stringWidth's
                     // second is the string, so "abc" measures 3 x 6 = 18 pixels either way.
                     return new Integer(6 * ((Integer) args[3]).intValue());
                  } else if (name.equals("stringWidth")) {
                     return new Integer(6 * ((String) args[1]).length());
                  } else if (name.equals("getHeight")) {
                     return new Integer(12);
                  } else if (name.equals("getBaselinePosition")) {
                     // Text is 12 pixels tall, with its baseline 10 pixels below the top.
                     return new Integer(10);
                  }
                  return null;
               }
            });
      // The fake device answers only getFontManager, returning the font proxy above.
      DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
            new Class[] {Device.class}, new InvocationHandler() {
               public Object invoke(Object proxy, Method m, Object[] args) {
                  return m.getName().equals("getFontManager") ? fonts : null;
               }
            }));
      // A 176 x 220 screen, with its centre at half of each size.
      Screen.width = 176;
      Screen.height = 220;
      Screen.centerX = 88;
      Screen.centerY = 110;
   }

   /** The texts that one frame of the widget draws. */
   static String drawnText(Widget w) {
      // Each drawn string becomes one line, so a search for "Goal\n" matches a drawn string that
      // ends in Goal.
      final StringBuffer out = new StringBuffer();
      // All other Graphics calls are empty, so shapes, colours, clips and images leave no trace.
      w.draw(new RenderContext(new Graphics() {
         public void drawString(String s, int x, int y, int anchor) {
            out.append(s).append('\n');
         }
         public void setFont(Font f) {
         }
         public void setColor(int rgb) {
         }
         public void setColor(int r, int g, int b) {
         }
         public void setClip(int x, int y, int w, int h) {
         }
         public void drawLine(int x1, int y1, int x2, int y2) {
         }
         public void drawRect(int x, int y, int w, int h) {
         }
         public void fillRect(int x, int y, int w, int h) {
         }
         public void drawImage(Image img, int x, int y, int anchor) {
         }
      }));
      return out.toString();
   }

   @Test
   public void upAndDownTurnPagesAndRightShowsTheNextSection() {
      useFixedFont();
      Assets.helpText = new TextBundle("/t/help");
      Assets.menuText = new TextBundle("/t/menu");
      Widget menu = new Widget(null, (byte) 10);
      OptionsPanel help = new OptionsPanel(menu, false);
      menu.currentScreen = help;
      // The panel seen as a Widget: itemCount is the current section's page count and
      // selectedIndex the page shown.
      Widget pages = help;
      assertTrue(drawnText(menu).indexOf("Goal\n") >= 0);
      assertTrue("the first section is longer than a page", pages.itemCount > 1);
      // itemCount + 1 Downs is more than enough to reach the last page from page 0.
      for (int i = 0; i <= pages.itemCount; i++) {
         help.handleKey(6, -2);
      }
      assertEquals("Down stops on the last page", pages.itemCount - 1, pages.selectedIndex);
      help.handleKey(1, -1);
      assertEquals(pages.itemCount - 2, pages.selectedIndex);

      help.handleKey(5, -4);
      assertTrue(drawnText(menu).indexOf("Moving\n") >= 0);
      assertEquals("a new section starts on its first page", 0, pages.selectedIndex);
      // The first Left goes back to the first section, and the second wraps to the last.
      help.handleKey(2, -3);
      help.handleKey(2, -3);
      assertTrue("Left from the first section wraps to the last", drawnText(menu).indexOf("Saving\n") >= 0);

      help.handleKey(-7, -7);
      assertNull(menu.currentScreen);
      // Back leaves the parent's cursor on entry 5.
      assertEquals(5, menu.selectedIndex);
   }
}
