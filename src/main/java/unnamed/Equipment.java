package unnamed;

public class Equipment extends Item {
   Equipment(byte category, byte type) {
      super(category, type);
      slot = -1;
      minDamage = 2 + type * 2;
      maxDamage = 5 + type * 3;
      defense = 1 + type;
      durability = 100;
   }

   public boolean isEquipped() {
      return slot >= 0;
   }

   public byte agilityRequirement;
   public int attack;
   public int defense;
   public int durability;
   public byte[] gems;
   public byte hitBonus;
   public int maxDamage;
   public int minDamage;
   public int percent;
   public int rarity;
   public int setId;
   public byte slot;
   public int upgradeLevel;
   public int slotCount() {
      return 0;
   }
   public int statBonus(int a0) {
      return 0;
   }
   public int level;
}
