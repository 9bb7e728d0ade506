package unnamed;

import java.util.Vector;

/**
 * The area's map: its tiles, the units on it and the drops lying on it.
 * A map is a text resource /m/AREA: rows of tiles ('#' wall, '~' water,
 * '.' floor, '?' a sign), a blank line, then one line an object:
 * "h x y" the hero's start, "m x y id spec" a monster (Monster.spawnEntity
 * with pixel x, y), "c x y type variant" a creature wandering round its
 * tile, "g x y area tx ty" a gate to another area, "s x y text"
 * a sign's text, "k x y" a shrine where the hero may change its class.
 */
public class TileMap {
   public static int width;
   public static int height;
   /** Set while the hero's weapon is drawn. */
   public static boolean weaponsOut = true;
   /** Timers of the map's effects run twice as fast while set. */
   public static boolean fastMode;
   private static byte[] tiles;
   /** The mode of an ability's effect on the map; 0 when none runs. */
   private static int mode;
   /** Frames of screen shake left. */
   static int shake;
   final Vector units = new Vector();
   /** Drops: {x, y, category, type, gold}. */
   final Vector drops = new Vector();
   /** Gates: {x, y, area, tx, ty}. */
   final Vector gates = new Vector();
   /** Signs: {x, y} and their texts. */
   final Vector signs = new Vector();
   final Vector signTexts = new Vector();
   /** Shrines: {x, y}. */
   final Vector shrines = new Vector();
   /** Where the map text is read next. */
   private int readAt;
   byte startX;
   byte startY;

   /** Reads the map of an area and spawns its monsters. */
   TileMap(int area) {
      // Set before any unit below is built, as code such as Unit.canWalk reaches the map through
      // GameState.tileMap.
      GameState.tileMap = this;
      byte[] data = rpg.Assets.loadFile("/m/" + area);
      String text = new String(data, 0, data.length);
      Vector rows = new Vector();
      readAt = 0;
      // Tile rows end at the first blank line. Lines are trimmed, so a row of spaces counts as
      // blank, and leading spaces are lost from a row.
      while (readAt < text.length()) {
         String line = nextLine(text);
         if (line.length() == 0) {
            break;
         }
         rows.addElement(line);
      }
      height = rows.size();
      // Needs at least one row. The first row sets the width: shorter rows are padded with walls
      // and longer rows are cut.
      width = ((String) rows.elementAt(0)).length();
      // width, height and tiles are static, so only one map is live at a time and a new map
      // replaces the last.
      tiles = new byte[width * height];
      for (int ty = 0; ty < height; ty++) {
         String row = (String) rows.elementAt(ty);
         for (int tx = 0; tx < width; tx++) {
            tiles[ty * width + tx] = (byte) (tx < row.length() ? row.charAt(tx) : '#');
         }
      }
      // Clears any ability effect left from the previous map.
      mode = 0;
      Vector spawns = new Vector();
      while (readAt < text.length()) {
         String line = nextLine(text);
         // The kind is the first character and the numbers start at index 2, so exactly one
         // character separates them.
         if (line.length() < 2) {
            continue;
         }
         char kind = line.charAt(0);
         // Numbers stop at the first word. "s 3 4 10 coins" therefore gives {3, 4, 10}.
         int[] v = numbers(line.substring(2));
         if (kind == 'h') {
            startX = (byte) v[0];
            startY = (byte) v[1];
         } else if (kind == 'g') {
            gates.addElement(v);
         } else if (kind == 's') {
            signs.addElement(v);
            // The text starts after the second space from index 2. "s 3 4 Hello" gives "Hello".
            int at = line.indexOf(' ', line.indexOf(' ', 2) + 1);
            signTexts.addElement(line.substring(at + 1).getBytes());
         } else if (kind == 'k') {
            shrines.addElement(v);
         } else if (kind == 'm') {
            spawns.addElement(v);
         } else if (kind == 'c') {
            // Creature tiles become pixels here (tile 3 is pixel 48).
            Creature c = new Creature((short) (v[0] << 4), (short) (v[1] << 4), (byte) v[2], (byte) v[3]);
            place(c);
            c.activate();
         }
      }
      // Monsters spawn after every line is read, in file order. Each "m" line needs four numbers,
      // with x and y passed as written.
      for (int i = 0; i < spawns.size(); i++) {
         int[] v = (int[]) spawns.elementAt(i);
         Monster.spawnEntity((short) v[0], (short) v[1], (byte) v[2], (byte) v[3]);
      }
   }

   /** The line of text from readAt on, without its spaces at either end. */
   private String nextLine(String text) {
      // A last line with no '\n' ends at the text's end. readAt then passes the length and ends
      // both loops.
      int end = text.indexOf('\n', readAt);
      if (end < 0) {
         end = text.length();
      }
      // trim also strips '\r', so CRLF maps read the same.
      String line = text.substring(readAt, end).trim();
      readAt = end + 1;
      return line;
   }

   /** The whole numbers in a line, the words between them skipped. */
   private static int[] numbers(String s) {
      Vector list = new Vector();
      int i = 0;
      while (i < s.length()) {
         // Only spaces separate numbers, not tabs.
         while (i < s.length() && s.charAt(i) == ' ') {
            i++;
         }
         int start = i;
         while (i < s.length() && s.charAt(i) != ' ') {
            i++;
         }
         try {
            list.addElement(new Integer(Integer.parseInt(s.substring(start, i))));
         } catch (NumberFormatException e) {
            // An empty token after trailing spaces also ends the list here.
            break;
         }
      }
      int[] v = new int[list.size()];
      for (int k = 0; k < v.length; k++) {
         v[k] = ((Integer) list.elementAt(k)).intValue();
      }
      return v;
   }

