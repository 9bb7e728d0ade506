package unnamed;

/** A spawn parameter that a map sets (ids 100 and 123): the id that set it and its value. */
public class Cursor {
   /**
    * Both fields are static: one value of each for the whole game.
    */
   public static byte colour;
   public static short mode;
}
