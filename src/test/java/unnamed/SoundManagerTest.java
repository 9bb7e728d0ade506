/*
 * Drives SoundManager through its cached player array, reached by reflection, using proxy players
 * that count starts and closes and record the volume level they receive. Each test plants a proxy
 * in one slot, sets the static Settings and checks the counters. The After method clears both
 * slots and restores sound on at volume 7, because the array and Settings are static and outlive
 * each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.After;
import org.junit.Test;

/**
 * The rules SoundManager keeps: effects 127 ms apart at least, the 0..10 volume scaled to
 * VolumeControl's 0..100, nothing played with sound off or the volume at 0, and dropped players
 * closed.
 */
public class SoundManagerTest {
   /**
    * The proxy handler writes these counters and the last level; level starts at -1, so it shows
    * when no level was ever set.
    */
   private int starts;
   private int closes;
   private int level = -1;
   private Player[] players;

   /** A player that counts its starts and keeps the level it is given. */
   private Player recordingPlayer() {
      return (Player) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {Player.class, VolumeControl.class}, new InvocationHandler() {
         public Object invoke(Object proxy, Method method, Object[] args) {
            String name = method.getName();
            if (name.equals("start")) {
               starts++;
            } else if (name.equals("close")) {
               closes++;
            } else if (name.equals("setLevel")) {
               level = ((Integer) args[0]).intValue();
            } else if (name.equals("getControl")) {
               // The proxy also implements VolumeControl, so whatever control SoundManager asks
               // for is this same object, and its setLevel lands in level.
               return proxy;
            } else if (name.equals("getState")) {
               // Every player reports PREFETCHED, whatever was called on it.
               return Integer.valueOf(Player.PREFETCHED);
            }
            // Methods not handled above give zero or false for primitive return types, since a
            // proxy that returned null there would throw NullPointerException.
            Class type = method.getReturnType();
            if (type == int.class) {
               return Integer.valueOf(0);
            } else if (type == long.class) {
               return Long.valueOf(0);
            } else if (type == boolean.class) {
               return Boolean.FALSE;
            }
            return null;
         }
      });
   }

   /** SoundManager's cached players. */
   private static Player[] cachedPlayers() throws Exception {
      // get(null) reads the static field and gives the array itself, so writing a slot replaces
      // SoundManager's cached player.
      Field field = SoundManager.class.getDeclaredField("players");
      field.setAccessible(true);
      return (Player[]) field.get(null);
   }

   private void playAfterGap(boolean soundOn, int volume) throws InterruptedException {
      // 140 ms is more than the 127 ms gap, so each call here comes after the last effect and only
      // the settings decide whether it plays.
      Thread.sleep(140);
      Settings.soundOn = soundOn;
      Settings.volume = (byte) volume;
      SoundManager.playSfx((byte) 3);
   }

   @Test
   public void effectsKeepTheGapTheVolumeAndTheOffSetting() throws Exception {
      players = cachedPlayers();
      players[3] = recordingPlayer();

      playAfterGap(true, 7);
      assertEquals(1, starts);
      // Volume 7 of 10 reaches VolumeControl as 7 × 10 = 70.
      assertEquals(70, level);
      SoundManager.playSfx((byte) 3);
      assertEquals("a repeat within 127 ms is dropped", 1, starts);

      playAfterGap(false, 7);
      assertEquals("sound off plays nothing", 1, starts);
      playAfterGap(true, 0);
      assertEquals("volume 0 plays nothing", 1, starts);

      // 12 lies above the 0..10 range, so it is held to 10 before scaling.
      playAfterGap(true, 12);
      assertEquals(2, starts);
      assertEquals("the level is held to 10 of 10", 100, level);
   }

   /** A stage change closes the track player of another area that it lets go. */
   @Test
   public void aStageChangeClosesTheTracksItDrops() throws Exception {
      players = cachedPlayers();
      players[5] = recordingPlayer();
      Feedback.areaIndex = 0;
      SoundManager.reloadForStage();
      assertEquals(1, closes);
      assertNull(players[5]);
   }

   @After
   public void restore() {
      // players stays null if cachedPlayers threw, and the slots must be cleared because the array
      // is static and shared with later tests.
      if (players != null) {
         players[3] = null;
         players[5] = null;
      }
      Settings.soundOn = true;
      Settings.volume = 7;
   }
}
