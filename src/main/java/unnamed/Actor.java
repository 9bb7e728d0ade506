package unnamed;

import java.util.Random;
import java.util.Vector;

/**
 * A unit that moves from tile to tile, carries status effects and shows
 * popups over its head: the hero and, through MovingActor, the monsters.
 */
public class Actor extends Entity {
   public static Random random = new Random();
   /** The kind of the last hit the hero took, for the HUD. */
   public static byte hitKind;
   /**
    * Serves as both the status type and its icon.
    */
   static final byte SCORCHED = 50;

   public byte direction = 2;
   public boolean moving;
   public boolean attacking;
   public boolean dead;
   public boolean initialized;
   /** The walk ends on the next tile reached. */
   public boolean stopOnTile;
   /** Pixels moved in one walking turn: 8, 16 when hasted, 4 when slowed. */
   public int stepTicks = 8;
   public int stepIndex;
   /** Above 1 while slowed; see Hero.checkIdle. */
   public int turnPhase = -1;
   public Vector effects = new Vector();
   public int lastDamage;
   public int actionTimer;
   public boolean buffActive;
   public int delay;
   public boolean inBattle;
   public int baseAttack;
   private Vector popups = new Vector();
   private int moveLeft;
   int moveStep;
   private int animLength;
   private byte aura;

   public Actor(short x, short y, byte anchorX, byte anchorY) {
      super(x, y, anchorX, anchorY);
   }

   /** One frame: status effects run and end, popups rise and go. */
   void tick() {
      // Walks backwards so that removing entry i does not skip the one after it.
      for (int i = effects.size() - 1; i >= 0; i--) {
         Effect e = (Effect) effects.elementAt(i);
         e.ticks++;
         onEffectTick(e);
         if (e.finished || e.isOver()) {
            // Removed before onEffectEnd runs, so the hook sees a list without it.
            effects.removeElementAt(i);
            onEffectEnd(e);
         }
      }
      for (int i = popups.size() - 1; i >= 0; i--) {
         // A popup whose tick returns false has finished and is dropped.
         if (!((Sprite) popups.elementAt(i)).tick()) {
            popups.removeElementAt(i);
         }
      }
   }

   /** The hook of a turn: the hero starts its next step here. */
   void onTurnStart() {
   }

   protected void onEffectTick(Effect e) {
   }

   protected void onEffectEnd(Effect e) {
   }

   void reset() {
      moving = false;
      moveLeft = 0;
      setState((byte) 1);
   }

   /** Back on its feet: no move, no status, no popup. */
   public void resetActor() {
      moving = false;
      moveLeft = 0;
      dead = false;
      frozen = false;
      attacking = false;
      effects.removeAllElements();
      popups.removeAllElements();
      aura = 0;
      setState((byte) 1);
   }

   public void setDirection(byte direction) {
      this.direction = direction;
   }

   /** Starts a move of that many pixels in the facing direction, made over four frames. */
   public void beginMove(int pixels) {
      moveLeft = pixels;
      // A quarter of the move per frame: 16 pixels go 4 a frame. 10 pixels go 2 a frame over five
      // frames, and under 4 pixels go 1 a frame.
      moveStep = pixels >= 4 ? pixels >> 2 : 1;
      moving = pixels > 0;
   }

   /** Moves on by a frame's step; a walk asked to stop ends on the tile reached. */
   protected void updateMovement() {
      if (moving) {
         // The last step is cut to what is left, so the move never overshoots.
         int step = moveStep < moveLeft ? moveStep : moveLeft;
         // direction indexes Strings.dx; an index above 8 moves two tiles' worth of step per
         // pixel.
         x += rpg.Strings.dx[direction] * step;
         y += rpg.Strings.dy[direction] * step;
         moveLeft -= step;
         updateTilePosition();
         if (moveLeft <= 0) {
            moving = false;
         }
      }
      if (stopOnTile && hasArrived()) {
         stopOnTile = false;
         setState((byte) 1);
      }
   }

   /** Standing still, right on a tile. */
   public boolean hasArrived() {
      // Tiles are 16 pixels, so a position on a tile has its low four bits clear.
      return !moving && (x & 15) == 0 && (y & 15) == 0;
   }

