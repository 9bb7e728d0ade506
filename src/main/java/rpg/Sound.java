package rpg;

import unnamed.SoundManager;

public class Sound {
   /** A monster's blow lands on the hero: effect 13 (/snd/e/5), which preloadAll keeps ready. */
   public static void playHit() {
      SoundManager.playSfx((byte) 13);
   }
}
