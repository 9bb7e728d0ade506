package unnamed;

/**
 * The game in play: its phase, the hero's class, the queued command, the
 * hotkeys and cooldowns, the bags and the message waiting to be shown.
 */
public class Game {
   /** 3 while playing, 4 while an in-game menu is open, 5 while the hero lies dead. */
   public static int phase;
   public static byte classId;
   /** The hero state that the next command enters (0 none). */
   public static byte command;
   private static byte commandArg;
   /** The skill that issueCommand is starting, for its cooldown. */
   private static byte starting = -1;
   /** Frames of rest after a class skill. */
   static final int SKILL_REST = 45;
   /** The ability bound to hotkey 1 when a class is taken up, by class. */
   private static final byte[] FIRST_ABILITY = {0, 3, 1, 2, 0, 3};
   /** Frames left on the two skill hotkeys, the class actions and the item hotkey (4). */
   public static int[] cooldowns = {-1, -1, -1, -1, -1};
   /** The skill on hotkeys 0 and 1, and the potion kind on hotkey 2; -1 when empty. */
   static byte[] hotkeys = {-1, -1, -1};
   public static boolean levelUpSeen;
   public static boolean messagePending;
   public static byte[] message;
   /** The save slot the game is kept in. */
   static byte slot;
   private static ItemBag items = new ItemBag((byte) 30);
   private static ItemBag equipment = new ItemBag((byte) 40);

   /** A new game: a hero of the class, with its starting items, on the first area. */
   static void start(byte heroClass) {
      classId = heroClass;
      // New bags, so nothing of the last game is carried over.
      items = new ItemBag((byte) 30);
      equipment = new ItemBag((byte) 40);
      Feedback.playerGold = 0;
      levelUpSeen = false;
      messagePending = false;
      hotkeys = new byte[] {-1, -1, -1};
      Hero hero = Hero.create(heroClass);
      Feedback.hero = hero;
      // The class is set up before the starting items, and stats are counted with the items worn.
      hero.setupClass(true);
      hero.giveStartingItems();
      hero.recalcStats();
      // The area is entered before play shows the game screen.
      enterArea(0);
      play();
   }

   /** Shows the game screen and runs the game. */
   static void play() {
      ScreenManager.getInstance().closeAll();
      Engine.screen = ScreenManager.getInstance();
      phase = 3;
   }

   /** Loads an area's map and puts the hero on its start. */
   static void enterArea(int area) {
      Feedback.areaIndex = area;
      // Everything of the old area is cleared before the new map is built.
      Monster.clearRegistry();
      Feedback.active.clear();
      Feedback.effects.clear();
      Feedback.activeFamiliar = null;
      // Only the start tile is read from map; putHero places the hero through GameState.tileMap.
      TileMap map = new TileMap(area);
      putHero(map.startX, map.startY);
      SoundManager.reloadForStage();
      SoundManager.playTrack((byte) area, false);
   }

   /** Through a gate: the next area, the hero at tx, ty. */
   static void changeArea(int area, int tx, int ty) {
      enterArea(area);
      // enterArea has put the hero on the start tile already; this moves it on to tx, ty.
      putHero(tx, ty);
   }

   private static void putHero(int tx, int ty) {
      Hero hero = Feedback.hero;
      // Removed first, so a second putHero still leaves one hero on the map.
      GameState.tileMap.remove(hero);
      // Tiles are 16 pixels: tile 3 is pixel 48.
      hero.setPosition((short) (tx << 4), (short) (ty << 4));
      hero.syncPosition();
      hero.setState((byte) 1);
      hero.addToMap();
   }

   /** Mode 9 ends the game and goes back to the main menu. */
   public static void setMode(byte mode) {
      // Every other mode is ignored.
      if (mode == 9) {
         phase = 0;
         ScreenManager.getInstance().closeAll();
         MainMenuScreen menu = MainMenuScreen.getInstance();
         menu.refresh();
         Engine.screen = menu;
      }
   }

   /**
    * Command 2 uses a skill now: a class skill (4 to 11) runs as the hero's
    * action, an ability (100 and up) is cast and then runs. At the end of a
    * chain (the hero still acting) a class skill follows after a short pause
    * (state 9), as the chain's queue is cleared then.
    */
   public static void issueCommand(byte cmd, byte skill) {
      Hero hero = Feedback.hero;
      // Only command 2 does anything here.
      if (cmd != 2 || skill <= 0 || hero == null) {
         return;
      }
      if (hero.state == 3 && skill < 100) {
         hero.setQueuedSkill(skill);
         hero.setState((byte) 9);
         return;
      }
      if (skill >= 100) {
         AbilityTracker abilities = hero.getSkills();
         // starting holds the skill only during startAction, so a startCooldown(-1) made inside it
         // knows which skill it is.
         starting = skill;
         // A tracker that is not ready also lets the hero go into state 10.
         boolean started = abilities.startAction((byte) (skill - 100)) || !abilities.isReady();
         starting = -1;
         if (!started) {
            return;
         }
         hero.setState((byte) 10);
      } else {
         hero.setQueueEntry(skill);
         hero.setState((byte) 3);
      }
      // the hero's next frame is the action's first
      hero.frame = -1;
   }

