/*
 * Draws a panel header and a numbered list of up to ten rows for list-style menus. drawPanel
 * paints the background, a tab button for Feedback.selectedTab, the panel label, the tab title and
 * separator lines, then returns the y below the first line; drawHeader is drawPanel with fixed
 * options. drawEntries paints row boxes fifteen pixels apart and fills in labels from
 * Settings.labels starting at a given offset. It draws the selected row last in white, and row
 * dimming and blinking icons depend on hero, option and sound settings.
 */
package unnamed;

import rpg.Assets;
import rpg.Layout;

abstract class NumberedListPanel extends LabeledIconRow {
   NumberedListPanel(Widget parent, byte x, byte y, byte col) {
      super(parent, x, y, col);
   }

   /**
    * Ignores its four flags and always draws a single-row panel with options 2 and 3 set.
    */
   protected final int drawHeader(RenderContext graphics, boolean first, boolean second, boolean third, boolean fourth) {
      return this.drawPanel(graphics, false, true, true, false, false);
   }

   protected final int drawPanel(RenderContext graphics, boolean option1, boolean option2, boolean option3, boolean option4, boolean twoRows) {
      drawBackground(graphics, option1, option2, option3, option4);
      // Title row y: with originY 0, the button sits at 14 (27 in two-row mode), the line at 26,
      // and the method returns 27.
      int _i = this.originY + 13;
      int w = _i + 1;
      if(twoRows) {
         w += 13;
      }

      drawButton(graphics, Feedback.selectedTab, Screen.centerX, w, Widget.tabColors[Feedback.selectedTab], 15723216, true, true);
      graphics.setColor(0);
      int labelX = this.originX + 12;
      int scale = 4;
      if(twoRows) {
         labelX = Screen.centerX;
         scale = 1;
      }

      // In two-row mode the tab title moves 28 pixels down and both texts use the screen center x.
      int titleY = _i;
      if(twoRows) {
         titleY = _i + 28;
      }

      TextRenderer.drawText(graphics, labelX, _i, Assets.texts.get(0), 1, scale);
      if(!twoRows) {
         // Single-row mode puts the tab title at originX + 137 on the label's row.
         labelX = this.originX + 160 - 30 + 7;
      }

      TextRenderer.drawText(graphics, labelX, titleY, Assets.texts.get(1 + Feedback.selectedTab), 1, 1);
      graphics.setColor(15723216);
      _i += 13;
      graphics.drawLine(this.originX, _i, this.originX + 160 - 1, _i);
      // The second line, 13 lower, is drawn, but the return value still points below the first
      // line.
      if(twoRows) {
         graphics.drawLine(this.originX, _i + 13, this.originX + 160 - 1, _i + 13);
      }

      return _i + 1;
   }

   protected static void drawButton(RenderContext graphics, byte index, int centerX, int y, int color, int frameColor, boolean framed, boolean enabled) {
      // The frame's left edge is 16 left of the center, and the two offset frames (27x13 and
      // 29x11) outline the 28x12 box. The icon is the tab's button icon when enabled and the
      // default icon otherwise.
      int x = centerX - 15 - 1;
      if(framed) {
         graphics.setColor(frameColor);
         graphics.drawFrame(x + 1, y - 1, 27, 13);
         graphics.drawFrame(x, y, 29, 11);
      }

      graphics.setColor(color);
      Widget.drawBox(graphics, x + 1, y, 28, 12);
      graphics.drawImage(enabled?Assets.buttonIcons[index]:Assets.defaultIcon, centerX, y + 1, 17);
   }

   public NumberedListPanel(Widget parent, byte entryHeight) {
      super(parent, entryHeight);
   }

