package unnamed;

/** What the tiles do to the hero: gates, drops and signs. */
public class Events {
   /** The hero reached a tile: a gate takes it to its area, drops are picked up. */
   public static boolean checkTile(Hero hero) {
      TileMap map = GameState.tileMap;
      // The first gate on the tile ends the check, so drops there stay until the hero comes back.
      for (int i = 0; i < map.gates.size(); i++) {
         int[] g = (int[]) map.gates.elementAt(i);
         if (g[0] == hero.tileX && g[1] == hero.tileY) {
            Game.changeArea(g[2], g[3], g[4]);
            return true;
         }
      }
      // Walks backwards, so removing a drop does not skip the one after it.
      for (int i = map.drops.size() - 1; i >= 0; i--) {
         int[] d = (int[]) map.drops.elementAt(i);
         if (d[0] == hero.tileX && d[1] == hero.tileY) {
            // A negative d[2] is gold worth d[4]; otherwise d[2] is the category and d[3] the
            // type.
            if (d[2] < 0) {
               Feedback.playerGold += d[4];
               hero.addPopup(new MarkerSprite((byte) -5, (byte) -1, d[4]));
            } else {
               // A drop that makes no item is still removed.
               Item item = Item.create((byte) d[2], (byte) d[3]);
               // a full bag leaves the drop lying
               if (item != null && Game.bag(item.category).addStack(item, 1) == 0) {
                  continue;
               }
               Game.refreshItems();
            }
            map.drops.removeElementAt(i);
            SoundManager.playSfx((byte) 3);
         }
      }
      return false;
   }

   /** The hero stopped: on a sign, its text is shown; on a shrine, the class choice opens. */
   public static boolean checkStop() {
      Hero hero = Feedback.hero;
      TileMap map = GameState.tileMap;
      // Shrines come before signs: a tile with both opens the class choice.
      for (int i = 0; i < map.shrines.size(); i++) {
         int[] s = (int[]) map.shrines.elementAt(i);
         if (s[0] == hero.tileX && s[1] == hero.tileY) {
            ScreenManager.getInstance().open((byte) 5);
            return true;
         }
      }
      for (int i = 0; i < map.signs.size(); i++) {
         int[] s = (int[]) map.signs.elementAt(i);
         if (s[0] == hero.tileX && s[1] == hero.tileY) {
            Game.message = (byte[]) map.signTexts.elementAt(i);
            Game.messagePending = true;
            return true;
         }
      }
      return false;
   }

   /** The hero fell: true when the death screen (or, in casual mode, the end) follows. */
   public static boolean onHeroDeath() {
      SoundManager.stopAll();
      // The music stops even when god mode keeps the hero going.
      return !Hud.godMode;
   }
}
