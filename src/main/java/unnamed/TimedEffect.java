package unnamed;

public class TimedEffect extends Effect {
   public TimedEffect(byte a0, byte a1, int a2) {
      super();
   }
}
