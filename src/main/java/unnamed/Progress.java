package unnamed;

/** What the player has reached across games. */
public class Progress {
   /** The load entry of the main menu is closed while set: while no slot holds a save. */
   public static boolean locked = Game.newestSlot() < 0;
   /** The bosses fallen in all games, kept in the record store of this name. */
   static final String STORE = "progress";
   /**
    * Read once, when the class loads. A record that is not a decimal number makes parseInt throw
    * NumberFormatException.
    */
   static int bossesBeaten = countStored();
   /** Bits of the points a loaded save must give back: 1 skill points, 2 stat points. */
   static int refunds;

   private static int countStored() {
      byte[] data = Game.readRecord(STORE);
      // The count is kept as decimal text, so 12 bosses are stored as "12".
      return data == null ? 0 : Integer.parseInt(new String(data));
   }

   /** A boss has fallen: one more, kept on the phone. */
   static void countBoss() {
      bossesBeaten++;
      // The whole record is rewritten with each boss.
      Game.writeRecord(STORE, String.valueOf(bossesBeaten).getBytes());
   }
}
