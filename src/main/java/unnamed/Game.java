package unnamed;

public class Game {
   public static byte classId;
   public static byte command;
   public static int[] cooldowns;
   public static boolean levelUpSeen;
   public static TileMap map;
   public static byte[] message;
   public static boolean messagePending;
   public static int phase;
   public static ItemBag bag(byte a0) {
      return null;
   }
   public static void bindHotkey(boolean a0, byte a1) {
   }
   public static void endTurn() {
   }
   public static ItemBag equipmentBag() {
      return null;
   }
   public static boolean isBonusUnlocked() {
      return false;
   }
   public static void issueCommand(byte a0, byte a1) {
   }
   public static boolean needsRefund(byte a0) {
      return false;
   }
   public static void refreshHotbar() {
   }
   public static void refreshItems() {
   }
   public static void resetHotkey(byte a0, boolean a1) {
   }
   public static Item selectedItem(boolean a0) {
      return null;
   }
   public static void setCommand(byte a0, byte a1) {
   }
   public static void setMode(byte a0) {
   }
   public static void startCooldown(byte a0, boolean a1) {
   }
   public static boolean turnOver() {
      return false;
   }
}
