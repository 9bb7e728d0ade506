package unnamed;

/// The game in play: its phase, the hero's class, the queued command, the
/// hotkeys and cooldowns, the bags and the message waiting to be shown.
public class Game {
   /// 3 while playing, 4 while an in-game menu is open, 5 while the hero lies dead.
   public static int phase;
   public static byte classId;
   /// The hero state that the next command enters (0 none).
   public static byte command;
   private static byte commandArg;
   /// Frames left on the two skill hotkeys, the class actions and the item hotkey (4).
   public static int[] cooldowns = {-1, -1, -1, -1, -1};
   /// The skill on hotkeys 0 and 1, and the potion kind on hotkey 2; -1 when empty.
   static byte[] hotkeys = {-1, -1, -1};
   public static boolean levelUpSeen;
   public static boolean messagePending;
   public static byte[] message;
   /// The save slot the game is kept in.
   static byte slot;
   private static ItemBag items = new ItemBag((byte) 30);
   private static ItemBag equipment = new ItemBag((byte) 40);

   /// A new game: a hero of the class, with its starting items, on the first area.
   static void start(byte heroClass) {
      classId = heroClass;
      items = new ItemBag((byte) 30);
      equipment = new ItemBag((byte) 40);
      Feedback.playerGold = 0;
      levelUpSeen = false;
      messagePending = false;
      hotkeys = new byte[] {-1, -1, -1};
      Hero hero = Hero.create(heroClass);
      Feedback.hero = hero;
      hero.setupClass(true);
      hero.giveStartingItems();
      hero.recalcStats();
      enterArea(0);
      play();
   }

   /// Shows the game screen and runs the game.
   static void play() {
      ScreenManager.getInstance().closeAll();
      Engine.screen = ScreenManager.getInstance();
      phase = 3;
   }

   /// Loads an area's map and puts the hero on its start.
   static void enterArea(int area) {
      Feedback.areaIndex = area;
      Monster.clearRegistry();
      Feedback.active.clear();
      Feedback.effects.clear();
      Feedback.activeFamiliar = null;
      TileMap map = new TileMap(area);
      putHero(map.startX, map.startY);
      SoundManager.reloadForStage();
      SoundManager.playTrack((byte) area, false);
   }

   /// Through a gate: the next area, the hero at tx, ty.
   static void changeArea(int area, int tx, int ty) {
      enterArea(area);
      putHero(tx, ty);
   }

   private static void putHero(int tx, int ty) {
      Hero hero = Feedback.hero;
      GameState.tileMap.remove(hero);
      hero.setPosition((short) (tx << 4), (short) (ty << 4));
      hero.syncPosition();
      hero.setState((byte) 1);
      hero.addToMap();
   }

   /// Mode 9 ends the game and goes back to the main menu.
   public static void setMode(byte mode) {
      if (mode == 9) {
         phase = 0;
         ScreenManager.getInstance().closeAll();
         MainMenuScreen menu = MainMenuScreen.getInstance();
         menu.refresh();
         Engine.screen = menu;
      }
   }

   /// Runs a command at once: command 2 uses the skill arg.
   public static void issueCommand(byte cmd, byte arg) {
      Hero hero = Feedback.hero;
      if (cmd == 2 && arg > 0) {
         hero.setQueueEntry((byte) (100 + arg));
         hero.setState((byte) 3);
      }
   }

   /// Hotkey 0 or 1: uses its skill once its cooldown is over.
   static void useHotkey(int key) {
      if (hotkeys[key] >= 0 && cooldowns[key] <= 0) {
         issueCommand((byte) 2, hotkeys[key]);
      }
   }

   /// Keeps a command for when the hero is free.
   public static void setCommand(byte cmd, byte arg) {
      command = cmd;
      commandArg = arg;
   }

   /// Starts the cooldown of the skill on its hotkey.
   public static void startCooldown(byte skill, boolean full) {
      for (int i = 0; i < 2; i++) {
         if (hotkeys[i] == skill) {
            cooldowns[i] = full ? 60 : 30;
         }
      }
   }

   /// Puts a skill (or, with item set, a potion kind) on the first free hotkey.
   public static void bindHotkey(boolean item, byte id) {
      if (item) {
         hotkeys[2] = id;
         return;
      }
      for (int i = 0; i < 2; i++) {
         if (hotkeys[i] < 0) {
            hotkeys[i] = id;
            return;
         }
      }
   }

   public static void resetHotkey(byte key, boolean clearCooldown) {
      hotkeys[key] = -1;
      if (clearCooldown) {
         cooldowns[key] = -1;
      }
   }

   /// Drops the hotkeys whose skill the hero no longer has.
   public static void refreshHotbar() {
      Hero hero = Feedback.hero;
      for (byte i = 0; i < 2; i++) {
         if (hero != null && hotkeys[i] >= 0 && !hero.isSkilled(hotkeys[i])) {
            hotkeys[i] = -1;
         }
      }
   }

   /// Drops the item hotkey when no such potion is left.
   public static void refreshItems() {
      if (hotkeys[2] >= 0 && items.countOf((byte) 20, hotkeys[2]) <= 0) {
         hotkeys[2] = -1;
      }
   }

   /// The potion on the item hotkey, or the first potion when allowed.
   public static Item selectedItem(boolean any) {
      Item item = hotkeys[2] >= 0 ? items.findFirst((byte) 20, hotkeys[2]) : null;
      if (item == null && any && items.size() > 0) {
         item = items.getItem(0);
      }
      return item;
   }

   /// The bag that holds a category: potions (20 and up) or equipment.
   public static ItemBag bag(byte category) {
      return category >= 20 ? items : equipment;
   }

   public static ItemBag equipmentBag() {
      return equipment;
   }

   /// The better body armour comes once the first boss has fallen.
   public static boolean isBonusUnlocked() {
      return Progress.bossesBeaten > 0;
   }

   /// Saves of an older layout give their points back on loading.
   public static boolean needsRefund(byte kind) {
      return (Progress.refunds & kind) != 0;
   }

   /// The hero's turn is over when no action and no move is left.
   public static boolean turnOver() {
      Hero hero = Feedback.hero;
      return !hero.moving && command == 0;
   }

   public static void endTurn() {
      command = 0;
   }
}
