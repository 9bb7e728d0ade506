package unnamed;

public class Options {
   public static boolean showHints;
}
