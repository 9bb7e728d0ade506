package rpg;

/** Constant texts and tables shared by the game's classes. */
public interface Strings {
   /**
    * Tile steps of the directions: 0 none, 1 up, 2 down, 3 left, 4 right,
    * 5 up-left, 6 up-right, 7 down-left, 8 down-right; then the tiles two
    * away: 9 to 12 straight, 13 to 16 the corners, 17 to 24 the rest.
    */
   byte[] dx = {0, 0, 0, -1, 1, -1, 1, -1, 1, 0, 0, -2, 2, -2, 2, -2, 2, -1, 1, -2, 2, -2, 2, -1, 1};
   /**
    * dx and dy are parallel tables of 25 entries; Actor.findFreeTile walks them in order from
    * index 1, so the nearest tiles come first.
    */
   byte[] dy = {0, -1, 1, 0, 0, -1, -1, 1, 1, -2, 2, 0, 0, -2, -2, 2, 2, -2, -2, -1, -1, 1, 1, 2, 2};
   byte[] loadingText = "Loading...".getBytes();
   byte[] pausedText = "Paused - press a key".getBytes();
   /** The exit question and its two answers. */
   byte[] optionData = "Quit the game?|Yes|No".getBytes();
   /**
    * Dice.format puts the value in place of the '%'.
    */
   byte[] numberFormat = "Agi %".getBytes();
   byte[] numberSuffix = "+".getBytes();
   /** Reach in tiles of each monster attack type. */
   byte[] ranges = {1, 1, 4, 3, 5, 2, 1, 1};
}
