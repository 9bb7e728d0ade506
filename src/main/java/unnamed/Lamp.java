package unnamed;

/** A spawn parameter that a map sets (id 121): the id that set it and its value. */
public class Lamp {
   public static byte colour;
   /**
    * Both values are static, so a later setting replaces the earlier one for the whole game.
    */
   public static short mode;
}
