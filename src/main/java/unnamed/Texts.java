package unnamed;

public class Texts {
   public static TextTable current;
   public static TextTable labels;
   public static TextTable names;
   public static TextTable rarity;
}
