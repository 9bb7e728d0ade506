/*
 * Lets the hero spend gold raising the primary or secondary level of ten abilities and put them on
 * the two hotkeys. handleKey tries the common keys first, then works on the AbilityTracker of
 * Feedback.hero; drawPanel reads the same tracker and Game.hotkeys, where an ability is held as
 * 100 plus its index. A negative level marks an ability not yet open, and it blocks both raising
 * and binding.
 */
package unnamed;

import rpg.Assets;

/**
 * The ten learned abilities (AbilityTracker) with their primary and secondary levels. Select
 * raises the primary level and '*' the secondary one, each for one gold; 1 and 3 put the
 * ability on that hotkey; back closes.
 */
final class AbilityPanel extends NumberedListPanel {
   AbilityPanel(Widget parent) {
      super(parent, (byte) 10);
   }

   boolean handleKey(int gameAction, int keyCode) {
      if (handleCommon(gameAction, keyCode)) {
         return true;
      }
      Hero hero = Feedback.hero;
      AbilityTracker skills = hero.getSkills();
      // The list has ten rows, one per ability, so the row under the cursor is the ability's
      // index.
      byte ability = (byte) selectedIndex;
      boolean second = keyCode == 42;
      if (Widget.isBack(gameAction, keyCode)) {
         // the levels and the hotkeys' abilities feed the stats
         hero.recalcStats();
         parent.refresh();
      } else if (keyCode == 49 || keyCode == 51) {
         if (skills.getPrimaryCount(ability) < 0) {
            showMessage(Texts.labels.get(48));
         } else {
            // '1' (49) gives hotkey 0 and '3' (51) gives (51 - 49) >> 1 = 1.
            byte key = (byte) ((keyCode - 49) >> 1);
            Game.bindHotkey(key, (byte) (100 + ability));
            hero.select(key);
         }
      } else if (Widget.isSelect(gameAction, keyCode) || second) {
         // '*' checks the secondary level and any other select checks the primary one; each raise
         // costs one gold.
         if ((second ? skills.getSecondaryCount(ability) : skills.getPrimaryCount(ability)) < 0) {
            showMessage(Texts.labels.get(48));
         } else if (Feedback.playerGold <= 0) {
            showMessage(Assets.texts.get(25));
         } else {
            Feedback.playerGold--;
            if (second) {
               skills.incrementSecondary(ability);
            } else {
               skills.incrementPrimary(ability);
            }
         }
      } else {
         handleEdit(gameAction, keyCode);
      }
      return true;
   }

   protected void drawPanel(RenderContext g) {
      drawBackground(g, true, true, true, true);
      g.setColor(0xdebe7b);
      TextRenderer.drawText(g, Screen.centerX, originY + 1, Texts.labels.get(47), 1, 1);
      g.setColor(0xffd020);
      Widget.drawNumber(g, Feedback.playerGold, originX + 156, originY + 1, 8);
      AbilityTracker skills = Feedback.hero.getSkills();
      // Rows start one pixel below the y that drawEntries returns and sit 15 pixels apart.
      int y = drawEntries(g, -1, 156, false) + 1;
      for (byte i = 0; i < 10; i++, y += 15) {
         g.setColor(i == selectedIndex ? 0xffffff : 0xc0b890);
         for (int k = 0; k < 2; k++) {
            // A hotkey k that holds 100 + i shows its key's number: 1 for k 0, 3 for k 1.
            if (Game.hotkeys[k] == 100 + i) {
               Widget.drawNumber(g, 1 + (k << 1), originX + 5, y, 4);
            }
         }
         TextRenderer.drawText(g, originX + 14, y, Assets.notices.get(20 + i), 0, 4);
         drawLevel(g, skills.getPrimaryCount(i), originX + 116, y);
         drawLevel(g, skills.getSecondaryCount(i), originX + 154, y);
      }
      Widget.drawSoftKeys(g, 3);
   }

   private static void drawLevel(RenderContext g, byte level, int x, int y) {
      // A negative level shows label 40 in place of a number.
      TextRenderer.drawText(g, x, y, level < 0 ? Texts.labels.get(40) : String.valueOf(level).getBytes(), 0, 8);
   }
}
