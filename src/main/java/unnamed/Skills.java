package unnamed;

public class Skills {
   public static void harvest(int a0) {
   }
}
