package unnamed;

public class HelpScreen extends Widget {
   public HelpScreen(Widget a0, byte[] a1, byte a2, boolean a3, boolean a4) {
      super(a0, (byte) 0);
   }
}
