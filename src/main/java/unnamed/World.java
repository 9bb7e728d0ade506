package unnamed;

import java.util.Vector;

/**
 * A list of things alive on the map that tick and draw each frame: the
 * spells and projectiles in flight (Feedback.active) or the effects
 * (Feedback.effects), with the big number an ability shows.
 */
public class World {
   private final Vector items = new Vector();
   private int number;
   private int numberKind;
   private int numberTimer;

   /**
    * A struck monster halts: a step under way ends on the tile it has reached and a walk
    * stops. With every set, all the monsters on the map halt.
    */
   public static void stopAll(Monster struck, boolean every) {
      Vector units = GameState.tileMap.units;
      for (int i = 0; i < units.size(); i++) {
         Object u = units.elementAt(i);
         // && binds before ||: the struck monster always halts, the others only when every is set.
         if (u == struck || every && u instanceof Monster) {
            Monster m = (Monster) u;
            if (m.moving) {
               m.finishMove();
            }
            if (m.state == 2) {
               m.setState((byte) 1);
            }
         }
      }
   }

   public void add(Object item) {
      items.addElement(item);
   }

   public void remove(Object item) {
      items.removeElement(item);
   }

   /** A spell in flight is on the tile. */
   public boolean isOccupied(int x, int y) {
      for (int i = 0; i < items.size(); i++) {
         Object o = items.elementAt(i);
         if (o instanceof Projectile && ((Projectile) o).tileX == x && ((Projectile) o).tileY == y) {
            return true;
         }
      }
      return false;
   }

   /** Shows a number in the middle of the screen for a moment; kind 2 is a hit count. */
   public void addNumber(int value, int kind) {
      number = value;
      numberKind = kind;
      // A new number replaces one on show and restarts its 12 frames.
      numberTimer = 12;
   }

   void clear() {
      items.removeAllElements();
      // Zeroing the timer also takes down a number on show.
      numberTimer = 0;
   }

   /** Runs and draws each item, scrolled by mapX, mapY; those that end leave the list. */
   void tick(int mapX, int mapY) {
      // The pass runs over a copy, so items that leave the Vector during it shift none of the
      // others out of the loop.
      Object[] list = new Object[items.size()];
      items.copyInto(list);
      for (int i = 0; i < list.length; i++) {
         if (list[i] instanceof Projectile) {
            ((Projectile) list[i]).tick(mapX, mapY);
         } else if (list[i] instanceof Sprite) {
            Sprite s = (Sprite) list[i];
            if (s.tick()) {
               s.drawIcon(mapX, mapY);
            } else {
               items.removeElement(s);
            }
         }
      }
      if (numberTimer > 0) {
         numberTimer--;
         // Drawn 40 pixels above the centre; kind 2 uses style 7, the others style 5.
         Widget.drawNumber(Screen.graphics, number, Screen.centerX, Screen.centerY - 40, 1, numberKind == 2 ? 7 : 5);
      }
   }
}
