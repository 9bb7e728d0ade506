package unnamed;

public class CreatureType {
   public Animation animation;
   public static CreatureType[] types;
}
