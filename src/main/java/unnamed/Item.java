package unnamed;

/// A thing the hero carries: category 20 and up are potions and the like,
/// the lower categories equipment. type is its place in the category.
public class Item {
   public byte category;
   public byte type;
   /// What using it does (a potion's kind) or what it is (an equipment's kind).
   public byte kind;
   public byte quantity = 1;
   public byte[] nameBytes;
   public byte[] description;

   Item(byte category, byte type) {
      this.category = category;
      this.type = type;
      this.kind = type;
   }

   public static Item create(byte category, byte type) {
      return category < 20 ? new Equipment(category, type) : new Item(category, type);
   }

   public boolean isEquipped() {
      return false;
   }

   public boolean isBroken() {
      return false;
   }

   public void addAmount(int amount) {
      quantity = (byte) (quantity + amount);
   }

   public static byte[] toBytes(Item item) {
      return new byte[] {item.category, item.type, item.quantity};
   }

   public static Item fromBytes(byte[] data) {
      Item item = create(data[0], data[1]);
      item.quantity = data[2];
      return item;
   }

   public void draw(RenderContext g, int x, int y) {
      g.setColor(category < 20 ? 0xc0c0e0 : 0xe04040);
      g.fillRect(x + 3, y + 3, 10, 10);
   }

   public void draw(RenderContext g, int x, int y, boolean selected, boolean dimmed) {
      draw(g, x, y);
   }
}
