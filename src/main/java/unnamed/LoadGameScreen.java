package unnamed;

public class LoadGameScreen extends Widget {
   public LoadGameScreen(Widget a0) {
      super(a0, (byte) 0);
   }
   public static boolean fromMenu;
}
