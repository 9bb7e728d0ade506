package unnamed;

import rpg.Assets;
import rpg.Strings;

/**
 * The bosses' base (Mob and ScriptedUnit): their life is health out of maxHealth, and they
 * run their own turn (updateLogic) in place of the monsters' AI. Standing, a boss takes its
 * turn in updateMovement: Mob by its pattern of attacks, ScriptedUnit by its script and a
 * blow at a foe beside it. An action plays an animation; on the frames that isAnimFrame
 * (Mob) or isValidTarget (ScriptedUnit) name, spawnProjectiles or performAction strike, and
 * at its end onActionEnd sets the rest before the next turn.
 */
public class Unit extends Monster {
   /**
    * ScriptedUnit's action, its animation and that animation's length, its look, the
    * direction it draws (palette) and gives its blows (power), and the frames it waits.
    */
   public byte action;
   public byte animIndex;
   public int currentAnim;
   public byte palette;
   public byte power;
   public Animation sprite;
   public int waitTicks;
   /**
    * Mob's look and data (Assets.loadData of resourceId): its pattern of attacks, the wait
    * after each attack and the frame on which each falls, where it is in the pattern, and
    * its animation's length.
    */
   public Animation animation;
   public byte[] attackCooldowns;
   public byte[] attackFrames;
   public byte[] attackPattern;
   public byte currentAttack;
   public int frameCount;
   public int maxHealth;
   public int patternIndex;
   public int resourceId;

   public Unit(short x, short y, short level, byte spec) {
      this(x, y, level, spec, Species.table[spec].animation);
   }

   /** Placed at once, so that the subclass's constructor finds it on the map. */
   public Unit(short x, short y, short level, byte spec, Animation look) {
      super(x, y, level, spec, look, true);
      sprite = look;
      animation = look;
      resourceId = spec;
      // Loaded once, by the first boss built, and kept for all after it.
      if (Entity.scriptData == null) {
         Entity.scriptData = Assets.loadFile("/mon/scripts");
      }
   }

   protected void reset() {
      super.reset();
      // A reset boss starts at full health, its species' maxEnergy.
      health = maxHealth = maxEnergy;
      waitTicks = 0;
   }

   /** The boss's turn replaces the monsters' walk and AI. */
   void updateWalk() {
   }

   protected void updateAi() {
      updateLogic();
   }

   protected void updateLogic() {
      // Frozen exactly while stunned, recomputed every frame.
      frozen = stunned;
      // Monster's step, not the boss's own updateMovement (which takes a turn). A started step
      // finishes in any state, even while falling.
      if (moving) {
         super.updateMovement();
      }
      switch (state) {
         case 6:
            if (isAnimationDone()) {
               die();
            }
            return;
         case 7:
            return;
         case 3:
            // Both hooks are checked on the same frame, projectiles first. onActionEnd may then
            // run in the same call if that frame is the last.
            if (isAnimFrame(frame)) {
               spawnProjectiles();
            }
            if (isValidTarget(frame)) {
               performAction();
            }
            if (isAnimationDone()) {
               onActionEnd();
            }
            return;
         case 4:
            // State 4 only waits out its animation, then returns to state 1.
            if (isAnimationDone()) {
               setState((byte) 1);
            }
            return;
      }
      // Turns are taken only while Game.phase is 3. The animations above run in any phase.
      if (Game.phase != 3) {
         return;
      }
      // A dead or distant target is dropped, and a new one is sought in the same frame.
      if (target != null && (target.isDead() || !isNear(target))) {
         target = null;
      }
      if (target == null) {
         findTarget();
      }
      // A stunned boss keeps its target but takes no turn.
      if (target != null && !stunned) {
         updateMovement();
      }
   }

   /**
    * ScriptedUnit's turn: once its step and its wait are over, a blow at a foe beside it,
    * else the next action of its script.
    */
   protected void updateMovement() {
      // The rest that onActionEnd sets holds the next turn.
      if (moving || cooldown > 0) {
         return;
      }
      if (waitTicks > 0) {
         waitTicks--;
         return;
      }
      if (distanceTo(target) <= 1) {
         // Faces the foe first, as changeState copies facing into power.
         setDirection(getAimDirection());
         // nextInt() & 1 is 0 or 1 even for negative values, so the action is 4 or 5.
         action = (byte) (4 + (Actor.random.nextInt() & 1));
         changeState((byte) 3);
      } else {
         advanceSequence();
      }
   }

