package rpg;

public class Hints {
   public static void show() {
   }
}