   /** A walking unit may go on: it is between two tiles, or the next tile is open. */
   public boolean canStartMove() {
      // Only a unit in state 2 that is standing and not frozen may start a step.
      if (state != 2 || moving || frozen) {
         return false;
      }
      // Between tiles the step goes on without checking the map.
      if ((x & 15) != 0 || (y & 15) != 0) {
         return true;
      }
      return GameState.tileMap.isFree(this, tileX + rpg.Strings.dx[direction], tileY + rpg.Strings.dy[direction]);
   }

   /** The walk cycle's step. */
   public void advanceWalk() {
      if (moving) {
         // The walk cycle has four steps, 0 to 3.
         stepIndex = (stepIndex + 1) & 3;
      }
   }

   /** Keeps the frame within an animation of that length, starting it over at the end. */
   public void setAnimLength(int length) {
      animLength = length;
      // A frame beyond the new length starts over at 0.
      if (frame >= length) {
         frame = 0;
      }
   }

   /** Pushed one tile away, when that tile is open. */
   public void knockBack(byte dir) {
      int tx = tileX + rpg.Strings.dx[dir];
      int ty = tileY + rpg.Strings.dy[dir];
      if (GameState.tileMap.isFree(this, tx, ty)) {
         // Tile to pixel: times 16.
         setPosition((short) (tx << 4), (short) (ty << 4));
         syncPosition();
      }
   }

   /** Stops any move and takes the tile under the position. */
   public void syncPosition() {
      moving = false;
      moveLeft = 0;
      updateTilePosition();
   }

   /** Moves to the nearest open tile when the current one is not. */
   public void findFreeTile() {
      TileMap map = GameState.tileMap;
      if (map.isFree(this, tileX, tileY)) {
         return;
      }
      // Tries the eight neighbours first, then the tiles two away; when none is open the unit
      // stays put. Only the tile changes here, not the pixel position x, y.
      for (byte i = 1; i < rpg.Strings.dx.length; i++) {
         int tx = tileX + rpg.Strings.dx[i];
         int ty = tileY + rpg.Strings.dy[i];
         if (map.isFree(this, tx, ty)) {
            tileX = (byte) tx;
            tileY = (byte) ty;
            return;
         }
      }
   }

   public void addToMap() {
      GameState.tileMap.place(this);
   }

   /** The monster on the tile in that direction (a Strings.dx index), if any. */
   public Monster adjacentMonster(byte dir) {
      Entity e = GameState.tileMap.unitAt(tileX + rpg.Strings.dx[dir], tileY + rpg.Strings.dy[dir], this);
      // A Familiar is a Monster but is not returned.
      if (e instanceof Monster && !(e instanceof Familiar)) {
         return (Monster) e;
      }
      return null;
   }

   /** The unit dist tiles beyond the next one along row (0: the next tile). */
   public Entity entityAt(byte row, byte dir, byte dist) {
      // The tile is taken along row; dist 0 is the next tile and dist 2 the third one out.
      return GameState.tileMap.unitAt(tileX + rpg.Strings.dx[row] * (dist + 1), tileY + rpg.Strings.dy[row] * (dist + 1), this);
   }

   /**
    * The unit on the tile next to this one in dir, or on any of the tiles along the side of a
    * unit wider than one tile: sought when it stands there, else the first found, or null.
    */
   public Entity entityAhead(byte dir, Entity sought) {
      // Only a MovingActor wider than one tile counts its size; every other unit is one tile wide.
      int size = this instanceof MovingActor && ((MovingActor) this).size > 1 ? ((MovingActor) this).size : 1;
      int dx = rpg.Strings.dx[dir];
      // To the right it looks just past the unit's far edge: size 2 at tile 5 looks at tile 7,
      // while the left side looks at tile 4.
      int tx = tileX + (dx > 0 ? size - 1 + dx : dx);
      Entity found = null;
      // Up or down every tile along the unit's width is scanned; sideways only one.
      for (int i = 0; i < (dx == 0 ? size : 1); i++) {
         Entity e = GameState.tileMap.unitAt(tx + i, tileY + rpg.Strings.dy[dir], this);
         // The sought unit replaces an earlier find; otherwise the first unit found is kept.
         if (e != null && (found == null || e == sought)) {
            found = e;
         }
      }
      return found;
   }

   /** Shows a popup over the unit; a message starts its status instead. */
   public void addPopup(Object popup) {
      // A message starts a status and is never kept as a popup.
      if (popup instanceof ActionMessage) {
         ActionMessage m = (ActionMessage) popup;
         notify(m.type, m.icon, m.value);
      } else if (popup != null) {
         popups.addElement(popup);
      }
   }

