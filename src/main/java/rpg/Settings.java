package rpg;

public class Settings {
   public static boolean soundEnabled;
   public static byte volume;
}
