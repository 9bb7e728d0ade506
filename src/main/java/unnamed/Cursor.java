package unnamed;

public class Cursor {
   public static byte colour;
   public static short mode;
}
