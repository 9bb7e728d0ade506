package unnamed;

public class GameState {
   public static int difficulty;
   public static Familiar familiar;
   public static Hero hero;
   public static int phase;
   public static TileMap tileMap;
   public static int turnTimer;
   public static void playCue(short a0, byte a1) {
   }
}
