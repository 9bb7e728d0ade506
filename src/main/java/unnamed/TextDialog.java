package unnamed;

public class TextDialog extends Widget {
   public TextDialog(Widget a0, byte[] a1, char a2) {
      super(a0, (byte) 0);
   }
}
