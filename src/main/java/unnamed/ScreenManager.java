package unnamed;

import java.util.Vector;

/**
 * The game screen: the map with the units, the spells and effects, the HUD;
 * it turns the keys into the hero's moves and opens the in-game screens.
 */
public class ScreenManager extends Widget {
   /** Experience counts twice. */
   public static boolean doubleExp;
   /**
    * Created on the first getInstance; after that there is only one.
    */
   private static ScreenManager instance;
   /** The direction key held down, 0 when none. */
   private byte heldDir;
   private int mapX;
   private int mapY;

   private ScreenManager() {
      super(null, (byte) 0);
   }

   public static ScreenManager getInstance() {
      if (instance == null) {
         instance = new ScreenManager();
      }
      return instance;
   }

   /**
    * Opens an in-game screen: 0 is the in-game menu (play stops while it is open), 3 the
    * death screen.
    */
   public void open(byte id) {
      switch (id) {
         case 0:
            currentScreen = new InGameMenu(this);
            // Phase 4 halts the units in tick until onExit sets phase 3 again. The death screen
            // leaves the phase as it is.
            Game.phase = 4;
            break;
         case 3:
            currentScreen = new DeathScreen(this);
            break;
         case 5:
            // slotChosen is true, and this screen is the parent, so the choice changes the class
            // of the hero in play.
            currentScreen = new NewGameScreen(this, true);
            Game.phase = 4;
            break;
      }
   }

   public void closeAll() {
      currentScreen = null;
      dialog = null;
      // Clearing the held key keeps the hero from walking on after a screen closes.
      heldDir = 0;
   }

   /** Back from an in-game screen: play goes on. */
   void onExit(byte index, byte answer) {
      refresh();
      // Only phase 4 returns to play; any other phase is kept.
      if (Game.phase == 4) {
         Game.phase = 3;
      }
   }

   /** The direction of a key: 1 up, 2 down, 3 left, 4 right, else 0. */
   static byte direction(int gameAction, int keyCode) {
      // The game actions are Canvas UP, DOWN, LEFT and RIGHT; the key codes are the digit keys 2,
      // 8, 4 and 6.
      if (gameAction == 1 || keyCode == 50) {
         return 1;
      } else if (gameAction == 6 || keyCode == 56) {
         return 2;
      } else if (gameAction == 2 || keyCode == 52) {
         return 3;
      } else if (gameAction == 5 || keyCode == 54) {
         return 4;
      }
      return 0;
   }

   boolean handleKey(int gameAction, int keyCode) {
      if (handleCommon(gameAction, keyCode)) {
         return true;
      }
      Hero hero = Feedback.hero;
      // While a message is shown, any key only dismisses it.
      if (Game.messagePending) {
         Game.messagePending = false;
         return true;
      }
      byte dir = direction(gameAction, keyCode);
      if (dir != 0) {
         // Only the key is remembered here; walk moves the hero each tick.
         heldDir = dir;
         return true;
      }
      // This is Canvas FIRE or the digit key 5.
      if (gameAction == 8 || keyCode == 53) {
         // queueAction runs only in states up to 3. A press during a blow (state 3) queues the
         // next blow without restarting the current one.
         if (hero.state <= 3 && hero.queueAction((byte) 0) && hero.state != 3) {
            hero.setState((byte) 3);
            // the hero's next frame is the blow's first
            hero.frame = -1;
         } else if ((hero.state == 9 || hero.state == 10) && hero.queueAction((byte) 0)) {
            // the chain starts when the pause or the ability is over
            Game.setCommand((byte) 3, (byte) 0);
         }
         return true;
      } else if (keyCode == 49 || keyCode == 51) {
         // Key 1 uses hotkey 0 and key 3 hotkey 1. Key 7 below tries an item.
         Game.useHotkey(keyCode == 49 ? 0 : 1);
         return true;
      } else if (keyCode == 55) {
         hero.tryUseItem(true);
         return true;
      } else if (gameAction == -6) {
         open((byte) 0);
         return true;
      }
      return false;
   }

   /** A released direction key stops the walk at the next tile. */
   void onRelease() {
      heldDir = 0;
   }

