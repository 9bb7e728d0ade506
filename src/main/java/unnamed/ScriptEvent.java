package unnamed;

public class ScriptEvent {
   public ScriptEvent(byte a0, byte a1, int a2, short a3, short a4, boolean a5) {
   }
}
