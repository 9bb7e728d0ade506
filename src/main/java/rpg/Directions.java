package rpg;

/**
 * Turns of the directions of Strings.dx: each table maps a facing to the
 * direction on that side of it.
 */
public class Directions {
   /**
    * Index 0 (no direction) maps to itself; left and right undo each other, and back is its own
    * inverse.
    */
   public static byte[] left = {0, 3, 4, 2, 1, 7, 5, 8, 6};
   public static byte[] right = {0, 4, 3, 1, 2, 6, 8, 5, 7};
   public static byte[] back = {0, 2, 1, 4, 3, 8, 7, 6, 5};
   public static byte[] forwardLeft = {0, 5, 8, 7, 6, 3, 1, 2, 4};
   public static byte[] forwardRight = {0, 6, 7, 5, 8, 1, 4, 3, 2};
}
