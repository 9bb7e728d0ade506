package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A screen or panel. Each widget may hold an open child screen
 * (currentScreen), which gets the keys and is drawn on top until it
 * closes itself through its parent's refresh().
 */
public class Widget {
   /** The panel size that layout() centres on the screen. */
   static final int PANEL_WIDTH = 160;
   static final int PANEL_HEIGHT = 174;

   public static Image[] arrowImages;
   public static int[] tabColors = {0x6b5a31, 0x31526b, 0x6b3131, 0x316b3a};
   /** Set while an in-game menu panel is open. */
   public static boolean menuOpen;

   public Widget parent;
   public Widget currentScreen;
   public Widget dialog;
   public TextDialog content;
   public Tooltip tooltip;
   public boolean active;
   public int fadeStep;
   public int tickTimer = -1;
   public boolean blinkOn;
   /** The entry under the cursor, and how many entries there are. */
   public int selectedIndex;
   public byte itemCount;
   public byte selected;
   public byte cursor;
   public int columns;
   public int page;
   public int pageCount;
   public int inputLimit;
   public int originX;
   public int originY;
   public int arrowFrame;
   public boolean onNextArrow;
   public boolean onPrevArrow;

   public Widget(Widget parent, byte count, byte rows, byte columns) {
      this.parent = parent;
      this.itemCount = count;
      this.columns = columns;
      layout();
   }

   public Widget(Widget parent, byte count) {
      this(parent, count, (byte) 1, (byte) 1);
   }

   /** The key handler of each screen; the base only passes keys to an open child. */
   boolean handleKey(int gameAction, int keyCode) {
      return handleCommon(gameAction, keyCode);
   }

   /** A child screen ended with an answer; the base just closes it. */
   void onExit(byte index, byte answer) {
      refresh();
   }

   /** One frame: the fade advances and the blink timer runs down. */
   void tick() {
      // While a child is open it ticks instead, and this widget's fade and blink timer wait.
      if (currentScreen != null) {
         currentScreen.tick();
         return;
      }
      fadeStep++;
      updateFade();
      if (tickTimer >= 0) {
         tickTimer--;
         // Bit 2 of the timer flips every 4 frames: 4 frames on, 4 off. It stops at -1, where
         // blinkOn is false.
         blinkOn = (tickTimer & 4) == 0;
      }
   }

   protected void updateFade() {
   }

   /** Draws this widget, then its open child and dialog over it. */
   void draw(RenderContext g) {
      // The order sets the stacking: this panel, then the child, then the dialog on top.
      paint(g);
      if (currentScreen != null) {
         currentScreen.draw(g);
      }
      if (dialog != null) {
         dialog.draw(g);
      }
   }

   protected void paint(RenderContext g) {
      drawPanel(g);
   }

   protected void drawPanel(RenderContext g) {
   }

   /** Centres the panel and restarts the fade. */
   public void layout() {
      // An arithmetic shift halves the spare room: a 176-pixel screen gives originX 8. A screen
      // smaller than the panel gives a negative origin.
      originX = (Screen.width - PANEL_WIDTH) >> 1;
      originY = (Screen.height - PANEL_HEIGHT) >> 1;
      fadeStep = 0;
   }

   /** Closes the open child and lays this widget out again. */
   public void refresh() {
      // Dropping both child and dialog is what closes a child; layout then restarts the fade.
      currentScreen = null;
      dialog = null;
      layout();
   }

   public void invalidate() {
      layout();
   }

   /** Ends this screen with an answer for its parent. */
   public void finish(byte answer) {
      if (parent != null) {
         parent.onExit(answer, answer);
      }
   }

   /** Hands the key to the open child screen, if there is one. */
   public boolean handleCommon(int gameAction, int keyCode) {
      // True whenever a child is open, whatever the child made of the key, so the caller handles
      // it no further.
      if (currentScreen != null) {
         currentScreen.handleKey(gameAction, keyCode);
         return true;
      }
      return false;
   }

   /** Hands the key to the open dialog, if there is one. */
   public boolean handleDialogKey(int gameAction, int keyCode) {
      if (dialog != null) {
         dialog.handleKey(gameAction, keyCode);
         return true;
      }
      return false;
   }

