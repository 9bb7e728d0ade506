package rpg;

/// Constant texts and tables shared by the game's classes.
public interface Strings {
   /// Tile steps of the directions: 0 none, 1 left, 2 right, 3 up, 4 down,
   /// 5 up-left, 6 up-right, 7 down-left, 8 down-right.
   byte[] dx = {0, -1, 1, 0, 0, -1, 1, -1, 1};
   byte[] dy = {0, 0, 0, -1, 1, -1, -1, 1, 1};
   byte[] loadingText = "Loading...".getBytes();
   byte[] pausedText = "Paused - press a key".getBytes();
   /// The exit question and its two answers.
   byte[] optionData = "Quit the game?|Yes|No".getBytes();
   byte[] numberFormat = "Agi %".getBytes();
   byte[] numberSuffix = "+".getBytes();
   /// Reach in tiles of each monster attack type.
   byte[] ranges = {1, 1, 4, 3, 5, 2, 1, 1};
}
