package unnamed;

/**
 * Holds the play options as statics shared by every screen.
 */
public class Settings {
   /** Casual play: experience counts twice below level 20; death goes straight to the main menu. */
   public static boolean casualMode;
   /** The rows of the in-game menu: the first ten entries of /t/labels (Texts.labels). */
   public static TextBundle labels;
   /** Sound effects and the area music on or off; both start on. */
   public static boolean musicOn = true;
   /**
    * musicOn and soundOn are kept apart, so either can be off alone.
    */
   public static boolean soundOn = true;
   /** The sound volume, 0 (silent) to 10. */
   public static byte volume = 7;
}
