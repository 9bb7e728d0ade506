package unnamed;

public class Controller {
   public Controller(Hero a0) {
   }
   public Hero hero;
   public int baseDamage(byte a0) {
      return 0;
   }
   public boolean canUse(byte a0) {
      return false;
   }
   public boolean checkReady() {
      return false;
   }
   public boolean checkTargetReady() {
      return false;
   }
   public void commitMove(byte a0) {
   }
   public int effectValue(byte a0) {
      return 0;
   }
   public byte getActionCount() {
      return 0;
   }
   public int getValue(byte a0) {
      return 0;
   }
   public int manaCost(byte a0) {
      return 0;
   }
   public boolean needsFacing(byte a0) {
      return false;
   }
   public boolean performFrame(byte a0, int a1) {
      return false;
   }
   public int scale(byte a0, int a1, boolean a2) {
      return 0;
   }
   public int scaleValue(byte a0, int a1, boolean a2) {
      return 0;
   }
   public void setup(byte a0) {
   }
   public boolean startMove(byte a0, byte a1, int a2, boolean a3, boolean a4, boolean a5) {
      return false;
   }
}
