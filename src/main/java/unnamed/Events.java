package unnamed;

public class Events {
   public static boolean checkStop() {
      return false;
   }
   public static boolean checkTile(Hero a0) {
      return false;
   }
   public static boolean onHeroDeath() {
      return false;
   }
}
