package unnamed;

public class HeroIcon {
   public static void draw(int a0, int a1, int a2) {
   }
}