   /** Starts the status effect type, shown with icon, for that many frames. */
   public void notify(byte type, byte icon, int duration) {
      applyTimedStatus(type, icon, duration);
   }

   public boolean canApplyStatus(byte type) {
      for (int i = 0; i < effects.size(); i++) {
         // One effect per type: a second of the same type is refused, not added on or lengthened.
         if (((Effect) effects.elementAt(i)).type == type) {
            return false;
         }
      }
      // A dead unit takes no new status.
      return !dead;
   }

   public void applyTimedStatus(byte type, byte icon, int duration) {
      if (canApplyStatus(type)) {
         effects.addElement(new TimedEffect(type, icon, duration));
      }
   }

   public void applyStatus(byte type, int duration) {
      // The status shows its own type as the icon.
      applyTimedStatus(type, type, duration);
   }

   public void applyBuff(byte type, int duration) {
      applyStatus(type, duration);
      // buffActive is set even when the status itself was refused.
      buffActive = true;
   }

   /** Slowed: half the walking step until the effect ends. */
   public void applySlow(int duration) {
      // turnPhase 2 and a 4-pixel step halve the normal 8-pixel pace.
      turnPhase = 2;
      stepTicks = 4;
   }

   public void slow(int duration) {
      applySlow(duration);
   }

   public void bleed(int duration, int damage) {
      applyStatus((byte) 6, duration);
   }

   public boolean isImmune() {
      return isDead();
   }

   public void setAura(byte aura) {
      this.aura = aura;
   }

   public boolean isDead() {
      // States 6 and 7 count as dead as well as the flag.
      return dead || state == 6 || state == 7;
   }

   /** Hit by a monster; true when the blow landed. */
   protected boolean engage(Actor attacker, int damage, byte facing) {
      return false;
   }

   /** Damage that no armour stops, shown over the unit; type picks the spark. */
   protected void takeDamage(Actor source, int amount, byte facing, byte type) {
   }

   /**
    * Harm from the ground (a boss's fire) on the unit's tile: once a second at most, while
    * the status SCORCHED (its mark over the unit) lasts.
    */
   public void applyDamage(int amount) {
      // While SCORCHED lasts (15 frames) no more ground damage lands, and a dead unit takes none.
      if (canApplyStatus(SCORCHED)) {
         applyStatus(SCORCHED, 15);
         takeDamage(null, amount, direction, (byte) 3);
      }
   }

   /** True when this unit's blow lands on target; the monsters roll it. */
   public boolean rollDodge(Actor target) {
      return true;
   }

   /** How well the unit avoids blows: its agility. */
   public int getDefense() {
      return getStat((byte) 1);
   }

   /** The unit's pace in a fight, set against its foe's; the hero's is its level. */
   public byte getSpeed() {
      return getLevel();
   }

   public byte getLevel() {
      return 1;
   }

   /** Stat 1 is agility. */
   public int getStat(byte stat) {
      return 0;
   }

   /** Tiles within which the unit takes up a fight. */
   public int getRange() {
      return 3;
   }

   /**
    * Draws the aura behind the unit, or the popups in front of it; x, y is
    * the unit's anchor.
    */
   public void drawEffects(int x, int y, boolean front) {
      RenderContext g = Screen.graphics;
      if (!front) {
         if (aura != 0) {
            // Aura 9 is drawn gold, any other non-zero aura blue.
            g.setColor(aura == 9 ? 0xffe060 : 0x60c0ff);
            g.drawRect(x - 9, y - 9, 17, 17);
         }
         return;
      }
      for (int i = 0; i < popups.size(); i++) {
         ((Sprite) popups.elementAt(i)).drawIcon(x, y + 8);
      }
   }

   /** The icon of each status effect that the unit carries, in a row over it. */
   public void drawOverlay(int x, int y) {
      RenderContext g = Screen.graphics;
      for (int i = 0; i < effects.size(); i++) {
         byte icon = ((TimedEffect) effects.elementAt(i)).icon;
         // An icon past the loaded icon strip is not drawn.
         if (icon < rpg.Assets.icons.length) {
            // 20 is TOP | LEFT; the icons stand 9 pixels apart.
            g.drawImage(rpg.Assets.icons[icon], x - 8 + i * 9, y - 22, 20);
         }
      }
   }
}