   /**
    * Right and Down (6 and 8) step to the next entry, Left and Up (4 and 2)
    * to the one before, wrapping round.
    */
   public boolean isNavigate(int gameAction, int keyCode) {
      int step;
      // Game actions 5 and 6 are Right and Down, 2 and 1 Left and Up; key codes 54, 56, 52 and 50
      // are the digit keys 6, 8, 4 and 2.
      if (gameAction == 5 || gameAction == 6 || keyCode == 54 || keyCode == 56) {
         step = 1;
      } else if (gameAction == 2 || gameAction == 1 || keyCode == 52 || keyCode == 50) {
         step = -1;
      } else {
         return false;
      }
      // Adding itemCount keeps the sum non-negative: from 0, a step of -1 wraps to itemCount - 1.
      // itemCount must be above 0, or the remainder throws.
      selectedIndex = (selectedIndex + step + itemCount) % itemCount;
      return true;
   }

   /** Up and Down (2 and 8) turn pages, stopping at the first and the last. */
   public boolean handleNavigation(int gameAction, int keyCode) {
      if (gameAction == 1 || keyCode == 50) {
         if (selectedIndex > 0) {
            selectedIndex--;
         }
         return true;
      } else if (gameAction == 6 || keyCode == 56) {
         if (selectedIndex < itemCount - 1) {
            selectedIndex++;
         }
         return true;
      }
      return false;
   }

   /** A number key picks its entry: 1 to 9 are the first nine, 0 the tenth. */
   public boolean handleDefaultKey(int gameAction, int keyCode) {
      if (keyCode >= 48 && keyCode <= 57) {
         // Key code 48 is the 0 key and picks the tenth entry; 49 to 57 pick 0 to 8.
         int index = keyCode == 48 ? 9 : keyCode - 49;
         if (index < itemCount) {
            selectedIndex = index;
         }
         // A digit beyond the entries still counts as handled, and the selection is left as it
         // was.
         return true;
      }
      return false;
   }

   /** Fire, 5 or the left soft key. */
   public static boolean isSelect(int gameAction, int keyCode) {
      return gameAction == 8 || gameAction == -6 || keyCode == 53 || keyCode == -5;
   }

   /** The right soft key. */
   public static boolean isBack(int gameAction, int keyCode) {
      return gameAction == -7 || keyCode == -7;
   }

   /**
    * Measures in font 0, so it matches drawNumber only for the styles drawn in font 0 (0 and 2 to
    * 4).
    */
   public static int numberWidth(int value) {
      return TextRenderer.font(0).stringWidth(String.valueOf(value));
   }

   /**
    * The colours of the number styles 5 to 8: damage on a monster (rising,
    * then fading) and damage on the hero.
    */
   private static final int[] NUMBER_COLORS = {0xffc040, 0xff6060, 0xffffa0, 0xffa0a0};

   /**
    * Draws a number on a line 7 pixels tall from y (its digits stand on y + 7, so a count
    * fits in the foot of a bag cell); anchor as for TextRenderer.drawText. Styles 0 and 1 are
    * the plain and bold fonts in the current colour, 5 to 8 the damage colours.
    */
   public static void drawNumber(RenderContext g, int value, int x, int y, int anchor, int style) {
      if (style >= 5 && style <= 8) {
         g.setColor(NUMBER_COLORS[style - 5]);
      }
      // Styles 1 and 5 up use font 1, the rest font 0.
      int font = style == 1 || style >= 5 ? 1 : 0;
      // Moves y so the baseline lands on y + 7: a baseline position of 10 shifts the text up 3.
      y += 7 - TextRenderer.font(font).getBaselinePosition();
      TextRenderer.drawText(g, x, y, String.valueOf(value).getBytes(), font, anchor);
   }

   public static void drawNumber(RenderContext g, int value, int x, int y, int anchor) {
      drawNumber(g, value, x, y, anchor, 0);
   }

   /** The outline of a w x h box. */
   public static void drawBox(RenderContext g, int x, int y, int w, int h) {
      g.drawRect(x, y, w - 1, h - 1);
   }