   // Draws up to ten rows, numbering them when asked, and returns the y of the first row
   protected int drawEntries(RenderContext graphics, int level, int width, boolean num) {
      byte totalItems = this.itemCount;
      int baseY = this.originY + 3;
      // Rows are width wide and centered on the screen; labels shift 5 right when numbered.
      int boxX = Screen.centerX - (width >> 1);
      int labelX = Screen.centerX + (num ? 5 : 0);
      int left = baseY + 9 + 4;     //top + 3 + 9 + 4
      int baseYY = left;

      int i;
      for(i = 0; i < totalItems; ++i) {
         byte selected = (byte) this.selectedIndex;
         // Filled boxes for existing rows, 14 high and 15 apart, with different colors for the
         // selected row.
         graphics.setColor(i != selected ? 7027456 : 8454144);
         Widget.drawBox(graphics, boxX, baseYY, width, 14);
         graphics.setColor(i != selected ? 3550755 : 6684672);
         graphics.fillRect(boxX + 1, baseYY + 1, width - 2, 12);
         baseYY += 15;
      }

      // Pads the list to ten rows with empty outlines drawn as four lines that leave the corners
      // open; nothing is drawn here when there are ten or more items.
      for(i = totalItems; i < 10; ++i) {
         int w = 14;
         graphics.setColor(15723216);
         graphics.drawLine(boxX + 1, baseYY, boxX + width - 2, baseYY);
         graphics.drawLine(boxX + 1, baseYY + w - 1, boxX + width - 2, baseYY + w - 1);
         graphics.drawLine(boxX, baseYY + 1, boxX, baseYY + w - 2);
         graphics.drawLine(boxX + width - 1, baseYY + 1, boxX + width - 1, baseYY + w - 2);
         baseYY += 15;
      }

      // A negative level skips all text.
      if(level >= 0) {
         baseYY = left + 1;

         for(i = 0; i < totalItems; ++i) {
            if(i != this.selectedIndex) {
               // In numbered lists, row 0 is dimmed while hints are shown, row 3 while sound is
               // off and row 6 while music is off.
               if(num && (i == 0 && Options.showHints || i == 3 && !Settings.soundOn || i == 6 && !Settings.musicOn)) {
                  graphics.setColor(6710886);
               } else {
                  graphics.setColor(12630160);
               }

               // Rows are numbered 1. to 9., and the tenth row is numbered 0.
               String number = "" + (i == 9 ? 0 : i + 1) + ".";
               TextRenderer.drawText(graphics, labelX, baseYY, Settings.labels.get(level + i), 0, 1);
               if(num) {
                  byte[] numberBytes = number.getBytes();
                  TextRenderer.drawText(graphics, boxX + 5, baseYY, numberBytes, 0, 4);
               }
            }

            if(num) {
               // Row 1 gets a blinking icon while the hero has stat points, and rows 5 and 6 (6
               // only with music on) while gold is above zero. A negative tickTimer restarts at
               // 10, and the icon shows only while blinkOn is set.
               if(i == 1 && Feedback.hero.statPoints > 0) {
                  if(this.tickTimer < 0) {
                     this.tickTimer = 10;
                  }

                  if(blinkOn) {
                     graphics.drawImage(Assets.icons[0], labelX + 50, baseYY + 2, 20);
                  }
               } else if((i == 5 || i == 6 && Settings.musicOn) && Feedback.playerGold > 0) {
                  if(this.tickTimer < 0) {
                     this.tickTimer = 10;
                  }

                  if(blinkOn) {
                     graphics.drawImage(Assets.icons[1], labelX + 50, baseYY + 2, 20);
                  }
               }
            }

            baseYY += 15;
         }

         // The selected row's text is drawn last in white at its own y; index 9, for example,
         // draws at left + 136 as "0.".
         graphics.setColor(16777215);
         baseYY = left + 1 + 15 * this.selectedIndex;
         String selectedNumber = "" + (this.selectedIndex == 9 ? 0 : this.selectedIndex + 1) + ".";
         TextRenderer.drawText(graphics, labelX, baseYY, Settings.labels.get(level + this.selectedIndex), 0, 1);
         if(num) {
            byte[] selectedBytes = selectedNumber.getBytes();
            TextRenderer.drawText(graphics, boxX + 5, baseYY, selectedBytes, 0, 4);
         }
      }

      return left;
   }
}
