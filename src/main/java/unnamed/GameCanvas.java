/*
 * Full-screen canvas that shows a loading screen until the engine has loaded, then copies the
 * prepared off-screen buffer while the game runs, and draws a blinking pause screen after the
 * canvas has been hidden. Key events are stored in static fields by the key callbacks and handed
 * on to the listener by processKeys as press (0) and release (1) calls, with at most one key held
 * at a time. Hiding the canvas sets paused and releases the held key; the next key press while the
 * canvas is shown clears paused and resumes the listener.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas {
   public static InputListener listener = null;
   private static int pendingKey = 0;
   private static int releasedKey = 0;
   private static int heldKey = 0;
   public static boolean paused = false;
   private static byte pauseTimer = 0;
   private static Screen cachedScreen = null;
   private static boolean initialized = false;

   public GameCanvas() {
      this.setFullScreenMode(true);
   }

   protected final void paint(Graphics g) {
      try {
         if (!Engine.loaded) {
            int w = this.getWidth();
            int h = this.getHeight();
            g.setClip(0, 0, w, h);
            g.setColor(0);
            g.fillRect(0, 0, w, h);
            g.setColor(16777215);
            TextRenderer.drawText(new RenderContext(g), w >> 1, h >> 1, rpg.Strings.loadingText, 0, 1);
            return;
         } else if (!paused) {
            if (RenderContext.buffer != null) {
               // Anchor 20 is TOP|LEFT, so the buffer covers the canvas from its origin.
               g.drawImage(RenderContext.buffer, 0, 0, 20);
            }

            return;
         } else {
            int w = this.getWidth();
            int h = this.getHeight();
            g.setClip(0, 0, w, h);
            g.setColor(0);
            g.fillRect(0, 0, w, h);
            g.setColor(16777215);
            // blink the pause text: visible for 20 of every 32 frames
            if (pauseTimer < 20) {
               TextRenderer.drawText(new RenderContext(g), w >> 1, h >> 1, rpg.Strings.pausedText, 0, 1);
            }

            if (pauseTimer++ > 30) {
               pauseTimer = 0;
            }

            return;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   protected final void keyPressed(int keyCode) {
      // Codes below -7 are dropped, and so are all keys before loading finishes.
      if (keyCode < -7) {
         return;
      }

      if (!Engine.loaded) {
         return;
      }

      if (!paused) {
         pendingKey = keyCode;
      } else if (this.isShown()) {
         paused = false;
         if (listener != null) {
            listener.resume();
         }
      }
   }

   protected final void keyReleased(int keyCode) {
      // Releases are recorded even before loading or while paused; processKeys later decides what
      // they release.
      releasedKey = keyCode;
   }

   public static void processKeys() {
      if (pendingKey != 0) {
         // A new press first releases the key held before, so the listener never sees two keys
         // held at once.
         if (heldKey != 0) {
            if (listener != null) {
               listener.onKey(1, heldKey);
            }

            heldKey = 0;
         }

         heldKey = pendingKey;
         if (listener != null) {
            listener.onKey(0, pendingKey);
         }

         pendingKey = 0;
      }

      if (releasedKey != 0) {
         // Any release ends the currently held key, whichever code was released.
         if (heldKey != 0) {
            if (listener != null) {
               listener.onKey(1, heldKey);
            }

            heldKey = 0;
         }

         releasedKey = 0;
      }

   }

   protected final void showNotify() {
   }

   protected final void hideNotify() {
      if (!Engine.loaded) {
         return;
      }
      paused = true;
      if (listener != null) {
         listener.onKey(1, heldKey);
         heldKey = 0;
         listener.pause();
      }

   }

   /**
    * Returns true only if no listener was set before this call.
    */
   public static boolean setListener(InputListener l) {
      boolean wasEmpty = listener == null;
      listener = l;
      return wasEmpty;
   }
}