   /**
    * A horizontal rule in a colour, its middle half left open for the title centred on it;
    * doubled adds a dark line under it.
    */
   public static void drawSeparator(RenderContext g, int x, int y, int w, int color, boolean doubled) {
      // Each drawn end is a quarter of w: at 160 wide, 40 pixels a side and 80 open in the middle.
      int side = w >> 2;
      g.setColor(color);
      g.drawLine(x, y, x + side - 1, y);
      g.drawLine(x + w - side, y, x + w - 1, y);
      if (doubled) {
         g.setColor(0);
         g.drawLine(x, y + 1, x + side - 1, y + 1);
         g.drawLine(x + w - side, y + 1, x + w - 1, y + 1);
      }
   }

   /** A bar of one page's share of the height, placed at the current page. */
   public void drawScrollBar(RenderContext g, int x, int y, int index, int count) {
      // One page needs no bar, and the division by count - 1 below needs count above 1.
      if (count <= 1) {
         return;
      }
      int h = 90;
      g.setColor(0x6b5a31);
      g.drawLine(x + 1, y, x + 1, y + h - 1);
      // Example: 3 pages give a 30-pixel thumb at 0, 30 or 60 down; index runs from 0 to count -
      // 1.
      int thumb = h / count;
      g.setColor(0xdebe7b);
      g.fillRect(x, y + index * (h - thumb) / (count - 1), 3, thumb);
   }

   /** The soft key labels: 1 select on the left, 2 back on the right, 3 both. */
   public static void drawSoftKeys(RenderContext g, int keys) {
      g.setColor(0xdebe7b);
      // One text line above the bottom edge, one pixel clear of it.
      int y = Screen.height - TextRenderer.lineHeight() - 1;
      if ((keys & 1) != 0) {
         TextRenderer.drawText(g, 2, y, rpg.Assets.menuText.get(0), 0, 4);
      }
      if ((keys & 2) != 0) {
         TextRenderer.drawText(g, Screen.width - 2, y, rpg.Assets.menuText.get(1), 0, 8);
      }
   }

   /** A border round the screen with the soft key labels. */
   public static void drawFrame(RenderContext g, int keys) {
      g.setColor(0x6b5a31);
      g.drawRect(0, 0, Screen.width - 1, Screen.height - 1);
      drawSoftKeys(g, keys);
   }

   /** A panel-wide outline h pixels tall, its corners cut off. */
   public static void drawFrame(RenderContext g, int x, int y, int h) {
      g.drawFrame(x, y, PANEL_WIDTH, h);
   }

   /** A w x h box filled with one colour and framed in another. */
   public static void fillBox(RenderContext g, int x, int y, int w, int h, int fill, int frame) {
      g.setColor(fill);
      g.fillRect(x, y, w, h);
      g.setColor(frame);
      drawBox(g, x, y, w, h);
   }

   /** A box that fades from one colour at the top to another at the bottom. */
   public static void drawGradientBar(RenderContext g, int x, int y, int w, int h, int top, int bottom) {
      for (int i = 0; i < h; i++) {
         // Each channel mixes top by h - i and bottom by i, so row 0 is all top and the last row
         // stops one step short of bottom. An h of 0 draws nothing, so no division happens.
         int r = ((top >> 16 & 255) * (h - i) + (bottom >> 16 & 255) * i) / h;
         int gr = ((top >> 8 & 255) * (h - i) + (bottom >> 8 & 255) * i) / h;
         int b = ((top & 255) * (h - i) + (bottom & 255) * i) / h;
         g.setColor(r, gr, b);
         g.drawLine(x, y + i, x + w - 1, y + i);
      }
   }

   /** The panel's background, with the frame's top, bottom, left and right edges where asked. */
   public void drawBackground(RenderContext g, boolean top, boolean bottom, boolean left, boolean right) {
      // The screen background goes first, so the panel fill covers it only inside the panel.
      Screen.drawBackground(g, false);
      g.setColor(0x2a2010);
      g.fillRect(originX, originY, PANEL_WIDTH, PANEL_HEIGHT);
      g.setColor(0x6b5a31);
      if (top) {
         g.drawLine(originX, originY, originX + PANEL_WIDTH - 1, originY);
      }
      if (bottom) {
         g.drawLine(originX, originY + PANEL_HEIGHT - 1, originX + PANEL_WIDTH - 1, originY + PANEL_HEIGHT - 1);
      }
      if (left) {
         g.drawLine(originX, originY, originX, originY + PANEL_HEIGHT - 1);
      }
      if (right) {
         g.drawLine(originX + PANEL_WIDTH - 1, originY, originX + PANEL_WIDTH - 1, originY + PANEL_HEIGHT - 1);
      }
   }

