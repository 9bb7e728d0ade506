package unnamed;

public class Unit extends Monster {
   public Unit(short a0, short a1, short a2, byte a3) {
      super(a0, a1, a2, a3, Species.table[a3].animation, true);
   }
   public Unit(short a0, short a1, short a2, byte a3, Animation a4) {
      super(a0, a1, a2, a3, a4, true);
   }
   public byte action;
   public byte animIndex;
   public int currentAnim;
   public byte palette;
   public byte power;
   public Animation sprite;
   public int waitTicks;
   public void absorbDamage(int a0) {
   }
   public void changeState(byte a0) {
   }
   public int getTeam() {
      return 0;
   }
   public void moveTowards(byte a0, byte a1, boolean a2) {
   }
   public boolean testHitForward() {
      return false;
   }
   public boolean testHitSide() {
      return false;
   }
   public void updateDeathFrame() {
   }
   public Animation animation;
   public byte[] attackCooldowns;
   public byte[] attackFrames;
   public byte[] attackPattern;
   public byte currentAttack;
   public int frameCount;
   public int maxHealth;
   public int patternIndex;
   public int resourceId;
   public byte distanceX(MapObject a0) {
      return 0;
   }
   public byte distanceY(MapObject a0) {
      return 0;
   }
   public byte getAimDirection() {
      return 0;
   }
   public boolean isAnimationDone() {
      return false;
   }
   public void launchProjectile(byte[] a0, byte a1, boolean a2) {
   }
   public void loadSprites(byte[] a0) {
   }
   public void startCooldown(int a0) {
   }
   public void unloadSprites(byte[] a0) {
   }
   protected void updateLogic() {
   }
   public void walk(byte a0) {
   }
}
