package unnamed;

/** A status effect on a unit; it runs until finished, or until its time is up. */
public class Effect {
   public byte type;
   public int ticks;
   public boolean finished;

   Effect(byte type) {
      this.type = type;
   }

   /**
    * The base effect always answers false here.
    */
   boolean isOver() {
      return false;
   }
}
