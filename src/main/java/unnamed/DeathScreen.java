package unnamed;

public class DeathScreen extends Widget {
   public DeathScreen(Widget parent) {
      super(parent, (byte) 2);
   }

   public void begin() {
   }
}
