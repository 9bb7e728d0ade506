package unnamed;

/**
 * The text tables of the panels: messages and labels, the item dialogs,
 * and the names that the hero panel lists.
 */
public class Texts {
   /**
    * Null until assigned. Nothing in this class loads them.
    */
   public static TextTable labels;
   public static TextTable dialogs;
   public static TextTable names;
   public static TextTable rarity;
}
