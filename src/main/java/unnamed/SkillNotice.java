package unnamed;

public class SkillNotice extends Sprite {
   public SkillNotice(byte a0) {
      super(a0);
   }
}
