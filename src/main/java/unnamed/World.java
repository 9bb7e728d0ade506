package unnamed;

public class World {
   public static int height;
   public static int width;
   public static void stopAll(Monster a0, boolean a1) {
   }
   public void add(Object a0) {
   }
   public void remove(Object a0) {
   }
   public boolean isOccupied(int a0, int a1) {
      return false;
   }
}