   /**
    * Hotkey 0 or 1: uses its skill once its rest is over; a busy hero uses it
    * when its chain ends.
    */
   static void useHotkey(int key) {
      Hero hero = Feedback.hero;
      byte skill = hotkeys[key];
      // Only a hero in states 0 to 3 or waiting (9) takes a hotkey.
      if (skill < 0 || hero.state > 3 && hero.state != 9) {
         return;
      }
      // A positive rest blocks the key and shows message 3.
      if (cooldowns[key] > 0) {
         hero.showMessage((byte) 3);
      } else if (hero.state == 3 || hero.state == 9) {
         hero.setQueuedSkill(skill);
      } else {
         if (skill >= 100) {
            // the ability's animation is loaded on its first use
            hero.getSkills().activateSlot(key);
         }
         issueCommand((byte) 2, skill);
      }
   }

   /** Keeps a command (a hero state) for when the hero is free. */
   public static void setCommand(byte cmd, byte arg) {
      command = cmd;
      commandArg = arg;
   }

   /**
    * Starts the rest of a skill on the hotkeys that hold it: the ability's own
    * rest (Hero.setRecovery), or SKILL_REST frames for a class skill; a third of
    * it when not full. Skill -1 is the ability that issueCommand is starting.
    */
   public static void startCooldown(byte skill, boolean full) {
      if (skill < 0) {
         skill = starting;
      }
      // The ability's rest is read from actionTimer, which startAction has set by now.
      int frames = skill >= 100 ? Feedback.hero.actionTimer : SKILL_REST;
      // A partial rest is a third: 45 frames become 15.
      if (!full) {
         frames /= 3;
      }
      // Only the two skill hotkeys rest here; the item hotkey never does.
      for (int i = 0; i < 2; i++) {
         // A rest of 0 leaves the cooldown as it was.
         if (hotkeys[i] == skill && frames > 0) {
            cooldowns[i] = frames;
         }
      }
   }

   /**
    * Puts a potion kind on the item hotkey, or a skill on the first free skill
    * hotkey; an ability also takes the tracker's slot of that hotkey.
    */
   public static void bindHotkey(boolean item, byte id) {
      if (item) {
         hotkeys[2] = id;
         return;
      }
      // A skill that is already bound changes nothing; with both keys taken it is dropped.
      for (byte i = 0; i < 2; i++) {
         if (hotkeys[i] == id) {
            return;
         }
      }
      for (byte i = 0; i < 2; i++) {
         if (hotkeys[i] < 0) {
            bindHotkey(i, id);
            return;
         }
      }
   }

   /** Puts a skill on skill hotkey key. */
   public static void bindHotkey(byte key, byte id) {
      // key must be 0 or 1; an ability goes into the tracker slot of the same number, as id - 100.
      hotkeys[key] = id;
      if (id >= 100) {
         Feedback.hero.getSkills().assignSlot(key, (byte) (id - 100));
         Feedback.updateSlot(key, false);
      }
   }

   public static void resetHotkey(byte key, boolean clearCooldown) {
      // With no hero, only the hotkey itself is cleared.
      if (hotkeys[key] >= 100 && Feedback.hero != null) {
         Feedback.hero.getSkills().clearSlot(key);
         Feedback.updateSlot(key, false);
      }
      hotkeys[key] = -1;
      if (clearCooldown) {
         cooldowns[key] = -1;
      }
   }

   /**
    * Drops the hotkeys whose skill the hero cannot use (after a class change or
    * a refund) and fills empty ones with the class's first skill (4) and its
    * first ability, so that keys 1 and 3 work from the start.
    */
   public static void refreshHotbar() {
      Hero hero = Feedback.hero;
      if (hero == null) {
         return;
      }
      for (byte i = 0; i < 2; i++) {
         byte skill = hotkeys[i];
         // A negative count or level means the hero can no longer use the skill.
         if (skill >= 0 && (skill >= 100 ? hero.getSkills().getPrimaryCount((byte) (skill - 100)) : hero.getLevelFlag(skill)) < 0) {
            resetHotkey(i, true);
         } else if (skill >= 100) {
            // a loaded game: the tracker's slot follows the hotkey
            hero.getSkills().assignSlot(i, (byte) (skill - 100));
            Feedback.updateSlot(i, false);
         }
      }
      // These bind only when not bound already and a skill hotkey is free.
      bindHotkey(false, (byte) 4);
      bindHotkey(false, (byte) (100 + FIRST_ABILITY[classId]));
   }

