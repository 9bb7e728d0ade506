package unnamed;

public class Event {
   public byte type;
   public int value;
}
