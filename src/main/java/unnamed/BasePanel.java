package unnamed;

/**
 * The hero panel's base: a grid of cells in two columns, in three modes (pages), each
 * starting with its slot cells; a message box, a question with three answers (confirming)
 * and a slot choice (selecting). Cell rows are 29 pixels apart; a cell is 76 wide.
 */
public abstract class BasePanel extends Widget {
   /** The cells of each mode: its slot cells first, then its list. */
   public static byte[] cellCounts = {8, 8, 6};
   /** The cell count of the current mode. */
   public static byte cellWidth = 8;
   public static byte cols = 2;
   /** Highest level a skill or a passive is raised to. */
   static final byte MAX_LEVEL = 9;
   /** Label entries (/t/labels): mode titles, stat names, answers, hints. */
   static final int TITLES = 10;
   static final int STATS = 13;
   static final int ANSWERS = 19;
   static final int HINTS = 40;

   public boolean confirming;
   public boolean selecting;
   /** The panel that the back key hands the cursor to, this one unless an owner sets it. */
   public BasePanel cursorMode;
   /** Set when the hero's skills changed: they are folded into the stats when the panel closes. */
   public boolean dirty;
   public boolean dirtyFlag;
   public int cellHeight;
   public int gap;
   public boolean hasBonus;
   public int threshold;
   public TextTable headerList;
   public Hero hero;
   public byte mode;
   /** Text lines in a cell: its name and its level. */
   public int rows = 2;
   public byte[] slotList;
   public int slots;
   /** The message on show, null when none. */
   private byte[] message;
   /** The entry that the question or the slot choice is about, and the answer under the cursor. */
   private byte pending = -1;
   private byte answer;
   /** What the slot under the slot choice held before. */
   private byte replaced = -1;

   public BasePanel(Widget parent, byte cells, byte gap, byte columns) {
      super(parent, cells, gap, columns);
      this.gap = gap;
      hero = Feedback.hero;
      cursorMode = this;
      loadResources();
      updateLayout();
   }

   // What the panel's modes say, in the concrete panel.
   abstract boolean handleClick(int gameAction, int keyCode);
   abstract void handleAction(byte action, byte choice);
   abstract boolean isSelectable(byte entry);
   abstract byte toDisplayIndex(byte entry);
   abstract byte mapIndex(byte index, boolean adaptable);
   protected abstract byte unmapIndex(byte entry);
   protected abstract void updateLayout();
   abstract void loadResources();
   protected abstract void setValue(byte slot, byte entry);
   protected abstract void applySelection();
   protected abstract void drawEntryIcon(RenderContext g, byte icon, int x, int y);
   protected abstract void selectValue(byte entry);

   boolean handleKey(int gameAction, int keyCode) {
      if (handleCommon(gameAction, keyCode)) {
         return true;
      }
      return handleClick(gameAction, keyCode);
   }

   private static boolean isFire(int gameAction, int keyCode) {
      // Game action 8 is FIRE; key 53 is '5', and -5 is the centre key of many phones.
      return gameAction == 8 || keyCode == 53 || keyCode == -5;
   }

   /**
    * An open message takes any key; back cancels a question or a slot choice; the left soft
    * key, '#' and '*' turn the page; fire on a stat cell of mode 2 spends a stat point.
    */
   public boolean handleSpecial(int gameAction, int keyCode) {
      // Any key closes the message and does nothing else.
      if (message != null) {
         message = null;
         return true;
      }
      if (confirming || selecting) {
         if (Widget.isBack(gameAction, keyCode)) {
            clearSelection();
            // A slot already filled by a preview stays filled.
            selecting = false;
            return true;
         }
         // Other keys go on to the question's or the choice's own handler.
         return false;
      }
      if (gameAction == -6 || keyCode == -6 || keyCode == 35 || keyCode == 42) {
         // '*' adds 2, which is one page back: from mode 0 it goes to mode 2.
         setMode((byte) ((mode + (keyCode == 42 ? 2 : 1)) % 3));
         return true;
      }
      // The first two cells of mode 2 are its base skills, so stat 0 sits at cursor 2.
      if (mode == 2 && cursor >= 2 && isFire(gameAction, keyCode)) {
         raiseStat((byte) (cursor - 2));
         return true;
      }
      return false;
   }

