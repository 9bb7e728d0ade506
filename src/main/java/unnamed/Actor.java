package unnamed;

public class Actor extends Entity {
   public Actor(short a0, short a1, byte a2, byte a3) {
      super(a0, a1, a2, a3);
   }
   public int actionTimer;
   public boolean attacking;
   public int baseAttack;
   public boolean buffActive;
   public boolean dead;
   public int delay;
   public byte direction;
   public java.util.Vector effects;
   public int experience;
   public int gold;
   public static byte hitKind;
   public boolean inBattle;
   public boolean initialized;
   public int lastDamage;
   public byte[] levels;
   public boolean moving;
   public short originX;
   public short originY;
   public short pixelX;
   public short pixelY;
   public static java.util.Random random;
   public int stepIndex;
   public int stepTicks;
   public int turnPhase;
   public int absorb(int a0) {
      return 0;
   }
   public int absorbChance(byte a0, boolean a1) {
      return 0;
   }
   public void addCommand(ActionCommand a0) {
   }
   protected void addEnergy(int a0) {
   }
   public void addPopup(Object a0) {
   }
   public void addToMap() {
   }
   public Monster adjacentMonster(byte a0) {
      return null;
   }
   public void adjust(int a0) {
   }
   public void advanceWalk() {
   }
   public void applyAmount(int a0) {
   }
   public void applyBuff(byte a0, int a1) {
   }
   public void applyDamage(int a0) {
   }
   public void applyEffect(int a0, int a1) {
   }
   public void applySlow(int a0) {
   }
   public void applyStatus(byte a0, int a1) {
   }
   public void applyStatus(int a0) {
   }
   public void applyTimedStatus(byte a0, byte a1, int a2) {
   }
   public void assign(byte a0, byte a1) {
   }
   public void beginMove(int a0) {
   }
   public void bleed(int a0, int a1) {
   }
   public boolean canApplyStatus(byte a0) {
      return false;
   }
   public boolean canStartMove() {
      return false;
   }
   public int computeDamage(boolean a0) {
      return 0;
   }
   public void drawEffects(int a0, int a1, boolean a2) {
   }
   public void drawOverlay(int a0, int a1) {
   }
   protected boolean engage(Actor a0, int a1, byte a2) {
      return false;
   }
   public Entity entityAhead(byte a0, Entity a1) {
      return null;
   }
   public Entity entityAt(byte a0, byte a1, byte a2) {
      return null;
   }
   public static Actor find(byte a0, byte a1, byte a2, byte a3, byte a4) {
      return null;
   }
   public void findFreeTile() {
   }
   public int getAgility() {
      return 0;
   }
   public int getBudget() {
      return 0;
   }
   public int getDefense() {
      return 0;
   }
   public int getExperienceBonus() {
      return 0;
   }
   public byte getLevel() {
      return 0;
   }
   public int getRange() {
      return 0;
   }
   public byte getSpeed() {
      return 0;
   }
   public int getStat(byte a0) {
      return 0;
   }
   public int getStatValue(byte a0) {
      return 0;
   }
   public Monster getTarget() {
      return null;
   }
   public byte getValue(byte a0) {
      return 0;
   }
   public void grant(int a0) {
   }
   public boolean hasArrived() {
      return false;
   }
   public int hasSkill(boolean a0) {
      return 0;
   }
   public boolean isAvailable(byte a0) {
      return false;
   }
   public boolean isDead() {
      return false;
   }
   public boolean isImmune() {
      return false;
   }
   public static boolean isLowTier(byte a0) {
      return false;
   }
   public boolean isValidTarget(Monster a0) {
      return false;
   }
   public void knockBack(byte a0) {
   }
   public void notify(byte a0, byte a1, int a2) {
   }
   public void playEffect(byte a0) {
   }
   public void prepareStrike() {
   }
   public void pushBack(byte a0) {
   }
   public void queueEvent(ActionMessage a0) {
   }
   public void recalculateStats() {
   }
   public void reduceAmount(byte a0) {
   }
   public int reduceDamage(int a0) {
      return 0;
   }
   void reset() {
   }
   public void resetActor() {
   }
   public boolean rollDodge(Actor a0) {
      return false;
   }
   public int scale(int a0) {
      return 0;
   }
   public void select(byte a0) {
   }
   public void setAnimLength(int a0) {
   }
   public void setAura(byte a0) {
   }
   public void setDelay(int a0) {
   }
   public void setDirection(byte a0) {
   }
   public void setRecovery(int a0) {
   }
   public void showEffect(Object a0) {
   }
   public void showEffect(byte a0, byte a1) {
   }
   public void showHitEffect(int a0, int a1) {
   }
   public void showWarning(byte a0) {
   }
   public void slow(int a0) {
   }
   public void startCooldown() {
   }
   public void syncPosition() {
   }
   public byte takeBonus() {
      return 0;
   }
   protected void takeRawDamage(Actor a0, int a1, byte a2, byte a3) {
   }
   void tick() {
   }
   public void updateHeroClassStat() {
   }
   protected void updateMovement() {
   }
   public void useSkill() {
   }
}
