package unnamed;

/**
 * A screen whose entry under the cursor (selectedIndex) takes one of inputLimit values; the
 * shop's gold, which the phone keeps in a record store of its own.
 */
public class MenuScreen extends Widget {
   static final String STORE = "shop";
   public static int shopGold = loadGold();

   public MenuScreen(Widget parent, byte count, byte rows, byte columns) {
      super(parent, count, rows, columns);
      inputLimit = count;
   }

   /** Ends an edit step: 4 takes the value one up, 3 one down, wrapping within inputLimit. */
   public void finish(byte step) {
      // A limit of 0 would divide by zero, so it counts as 1.
      int limit = inputLimit > 0 ? inputLimit : 1;
      int delta = step == 4 ? 1 : step == 3 ? -1 : 0;
      // Adding limit keeps the sum non-negative, since Java's % keeps the sign. With inputLimit 5,
      // index 0 and step 3: (0 - 1 + 5) % 5 = 4.
      selectedIndex = (selectedIndex + delta + limit) % limit;
   }

   /** Keeps the shop's gold after a transfer. */
   public static void refreshGold() {
      // Gold is never stored below 0.
      if (shopGold < 0) {
         shopGold = 0;
      }
      // Big-endian, the order that loadGold reads back.
      byte[] data = {(byte) (shopGold >> 24), (byte) (shopGold >> 16), (byte) (shopGold >> 8), (byte) shopGold};
      // without a record store the gold stays for this run only
      Game.writeRecord(STORE, data);
   }

   private static int loadGold() {
      byte[] data = Game.readRecord(STORE);
      // With no record, or a record of any other length, the gold starts at 0.
      if (data != null && data.length == 4) {
         return (data[0] & 255) << 24 | (data[1] & 255) << 16 | (data[2] & 255) << 8 | data[3] & 255;
      }
      return 0;
   }
}
