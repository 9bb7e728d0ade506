package unnamed;

public class TileMap {
   public static boolean fastMode;
   public static int height;
   public static boolean weaponsOut;
   public static int width;
   public void addCreature(Familiar a0) {
   }
   public void addEffect(Flash a0) {
   }
   public boolean canStep(Rng a0, byte a1) {
      return false;
   }
   public static void clearMode(int a0) {
   }
   public static boolean isBlocked(int a0, int a1) {
      return false;
   }
   public boolean isFree(Monster a0, int a1, int a2) {
      return false;
   }
   public boolean isOccupied(Entity a0, int a1, int a2) {
      return false;
   }
   public static boolean isRunning() {
      return false;
   }
   public static boolean isSolid(int a0, int a1) {
      return false;
   }
   public boolean isVoid(int a0, int a1) {
      return false;
   }
   public void place(Monster a0) {
   }
   public static void refresh() {
   }
   public void remove(Monster a0) {
   }
   public void removeCreature(Familiar a0) {
   }
   public static void setMode(int a0) {
   }
   public void spawnCoins(byte a0, byte a1, int a2) {
   }
   public void spawnDrop(byte a0, byte a1, byte a2, byte a3) {
   }
   public void turnTowards(int a0, byte a1) {
   }
   public void turnTowardsMirrored(int a0, byte a1) {
   }
}