   protected boolean advanceSequence() {
      // No script here, so a boss without one stands still when no foe is beside it.
      return false;
   }

   /** A fallen boss counts towards the better starting armour of the games after it. */
   public void die() {
      super.die();
      Progress.countBoss();
   }

   /** An action's animation ended: the boss rests (Mob by its pattern). */
   protected void onActionEnd() {
      startCooldown(exitFrame);
   }

   public void startCooldown(int frames) {
      setCooldown(frames);
   }

   /** Starts an action; its blows go the way the boss faces. */
   public void changeState(byte state) {
      // power keeps the facing at the start, so the blows keep that way if the boss turns during
      // the action.
      power = facing;
      setState(state);
   }

   public void setDirection(byte direction) {
      super.setDirection(direction);
      palette = direction;
   }

   protected boolean isAnimFrame(int frame) {
      return false;
   }

   protected boolean isValidTarget(int frame) {
      return false;
   }

   protected void spawnProjectiles() {
   }

   public boolean isAnimationDone() {
      // targetFrame comes from updateAnimFrame.
      return frame >= targetFrame;
   }

   /**
    * The animation and its length follow the state (updateSprite for Mob, updateFrame for
    * ScriptedUnit); not before the boss is built.
    */
   protected void updateAnimFrame() {
      // sprite is set only after Monster's constructor returns, so calls made during it get a
      // length of 0.
      if (sprite == null) {
         targetFrame = 0;
         return;
      }
      if (state == 6) {
         updateDeathFrame();
         return;
      }
      // Subclasses add to both counts, and the length is their sum: 6 and 2 make 8 frames.
      frameCount = 0;
      currentAnim = 0;
      updateSprite();
      updateFrame();
      targetFrame = frameCount + currentAnim;
   }

   protected void updateSprite() {
   }

   protected void updateFrame() {
   }

   /** Falling plays the shared effects' first animation. */
   public void updateDeathFrame() {
      // The fall's length comes from the shared effects, whatever the boss looks like.
      targetFrame = Assets.effects.getCount((byte) 0);
   }

   protected void render(int x, int y) {
      // The body is drawn over what draw puts down.
      draw(x, y);
      drawBody(x, y);
   }

   protected void draw(int x, int y) {
   }

   protected void drawBody(int x, int y) {
   }

   protected int getHealth() {
      return health;
   }

   protected int getMaxHealth() {
      return maxHealth;
   }

   /**
    * A boss's energy is its health, so readers of energy see its health.
    */
   protected int getEnergy() {
      return getHealth();
   }

   protected int getMaxEnergy() {
      return getMaxHealth();
   }

   protected void takeDamage(Actor attacker, int amount) {
      // Health floors at 0. Death comes only through checkDeath.
      health -= amount;
      if (health < 0) {
         health = 0;
      }
   }

   protected boolean checkDeath() {
      // While replaying, a boss at 0 health does not fall.
      if (health <= 0 && !replaying) {
         health = 0;
         setState((byte) 6);
         return true;
      }
      return false;
   }

   /** Heals by the damage a blow of its own dealt. */
   public void absorbDamage(int amount) {
      // Capped at maxHealth.
      health += amount;
      if (health > maxHealth) {
         health = maxHealth;
      }
   }

   protected void removeFromQueue() {
      super.removeFromQueue();
      // onRemove runs after Monster's own removal.
      onRemove();
   }

   protected void onRemove() {
   }

   /** The strength of the boss's blows and spells. */
   public int getStrength() {
      return getAccuracy();
   }

   /** The way to the foe along the longer gap (1 up, 2 down, 3 left, 4 right). */
   public byte getAimDirection() {
      if (target == null) {
         return facing;
      }
      int gx = target.tileX - tileX;
      int gy = target.tileY - tileY;
      // On the foe's tile it keeps its facing.
      if (gx == 0 && gy == 0) {
         return facing;
      }
      // A tie aims sideways: a gap of 2 across and -2 down aims right (4).
      if (Math.abs(gx) >= Math.abs(gy)) {
         return gx < 0 ? (byte) 3 : (byte) 4;
      }
      return gy < 0 ? (byte) 1 : (byte) 2;
   }

