package unnamed;

public class Feedback {
   public static World active = new World();
   public static Familiar activeFamiliar;
   public static int areaIndex;
   public static byte[] counts;
   public static World effects = new World();
   public static Hero hero;
   public static byte heroCount;
   public static Feedback instance = new Feedback();
   public static int musicLevel;
   public static int playerGold;
   public static Object screenCache;
   public static byte selectedTab;
   public static byte[] slotIds = {-1, -1, -1, -1};
   public static boolean canUse(byte a0, boolean a1) {
      return false;
   }
   public static ItemBag getBag() {
      return null;
   }
   public static boolean hasUnlock(byte a0) {
      return false;
   }
   public static boolean isUnlocked(byte a0) {
      return false;
   }
   public static void refreshHud() {
   }
   public static void showAction(byte a0, boolean a1) {
   }
   public void signalHigh(int a0, int a1) {
   }
   public void signalLow(int a0, int a1) {
   }
   public static void updateSlot(byte a0, boolean a1) {
   }
}