   /** Drops the item hotkey when no such potion is left. */
   public static void refreshItems() {
      // Category 20 holds the potions that the item hotkey names by kind.
      if (hotkeys[2] >= 0 && items.countOf((byte) 20, hotkeys[2]) <= 0) {
         hotkeys[2] = -1;
      }
   }

   /** The potion on the item hotkey, or the first potion when allowed. */
   public static Item selectedItem(boolean any) {
      Item item = hotkeys[2] >= 0 ? items.findFirst((byte) 20, hotkeys[2]) : null;
      // The fallback is the bag's first item, whatever its kind.
      if (item == null && any && items.size() > 0) {
         item = items.getItem(0);
      }
      return item;
   }

   /** The bag that holds a category: potions (20 and up) or equipment. */
   public static ItemBag bag(byte category) {
      // Categories 20 and up go to the potion bag, all others to equipment.
      return category >= 20 ? items : equipment;
   }

   public static ItemBag equipmentBag() {
      return equipment;
   }

   /** The better body armour comes once the first boss has fallen. */
   public static boolean isBonusUnlocked() {
      return Progress.bossesBeaten > 0;
   }

   /** Saves of an older layout give their points back on loading. */
   public static boolean needsRefund(byte kind) {
      return (Progress.refunds & kind) != 0;
   }

   /** The hero's turn is over when no move and no command is left. */
   public static boolean turnOver() {
      Hero hero = Feedback.hero;
      return !hero.moving && command == 0;
   }

   /** The turn ends: the kept command and the skill waiting for the chain are dropped. */
   public static void endTurn() {
      command = 0;
      commandArg = 0;
      Feedback.hero.clearQueued();
   }

   /** Each save slot keeps its game in the record store of this name and the slot's digit. */
   static final String STORE = "save";
   static final int SLOTS = 3;

   /** Saves the game in play into its slot and says so in the game's message. */
   public static boolean save() {
      // One above the newest save's order, so this save becomes the newest: after orders 1 and 2
      // it is 3.
      byte[] data = encode(newestOrder() + 1);
      // An encode that fails also counts as a failed save.
      boolean saved = data != null && writeRecord(STORE + slot, data);
      if (saved) {
         Feedback.newestSave = slot + 1;
         Progress.locked = false;
      }
      // Text 16 on success, 17 on failure.
      message = rpg.Assets.menuText.get(saved ? 16 : 17);
      messagePending = true;
      return saved;
   }

   /** Plays on the game kept in a slot, from the saved tile; false when the slot is empty. */
   public static boolean load(byte saveSlot) {
      byte[] data = readRecord(STORE + saveSlot);
      // An empty slot and damaged bytes both end in false.
      int[] place = data == null ? null : restore(data);
      if (place == null) {
         return false;
      }
      // The slot is kept only after a good restore, so later saves go back to it.
      slot = saveSlot;
      enterArea(place[0]);
      putHero(place[1], place[2]);
      play();
      return true;
   }

   /** Empties a slot; continue and load close when no save is left. */
   public static void deleteSave(byte saveSlot) {
      try {
         // Deleting a store that does not exist throws, which is ignored.
         javax.microedition.rms.RecordStore.deleteRecordStore(STORE + saveSlot);
      } catch (Exception e) {
      }
      Feedback.newestSave = newestSlot() + 1;
      // With no save left, continue and load are locked.
      Progress.locked = Feedback.newestSave <= 0;
   }

   /** The slot of the newest save, or -1 when every slot is empty. */
   public static int newestSlot() {
      int newest = -1;
      int order = 0;
      for (int i = 0; i < SLOTS; i++) {
         int[] save = describe(i);
         // Only an order above 0 counts; on equal orders the lower slot wins.
         if (save != null && save[0] > order) {
            order = save[0];
            newest = i;
         }
      }
      return newest;
   }

   private static int newestOrder() {
      int newest = newestSlot();
      return newest < 0 ? 0 : describe(newest)[0];
   }

