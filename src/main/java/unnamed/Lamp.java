package unnamed;

public class Lamp {
   public static byte colour;
   public static short mode;
}
