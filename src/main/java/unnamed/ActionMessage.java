package unnamed;

public class ActionMessage {
   public ActionMessage(byte a0, byte a1, int a2) {
   }
}
