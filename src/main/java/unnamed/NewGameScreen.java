package unnamed;

public class NewGameScreen extends Widget {
   public NewGameScreen(Widget a0, boolean a1) {
      super(a0, (byte) 0);
   }
}
