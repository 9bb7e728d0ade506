package unnamed;

/**
 * The skill tabs: one tab for each of the six skills of the hero's class, with its unlock
 * lines (/t/jd); Left and Right change the tab, back closes.
 */
final class ClassSkillTab extends SkillTab {
   /** The skill names of the hero's class. */
   private TextTable names;

   ClassSkillTab(Widget parent) {
      super(parent, (byte) 2, (byte) 0, (byte) 0);
      names = new TextTable("/t/s" + Game.classId);
      selectedIndex = 0;
   }

   boolean handleKey(int gameAction, int keyCode) {
      // Select closes as back does; both put the panel back on its first tab.
      if (Widget.isBack(gameAction, keyCode) || Widget.isSelect(gameAction, keyCode)) {
         Feedback.selectedTab = 0;
         parent.refresh();
      } else {
         isNavigate(gameAction, keyCode);
      }
      return true;
   }

   protected void drawPanel(RenderContext g) {
      int top = drawTab(g, (byte) selectedIndex);
      Hero hero = Feedback.hero;
      // the six skills in two columns, the tab's own one bright
      for (byte i = 0; i < 6; i++) {
         // Two 80-pixel columns and 24-pixel rows: skill 3 sits right, second row.
         int x = originX + 4 + (i & 1) * 80;
         int y = top + 2 + (i >> 1) * 24;
         // Tab i shows skill i + 4, the first skill learned with points.
         byte level = hero.getLevelFlag((byte) (i + 4));
         g.setColor(i == selectedIndex ? 0xffffff : isEnabled(i) ? 0xbbbbbb : 0x777777);
         // Entry 0 of the name table is not a skill name, so names start at 1.
         TextRenderer.drawText(g, x, y, names.get(i + 1), i == selectedIndex ? 1 : 0, 4);
         // Any negative level, locked or closed, shows label 40; otherwise label 39 with the
         // level.
         byte[] state = level < 0 ? Texts.labels.get(40) : (new String(Texts.labels.get(39)) + " " + level).getBytes();
         TextRenderer.drawText(g, x, y + 11, state, 0, 4);
      }
      // The red frame sits two pixels left of and one above the chosen cell's text.
      BasePanel.drawCell(g, originX + 2 + (selectedIndex & 1) * 80, top + 1 + (selectedIndex >> 1) * 24, (byte) 76, (byte) 12, 2, (byte) 2, 0xff0000);
      Widget.drawSoftKeys(g, 2);
   }
}
