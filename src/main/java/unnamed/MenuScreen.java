package unnamed;

public class MenuScreen extends Widget {
   public MenuScreen(Widget a0, byte a1, byte a2, byte a3) {
      super(a0, a1, a2, a3);
   }
   public static int shopGold;
   public static void refreshGold() {
   }
}
