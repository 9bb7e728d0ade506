package unnamed;

public class Settings {
   public static boolean casualMode;
   public static TextBundle labels;
   public static boolean musicOn;
   public static boolean soundOn;
}
