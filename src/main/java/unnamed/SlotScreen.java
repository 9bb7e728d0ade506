package unnamed;

public class SlotScreen extends Widget {
   public SlotScreen(Widget a0, byte a1) {
      super(a0, (byte) 0);
   }
}
