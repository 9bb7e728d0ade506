package unnamed;

/** What the hero's skills yield outside a fight. */
public class Skills {
   /** A monster under the hero's harvest (its timer 39) yields gold, the timer's count. */
   public static void harvest(int count) {
      // The timer's count is added to the gold as given.
      Feedback.playerGold += count;
   }
}
