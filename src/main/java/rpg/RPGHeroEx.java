package rpg;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import unnamed.Engine;
import unnamed.GameCanvas;

/** The MIDlet: shows the game canvas and runs the game loop. */
public class RPGHeroEx extends MIDlet {
   public static RPGHeroEx instance;
   private GameCanvas canvas;

   public RPGHeroEx() {
      // Kept static so code without a MIDlet reference, such as Hints, can reach the display.
      instance = this;
   }

   protected void startApp() {
      // startApp runs again after every pause: the canvas and the engine are made only the first
      // time; later calls only show the canvas again.
      if (canvas == null) {
         canvas = new GameCanvas();
         Display.getDisplay(this).setCurrent(canvas);
         Engine.start(canvas);
      } else {
         Display.getDisplay(this).setCurrent(canvas);
      }
   }

   /**
    * The phone pauses the MIDlet (the emulator does when its window is hidden):
    * the canvas is taken off the screen, so that it pauses the game.
    */
   protected void pauseApp() {
      if (canvas != null) {
         // A blank Form stands in for the canvas while paused.
         Display.getDisplay(this).setCurrent(new Form(null));
      }
   }

   public void destroyApp(boolean unconditional) {
      // The engine stops before the MIDlet reports itself destroyed.
      Engine.stop();
      notifyDestroyed();
   }

   /** Opens the URL held by the application property of that name, if any. */
   public void openLink(String property) {
      String url = getAppProperty(property);
      if (url == null) {
         return;
      }
      try {
         platformRequest(url);
      } catch (Exception e) {
      }
   }
}
