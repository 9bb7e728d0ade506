package unnamed;

public class Settings {
   public static boolean casualMode;
   public static TextBundle labels;
   /// Sound effects and the area music on or off; both start on.
   public static boolean musicOn = true;
   public static boolean soundOn = true;
   /// The sound volume, 0 (silent) to 10.
   public static byte volume = 7;
}
