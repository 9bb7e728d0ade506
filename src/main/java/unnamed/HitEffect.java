package unnamed;

public class HitEffect {
   public HitEffect(byte a0) {
   }
}