   void tick() {
      if (currentScreen != null) {
         currentScreen.tick();
      }
      Hero hero = Feedback.hero;
      // The open screen keeps ticking, but the map halts while play is paused or there is no hero.
      if (Game.phase == 4 || hero == null) {
         return;
      }
      // Cycles 0, 1, 2, 3, then back to 0.
      GameState.turnTimer = (GameState.turnTimer + 1) & 3;
      // the time the hero stays unharmed after a revive runs out
      if (Hero.invincibleMs > 0L) {
         Hero.invincibleMs -= Engine.FRAME_MS;
         // Clamped at 0 so the flag is cleared only once.
         if (Hero.invincibleMs <= 0L) {
            Hero.invincibleMs = 0L;
            Hero.invincibleActive = false;
         }
      }
      // The hero steers only in play with no message; its tick still runs either way.
      if (Game.phase == 3 && !Game.messagePending) {
         walk(hero);
      }
      hero.tick();
      Monster.tickAll();
      Vector units = GameState.tileMap.units;
      // A unit's tick may remove units, so the index is checked again before each call. The hero
      // was ticked above and is skipped.
      for (int i = units.size() - 1; i >= 0; i--) {
         if (i < units.size() && units.elementAt(i) != hero) {
            ((Actor) units.elementAt(i)).tick();
         }
      }
      // Counts down a frame at a time; paint shifts the view by its parity.
      if (TileMap.shake > 0) {
         TileMap.shake--;
      }
   }

   /**
    * The held key turns the hero, sets it walking and starts each step;
    * once it is let go the hero stops on the next tile.
    */
   private void walk(Hero hero) {
      // Only an idle (1) or walking (2) hero is steered.
      if (hero.state != 1 && hero.state != 2) {
         return;
      }
      // a slow that has ended gives the normal pace back on a whole tile
      if (hero.turnPhase == 1 && hero.hasArrived()) {
         hero.turnPhase = 0;
         hero.checkIdle();
      }
      if (heldDir != 0) {
         hero.stopOnTile = false;
         // The hero turns only on a whole tile, so a new direction pressed mid-step waits for the
         // tile to be reached.
         if (hero.direction != heldDir && hero.hasArrived()) {
            hero.face(heldDir);
         }
         if (hero.direction == heldDir) {
            if (hero.state == 1) {
               hero.setState((byte) 2);
            }
            hero.onTurnStart();
         }
      } else if (hero.state == 2 && !hero.moving) {
         hero.stopOnTile = true;
         if (!hero.hasArrived()) {
            hero.onTurnStart();
         }
      }
   }

   protected void paint(RenderContext g) {
      Hero hero = Feedback.hero;
      TileMap map = GameState.tileMap;
      // the view follows the hero, held within the map
      mapX = clamp(Screen.centerX - 8 - hero.x, Screen.width - (TileMap.width << 4));
      mapY = clamp(Screen.centerY - 8 - hero.y, Screen.height - (TileMap.height << 4));
      if (TileMap.shake > 0) {
         // Odd counts shift the view 2 pixels right, even counts 2 left.
         mapX += (TileMap.shake & 1) != 0 ? 2 : -2;
      }
      g.setClip(0, 0, Screen.width, Screen.height);
      g.setColor(0);
      g.fillRect(0, 0, Screen.width, Screen.height);
      map.draw(g, mapX, mapY);
      Vector units = map.units;
      for (int i = 0; i < units.size(); i++) {
         Object u = units.elementAt(i);
         // Units are placed before the hero is drawn, so the hero appears over them.
         if (u instanceof Creature) {
            ((Creature) u).placeOnScreen(mapX, mapY);
         } else if (u instanceof Monster) {
            ((Monster) u).moveTo(mapX, mapY);
         }
      }
      hero.draw(mapX, mapY);
      Feedback.active.tick(mapX, mapY);
      Feedback.effects.tick(mapX, mapY);
      Hud.draw(g);
      if (Game.messagePending && Game.message != null) {
         // The message box sits at the foot of the screen, 40 high.
         Widget.fillBox(g, 8, Screen.height - 50, Screen.width - 16, 40, 0x201810, 0xdebe7b);
         g.setColor(0xffffff);
         TextRenderer.drawBlock(g, 12, Screen.height - 47, Screen.width - 24, 0, Game.message, 0, 4, Game.message.length);
      }
   }

   /** The view's offset: the map's edge is never passed unless the map is smaller than the screen. */
   private static int clamp(int offset, int least) {
      if (least > 0) {
         // A map smaller than the screen is centred: 240 wide against 160 gives an offset of 40.
         return least >> 1;
      }
      return offset > 0 ? 0 : offset < least ? least : offset;
   }
}
