package unnamed;

/**
 * Holds option flags as statics read by every panel.
 */
public class Options {
   /** The panels show a hint line at their foot; the menu's first row turns it off. */
   public static boolean showHints = true;
}
