package unnamed;

/** A status effect with an icon that ends after a number of frames (never when negative). */
public class TimedEffect extends Effect {
   public byte icon;
   public int duration;

   public TimedEffect(byte type, byte icon, int duration) {
      super(type);
      this.icon = icon;
      this.duration = duration;
   }

   boolean isOver() {
      // Over once ticks reaches duration. A negative duration never ends.
      return duration >= 0 && ticks >= duration;
   }
}
