package unnamed;

/** A slime: slow, a tile in sixteen frames; its species' touch slows. */
public class Slime extends Monster {
   public Slime(short x, short y, short level, byte spec) {
      super(x, y, level, spec, Species.table[spec].animation, false);
      // Set after the Monster setup, so it overrides that setup's pace: 1 pixel a frame, 16 frames
      // a tile.
      applyBase((byte) 1);
   }
}
