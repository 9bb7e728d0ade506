package rpg;

public class Sound {
   public static void playHit() {
   }
}
