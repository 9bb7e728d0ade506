package unnamed;

public class CreditsScreen extends Widget {
   public CreditsScreen(Widget a0) {
      super(a0, (byte) 0);
   }
}
