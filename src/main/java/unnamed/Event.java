package unnamed;

/** A timer on a monster: its type and the frames it has run. */
public class Event {
   public byte type;
   public int value;
   int duration;

   /**
    * value starts at 0.
    */
   Event(byte type, int duration) {
      this.type = type;
      this.duration = duration;
   }
}
