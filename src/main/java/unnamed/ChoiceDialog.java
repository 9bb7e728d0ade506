package unnamed;

public class ChoiceDialog extends Widget {
   public ChoiceDialog(Widget a0, byte[] a1, int a2) {
      super(a0, (byte) 0);
   }
}