   /** A white text caret h pixels tall from x, y down. */
   public static void drawCaret(RenderContext g, int x, int y, int h) {
      g.setColor(0xffffff);
      g.drawLine(x, y, x, y + h - 1);
   }
   /** A count, its left edge at x. */
   public void drawCount(RenderContext g, int x, int y, int count) {
      drawNumber(g, count, x, y, 4, 0);
   }
   /** A red outline round a w x h cell. */
   public void drawCursor(RenderContext g, int x, int y, int w, int h) {
      g.setColor(0xff0000);
      g.drawRect(x, y, w, h);
   }

   /** One digit (0 to 9) a byte, digit 0 rightmost, spacing pixels apart from x. */
   public static void drawDigits(RenderContext g, byte[] digits, int x, int y, int spacing) {
      for (int i = 0; i < digits.length; i++) {
         byte[] digit = {(byte) ('0' + digits[i])};
         // The last digit lands at x and digit 0 at x + (length - 1) * spacing: three digits 6
         // apart span x to x + 12.
         TextRenderer.drawText(g, x + (digits.length - 1 - i) * spacing, y, digit, 0, 4);
      }
   }
   /** The panel's title over a rule; background first clears the panel, softKeys labels the keys. */
   protected void drawHeader(RenderContext g, byte[] title, boolean background, boolean softKeys) {
      if (background) {
         drawBackground(g, true, true, true, true);
      }
      g.setColor(0xdebe7b);
      // The title sits 3 pixels under the panel top and the rule 19 pixels under it.
      TextRenderer.drawText(g, Screen.centerX, originY + 3, title, 1, 1);
      drawUnderline(g, originX, originY + 19, PANEL_WIDTH, 0x6b5a31, true);
      if (softKeys) {
         drawSoftKeys(g, 3);
      }
   }
   public void drawNextArrow(RenderContext g, Image arrow, int x, int y) {
      g.drawImage(arrow, x, y, 20);
   }

   public void drawPrevArrow(RenderContext g, Image arrow, int x, int y) {
      g.drawImage(arrow, x, y, 20);
   }

   /** A w x h box filled with the current colour. */
   public static void drawRect(RenderContext g, int x, int y, int w, int h) {
      g.fillRect(x, y, w, h);
   }

   /** A line w long in a colour; doubled adds a dark line under it. */
   public static void drawUnderline(RenderContext g, int x, int y, int w, int color, boolean doubled) {
      g.setColor(color);
      g.drawLine(x, y, x + w - 1, y);
      if (doubled) {
         g.setColor(0);
         g.drawLine(x, y + 1, x + w - 1, y + 1);
      }
   }
   /** Up and Down (2 and 8) change the entry under the cursor, wrapping round. */
   protected boolean handleEdit(int gameAction, int keyCode) {
      int step = gameAction == 1 || keyCode == 50 ? -1 : gameAction == 6 || keyCode == 56 ? 1 : 0;
      // The guard keeps the remainder below from dividing by zero.
      if (step == 0 || itemCount <= 0) {
         return false;
      }
      selectedIndex = (selectedIndex + step + itemCount) % itemCount;
      return true;
   }

   /** A direction key moves the grid cursor (moveCursor). */
   public boolean handleMoveKey(int gameAction, int keyCode) {
      byte dir = ScreenManager.direction(gameAction, keyCode);
      if (dir == 0) {
         return false;
      }
      moveCursor(dir);
      return true;
   }
   /**
    * Moves the cursor over a grid of columns cells a row: 1 up, 2 down, 3 left, 4 right;
    * it stays on the first itemCount cells.
    */
   public void moveCursor(byte dir) {
      // Left and right do not stop at row ends: with 4 columns, left from cell 4 goes to cell 3,
      // the end of the row above.
      int to = cursor + (dir == 1 ? -columns : dir == 2 ? columns : dir == 3 ? -1 : dir == 4 ? 1 : 0);
      // A move off the first itemCount cells is refused and the cursor stays put.
      if (to >= 0 && to < itemCount) {
         cursor = (byte) to;
      }
   }

   /** Opens a text over this widget until a key closes it. */
   public void showMessage(byte[] text) {
      // Replaces any child already open.
      currentScreen = new TextDialog(this, text, '\0');
   }
}
