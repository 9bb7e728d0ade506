package unnamed;

/**
 * A boss's look: its animation, whose art the boss loads when it appears (Unit.loadSprites).
 * The table is the text /mon/types, the animation's number on each line.
 */
public class CreatureType {
   public Animation animation;
   /**
    * Filled once when the class loads: one entry per row of /mon/types, in row order.
    */
   public static CreatureType[] types = load();

   static CreatureType[] load() {
      int[][] rows = Species.rows("/mon/types");
      CreatureType[] list = new CreatureType[rows.length];
      for (int i = 0; i < rows.length; i++) {
         list[i] = new CreatureType();
         // Only a row's first number is read.
         list[i].animation = Species.animData(rows[i][0]);
      }
      return list;
   }
}
