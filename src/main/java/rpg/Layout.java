package rpg;

/** Rows shared by the menu screens. */
public class Layout {
   /** The y of a menu screen's title. */
   public static int titleY = 8;
}
