package unnamed;

public class Progress {
   public static boolean locked;
}
