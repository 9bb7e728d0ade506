package unnamed;

/** A popup over a unit: it rises through size phases (plus offset) and goes. */
public class Sprite {
   public byte kind;
   public int size = 4;
   public int offset;
   public int phase;
   private int ticks;

   public Sprite(byte kind) {
      this.kind = kind;
   }

   /** Advances a phase every third frame; false once the popup is over. */
   boolean tick() {
      // With size 4 and offset 0, phase reaches 4 on the twelfth tick, so the popup lasts twelve
      // frames.
      if (++ticks % 3 == 0) {
         phase++;
      }
      return phase < size + offset;
   }

   /** Draws the popup with x, y at the foot of the unit. */
   void drawIcon(int x, int y) {
   }
}
