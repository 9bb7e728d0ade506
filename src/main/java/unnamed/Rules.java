package unnamed;

/** Which hero class may use which equipment. */
public class Rules {
   /** Bit c set: class c (Game.classId) may use the category (its column as in Equipment). */
   static final byte[] CLASSES = {63, 21, 5, 21, 43, 41, 18, 5, 63, 63, 63, 63, 63, 63, 18, 63};

   /** Equipment the hero's class may use; anything else is always usable. */
   public static boolean isUsable(Item item) {
      if (!(item instanceof Equipment)) {
         return true;
      }
      return (CLASSES[item.category] >> Game.classId & 1) != 0;
   }
}
