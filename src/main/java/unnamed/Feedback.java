package unnamed;

public class Feedback {
   public static World active = new World();
   public static Familiar activeFamiliar;
   public static int areaIndex;
   public static World effects = new World();
   public static Hero hero;
   public static Feedback instance = new Feedback();
   /** The slot of the newest save plus one, 0 when there is none: the main menu's continue entry. */
   public static int newestSave = Game.newestSlot() + 1;
   public static int playerGold;
   public static Object screenCache;
   /** The tab of the in-game panel on show: its header's button and title. */
   public static byte selectedTab;
   public static byte[] slotIds = {-1, -1, -1, -1};
   /**
    * Whether a skill of the hero's class (id 4 and up) can go on a hotkey: learned, or with
    * learned false only unlocked.
    */
   public static boolean canUse(byte skill, boolean learned) {
      byte level = hero.getLevelFlag(skill);
      // A level above 0 is learned, 0 only unlocked, negative locked.
      return learned ? level > 0 : level >= 0;
   }
   /** A saved game of an older layout gives back the points of that kind (4: the abilities'). */
   public static boolean needsRefund(byte kind) {
      return Game.needsRefund(kind);
   }
   /** Whether the class skill of a skill tab (0 to 5) is unlocked. */
   public static boolean isUnlocked(byte tab) {
      // Tab n is skill n + 4: tab 0 is skill 4.
      return hero != null && canUse((byte) (tab + 4), false);
   }
   /** The gold or the stats changed: the HUD shows them anew. */
   public static void refreshHud() {
      Hud.statsDirty = true;
   }
   /** An ability starts: its name rises over the hero, unless quiet. */
   public static void showAction(byte ability, boolean quiet) {
      if (!quiet) {
         hero.addPopup(new SkillNotice((byte) (20 + ability)));
      }
   }
   /**
    * The phone buzzes as a blow of the guardian starts (phase 0) or lands (phase 1):
    * longer for a blow to the side (high) than up or down (low).
    */
   public void signalHigh(int strength, int phase) {
      // Strength 2 buzzes 60 ms as a high blow starts and 40 ms as it lands; a low blow buzzes 40
      // and 20.
      vibrate(strength * (phase == 0 ? 20 : 10) + 20);
   }
   public void signalLow(int strength, int phase) {
      vibrate(strength * (phase == 0 ? 20 : 10));
   }
   private static void vibrate(int ms) {
      // No buzz before the MIDlet instance exists.
      if (rpg.RPGHeroEx.instance != null) {
         javax.microedition.lcdui.Display.getDisplay(rpg.RPGHeroEx.instance).vibrate(ms);
      }
   }
   /**
    * The ability in a hotkey's slot of the tracker (AbilityTracker.slots) changed:
    * slotIds follows it, a hotkey whose ability left its slot is emptied, and with
    * show the ability's animation is loaded and its name shown.
    */
   public static void updateSlot(byte slot, boolean show) {
      AbilityTracker abilities = hero.getSkills();
      byte ability = abilities.slots[slot];
      slotIds[slot] = ability;
      // Only a hotkey holding an ability (100 and up) is emptied; a class skill on it stays.
      if (ability < 0 && Game.hotkeys[slot] >= 100) {
         Game.hotkeys[slot] = -1;
      } else if (ability >= 0 && show) {
         abilities.activateSlot(slot);
         showAction(ability, false);
      }
   }
}
