/*
 * Checks that Up and Down on the main menu skip entries that the save and lock state make
 * unavailable, and that they wrap at the ends.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuScreenTest {
   @Test
   public void downAndUpSkipEntriesThatAreNotAvailable() {
      Feedback.newestSave = 0;
      Progress.locked = false;
      MainMenuScreen menu = new MainMenuScreen();
      assertEquals(0, menu.selectedIndex);
      menu.handleKey(6, -2);
      assertEquals("continue is skipped without a game to continue", 2, menu.selectedIndex);
      Progress.locked = true;
      // With Progress.locked set, Up from entry 2 still skips entry 1.
      menu.handleKey(1, -1);
      assertEquals(0, menu.selectedIndex);
      menu.handleKey(1, -1);
      assertEquals("up from the first entry wraps to the last", 9, menu.selectedIndex);
   }
}
