package unnamed;

/**
 * An item the hero wears in one of the seven slots (0 head, 1 hands, 2 trinket, 3 weapon,
 * 4 body, 5 off hand, 6 feet). Its numbers come from its category's row in the tables below,
 * grown with its type (the tier, 0 to LAST_TYPE).
 */
public class Equipment extends Item {
   static final byte LAST_TYPE = 28;
   /** The item texts: tier words (type / 5) and the nouns of the 16 categories. */
   static final int TIER_NAMES = 53;
   static final int NOUNS = 59;

   // One column a category: 0 helm, 1 sword, 2 axe, 3 spear, 4 dagger, 5 blade, 6 staff,
   // 7 shield, 8 gloves, 9 boots, 10 ring, 11 amulet, 12 armour, 13 plate, 14 orb, 15 charm.
   /** The slots (bit n: slot n) that take the category. */
   static final byte[] SLOTS = {1, 8, 8, 8, 40, 40, 8, 32, 2, 64, 4, 4, 16, 16, 32, 4};
   static final byte[] KINDS = {9, 10, 12, 13, 14, 15, 16, 17, 18, 19, 11, 11, 20, 20, 21, 11};
   static final byte[] MIN_DAMAGE = {0, 3, 4, 3, 2, 3, 2, 0, 0, 0, 0, 0, 0, 0, 2, 0};
   static final byte[] MAX_DAMAGE = {0, 6, 8, 9, 4, 5, 5, 0, 0, 0, 0, 0, 0, 0, 6, 0};
   static final byte[] DEFENSE = {2, 0, 0, 0, 0, 0, 0, 3, 1, 1, 0, 0, 4, 6, 0, 0};
   static final byte[] HIT = {0, 5, 0, 3, 10, 8, 5, 0, 0, 0, 0, 0, 0, 0, 5, 0};
   static final byte[] AGILITY = {0, 8, 6, 9, 10, 10, 5, 6, 0, 0, 0, 0, 0, 9, 6, 0};
   /**
    * The stat (as Hero.recalcStats asks statBonus for it) that the category raises, or -1,
    * and by how much at tier 0.
    */
   static final byte[] BONUS_STAT = {9, -1, -1, -1, -1, -1, 4, -1, 5, 1, 8, 9, -1, -1, 4, 15};
   static final byte[] BONUS = {5, 0, 0, 0, 0, 0, 5, 0, 2, 1, 1, 10, 0, 0, 8, 1};
   /** What a gem (type of category 16) set in a socket raises, and by how much. */
   static final byte[] GEM_STAT = {0, 1, 2, 3, 6, 7, 8, 9, 5, 4, 14, 15};
   static final byte[] GEM_BONUS = {2, 2, 2, 2, 3, 3, 2, 20, 3, 10, 2, 1};
   /** The set pieces, three a row: set (Hero.applySetBonus), category and type. */
   static final byte[] SET_PIECES = {0, 9, 2, 0, 10, 2, 0, 12, 2};

   public byte agilityRequirement;
   /**
    * What the item card shows on its third row, "attack-durability/percent%": the middle of
    * the damage range (the defence for armour), the wear left out of 100 (0: does not wear,
    * kind 11) and the hit bonus.
    */
   public int attack;
   public int durability;
   public int percent;
   public int defense;
   /** The sockets: a gem's type, -1 an empty socket, -3 none. */
   public byte[] gems = {-3, -3, -3, -3, -3, -3};
   public byte hitBonus;
   public int maxDamage;
   public int minDamage;
   /** 0 to 3, the colour of its name (ItemPanel.rarityColors). */
   public int rarity;
   /** The set it belongs to (Hero.hasEquipSet), -1 for none. */
   public int setId = -1;
   /** The slot it is worn in, -1 while it is not worn. */
   public byte slot = -1;
   public int upgradeLevel;
   public int level;

   Equipment(byte category, byte type) {
      super(category, type);
      kind = KINDS[category];
      level = type;
      // Rarity rises every 8 types, at most 3: type 20 is rarity 2.
      rarity = Math.min(type / 8, 3);
      minDamage = grow(MIN_DAMAGE[category]);
      maxDamage = grow(MAX_DAMAGE[category]);
      defense = grow(DEFENSE[category]);
      // Only a category with a hit bonus gains half a point a type: a dagger (10) at type 7 has
      // 13.
      hitBonus = (byte) (HIT[category] + (HIT[category] > 0 ? type / 2 : 0));
      // The need grows one a type from the category's base: a sword (8) at type 4 needs 12; 0 when
      // the category asks none.
      agilityRequirement = (byte) (AGILITY[category] > 0 ? AGILITY[category] + type : 0);
      // Integer middle of the range: a sword at type 0 (3 to 6) shows 4.
      attack = maxDamage > 0 ? (minDamage + maxDamage) / 2 : defense;
      durability = kind == 11 ? 0 : 100;
      percent = hitBonus;
      // setId stays -1 unless a row matches both category and type.
      for (int i = 0; i < SET_PIECES.length; i += 3) {
         if (SET_PIECES[i + 1] == category && SET_PIECES[i + 2] == type) {
            setId = SET_PIECES[i];
         }
      }
      // One socket every 5 types, at most 6: type 12 has sockets 0 and 1, types 0 to 4 have none.
      for (int i = Math.min(type / 5, 6) - 1; i >= 0; i--) {
         gems[i] = -1;
      }
      // Type 7 takes tier word 1 and ends in " +2"; a multiple of 5 has no suffix.
      byte[] name = join(text(TIER_NAMES + type / 5), " ".getBytes());
      name = join(name, text(NOUNS + category));
      nameBytes = type % 5 == 0 ? name : join(name, (" +" + type % 5).getBytes());
   }

   /** A tier-0 value grown by half of it for each type: 4 becomes 6 at type 1 and 60 at 28. */
   private int grow(int base) {
      return base * (2 + type) / 2;
   }

   public boolean isEquipped() {
      return slot >= 0;
   }

   public boolean isBroken() {
      return kind != 11 && durability <= 0;
   }

   /** Whether the item can be worn in a slot. */
   public boolean fits(int slotIndex) {
      // Bit n of the category's SLOTS entry: a dagger (40) fits slots 3 and 5.
      return (SLOTS[category] >> slotIndex & 1) != 0;
   }

   /** The sockets it has. */
   public int slotCount() {
      int count = 0;
      // The constructor opens sockets from 0 up, so the first -3 ends them.
      while (count < gems.length && gems[count] != -3) {
         count++;
      }
      return count;
   }

   /**
    * What the item and the gems in its sockets add to a stat (stat numbers as Hero asks them:
    * 0 to 3 and 10 to 13 the base stats, 15 every base stat, 4 mana, 5 hit, 6 attack,
    * 7 armour, 8 critical hits, 9 health, 14 accuracy).
    */
   public int statBonus(int stat) {
      int sum = 0;
      if (BONUS_STAT[category] == stat) {
         // Grown by type, then by half again for each rarity step: gloves (bonus 2) at type 8 give
         // 10, times 3/2 for rarity 1, so 15.
         sum += grow(BONUS[category]) * (2 + rarity) / 2;
      }
      for (int i = 0; i < gems.length; i++) {
         // The >= 0 test skips empty (-1) and absent (-3) sockets; a gem type must be under 12.
         if (gems[i] >= 0 && GEM_STAT[gems[i]] == stat) {
            sum += GEM_BONUS[gems[i]];
         }
      }
      return sum;
   }
}