   /** A step towards tile x, y (away from it when away is set), by the longer gap first. */
   public void moveTowards(byte x, byte y, boolean away) {
      // away flips both gaps, so the step leads from the tile instead.
      int gx = away ? tileX - x : x - tileX;
      int gy = away ? tileY - y : y - tileY;
      byte across = gx < 0 ? (byte) 3 : (byte) 4;
      byte along = gy < 0 ? (byte) 1 : (byte) 2;
      // Swaps so that across and gx are always the longer gap. With gx 1 and gy -3 it tries up,
      // then right. On a tie, across goes first.
      if (Math.abs(gx) < Math.abs(gy)) {
         byte first = along;
         along = across;
         across = first;
         int gap = gx;
         gx = gy;
         gy = gap;
      }
      if (gx != 0 && canWalk(across)) {
         walk(across);
      } else if (gy != 0 && canWalk(along)) {
         walk(along);
      } else if (gx != 0) {
         setDirection(across);
      }
   }

   /** Turns to dir and, when the tiles there are free, walks one tile that way. */
   public void walk(byte dir) {
      // dir 0 is no direction. No new step starts mid-step.
      if (moving || dir == 0) {
         return;
      }
      setDirection(dir);
      if (canWalk(dir)) {
         // One tile is 16 pixels.
         beginMove(16);
         moveStep = moveRate;
      }
   }

   private boolean canWalk(byte dir) {
      int tx = tileX + Strings.dx[dir];
      int ty = tileY + Strings.dy[dir];
      // Every tile of the boss's width on the row it moves to must be free. Its own tiles count as
      // free, since unitAt skips it.
      for (int i = 0; i < size; i++) {
         if (!GameState.tileMap.isFree(this, tx + i, ty)) {
            return false;
         }
      }
      return true;
   }

   /** Facing down, the blow sweeps the row below, a tile past each side. */
   public boolean testHitForward() {
      // The row below, from a tile left of the boss to a tile past its right side. Size 2 at tileX
      // 5 covers 4 to 7.
      if (target.tileY == tileY + 1 && target.tileX >= tileX - 1 && target.tileX <= tileX + size) {
         return attackTarget(target, getStrength(), facing);
      }
      return false;
   }

   /** Facing another way, the blow strikes the foe right before the boss. */
   public boolean testHitSide() {
      // The foe must be beside the boss and the first unit ahead of it.
      if (distanceTo(target) <= 1 && entityAhead(facing, target) == target) {
         return attackTarget(target, getStrength(), facing);
      }
      return false;
   }

   /**
    * A sweep at the tiles of offsets (dx, dy pairs for a boss facing down), turned to dir:
    * each tile blazes, and the hero or the familiar there is struck (knocked back when knock).
    */
   public void launchProjectile(byte[] offsets, byte dir, boolean knock) {
      setDirection(dir);
      byte[] turned = new byte[offsets.length];
      for (int i = 0; i + 1 < offsets.length; i += 2) {
         int dx = offsets[i];
         int dy = offsets[i + 1];
         // Rotated from the downward offsets: up negates both, left maps (dx, dy) to (-dy, dx),
         // right to (dy, -dx). One tile ahead, (0, 1), becomes (0, -1), (-1, 0) or (1, 0).
         turned[i] = (byte) (dir == 1 ? -dx : dir == 3 ? -dy : dir == 4 ? dy : dx);
         turned[i + 1] = (byte) (dir == 1 ? -dy : dir == 3 ? dx : dir == 4 ? -dx : dy);
         int tx = tileX + turned[i];
         int ty = tileY + turned[i + 1];
         // Walls get no blaze, but applyArea still receives every turned tile.
         if (!TileMap.isBlocked(tx, ty)) {
            new Spell((byte) 0, (short) (tx << 4), (short) (ty << 4), animation, (byte) 10, true, null, 0, (byte) 0, (byte) 0);
         }
      }
      applyArea(turned, getAccuracy(), knock);
   }

   /** Loads the art of the boss's sheets when it appears, and lets it go when it leaves. */
   public void loadSprites(byte[] sheets) {
      // Sheet i goes into place i.
      for (int i = 0; i < sheets.length; i++) {
         Species.loadArt(animation, i, sheets[i]);
      }
   }

   public void unloadSprites(byte[] sheets) {
      for (int i = 0; i < sheets.length; i++) {
         // Clears place i and the slot paletteOffset after it.
         animation.frames[i] = null;
         animation.frames[i + animation.paletteOffset] = null;
      }
   }
}
