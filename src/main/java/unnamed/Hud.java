package unnamed;

public class Hud {
   public static boolean godMode;
   public static boolean[] statDirty;
   public static boolean statsDirty;
   public static void showTarget(Monster a0, boolean a1) {
   }
}
