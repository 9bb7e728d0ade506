package unnamed;

public class GroundEffect {
   public GroundEffect(short a0, short a1, Animation a2) {
   }
}
