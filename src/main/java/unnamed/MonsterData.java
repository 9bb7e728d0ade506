package unnamed;

/**
 * The map creatures that wander round their tile: for each variant its pace (pixels a frame,
 * 0 standing), the directions it may face (bit n for direction n) and its animation. The table
 * is the text /mon/critters, a variant a line.
 */
public class MonsterData {
   public static Animation[] animations;
   public static byte[] directionMasks;
   public static byte[] speeds;

   static {
      // Runs once, when the class is first used. The three arrays share the row index.
      int[][] rows = Species.rows("/mon/critters");
      animations = new Animation[rows.length];
      directionMasks = new byte[rows.length];
      speeds = new byte[rows.length];
      for (int i = 0; i < rows.length; i++) {
         // Column 0 is the pace, 1 the direction mask, 2 the animation passed to Species.anim. The
         // first two are cut to a byte.
         speeds[i] = (byte) rows[i][0];
         directionMasks[i] = (byte) rows[i][1];
         animations[i] = Species.anim(rows[i][2]);
      }
   }
}
