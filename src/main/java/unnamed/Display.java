package unnamed;

/** The shared drawing state of the screen. */
public class Display {
   /** Undoes any clip left by the last screen drawn. */
   public static void reset() {
      // Clips stay set between screens, so each frame first reopens the whole screen.
      Screen.graphics.setClip(0, 0, Screen.width, Screen.height);
   }
}
