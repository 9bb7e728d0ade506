package unnamed;

public class ActionCommand {
   public ActionCommand(Animation a0, byte a1) {
   }
}
