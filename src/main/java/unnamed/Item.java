package unnamed;

public class Item {
   public byte category;
   public byte[] description;
   public byte kind;
   public byte[] nameBytes;
   public byte quantity;
   public int stack;
   public byte type;
   public void addAmount(int a0) {
   }
   public static Item create(byte a0, byte a1) {
      return null;
   }
   public void draw(RenderContext a0, int a1, int a2) {
   }
   public void draw(RenderContext a0, int a1, int a2, boolean a3, boolean a4) {
   }
   public static Item fromBytes(byte[] a0) {
      return null;
   }
   public boolean isBroken() {
      return false;
   }
   public boolean isEquipped() {
      return false;
   }
   public static byte[] toBytes(Item a0) {
      return null;
   }
}
