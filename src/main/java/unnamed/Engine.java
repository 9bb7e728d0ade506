package unnamed;

/**
 * The game loop: loads the assets, then each frame hands on the keys,
 * updates the current screen and paints it into the off-screen buffer.
 */
public final class Engine implements Runnable, InputListener {
   public static boolean loaded;
   /** The screen that gets the keys and is drawn: the main menu or the game. */
   public static Widget screen;
   static final int FRAME_MS = 66;
   private static Engine instance;
   private final GameCanvas canvas;
   private volatile boolean running = true;

   private Engine(GameCanvas canvas) {
      this.canvas = canvas;
   }

   public static void start(GameCanvas canvas) {
      instance = new Engine(canvas);
      new Thread(instance).start();
   }

   public static void stop() {
      if (instance != null) {
         instance.running = false;
      }
   }

   public void run() {
      // Paints once before the long loading below.
      canvas.repaint();
      rpg.Assets.loadAll();
      SoundManager.preloadAll();
      Screen.init(canvas.getWidth(), canvas.getHeight());
      screen = MainMenuScreen.getInstance();
      // Keys come in only once a screen exists, as onKey calls into it.
      GameCanvas.setListener(this);
      loaded = true;
      while (running) {
         long start = System.currentTimeMillis();
         try {
            GameCanvas.processKeys();
            if (!GameCanvas.paused) {
               screen.tick();
               Display.reset();
               screen.draw(Screen.graphics);
            }
         } catch (RuntimeException e) {
            // a fault in one frame is reported and the game goes on
            e.printStackTrace();
         }
         canvas.repaint();
         canvas.serviceRepaints();
         // Sleeps what is left of the 66 ms frame, at least 10 ms: a 30 ms frame sleeps 36, a 60
         // ms frame sleeps 10.
         long rest = FRAME_MS - (System.currentTimeMillis() - start);
         try {
            Thread.sleep(rest > 10 ? rest : 10);
         } catch (InterruptedException e) {
         }
      }
   }

   /** The soft keys are passed as their own codes, the others as their game action. */
   static int gameAction(GameCanvas canvas, int keyCode) {
      if (keyCode == -6 || keyCode == -7) {
         return keyCode;
      }
      try {
         // getGameAction throws for a code with no game action, which then gives 0.
         return canvas.getGameAction(keyCode);
      } catch (IllegalArgumentException e) {
         return 0;
      }
   }

   public void onKey(int type, int keyCode) {
      // Type 0 is a press and 1 a release; a press of code 0 is dropped.
      if (type == 0 && keyCode != 0) {
         screen.handleKey(gameAction(canvas, keyCode), keyCode);
      } else if (type == 1 && screen instanceof ScreenManager) {
         ((ScreenManager) screen).onRelease();
      }
   }

   public void pause() {
      SoundManager.stopAll();
   }

   /** Back from a pause: the area's music goes on. */
   public void resume() {
      if (screen instanceof ScreenManager) {
         SoundManager.playTrack((byte) Feedback.areaIndex, false);
      }
   }
}
