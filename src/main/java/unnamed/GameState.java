package unnamed;

/** The state of the world in play: the map, the difficulty and the turn's frame. */
public class GameState {
   public static TileMap tileMap;
   /** 0 to 2: the monsters grow stronger in the later areas. */
   public static int difficulty;
   /** Counts the frames of a turn, 0 to 3. */
   public static int turnTimer;

   /** A monster's cue: the sound of its species. */
   public static void playCue(short level, byte cue) {
      // A negative cue means the species has no sound, so nothing is played.
      if (cue >= 0) {
         SoundManager.playSfx(cue);
      }
   }
}