   void setMode(byte newMode) {
      mode = newMode;
      cursor = 0;
      updateLayout();
   }

   /** One stat point into a stat; the stats are worked out at once so the new value shows. */
   void raiseStat(byte stat) {
      // Every raise needs one stat point; without one only a message shows.
      if (hero.statPoints <= 0) {
         showMessage(Texts.labels.pick(30, 25));
         return;
      }
      hero.statPoints--;
      hero.addStatBonus(stat);
      hero.recalcStats();
      Feedback.refreshHud();
   }

   /** Arrows move the cursor through the cells, two to a row; with wrap it runs round the ends. */
   public boolean handleGrid(int gameAction, int keyCode, byte count, boolean wrap) {
      int step;
      if (gameAction == 2 || keyCode == 52) {
         step = -1;
      } else if (gameAction == 5 || keyCode == 54) {
         step = 1;
      } else if (gameAction == 1 || keyCode == 50) {
         step = -cols;
      } else if (gameAction == 6 || keyCode == 56) {
         step = cols;
      } else {
         return false;
      }
      int next = cursor + step;
      if (next < 0 || next >= count) {
         // With wrap, up from cell 0 of 8 gives 6; without it the cursor stays.
         next = wrap ? (next + count) % count : cursor;
      }
      cursor = (byte) next;
      return true;
   }

   /** Keys 1 and 3 go to the hotkey cells of mode 0, which carry those numbers. */
   public boolean handleTap(int gameAction, int keyCode) {
      if (mode == 0 && (keyCode == 49 || keyCode == 51)) {
         // Key '1' goes to cell 0, key '3' to cell 1.
         cursor = (byte) ((keyCode - 49) >> 1);
         return true;
      }
      return false;
   }

   /** Fire on a mode 0 cell: a hotkey cell is emptied, a skill is asked about. */
   public boolean selectFromList(boolean adaptable, byte slotCount) {
      if (cursor < slotCount) {
         // A negative slot entry is an empty key.
         if (slotList[cursor] >= 0) {
            Game.resetHotkey(cursor, true);
            applySelection();
            showMessage(Texts.labels.pick(37, 25));
         } else {
            showMessage(Texts.labels.pick(38, 25));
         }
         return true;
      }
      // List entries follow the slot cells, so the list index is the cursor less the slot count.
      byte entry = mapIndex((byte) (cursor - slotCount), adaptable);
      byte level = toDisplayIndex(entry);
      if (level < 0) {
         // -2 and the other negative values give different messages.
         showMessage(Texts.labels.pick(level == -2 ? 27 : 26, 25));
      } else {
         confirmAction(entry, level, true, true);
      }
      return true;
   }

   /**
    * Asks what to do with an entry: raise it (a skill point), put it on a key or in a slot, or
    * nothing. Without points and with nothing else to do it only says so.
    */
   public void confirmAction(byte entry, byte value, boolean levelFlag, boolean ask) {
      pending = entry;
      answer = 0;
      // && binds before ||: with no skill points, mode 2 or an unlearned entry gets only the
      // message, while a learned entry is still asked about so it can go on a key.
      if (ask && hero.skillPoints <= 0 && (mode == 2 || value <= 0 && levelFlag)) {
         showMessage(Texts.labels.pick(29, 25));
         return;
      }
      confirming = true;
   }

   public void clearSelection() {
      confirming = false;
      answer = 0;
   }

   /**
    * Keys of the question: left and right or down choose among the answers (mode 2 has no
    * second one), fire gives the answer; the last answer is cancel.
    */
   public boolean handleSlot(int gameAction, int keyCode, byte answers) {
      if (gameAction == 2 || keyCode == 52 || gameAction == 5 || keyCode == 54 || gameAction == 6 || keyCode == 56) {
         // Left steps by answers - 1, one answer back: with 3 answers it goes from 0 to 2.
         int step = gameAction == 2 || keyCode == 52 ? answers - 1 : 1;
         do {
            answer = (byte) ((answer + step) % answers);
         } while (mode == 2 && answer == 1);
         return true;
      }
      if (!isFire(gameAction, keyCode)) {
         return false;
      }
      // The last answer cancels.
      if (answer == answers - 1) {
         clearSelection();
      } else if (answer == 0 && hero.skillPoints <= 0) {
         clearSelection();
         showMessage(Texts.labels.pick(29, 25));
      } else if (answer == 0 && toDisplayIndex(pending) >= MAX_LEVEL) {
         clearSelection();
         showMessage(Texts.labels.pick(31, 25));
      } else {
         if (answer == 0) {
            // Only answer 0 costs a skill point, and only once every check has passed.
            hero.skillPoints--;
         }
         handleAction((byte) 6, answer);
      }
      return true;
   }

