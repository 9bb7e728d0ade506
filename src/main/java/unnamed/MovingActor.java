package unnamed;

import java.util.Vector;

/**
 * A unit that the game moves by itself: the monsters, the familiar and the
 * map creatures. It walks a tile at a time at moveRate pixels a frame, runs
 * its timers and may be queued actions.
 */
public class MovingActor extends Actor {
   /** Pixels a frame while walking; 16 / moveRate frames a tile. */
   public int moveRate;
   public byte speed;
   /** Tiles wide. */
   public byte size = 1;
   public byte spriteSet;
   public byte attackType;
   public byte lastDir;
   public byte stepDirection;
   public int animFrame;
   /** Placed on the map and taking part. */
   public boolean active;
   /** On screen when last drawn. */
   public boolean onScreen;
   public boolean silenced;
   /** Shown: a monster of a hidden species is drawn only once struck. */
   public boolean revealed = true;
   public Vector events = new Vector();
   public Vector actionQueue = new Vector();
   /** Frames until the unit may walk; -1 never. */
   private int moveTimer;
   private int hitX;
   private int hitY;

   public MovingActor(short x, short y, byte anchorX, byte spriteSet) {
      super(x, y, anchorX, spriteSet);
      this.spriteSet = spriteSet;
   }

   /** One frame: the effects, then the walk. */
   void tick() {
      super.tick();
      updateWalk();
   }

   void updateWalk() {
      moveIfAllowed();
      updateMovement();
   }

   protected void moveIfAllowed() {
      if (state == 2) {
         advance();
      }
   }

   /** While walking, starts the step onto the next tile when that tile is open. */
   public void advance() {
      // A step starts only from a whole tile, while not already moving, at a pace above 0, with a
      // timer that is not negative and the tile ahead open.
      if (state == 2 && !moving && moveTimer >= 0 && moveRate > 0 && hasArrived()
            && GameState.tileMap.canStep(this, direction)) {
         // 16 pixels is one tile: at moveRate 4 the step takes 4 frames.
         beginMove(16);
         moveStep = moveRate;
      }
   }

   public void continueAction() {
      advance();
   }

   /** Ends a move on the tile reached. */
   public void finishMove() {
      moving = false;
      // The tile is rounded first and the position is snapped to its corner. This drops stray
      // pixels left by a pace that does not divide 16: x 50 gives tile 3, x 48.
      updateTilePosition();
      setPosition((short) (tileX << 4), (short) (tileY << 4));
   }

   public boolean tryStep(byte dir) {
      if (GameState.tileMap.canStep(this, dir)) {
         // The direction is set before the walking state, so the walk goes the way that was
         // checked. A blocked step leaves both as they were.
         setDirection(dir);
         setState((byte) 2);
         return true;
      }
      return false;
   }

   public void tickCooldown() {
      // Counts down to 0 and stops there. A negative timer, which never lets the unit walk, is
      // left as it is.
      if (moveTimer > 0) {
         moveTimer--;
      }
   }

   public void setMoveTimer(int frames) {
      moveTimer = frames;
   }

   /** The facing follows the direction: the sprite and the blows use it. */
   public void setDirection(byte direction) {
      super.setDirection(direction);
      facing = direction;
      // The blows take their direction from here too, so they always match the facing.
      attackType = direction;
   }

   public void setSpeed(byte speed) {
      this.speed = speed;
      // A negative speed gives a pace of 0, so advance never starts a step. speed itself keeps the
      // value as given.
      moveRate = speed > 0 ? speed : 0;
   }

   /** The walking pace in pixels a frame. */
   public void applyBase(byte rate) {
      // Sets the pace without touching speed; a later setSpeed overwrites it.
      moveRate = rate;
   }

   /** Health from the species' growth. */
   public void applyGrowth(byte growth) {
      health = growth;
   }

   public void activate() {
      active = true;
   }

   protected boolean canAct() {
      return active && !frozen;
   }

   public boolean isDefeated() {
      // Both states count as defeated, but nearbyUnits skips only state 7.
      return state == 6 || state == 7;
   }

