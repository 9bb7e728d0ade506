package unnamed;

public class Tooltip extends Widget {
   public Tooltip(Widget a0, Item a1) {
      super(a0, (byte) 0);
   }
}
