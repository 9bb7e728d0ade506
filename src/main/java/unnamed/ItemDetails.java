package unnamed;

public class ItemDetails extends Widget {
   public ItemDetails(Widget a0, Equipment a1) {
      super(a0, (byte) 0);
   }
}
