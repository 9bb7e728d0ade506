package unnamed;

public class Rules {
   public static boolean isUsable(Item a0) {
      return false;
   }
}
