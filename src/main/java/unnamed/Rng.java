package unnamed;

public class Rng extends Actor {
   public Rng(short a0, short a1, byte a2, byte a3) {
      super(a0, a1, a2, a3);
   }
   public boolean acted;
   public java.util.Vector actionQueue;
   public boolean active;
   public int animFrame;
   public byte attackType;
   public int drawOffsetX;
   public int drawOffsetY;
   public java.util.Vector events;
   public byte lastDir;
   public int moveRate;
   public boolean silenced;
   public byte size;
   public byte speed;
   public byte spriteSet;
   public byte stepDirection;
   public boolean stunned;
   public void activate() {
   }
   public void advance() {
   }
   public void applyBase(byte a0) {
   }
   public void applyEffect(int a0) {
   }
   public void applyFrame(int a0) {
   }
   public void applyGrowth(byte a0) {
   }
   public void approach(Actor a0, byte a1) {
   }
   protected boolean canAct() {
      return false;
   }
   protected boolean canReach(Entity a0) {
      return false;
   }
   public void chainTimer(byte a0, int a1) {
   }
   public void continueAction() {
   }
   public int deltaX(Entity a0) {
      return 0;
   }
   public int deltaY(Entity a0) {
      return 0;
   }
   public int distanceTo(Entity a0) {
      return 0;
   }
   public void drawMarkers(int a0, int a1) {
   }
   public void drawOverlay(int a0, int a1, boolean a2) {
   }
   public void drawStatus(int a0, int a1) {
   }
   public void face(byte a0) {
   }
   public Entity findEntityAt(byte a0, Entity a1) {
      return null;
   }
   public Actor findNearest(byte a0, Actor a1) {
      return null;
   }
   public void finishMove() {
   }
   public boolean hasQueuedAction() {
      return false;
   }
   public boolean isDefeated() {
      return false;
   }
   public boolean isInRange(Entity a0) {
      return false;
   }
   protected void moveIfAllowed() {
   }
   public java.util.Vector nearbyUnits(byte a0) {
      return null;
   }
   public boolean receiveAttack(Hero a0, byte a1, int a2, boolean a3, byte a4, byte a5, boolean a6, boolean a7, boolean a8) {
      return false;
   }
   public void runQueuedAction() {
   }
   public void send(Object a0) {
   }
   public void setFrameLimit(int a0) {
   }
   public void setMoveTimer(int a0) {
   }
   public void setSpeed(byte a0) {
   }
   public void startDying() {
   }
   public void startTimer(byte a0, int a1) {
   }
   public void tickCooldown() {
   }
   public boolean tryStep(byte a0) {
      return false;
   }
   void update2() {
   }
   public void updateHitBox(int a0, int a1, boolean a2) {
   }
   public void updateTimers() {
   }
   public byte xDistance(Entity a0) {
      return 0;
   }
   public byte yDistance(Entity a0) {
      return 0;
   }
}
