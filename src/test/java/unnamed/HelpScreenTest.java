/*
 * Drives a yes/no prompt with key presses and reads its replies from the owning widget's onExit
 * override, which stores the question number and the chosen answer in the two fields below.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpScreenTest {
   /**
    * Both start at -1, so a value still at -1 shows that no answer was reported.
    */
   private byte question = -1;
   private byte answer = -1;

   private HelpScreen ask(boolean cancelable) {
      Widget menu = new Widget(null, (byte) 10) {
         void onExit(byte index, byte value) {
            question = index;
            answer = value;
         }
      };
      return new HelpScreen(menu, "Quit the game?|Yes|No".getBytes(), (byte) 3, false, cancelable);
   }

   @Test
   public void selectAnswersWithTheChosenAnswerAndBackWithTheLast() {
      HelpScreen exit = ask(true);
      // Fire reports question 3 with the highlighted answer, index 0 for the first.
      exit.handleKey(8, -5);
      assertEquals(3, question);
      assertEquals(0, answer);

      exit.handleKey(6, -2);
      exit.handleKey(8, -5);
      assertEquals(1, answer);
      exit.handleKey(6, -2);
      exit.handleKey(8, -5);
      assertEquals("Down from the last answer wraps to the first", 0, answer);

      answer = -1;
      exit.handleKey(-7, -7);
      assertEquals(1, answer);
      answer = -1;
      // A prompt built with cancelable false reports nothing on back, so answer keeps its reset
      // value.
      ask(false).handleKey(-7, -7);
      assertEquals(-1, answer);
   }
}
