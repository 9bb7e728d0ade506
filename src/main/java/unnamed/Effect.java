package unnamed;

public class Effect {
   public boolean finished;
   public int ticks;
   public byte type;
}