   /** What the slot lists show of a save: its order, class, level, area and gold; null when empty. */
   static int[] describe(int saveSlot) {
      byte[] data = readRecord(STORE + saveSlot);
      if (data == null) {
         return null;
      }
      // Must follow encode's layout: order, class, level and area, the two tile bytes skipped,
      // then the gold.
      java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(data));
      try {
         int[] save = new int[5];
         save[0] = in.readInt();
         save[1] = in.readByte();
         save[2] = in.readByte();
         save[3] = in.readByte();
         in.skipBytes(2);
         save[4] = in.readInt();
         return save;
      } catch (java.io.IOException e) {
         return null;
      }
   }

   /** The game in play as bytes: the state, then the hero (Hero.save), its skills and its bags. */
   static byte[] encode(int order) {
      Hero hero = Feedback.hero;
      java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
      java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
      try {
         out.writeInt(order);
         out.writeByte(classId);
         // Level, area and tiles are one signed byte each, so they read back only within -128 to
         // 127.
         out.writeByte(hero.getLevel());
         out.writeByte(Feedback.areaIndex);
         out.writeByte(hero.tileX);
         out.writeByte(hero.tileY);
         out.writeInt(Feedback.playerGold);
         // Three bytes; restore reads exactly three.
         out.write(hotkeys);
         writeBlock(out, hero.save());
         writeBlock(out, hero.getSkills().serialize());
         writeBlock(out, bag((byte) 20).serialize());
         writeBlock(out, equipmentBag().serialize());
         // the equipped items' slots, which an item's own bytes do not keep
         out.write(equipment.equippedSlots());
         // Closing flushes the data stream into bytes.
         out.close();
      } catch (java.io.IOException e) {
         return null;
      }
      return bytes.toByteArray();
   }

   /**
    * Reads back what encode wrote, in the same order, into a new hero of the saved class.
    * Returns the area and the tile to enter, or null when the bytes are damaged.
    */
   static int[] restore(byte[] data) {
      java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(data));
      try {
         // The order and the level are skipped; place gets the area and the two tile bytes.
         in.readInt();
         byte heroClass = in.readByte();
         in.readByte();
         int[] place = new int[3];
         for (int i = 0; i < 3; i++) {
            place[i] = in.readByte();
         }
         int gold = in.readInt();
         byte[] keys = new byte[3];
         in.readFully(keys);
         byte[] heroData = readBlock(in);
         byte[] skillData = readBlock(in);
         byte[] itemData = readBlock(in);
         byte[] equipmentData = readBlock(in);
         byte[] equipped = new byte[7];
         in.readFully(equipped);
         // Nothing of the game in play is touched until all the bytes are read, so a short record
         // changes nothing.
         classId = heroClass;
         items = new ItemBag((byte) 30);
         equipment = new ItemBag((byte) 40);
         Feedback.playerGold = gold;
         levelUpSeen = false;
         messagePending = false;
         command = 0;
         hotkeys = keys;
         // Rests do not carry over from a save.
         for (int i = 0; i < cooldowns.length; i++) {
            cooldowns[i] = -1;
         }
         Hero hero = Hero.create(heroClass);
         Feedback.hero = hero;
         hero.load(heroData);
         hero.getSkills().deserialize(skillData);
         items.deserialize(itemData);
         equipment.deserialize(equipmentData);
         for (byte i = 0; i < 7; i++) {
            Item item = equipment.getItem(equipped[i]);
            // The instanceof test also fails on null, so a slot with no item is skipped.
            if (item instanceof Equipment) {
               ((Equipment) item).slot = i;
            }
         }
         // The slots must be set before loadEquipment reads them; setupClass(false), where a new
         // game passes true.
         hero.loadEquipment();
         hero.setupClass(false);
         return place;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   private static void writeBlock(java.io.DataOutputStream out, byte[] block) throws java.io.IOException {
      if (block == null) {
         // A missing block fails the whole encode.
         throw new java.io.IOException();
      }
      // The length is written in two bytes and read back unsigned, so a block must stay under
      // 65536 bytes.
      out.writeShort(block.length);
      out.write(block);
   }

   private static byte[] readBlock(java.io.DataInputStream in) throws java.io.IOException {
      byte[] block = new byte[in.readUnsignedShort()];
      in.readFully(block);
      return block;
   }

   /** The bytes kept in a record store, or null when it is empty or the phone has none. */
   static byte[] readRecord(String name) {
      javax.microedition.rms.RecordStore store = null;
      try {
         // false: a store that does not exist is not made, and the throw gives null.
         store = javax.microedition.rms.RecordStore.openRecordStore(name, false);
         // A store keeps one record, id 1, the first id a record store gives.
         return store.getNumRecords() > 0 ? store.getRecord(1) : null;
      } catch (Exception e) {
         return null;
      } finally {
         close(store);
      }
   }

   static boolean writeRecord(String name, byte[] data) {
      javax.microedition.rms.RecordStore store = null;
      try {
         store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
         // The first write adds record 1; later writes replace it.
         if (store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
         } else {
            store.setRecord(1, data, 0, data.length);
         }
         return true;
      } catch (Exception e) {
         return false;
      } finally {
         close(store);
      }
   }

   private static void close(javax.microedition.rms.RecordStore store) {
      try {
         if (store != null) {
            // A failure to close is ignored.
            store.closeRecordStore();
         }
      } catch (Exception e) {
      }
   }
}
