package unnamed;

/// What the player has reached across games.
public class Progress {
   /// The load entry of the main menu is closed while set: while no slot holds a save.
   public static boolean locked = Game.newestSlot() < 0;
   static int bossesBeaten;
   /// Bits of the points a loaded save must give back: 1 skill points, 2 stat points.
   static int refunds;
}