   public void startDying() {
      moving = false;
      attacking = false;
   }

   public void startTimer(byte type, int duration) {
      events.addElement(new Event(type, duration));
   }

   /** A status that an ability sends also starts the unit's timer of that type. */
   public void notify(byte type, byte icon, int duration) {
      // The status is applied first, then its timer is started.
      super.notify(type, icon, duration);
      startTimer(type, duration);
   }

   /** A timer that follows one that just ended. */
   public void chainTimer(byte type, int duration) {
      startTimer(type, duration);
   }

   /** Runs the timers: each is handled every frame and ended when its time is up. */
   public void updateTimers() {
      // The loop runs backwards so that removing the current timer does not skip the next. The
      // count goes up before the check, so a timer of duration 1 ends on its first update.
      // handleEvent still runs on the frame a timer ends, before handleEventEnd.
      for (int i = events.size() - 1; i >= 0; i--) {
         Event e = (Event) events.elementAt(i);
         e.value++;
         handleEvent(e);
         if (e.value >= e.duration) {
            events.removeElement(e);
            handleEventEnd(e);
         }
      }
   }

   protected void handleEvent(Event event) {
   }

   protected void handleEventEnd(Event event) {
   }

   /** Slowed: a mark over the unit while it lasts. */
   public void applyEffect(int duration) {
      applyStatus((byte) 7, duration);
   }

   public boolean hasQueuedAction() {
      return !actionQueue.isEmpty();
   }

   /** Runs the oldest queued action: a state to enter. */
   public void runQueuedAction() {
      // The oldest entry goes first. The queue must not be empty (check hasQueuedAction first).
      // Anything that is not an ActionMessage is dropped without effect.
      Object action = actionQueue.elementAt(0);
      actionQueue.removeElementAt(0);
      if (action instanceof ActionMessage) {
         setState(((ActionMessage) action).type);
      }
   }

   /** Where the unit was last drawn on the screen. */
   public void updateHitBox(int x, int y, boolean shown) {
      hitX = x;
      hitY = y;
      onScreen = shown;
   }

   public byte xDistance(MapObject o) {
      // The result is kept in a byte; it holds differences up to 127 tiles.
      return (byte) Math.abs(o.tileX - tileX);
   }

   public byte yDistance(MapObject o) {
      return (byte) Math.abs(o.tileY - tileY);
   }

   /** Tiles between the two, along both axes. */
   public int distanceTo(Entity e) {
      // Counts both axes: 3 across and 2 down is 5.
      return xDistance(e) + yDistance(e);
   }

   public boolean isInRange(Entity e) {
      return distanceTo(e) <= getRange();
   }

   /** The units within range tiles. */
   public Vector nearbyUnits(byte range) {
      Vector list = new Vector();
      Vector units = GameState.tileMap.units;
      for (int i = 0; i < units.size(); i++) {
         Entity e = (Entity) units.elementAt(i);
         // This is a square, unlike distanceTo: range 1 takes all eight neighbours, diagonals
         // included. The unit itself and units in state 7 are left out.
         if (e != this && e.state != 7 && Math.abs(e.tileX - tileX) <= range && Math.abs(e.tileY - tileY) <= range) {
            list.addElement(e);
         }
      }
      return list;
   }

   /** Life left and the most it holds; the monsters keep theirs apart. */
   protected int getEnergy() {
      return health;
   }

   protected int getMaxEnergy() {
      return health;
   }

   /** A health bar under the unit, x, y its anchor. */
   public void drawStatus(int x, int y) {
      RenderContext g = Screen.graphics;
      int max = getMaxEnergy();
      g.setColor(0);
      // The black backing is always the full 16 pixels, so lost health shows as the dark part.
      g.fillRect(x - 8, y + 9, 16, 3);
      g.setColor(0x40e040);
      // Multiplying before dividing keeps precision: 30 of 40 gives 16 * 30 / 40 = 12 pixels.
      // Negative energy draws nothing, and a max of 0 skips the division.
      g.fillRect(x - 8, y + 9, max > 0 ? 16 * Math.max(0, getEnergy()) / max : 0, 3);
   }
}
