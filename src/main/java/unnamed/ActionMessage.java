package unnamed;

/** A status sent to a unit by an ability: its type, icon and length in frames. */
public class ActionMessage {
   public byte type;
   public byte icon;
   /**
    * Actor.addPopup passes this as the status length in frames.
    */
   public int value;

   public ActionMessage(byte type, byte icon, int value) {
      this.type = type;
      this.icon = icon;
      this.value = value;
   }
}