   static byte tileAt(int x, int y) {
      // Off the map reads as a wall, so maps need no border of walls.
      if (x < 0 || y < 0 || x >= width || y >= height) {
         return '#';
      }
      return tiles[y * width + x];
   }

   /** A wall, or off the map: nothing walks or flies through it. */
   public static boolean isBlocked(int x, int y) {
      return tileAt(x, y) == '#';
   }

   /** Water: nothing walks on it. */
   public boolean isVoid(int x, int y) {
      return tileAt(x, y) == '~';
   }

   /** Another living unit than e stands on the tile. */
   public boolean isOccupied(Entity e, int x, int y) {
      return unitAt(x, y, e) != null;
   }

   /** e may step onto the tile. */
   public boolean isFree(Entity e, int x, int y) {
      return !isBlocked(x, y) && !isVoid(x, y) && !isOccupied(e, x, y);
   }

   public boolean canStep(MovingActor unit, byte dir) {
      return isFree(unit, unit.tileX + rpg.Strings.dx[dir], unit.tileY + rpg.Strings.dy[dir]);
   }

   /** The living unit other than skip on the tile; wide monsters cover size tiles. */
   Entity unitAt(int x, int y, Entity skip) {
      for (int i = 0; i < units.size(); i++) {
         Entity e = (Entity) units.elementAt(i);
         // Units in state 7 are passed over, as is skip.
         if (e == skip || e.state == 7) {
            continue;
         }
         int size = e instanceof MovingActor ? ((MovingActor) e).size : 1;
         // A unit covers tileX to tileX + size - 1 on its own row only. Size 5 at tileX 2 covers 2
         // to 6. A size of 0 or less counts as one tile.
         if (e.tileY == y && x >= e.tileX && x < e.tileX + (size > 0 ? size : 1)) {
            return e;
         }
      }
      return null;
   }

   public void place(Entity e) {
      // Placing a unit twice keeps one entry.
      if (!units.contains(e)) {
         units.addElement(e);
      }
   }

   public void remove(Entity e) {
      units.removeElement(e);
   }

   public void spawnCoins(byte x, byte y, int gold) {
      // Category -1 marks coins, which draw colours gold.
      drops.addElement(new int[] {x, y, -1, 0, gold});
   }

   public void spawnDrop(byte x, byte y, byte category, byte type) {
      drops.addElement(new int[] {x, y, category, type, 0});
   }

   /** Turns the hero one step towards dir: a turn about goes by the right. */
   public void turnTowards(int dir, byte current) {
      // A reversal becomes a quarter turn, so the hero never flips in one step.
      Feedback.hero.setDirection(dir == rpg.Directions.back[current] ? rpg.Directions.right[current] : (byte) dir);
   }

   /** As turnTowards, but a turn about goes by the left. */
   public void turnTowardsMirrored(int dir, byte current) {
      Feedback.hero.setDirection(dir == rpg.Directions.back[current] ? rpg.Directions.left[current] : (byte) dir);
   }

   /** An ability's effect on the map starts: the screen shakes while it runs. */
   public static void setMode(int m) {
      // Any nonzero mode counts as running. clearMode(0) ends it without a shake.
      mode = m;
      shake = 4;
   }

   public static void clearMode(int m) {
      mode = m;
   }

   public static boolean isRunning() {
      return mode != 0;
   }

   /** A heavy blow: the view shakes for a moment. */
   public static void shakeView() {
      // One frame shorter than the shake of setMode.
      shake = 3;
   }

   /** Draws the tiles and the drops, scrolled by mapX, mapY. */
   void draw(RenderContext g, int mapX, int mapY) {
      int area = Feedback.areaIndex;
      // The floor colour cycles with the area: area 7 with six colours uses the second.
      int floor = FLOORS[area % FLOORS.length];
      for (int ty = 0; ty < height; ty++) {
         for (int tx = 0; tx < width; tx++) {
            int sx = mapX + (tx << 4);
            int sy = mapY + (ty << 4);
            // Tiles wholly off screen are skipped, with a 16-pixel margin.
            if (sx < -16 || sy < -16 || sx > Screen.width || sy > Screen.height) {
               continue;
            }
            byte t = tiles[ty * width + tx];
            g.setColor(t == '#' ? 0x403828 : t == '~' ? 0x2050a0 : floor);
            g.fillRect(sx, sy, 16, 16);
            if (t == '?') {
               g.setColor(0xc0a060);
               g.fillRect(sx + 5, sy + 3, 6, 8);
            }
         }
      }
      for (int i = 0; i < gates.size(); i++) {
         int[] v = (int[]) gates.elementAt(i);
         g.setColor(0x000000);
         g.fillRect(mapX + (v[0] << 4) + 2, mapY + (v[1] << 4) + 2, 12, 12);
      }
      for (int i = 0; i < shrines.size(); i++) {
         int[] v = (int[]) shrines.elementAt(i);
         g.setColor(0x9040c0);
         g.fillRect(mapX + (v[0] << 4) + 3, mapY + (v[1] << 4) + 1, 10, 14);
      }
      for (int i = 0; i < drops.size(); i++) {
         int[] v = (int[]) drops.elementAt(i);
         g.setColor(v[2] < 0 ? 0xffd020 : 0xe0e0ff);
         g.fillRect(mapX + (v[0] << 4) + 5, mapY + (v[1] << 4) + 5, 6, 6);
      }
   }

   private static final int[] FLOORS = {0x507840, 0x786848, 0x606070, 0x805030, 0x405868, 0x503058};
}