   /** Mode 0 answers: 0 raises the skill, 1 puts it on a hotkey once learned. */
   public void performLevelAction(byte choice, byte entry, byte level, byte slotCount, boolean preview) {
      if (choice == 0) {
         hero.incrementLevelFlag(Game.classId, entry);
         dirty = true;
      } else if (level > 0) {
         startSelection(entry, slotCount, preview);
      } else {
         showMessage(Texts.labels.pick(32, 25));
      }
   }

   /** Mode 1 answers: 0 learns the passive, then (like 1) it goes into a slot. */
   public void performValueAction(byte choice, byte entry, byte value, byte slotCount, boolean preview) {
      if (choice == 0) {
         hero.incrementTrain(entry);
         dirty = true;
      }
      // A passive goes into a slot whether or not it was just learned.
      startSelection(entry, slotCount, preview);
   }

   /**
    * The cursor runs over the slot cells; with preview the entry goes at once into the slot
    * under it, starting from the slot that holds it already.
    */
   private void startSelection(byte entry, byte slotCount, boolean preview) {
      pending = entry;
      selecting = true;
      cursor = 0;
      // The cursor starts on the last slot holding the entry, or on slot 0 when none does.
      for (byte i = 0; i < slotCount; i++) {
         if (slotList[i] == entry) {
            cursor = i;
         }
      }
      // What the slot held is kept before a preview writes over it.
      replaced = slotList[cursor];
      if (preview) {
         putInSlot();
      }
   }

   private void putInSlot() {
      if (mode == 1) {
         setValue(cursor, pending);
      } else {
         // Entries of 100 and up are abilities.
         if (slotList[cursor] >= 100) {
            // an ability leaves its slot of the ability tracker too
            Game.resetHotkey(cursor, true);
         }
         slotList[cursor] = pending;
         applySelection();
      }
   }

   /** The slot that the choice leaves gets back what it held before. */
   private void restoreSlot(byte slot, byte held) {
      if (mode == 1) {
         if (held >= 0) {
            setValue(slot, held);
         } else {
            // A slot that was empty before is emptied again.
            hero.clearSkillSlot(slot);
         }
      } else if (held >= 100) {
         // the only free hotkey is the one left
         slotList[slot] = -1;
         Game.bindHotkey(false, held);
      } else {
         slotList[slot] = held;
      }
   }

   /** Keys of the slot choice: left, right and down go to the next slot, 1 to last - 1 pick one. */
   public void handleSelection(int gameAction, int keyCode, byte last) {
      // Mode 1 has four slots, the others two.
      int slotCount = mode == 1 ? 4 : 2;
      int next;
      if (gameAction == 2 || keyCode == 52) {
         next = (cursor + slotCount - 1) % slotCount;
      } else if (gameAction == 5 || keyCode == 54 || gameAction == 6 || keyCode == 56) {
         next = (cursor + 1) % slotCount;
      } else if (keyCode > 48 && keyCode < 48 + last && keyCode - 49 < slotCount) {
         next = keyCode - 49;
      } else {
         return;
      }
      byte left = cursor;
      byte held = replaced;
      if (cursor >= slotCount) {
         // the choice began on an entry cell (up in a question of mode 1)
         next = 0;
         left = -1;
      }
      cursor = (byte) next;
      replaced = slotList[cursor];
      putInSlot();
      // The slot left behind gets its old entry back, unless the cursor stayed or that slot
      // already held this entry.
      if (left >= 0 && left != cursor && held != pending) {
         restoreSlot(left, held);
      }
   }

   public void resetCursor() {
      selecting = false;
      // A cursor past the cells goes back to the first one.
      if (cursor >= cellHeight) {
         cursor = 0;
      }
   }

   /** Ends the panel: the parent gets the cursor as the index of the exit. */
   public void applyCursor() {
      Feedback.selectedTab = 0;
      if (parent != null) {
         parent.onExit(cursor, (byte) 0);
      }
   }

