package unnamed;

import rpg.Assets;

/**
 * A thing the hero carries. Categories 0 to 15 are equipment (Equipment), 16 to 19 finds that
 * stack in the equipment bag (16 gems, 17 shards, 18 ores, 19 keys), 20 potions in the item bag.
 * type is the item's place in its category.
 */
public class Item {
   /** Entries of the item texts (Assets.itemTexts, /t/items): kind labels sit at 0 to 23. */
   static final int GEM_NAMES = 35;
   static final int POTION_NAMES = 75;
   static final int POTION_TEXTS = 84;
   static final int GEM_TEXT = 93;
   static final int FIND_NAMES = 94;
   static final int KEY_TEXT = 97;
   /** The highest type of categories 16 to 20. */
   private static final byte[] LAST_TYPE = {11, 15, 27, 9, 8};
   /** The kind (label) of categories 16 to 19: gem, then material. */
   private static final byte[] FIND_KINDS = {22, 23, 23, 23};

   public byte category;
   public byte type;
   /** What using it does (a potion's kind) or what it is; also its label in the item texts. */
   public byte kind;
   public byte quantity = 1;
   public byte[] nameBytes;
   public byte[] description;

   Item(byte category, byte type) {
      this.category = category;
      this.type = type;
      this.kind = type;
   }

   /** A new item of a category and type, named from the item texts; null when there is none such. */
   public static Item create(byte category, byte type) {
      // Categories run from 0 to 20. Types are bytes, so a negative type is rejected here.
      if (type < 0 || category < 0 || category > 20) {
         return null;
      }
      if (category < 16) {
         return type > Equipment.LAST_TYPE ? null : new Equipment(category, type);
      }
      // LAST_TYPE is indexed from category 16. For example, category 18 allows types 0 to 27.
      if (type > LAST_TYPE[category - 16]) {
         return null;
      }
      if (category == 20) {
         Item potion = new Item(category, type);
         potion.nameBytes = text(POTION_NAMES + type);
         potion.description = text(POTION_TEXTS + type);
         return potion;
      }
      // Shards and ores get an undescribed item; gems and keys get a plain one.
      Item item = category == 17 || category == 18 ? new UndescribedItem(category, type) : new Item(category, type);
      // The kind label replaces kind, which the constructor set to the type.
      item.kind = FIND_KINDS[category - 16];
      if (category == 16) {
         item.nameBytes = text(GEM_NAMES + type);
         item.description = text(GEM_TEXT);
      } else {
         // The name is the find's name followed by the type counted from 1. For example, ore type
         // 2 reads as the ore name followed by " 3". Category 17 takes entry 94 and category 19
         // takes entry 96.
         item.nameBytes = join(text(FIND_NAMES + category - 17), (" " + (type + 1)).getBytes());
         item.description = category == 19 ? text(KEY_TEXT) : null;
      }
      return item;
   }

   /** An entry of the item texts, or null before they are loaded (tests). */
   static byte[] text(int index) {
      return Assets.itemTexts == null ? null : Assets.itemTexts.get(index);
   }

   static byte[] join(byte[] head, byte[] tail) {
      if (head == null) {
         // Before the texts are loaded the head is null, and so the whole name stays null.
         return null;
      }
      byte[] out = new byte[head.length + tail.length];
      System.arraycopy(head, 0, out, 0, head.length);
      System.arraycopy(tail, 0, out, head.length, tail.length);
      return out;
   }

   public boolean isEquipped() {
      return false;
   }

   public boolean isBroken() {
      return false;
   }

   public void addAmount(int amount) {
      // This is byte arithmetic, so a stack past 127 wraps round to a negative number.
      quantity = (byte) (quantity + amount);
   }

   /**
    * Category, type and quantity: all that an item keeps (equipment is rebuilt from its type;
    * the game keeps the equipped slots apart).
    */
   public static byte[] toBytes(Item item) {
      // Three bytes, in the order fromBytes reads them.
      return new byte[] {item.category, item.type, item.quantity};
   }

   /** The item toBytes wrote, or null when the bytes name no item. */
   public static Item fromBytes(byte[] data) {
      // A quantity below 1 is read as no item.
      if (data == null || data.length < 3 || data[2] < 1) {
         return null;
      }
      Item item = create(data[0], data[1]);
      if (item != null) {
         // This replaces the quantity of 1 that create set.
         item.quantity = data[2];
      }
      return item;
   }

   /** The item's icon in a 14 x 14 cell. */
   public void draw(RenderContext g, int x, int y) {
      int color;
      if (category == 20) {
         // Potions are blue for kinds 3 and 8, grey for kinds 0 and 1, and red otherwise.
         color = kind == 3 || kind == 8 ? 0x4060e0 : kind < 2 ? 0x808080 : 0xe04040;
      } else if (category == 16) {
         color = 0xe040e0;
      } else if (category > 16) {
         color = 0xa07040;
      } else {
         color = kind == 11 ? 0xf0d040 : 0xc0c8e0;
      }
      g.setColor(color);
      g.fillRect(x + 2, y + 2, 10, 10);
      // a stack's count is drawn over the icon in the colour left here
      g.setColor(0);
   }

   /** The icon, framed in white, and marked with a dot when the item is worn. */
   public void draw(RenderContext g, int x, int y, boolean framed, boolean marked) {
      draw(g, x, y);
      if (framed) {
         g.setColor(0xffffff);
         g.drawRect(x + 1, y + 1, 11, 11);
      }
      if (marked && isEquipped()) {
         g.setColor(0x40ff40);
         g.fillRect(x + 9, y + 9, 4, 4);
      }
   }
}
