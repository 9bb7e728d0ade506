package unnamed;

public class ScreenManager {
   public Object current;
   public static boolean doubleExp;
   public void closeAll() {
   }
   public static ScreenManager getInstance() {
      return null;
   }
   public void open(byte a0) {
   }
}