   public void showMessage(byte[] text) {
      message = text;
   }

   protected void paint(RenderContext g) {
      drawBackground(g, true, true, true, true);
      g.setColor(0xdebe7b);
      TextRenderer.drawText(g, Screen.centerX, originY + 1, Texts.labels.get(TITLES + mode), 1, 1);
      TextRenderer.drawText(g, originX + 4, originY + 1, "<".getBytes(), 1, 4);
      TextRenderer.drawText(g, originX + 156, originY + 1, ">".getBytes(), 1, 8);
      drawPanel(g);
      if (selecting) {
         drawHint(g, (byte) 3);
      } else if (mode != 1) {
         drawHint(g, (byte) (mode + 4));
      }
      g.setColor(0xff0000);
      // One pixel outside the 76-wide cell on each side; two rows of 14 give a 29-pixel frame.
      g.drawRect(cellX(cursor) - 1, cellY(cursor) - 1, 77, 14 * rows + 1);
      if (confirming) {
         drawQuestion(g);
      }
      if (message != null) {
         drawBox(g, message);
      }
      Widget.drawSoftKeys(g, 2);
   }

   private int cellX(int cell) {
      // Columns are 80 pixels apart: a 76-pixel cell and a 4-pixel gap.
      return originX + 2 + (cell % cols) * 80;
   }

   private int cellY(int cell) {
      // Cells start 39 pixels below the top, under the title and the points rows; cell 3 is 68
      // down.
      return originY + 13 + 26 + (cell / cols) * 29;
   }

   private void drawBox(RenderContext g, byte[] text) {
      Widget.fillBox(g, originX + 8, originY + 60, 144, 62, 0x201810, 0xdebe7b);
      g.setColor(0xffffff);
      TextRenderer.drawBlock(g, Screen.centerX, originY + 64, 136, 0, text, 0, 1, text.length);
   }

   private void drawQuestion(RenderContext g) {
      Widget.fillBox(g, originX + 8, originY + 60, 144, 62, 0x201810, 0xdebe7b);
      g.setColor(0xffffff);
      TextRenderer.drawText(g, Screen.centerX, originY + 64, entryName(pending), 1, 1);
      for (int i = 0; i < 3; i++) {
         if (mode == 2 && i == 1) {
            continue;
         }
         // Mode 1's second answer shows label 22 instead of 20.
         int label = i == 1 && mode == 1 ? ANSWERS + 3 : ANSWERS + i;
         g.setColor(i == answer ? 0xffffff : 0x999999);
         TextRenderer.drawText(g, Screen.centerX, originY + 78 + i * 13, Texts.labels.get(label), i == answer ? 1 : 0, 1);
      }
   }

   /** A hint line at the foot of the panel, while hints are on. */
   public void drawHint(RenderContext g, byte hint) {
      // while choosing a slot only its own hint shows
      if (Options.showHints && (!selecting || hint == 3)) {
         g.setColor(0x999999);
         byte[] text = Texts.labels.get(HINTS + hint);
         TextRenderer.drawBlock(g, Screen.centerX, originY + 156, 156, 0, text, 0, 1, text.length);
      }
   }

   private byte[] entryName(byte entry) {
      // headerList entry 0 is not a name; names start at 1.
      return headerList.get(unmapIndex(entry) + 1);
   }

