package rpg;

/**
 * A hint for something met for the first time (the first level gained): the
 * phone's light flashes and a chime plays while the game's message shows it.
 */
public class Hints {
   public static void show() {
      if (!unnamed.Options.showHints) {
         return;
      }
      // Before the MIDlet exists the flash is skipped, but the chime still plays.
      if (RPGHeroEx.instance != null) {
         // Flash length in milliseconds.
         javax.microedition.lcdui.Display.getDisplay(RPGHeroEx.instance).flashBacklight(500);
      }
      unnamed.SoundManager.playSfx((byte) 5);
   }
}