   /**
    * The title row (the points), then the cells: slot cells first, then the entries; mode 2
    * shows the stats after its two base skills.
    */
   public void drawList(RenderContext g, int titleY, int cellsY, byte slotCount) {
      g.setColor(0xdebe7b);
      TextRenderer.drawText(g, originX + 4, titleY, (new String(Texts.labels.get(17)) + " " + hero.skillPoints).getBytes(), 0, 4);
      TextRenderer.drawText(g, originX + 156, titleY, (new String(Texts.labels.get(18)) + " " + hero.statPoints).getBytes(), 0, 8);
      g.setColor(0x6b5a31);
      g.drawLine(originX, cellsY, originX + 159, cellsY);
      // mode 2 shows the level and the class in a last row that the cursor does not reach
      int shown = mode == 2 ? cellHeight + 2 : cellHeight;
      for (int cell = 0; cell < shown; cell++) {
         int x = cellX(cell);
         int y = cellY(cell);
         if (mode == 2 && cell >= slotCount) {
            drawStat(g, (byte) (cell - slotCount), x, y);
            continue;
         }
         boolean slot = cell < slotCount && mode != 2;
         // Mode 2 maps its cells straight to entries, with no slot offset.
         byte entry = slot ? mapIndex((byte) cell, true)
               : mapIndex((byte) (mode == 2 ? cell : cell - slotCount), false);
         BasePanel.drawCell(g, x, y, (byte) 76, (byte) 14, rows, (byte) 3, slot ? 0x8a7a50 : 0x6b5a31);
         if (entry < 0 || entry >= 100) {
            // an empty key, or a key that holds a class ability (100 and up)
            g.setColor(0x999999);
            // Ability entry e is named by notices entry e - 80: 100 gives 20, matching
            // AbilityPanel's notices 20 + i.
            byte[] name = entry < 0 || rpg.Assets.notices == null ? Texts.labels.get(23) : rpg.Assets.notices.get(entry - 80);
            TextRenderer.drawText(g, x + 10, y + 1, name, 0, 4);
            continue;
         }
         byte value = toDisplayIndex(entry);
         // a key cell keeps its left corner for the key's number
         int textX = x + 14;
         // A mode 0 key cell draws no icon, so its name starts further left.
         if (slot && mode == 0) {
            textX = x + 10;
         } else {
            drawEntryIcon(g, unmapIndex(entry), x + 2, y + 2);
         }
         g.setColor(value < 0 ? 0x777777 : 0xffffff);
         TextRenderer.drawText(g, textX, y + 1, entryName(entry), 0, 4);
         byte[] state = value < 0 ? Texts.labels.get(40)
               : (new String(Texts.labels.get(39)) + " " + value).getBytes();
         TextRenderer.drawText(g, textX, y + 14, state, 0, 4);
         // entries on a key or in a slot are marked
         if (!slot && mode != 2 && value > 0 && isSelectable(entry) && (mode == 1 || isOnKey(entry))) {
            g.setColor(0xffd020);
            TextRenderer.drawText(g, x + 72, y + 14, "*".getBytes(), 0, 8);
         }
      }
   }

   private boolean isOnKey(byte entry) {
      // Only the first two slots are keys.
      for (int i = 0; i < slotList.length && i < 2; i++) {
         if (slotList[i] == entry) {
            return true;
         }
      }
      return false;
   }

   /** A stat cell of mode 2: the four stats, then the level and the class. */
   private void drawStat(RenderContext g, byte stat, int x, int y) {
      g.setColor(0xffffff);
      if (stat < 4) {
         TextRenderer.drawText(g, x + 4, y + 1, Texts.labels.get(STATS + stat), 0, 4);
         TextRenderer.drawText(g, x + 72, y + 14, String.valueOf(hero.getStat(stat)).getBytes(), 1, 8);
      } else if (stat == 4) {
         TextRenderer.drawText(g, x + 4, y + 1, Texts.labels.get(41), 0, 4);
         TextRenderer.drawText(g, x + 72, y + 14, String.valueOf(hero.getLevel()).getBytes(), 1, 8);
      } else if (rpg.Assets.classNames != null) {
         TextRenderer.drawText(g, x + 4, y + 1, rpg.Assets.classNames.get(Game.classId), 0, 4);
      }
   }

   /** A cell frame w wide and lines lines of lineHeight tall, its corners cut by corner pixels. */
   public static void drawCell(RenderContext g, int x, int y, byte w, byte lineHeight, int lines, byte corner, int color) {
      // Two lines of 14 make a frame 28 pixels tall.
      int h = lineHeight * lines;
      g.setColor(color);
      g.drawLine(x + corner, y, x + w - 1 - corner, y);
      g.drawLine(x + corner, y + h - 1, x + w - 1 - corner, y + h - 1);
      g.drawLine(x, y + corner, x, y + h - 1 - corner);
      g.drawLine(x + w - 1, y + corner, x + w - 1, y + h - 1 - corner);
      // The four diagonals cut the corners, corner pixels in each way.
      g.drawLine(x, y + corner, x + corner, y);
      g.drawLine(x + w - 1 - corner, y, x + w - 1, y + corner);
      g.drawLine(x, y + h - 1 - corner, x + corner, y + h - 1);
      g.drawLine(x + w - 1 - corner, y + h - 1, x + w - 1, y + h - 1 - corner);
   }
}
