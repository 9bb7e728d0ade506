/*
 * Creates monster units from spawn ids, gives them stats from a shared species table, drives their
 * per-frame fight behaviour, and handles damage, loot and experience when they fall. spawnEntity
 * turns an id into a unit subclass or sets static settings on Cursor, Totem or Lamp. A unit built
 * with immediate false waits in the static registry until tickAll finds it a free tile next to its
 * home tile and resets it. Each tick runs timers, then updateAi, which advances a state machine.
 * checkDeath sets state 6, updateDead calls die when that animation ends, and die re-registers the
 * unit if its species delay is positive.
 */
package unnamed;

import java.util.Vector;
import rpg.Assets;
import rpg.Dice;
import rpg.Sound;
import rpg.Strings;

public class Monster extends AiUnit implements Motion {

    // Species

    public short level;
    /**
     * Shared entry from Species.table; the constructor and loadBaseStats copy its values into
     * per-unit fields, so changing a field here does not alter the species.
     */
    protected Species species = null;
    protected Animation animator  = null;
    protected byte animation;
    /**
     * Frame count of the current animation row; isFinished compares frame against it, and
     * updateAnimFrame recomputes it on every state change.
     */
    protected int targetFrame;

    // Fight 

    private static Vector registry = new Vector();
    /**
     * Calls to tickAll left before the next placement attempt; 0 means try on the next call, 10 is
     * set after a failed try, and die sets it from species.delay.
     */
    private short delay = 0;
    protected Actor target = null;
    protected byte attackRange;
    /**
     * Animation frame on which performAction fires during state 3 (see isDue).
     */
    private byte wakeStep;
    /**
     * Cooldown set by stopAndRest once an attack animation finishes.
     */
    protected byte exitFrame;
    /**
     * Base cooldown for a new turn; pendingBonus is added to it wherever setCooldown is called
     * with it.
     */
    protected byte baseFrame;

    // Routing

    protected byte stepsLeft = 0;
    protected byte pushDir = 0;
    /**
     * Tile recorded at construction; tryMove always searches the neighbours of this tile, even
     * after the unit has moved.
     */
    private short homeX;
    private short homeY;

    // State

    protected byte speed;
    protected int maxEnergy;
    protected int energy;
    protected short attack;
    protected short defense;
    protected short accuracy;
    protected short speedStat;
    /**
     * While true, adjustForReplay shifts the drawn y by replayData, and checkDeath holds back
     * death.
     */
    protected boolean replaying = false;
    private boolean casting = false;
    protected boolean stunned = false;
    protected boolean slowed = false;
    /**
     * Damage per bleed pulse; 0 means not bleeding, and bleed only starts a new bleed when it is
     * 0.
     */
    private int bleedAmount = 0;
    /**
     * Extra cooldown from hero.rollCrit, added to baseFrame; reset clears it.
     */
    private byte pendingBonus = 0;
    private int replayIndex = 0;
    private byte[] replayData;

    /**
     * Treats id as unsigned: a negative byte gets 256 added, so -100 becomes 156 and falls to the
     * default case. Most unit kinds have two ids 23 apart (99 and 122, 100 and 123 and so on), and
     * the unsigned id is passed on as the level. Some cases ignore x and y and use fixed pixel
     * positions. In the default case spec must be a valid index into Species.table; its attackKind
     * picks Turret (4), Spider (5) or a plain Monster using the species animation.
     */
    public static final void spawnEntity(short x, short y, byte id, byte spec) {
        short offset;
        if ((offset = (short) id) < 0) {
            offset += 256;
        }
        switch (offset) {
            case 99:
            case 122:
                new Mob(x, y, offset, spec);
                break;
            case 100:
            case 123:
                Cursor.colour = spec;
                Cursor.mode = offset;
                break;
            case 101:
            case 124:
                new Bat((short) 149, (short) 52, offset, spec);
                break;
            case 102:
            case 125:
                new Slime((short) 100, (short) 85, offset, spec);
                break;
            case 103:
            case 126:
                new Slime((short) 148, (short) 70, offset, spec);
                break;
            case 104:
            case 127:
                new Slime((short) 198, (short) 81, offset, spec);
                break;
            case 105:
            case 128:
                new Trap((short) 1, (short) 1, offset, spec);
                break;
            case 106:
            case 129:
                new Golem((short) 168, (short) 56, offset, spec);
                break;
            case 107:
            case 130:
                new Golem((short) 216, (short) 72, offset, spec);
                break;
            case 108:
            case 131:
                new Golem((short) 248, (short) 120, offset, spec);
                break;
            case 109:
            case 111:
            case 113:
                new Orc(x, y, offset, spec);
                break;
            case 110:
            case 112:
            case 114:
                new Imp(x, y, offset, spec);
                break;
            case 115:
                new Totem(x, y, offset, spec);
                break;
            case 116:
                Totem.mode = offset;
                Totem.colour = spec;
                break;
            case 117:
            case 118:
                new Ghost(x, y, offset, spec);
                break;
            case 119:
                new Wraith((short) 135, (short) 100, offset, spec);
                break;
            case 120:
                new Dragon(x, y, offset, spec);
                break;
            case 121:
                Lamp.colour = spec;
                Lamp.mode = offset;
                break;
            default:
                if (Species.table[spec].attackKind == 4) {
                    new Turret(x, y, offset, spec);
                } else if (Species.table[spec].attackKind == 5) {
                    new Spider(x, y, offset, spec);
                } else {
                    new Monster(x, y, offset, spec, Species.table[spec].animation, false);
                    break;
                }
        }
    }

    /**
     * The super constructor sets tileX and tileY, so the home tile can be read from them right
     * away.
     */
    protected Monster(short x, short y) {
        super(x, y, (byte) (8), (byte) 7);
        homeX = (short) tileX;
        homeY = (short) tileY;
        applyBase((byte) (2));
    }

    /**
     * immediate true places the unit at once and resets it even if placement fails; false leaves
     * it in the registry with delay 0, so the next tickAll tries to place it. A unit whose health
     * is not positive after applyGrowth gets mode -1.
     */
    protected Monster(short x, short y, short level, byte spec, Animation animator, boolean immediate) {
        this(x, y);
        this.level = level;
        this.species = Species.table[spec];
        this.animator = animator;
        attackRange = this.species.range;
        wakeStep = this.species.wakeStep;
        exitFrame = this.species.exitFrame;
        baseFrame = this.species.baseFrame;
        size = (byte) (this.species.baseSize + 1);
        applyGrowth(this.species.growth);
        if (health <= 0) {
            setMode(-1);
        }
        if (immediate) {
            // Walkers roll directions with range 0 and flyers or species-less units with range 8,
            // the same rule tickAll uses.
            tryMove((byte) 0, (species != null && !species.flies) ? (byte) (0) : (byte) (8));
            reset();
        } else {
            this.delay = 0;
            addToRegistry(this);
        }
    }

    /**
     * After the base change, state 7 plays the species cue unless level is -1 (cue id -1 without a
     * species), and state 6 starts the dying sequence. The animation row and its length are
     * refreshed on every call.
     */
    protected void setState(byte s) {
        super.setState(s);
        if (this.state == 7 && this.level != -1) {
            GameState.playCue(this.level, (species != null) ? species.cueId : (byte) (-1));
        } else if (this.state == 6) {
            startDying();
        }
        updateAnimFrame();
    }

    /**
     * Reloads species stats, then scales them when difficulty is 1 or more (values above 2 count
     * as 2). Example with difficulty 1 and species speed 50: speed becomes 2*50/5+40=60, attack 30
     * becomes 36, maxEnergy 170 becomes (100*80)/50=160, accuracy 23 becomes 10*60/50+20=32, and
     * speedStat 20 becomes 12. The species speed must be nonzero when scaling, since it is a
     * divisor. Random bonuses come after scaling, and then every combat flag and the replay are
     * cleared.
     */
    protected void reset() {
        super.reset();
        if (species != null && species.hidden) {
            revealed = false;
        }
        loadBaseStats();
        byte mult = (byte) (GameState.difficulty > 2 ? 2 : GameState.difficulty);
        if (mult != 0) {
            byte oldSpeed = speed;
            speed = (byte) (((mult + 1) * speed) / 5 + ((mult == 1) ? 40 : 60));
            attack = (short) ((attack * speed) / oldSpeed);
            defense = (short) ((defense * speed) / oldSpeed);
            maxEnergy = (((maxEnergy - 70) * (speed + ((mult == 1) ? 20 : 40)) / oldSpeed));
            energy = maxEnergy;
            accuracy = (short) (((accuracy - 13) * speed) / oldSpeed + ((mult == 1) ? 20 : 40));
            speedStat = (short) (((speedStat - 10) * speed) / oldSpeed);
        }
        randomizeStats();
        target = null;
        replayData = null;
        replayIndex = 0;
        casting = false;
        stunned = false;
        replaying = false;
        pendingBonus = 0;
        bleedAmount = 0;
        slowed = false;
    }

    protected void loadBaseStats() {
        speed = (species.speed);
        maxEnergy = energy = species.maxEnergy;
        attack = (species.attack);
        defense = species.defense;
        accuracy = species.accuracy;
        speedStat = species.speedStat;
    }

    protected void randomizeStats() {
        // rand is 0, 1 or 2; with 2, speed gains 2, maxEnergy 40 and accuracy 6, and energy is
        // refilled to the new maximum.
        int rand = (((Actor.random.nextInt() & 255) % 3));
        speed += rand;
        maxEnergy += (rand * 20);
        energy = maxEnergy;
        accuracy += (rand * 3);
    }

    protected int getEnergy() {
        return energy;
    }

    protected int getMaxEnergy() {
        return maxEnergy;
    }

    /**
     * Turns the world position plus the camera offset (ox, oy) into a screen point; each tile of
     * size beyond the first shifts it 8 pixels right. stepsLeft is decremented before it is used,
     * so a push of 2 reads steps[1] and then steps[0].
     */
    public void moveTo(int ox, int oy) {
        int tx = ox + x + offsetX + ((size - 1) << 3);
        int ty = oy + y + (offsetY + 1);
        if (stepsLeft > 0) {
            stepsLeft--;
            tx += Strings.dx[pushDir] * Motion.steps[stepsLeft];
            ty += Strings.dy[pushDir] * Motion.steps[stepsLeft];
        }
        // Off screen means more than 16 pixels past either side, above the top, or more than 32
        // below the bottom; the hit box is still updated, with the species y offset taken off.
        if (tx < -16 || ty < 0 || tx > Screen.width + 16 || ty > Screen.height + 32) {
            updateHitBox(tx, ty - ((species != null) ? species.offsetY : (byte) (0)), true);
            drawEffects(tx, ty, true);
            onScreen = false;
            // Off-screen units stop here unless canAct returns true, in which case they go on and
            // are marked on screen.
            if (!canAct()) {
                return;
            }
        }
        onScreen = true;
        if (revealed || canAct()) {
            drawSelection(tx, ty, replaying);
            // The replay shift comes after drawSelection, so the selection mark stays at the
            // unshifted y while the sprite, hit box and effects move.
            ty = adjustForReplay(ty);
            render(tx, ty);
            updateHitBox(tx, ty, true);
            drawEffects(tx, ty, true);
        }
    }

    /**
     * Uses one replay byte per drawn frame and subtracts it from y, so positive bytes lift the
     * sprite. When the data runs out it clears the replay and runs checkDeath, applying any death
     * held back during the replay.
     */
    protected int adjustForReplay(int y) {
        if (replaying) {
            if (replayIndex >= replayData.length) {
                replaying = false;
                replayIndex = 0;
                replayData = null;
                checkDeath();
            } else {
                y -= replayData[replayIndex];
                replayIndex++;
            }
        }
        return y;
    }

    /**
     * Returning false makes moveTo skip drawing off-screen units and makes updateAi drop their
     * target.
     */
    protected boolean canAct() {
        return false;
    }

    protected void render(int x, int y) {
        switch (state) {
            // The dying state draws from the shared effects sheet rather than the species
            // animator.
            case 6:
                Assets.effects.draw((byte) (0), (byte) (1), frame, x, y);
                break;
            default:
                animator.draw(animation, attackType, frame, x, y);
                break;
        }
    }

    /**
     * Maps state to an animation row: 0, 1 and 5 to row 0, 2 to 1, 3 to 2, 4 to 3, and 6 to row 0
     * of the effects sheet. Without an animator, targetFrame is 0 and isFinished is true at once.
     */
    protected void updateAnimFrame() {
        if (animator == null) {
            targetFrame = 0;
            return;
        }
        switch (state) {
            case 0:
            case 1:
            case 5:
                animation = 0;
                break;
            case 2:
                animation = 1;
                break;
            case 3:
                animation = 2;
                break;
            case 4:
                animation = 3;
                break;
            case 6:
                animation = 0;
                break;
            default:
                targetFrame = 0;
                break;
        }
        targetFrame = (state == 6) ? Assets.effects.getCount(animation) : animator.getCount(animation);
    }

    void tick() {
        super.tick();
        // frame advances before updateAi, so isDue and isFinished see the new frame.
        frame++;
        updateTimers();
        updateAi();
        if (frame < 0) {
            frame = 0;
        }
        setAnimLength(targetFrame);
        if (cooldown > 0) {
            cooldown--;
        }
        // Only positive mode counts down; 0 and -1 stay as they are.
        if (mode > 0) {
            mode--;
        }
    }

    /**
     * Runs a queued action only while a cooldown is still running; otherwise it starts a new
     * cooldown of baseFrame plus pendingBonus.
     */
    protected void onTurnStart() {
        if (cooldown > 0 && hasQueuedAction()) {
            runQueuedAction();
        } else {
            setCooldown(baseFrame + pendingBonus);
        }
    }

    /**
     * The unit is activated before it joins the registry.
     */
    private static void addToRegistry(Monster monster) {
        monster.activate();
        registry.addElement(monster);
    }

    /**
     * Drops every waiting unit without placing any of them.
     */
    public static final void clearRegistry() {
        registry.removeAllElements();
    }

    public static final void tickAll() {
        // Walks backwards so removeElementAt(i) only shifts entries that have already been
        // visited. A negative delay is never changed, so that unit stays in the registry and is
        // never placed.
        for (int i = registry.size() - 1; i >= 0; i--) {
            Monster monster;
            if ((monster = (Monster) registry.elementAt(i)).delay == 0) {
                if (monster.tryMove((byte) 0, (monster.species != null && !monster.species.flies) ? (byte) (0) : (byte) 8)) {
                    monster.reset();
                    registry.removeElementAt(i);
                } else {
                    monster.delay = 10;
                }
            } else if (monster.delay > 0) {
                monster.delay--;
            }
        }
    }

    /**
     * Tries tiles around the home tile; on success the unit is registered on the tile map.
     */
    protected boolean tryMove(byte start, byte range) {
        if (tryMoveDirection(homeX, homeY, start, range)) {
            GameState.tileMap.place(this);
            return true;
        }
        return false;
    }

    /**
     * Level 0 drops nothing. A single roll in 0..65534 drives both the coin chance and the item
     * chances, so they are linked: roll 30000 always gives coins and, if no table entry fires,
     * lands in the below-35000 band.
     */
    protected void dropLoot() {
        if (level == 0) {
            return;
        }
        byte[] drops = species.dropTable;
        byte unitSpeed = getSpeed();
        int roll;
        if ((roll = Math.abs(Actor.random.nextInt()) % 65535) < 52428) {
            // Coins are (speed*6+20)>>2, because >> binds looser than + and *; speed 10 gives
            // 80>>2=20.
            GameState.tileMap.spawnCoins(this.getDropTileX(), tileY, unitSpeed * 6 + 20 >> 2);
        }
        // dropTable holds four 6-byte records: item bytes at offsets 0 and 1 and a threshold from
        // offset 2. The first record whose threshold is above the roll and which yields both
        // values spawns its drop and ends the method.
        for (int i = 0; i < 4; i++) {
            byte value1 = -1;
            byte value2 = -1;
            if (roll < Dice.threshold(drops, 2 + (i * 6))) {
                switch (i) {
                    case 0:
                    case 1:
                        value2 = (byte) Dice.roll(Actor.random, drops[i * 6], drops[i * 6 + 1]);
                        // Quality grows with speed, capped at 14; speed 40 gives 10.
                        value1 = (byte) Math.min((unitSpeed / 4), 14);
                        break;
                    case 2:
                        // Record 2 applies only above speed 13; speed 30 gives quality
                        // min(6+13,28)=19.
                        if (unitSpeed > 13) {
                            value2 = (byte) Dice.roll(Actor.random, drops[i * 6], drops[i * 6 + 1]);
                            value1 = (byte) (Math.min((unitSpeed / 5) + 13, 28));
                        } else {
                            value1 = value2 = -1;
                        }
                        break;
                    case 3:
                        value2 = drops[i * 6];
                        value1 = drops[i * 6 + 1];
                        break;
                }
                if (value2 != -1 && value1 != -1) {
                    GameState.tileMap.spawnDrop(this.getDropTileX(), tileY, value2, value1);
                    return;
                }
            }
        }
        // Reached only if no record dropped; rolls below 14500 give nothing, and higher rolls fall
        // into bands, each giving at most one drop.
        if (roll < 14500) {
            return;
        }
        if (roll < 20000) {
            int value1 = (unitSpeed < 20) ? (2) : 6;
            GameState.tileMap.spawnDrop(this.getDropTileX(), tileY, (byte) (20), (byte) (value1));
        } else if (roll < 25000 && level < 81) {
            // Only for levels below 81; level 40 gives 6*40/40=6, and level 80 gives 12, capped to
            // 11.
            GameState.tileMap.spawnDrop(this.getDropTileX(), tileY, (byte) (16), (byte) Math.min(6 * level / 40, 11));
        } else if (roll < 35000) {
            int parity = roll - (roll / 2 << 1);
            int kind = 0 == 1 ? 1 : 0;
            GameState.tileMap.spawnDrop(this.getDropTileX(), tileY, (byte) (20), (byte) kind);
        } else if (roll < 36500) {
            // Level 50 gives 3*50/10=15, capped at 27.
            byte value1 = ((byte) Math.min(3 * level / 10, 27));
            GameState.tileMap.spawnDrop(this.getDropTileX(), tileY, (byte) (18), value1);
        } else if (roll < 38000) {
            // Level 60 gives 10, but speed 30 lowers it to 30/5=6.
            byte value1 = (byte) Math.min(level / 6, 15);
            if (value1 > unitSpeed / 5) {
                value1 = (byte) Math.min(unitSpeed / 5, 15);
            }
            GameState.tileMap.spawnDrop(this.getDropTileX(), tileY, (byte) (17), value1);
        }
    }

    /**
     * Wide units drop at random on their own column or the one to its right.
     */
    private final byte getDropTileX() {
        return (size == 1) ? tileX : (byte) (tileX + (Actor.random.nextInt() & 1));
    }

    /**
     * idle means neither moving nor silenced. State 6 only advances death, and off-screen units
     * that cannot act drop their target and do nothing else.
     */
    protected void updateAi() {
        boolean idle = !moving && !silenced;
        if (state == 6) {
            updateDead();
            return;
        }
        if (!onScreen && !canAct()) {
            target = null;
            return;
        }
        switch (state) {
            case 0:
            case 1:
                // Idle or not stunned units in states 0 and 1 look for a target; mode -1 lets them
                // do so even while not idle.
                if (!stunned && (idle || mode == -1)) {
                    chooseTarget();
                    return;
                }
                break;
            case 2:
                // In state 2, a nonzero mode or a stun restarts the cooldown instead of acting; an
                // expired cooldown starts a turn, and anything else continues the current action.
                if (mode != 0 && idle) {
                    setCooldown(baseFrame + pendingBonus);
                    return;
                }
                if (idle && stunned) {
                    setCooldown(baseFrame + pendingBonus);
                    return;
                }
                if (cooldown == 0 && idle) {
                    onTurnStart();
                    return;
                }
                continueAction();
                return;
            case 3:
                // The attack lands on the single frame equal to wakeStep, and the unit rests when
                // the animation ends.
                if (isDue(frame)) {
                    performAction();
                }
                if (isFinished()) {
                    stopAndRest();
                    return;
                }
                break;
            case 4:
                // State 4 is the hit reaction from takeDamage; it returns to state 1 when its
                // animation ends.
                if (isFinished()) {
                    setState((byte) 1);
                    return;
                }
                break;
            case 8:
                onIdle();
                break;
            default:
                break;
        }
    }

    protected final boolean isFinished() {
        // True once frame reaches targetFrame; it is true at once when targetFrame is 0.
        return (targetFrame - frame <= 0);
    }

    protected void chooseTarget() {
        // Acts only when the cooldown has expired, no replay runs and Game.phase is 3.
        if (cooldown <= 0 && !replaying && Game.phase == 3) {
            // A missing target, or one in state 6 or 7, is replaced through findTarget.
            if (target == null || target.state == 6 || target.state == 7) {
                findTarget();
            }
            if (target == null) {
                if (mode == 0) {
                    chooseAction(false);
                }
            } else if (!tryAttack(target, attackRange)) {
                if (canReach(target)) {
                    setState((byte) 3);
                } else {
                    target = null;
                }
            }
        }
    }

    protected void performAction() {
        // Chooses the attack by species.attackKind; any kind other than 0 to 3 does nothing here.
        switch (species.attackKind) {
            case 0:
                if (attackRange == 1) {
                    // When the target is the hero or the familiar, both are checked, so one melee
                    // swing can hit both if each is directly ahead.
                    if (target != Feedback.hero && target != Feedback.activeFamiliar) {
                        if (target == entityAhead(attackType, target)) {
                            attackTarget(target, getAccuracy(), attackType);
                        }
                    } else {
                        if (Feedback.hero == entityAhead(attackType, Feedback.hero)) {
                            attackTarget(Feedback.hero, getAccuracy(), attackType);
                        }
                        if (Feedback.activeFamiliar != null && Feedback.activeFamiliar == entityAhead(attackType, Feedback.activeFamiliar)) {
                            attackTarget(Feedback.activeFamiliar, getAccuracy(), attackType);
                        }
                    }
                } else if (attackRange > 1 && canReach(target)) {
                    attackTarget(target, getAccuracy(), attackType);
                }
                break;
            case 1:
                new Spell((byte) 3, x, y, animator, (byte) (4), false, this, getAccuracy(), facing, attackRange);
                break;
            case 2:
                // Kind 2 aims at the tile in front; tile coordinates become pixels with <<4, i.e.
                // 16 pixels per tile.
                int aheadX = tileX + Strings.dx[facing];
                int aheadY = tileY + Strings.dy[facing];
                if (!TileMap.isBlocked(aheadX, aheadY)) {
                    new Spell((byte) 14, (short) (aheadX << 4), (short) (aheadY << 4), animator, (byte) (4), false, this, getAccuracy(), facing, attackRange);
                }
                break;
            case 3:
                if (canReach(target)) {
                    // Kind 3 strikes at the target's position, only while it is in range.
                    new Spell((byte) 13, target.x, target.y, animator, (byte) (4), true, this, getAccuracy(), facing, (byte) (1));
                }
                break;
        }
    }

    /**
     * Clearing the target makes the next chooseTarget search again after the exitFrame cooldown.
     */
    protected void stopAndRest() {
        target = null;
        setCooldown((int) (exitFrame));
    }

    protected void onIdle() {
    }

    /**
     * State 7 plays the death cue through setState. Then come loot, experience and removal from
     * the tile map. With a positive species delay the unit goes back to the registry, so tickAll
     * places it again after that many calls and reset restores its stats.
     */
    public void die() {
        setState((byte) 7);
        delay = species.delay;
        dropLoot();
        grantRewards();
        removeFromQueue();
        if (delay > 0) {
            addToRegistry(this);
        }
    }

    protected void removeFromQueue() {
        target = null;
        GameState.tileMap.remove(this);
    }

    protected final void setDelay(short delay) {
        this.delay = delay;
    }

    /**
     * Called while in state 6; death is final only when the dying animation has run out.
     */
    protected void updateDead() {
        if (isFinished()) {
            die();
        }
    }

    /**
     * Levels 81 to 97 give a flat 100. Otherwise value = 20 + own speed - hero speed, clamped to
     * 0..30, and experience = 18*speed*value/20. Speed 20 against hero speed 15 gives value 25 and
     * 450; speed 10 against hero speed 40 gives 0.
     */
    protected void grantRewards() {
        if (level < 81 || level > 97) {
            int value = 20 + getSpeed() - Feedback.hero.getSpeed();
            if (value < 0) {
                value = 0;
            } else if (value > 30) {
                value = 30;
            }
            Feedback.hero.gainExperience(18 * getSpeed() * value / 20);
        } else {
            Feedback.hero.gainExperience(100);
        }
    }

    /**
     * The familiar wins over the hero when both are near; if neither is near, target keeps its old
     * value.
     */
    protected void findTarget() {
        Familiar familiar;
        if ((familiar = Feedback.activeFamiliar) != null && isNear(familiar)) {
            target = familiar;
            return;
        }
        Hero hero;
        if ((hero = Feedback.hero) != null && isNear(hero)) {
            target = hero;
            return;
        }
    }

    /**
     * A target in state 7 clears the field target (not the parameter) and counts as out of reach.
     */
    protected boolean canReach(Entity target) {
        if (target == null) {
            return false;
        } else if (target instanceof Actor && ((Actor) target).state == 7) {
            this.target = null;
        } else {
            if (distanceTo(target) <= attackRange) {
                return true;
            }
        }
        return false;
    }

    protected final boolean isNear(Entity target) {
        // Near means within 5 on each axis separately, a square rather than a circle.
        return (xDistance(target) <= 5 && yDistance(target) <= 5);
    }

    /**
     * Equality, so the action fires only once per pass through the animation.
     */
    protected boolean isDue(int frame) {
        return frame == wakeStep;
    }

    /**
     * Returns true when the attack gets through. The chance is 90 + own speed - target speed -
     * target defense, floored at 15; speed 20 against speed 25 and defense 10 gives 75. It is
     * always false outside Game.phase 3.
     */
    public boolean rollDodge(Actor target) {
        if (Game.phase != 3) {
            return false;
        }
        int hitChance;
        if ((hitChance = 90 + getSpeed() - target.getSpeed() - target.getDefense()) < 15) {
            hitChance = 15;
        }
        if (((Actor.random.nextInt() & 255) % 100) < hitChance) {
            return true;
        }
        return false;
    }

    /**
     * A source becomes the target when there is none, and a familiar source always takes over.
     * Non-positive amounts become 5. If the unit survives it is pushed 2 steps in the hit
     * direction, and states 0 and 1 switch to the hit reaction, state 4.
     */
    protected void takeDamage(Actor source, int amount, byte facing, byte type) {
        if (source != null && (target == null || source instanceof Familiar)) {
            target = source;
        }
        if (type >= 11) {
            addPopup(new Burn(type, facing));
        } else {
            addPopup(new HitEffect(type));
        }
        if (amount <= 0) {
            amount = 5;
        }
        addPopup(new MarkerSprite((byte) (-5), (byte) (0), amount));
        takeDamage(source, amount);
        if (!checkDeath()) {
            stepsLeft = 2;
            pushDir = facing;
            if (state == 1 || state == 0) {
                setState((byte) 4);
            }
        }
    }

    /**
     * The parameter energy hides the field; energy < 4 tests the parameter, while this.energy is
     * the unit's own energy. lift is passed on as the hit direction and tick as the hit type.
     */
    public boolean attackWith(Hero hero, byte energy, int id, boolean magical, byte lift, byte tick, boolean intoss, boolean target, boolean command) {
        if (isBusy()) {
            return false;
        }
        World.stopAll(this, false);
        revealed = true;
        // id -100 forces a hit that skips both the validity check and the hit roll; -2 always
        // misses, and -90 shows a marker and does nothing more.
        boolean forced = id == -100;
        if (id != -2 && (forced || !target || hero.isValidTarget(this))) {
            if (id == -90) {
                addPopup(new MarkerSprite((byte) (-3)));
                return false;
            }
            // A forced id of -100 is also at most 0, so it is replaced by a fresh attack roll too.
            if (id <= 0) {
                id = hero.getAttackRoll(intoss);
            }
            // Damage is the roll minus the hero's reduced value of this unit's attack, at least 5.
            int damage = clampDamage(id, hero.reduceDamage(getAttack()));
            // This branch deals damage equal to the unit's remaining energy, so energy drops to 0.
            if (hero.shield > 0 && hero.getSkills().tryAffect(this)) {
                if (energy < 4) {
                    Hero.hitKind = (byte) (3);
                }
                takeDamage(hero, this.energy, lift, tick);
                hero.applyHitBonuses(damage);
                return true;
            }
            // The hit branch runs when the roll falls below the hero's chance, or when the hit
            // is forced.
            if (!forced && Dice.roll(0, 99) >= hero.getHitChance(getSpeed(), intoss)) {
                // A failed roll still deals the base damage further down, only without the crit
                // bonus, flash and hit sound.
                if (GameState.turnTimer == 0) {
                    TileMap.shakeView();
                }
            } else {
                damage += hero.critBonus(damage);
                // On a hit, hit types 2 and 4 are lowered by one before reaching takeDamage.
                if (tick == 2 || tick == 4) {
                    tick -= 1;
                }
                if (!command) {
                    Feedback.effects.add(new Flash(false, 16777215, new byte[]{7,
                                1}, tileX << 4, tileY << 4));
                }
                Sound.playHit();
                TileMap.shakeView();
                if (energy < 4 && GameState.turnTimer != 3) {
                    Hero.hitKind = (byte) (10);
                }
            }
            takeDamage(hero, damage, lift, tick);
            hero.applyHitBonuses(damage);
            byte bonus;
            // A positive crit roll lengthens this unit's next cooldown through pendingBonus.
            if ((bonus = hero.rollCrit()) > 0) {
                pendingBonus = bonus;
            }
            if (magical) {
                knockBack(lift);
            }
            return true;
        }
        // Reached for id -2, or when the hero rejects this unit as a target.
        sendMiss();
        return false;
    }

    public final void sendMiss() {
        addPopup(new MarkerSprite((byte) (-2)));
    }

    /**
     * Marker -90 deals nothing and returns false. An active hero skill makes amount*3>>1, so 20
     * becomes 30. Slowed units use 4/5 of their defense: amount 30 against slowed defense 20 gives
     * 30-16=14.
     */
    public boolean attackNormal(int amount, byte id) {
        if (isBusy()) {
            return false;
        }
        revealed = true;
        if (amount == -90) {
            addPopup(new MarkerSprite((byte) (-3)));
        } else {
            if (Feedback.hero.getSkills().isActive()) {
                amount = amount * 3 >> 1;
            }
            takeDamage(Feedback.hero, clampDamage(amount, slowed ? (defense << 2) / 5 : defense), id, (byte) 3);
            return true;
        }
        return false;
    }

    public final boolean castAt(int amount) {
        // Returns true even when attackNormal declined because the unit is busy.
        attackNormal(amount, Strings.ranges[attackType]);
        return true;
    }

    protected final boolean attackTarget(Actor target, int damage, byte direction) {
        // A failed roll shows marker -1 on the hero and -2 on anyone else.
        if (!rollDodge(target)) {
            target.addPopup(new MarkerSprite((target instanceof Hero) ? ((byte) (-1)) : ((byte) (-2))));
            return false;
        }
        boolean hit;
        if ((hit = target.engage(this, damage, direction)) && species != null) {
            // Bleed (duration 60, 30 per pulse) and slow (50) are added only on a landed hit and
            // only on a target that is not immune.
            if (species.bleedOnHit && !target.isImmune()) {
                target.bleed(60, 30);
            }
            if (species.slowOnHit && !target.isImmune()) {
                target.slow(50);
            }
        }
        return hit;
    }

    /**
     * Here this unit is the one being hit; the damage is reduced by its own getAttack value, at
     * least 5.
     */
    protected boolean engage(Actor attacker, int damage, byte facing) {
        if (isBusy()) {
            return false;
        }
        if (damage == -90) {
            addPopup(new MarkerSprite((byte) (-3)));
            return false;
        }
        addPopup(new HitEffect((byte) (1)));
        takeDamage(attacker, clampDamage(damage, getAttack()), facing, (byte) 3);
        return true;
    }

    /**
     * amount minus defense, never below 5: 12 against 10 gives 5, and 30 against 10 gives 20.
     */
    private static int clampDamage(int amount, int defense) {
        if ((amount -= defense) < 5) {
            return 5;
        }
        return amount;
    }

    /**
     * Floors energy at 0 but does not test for death; the callers run checkDeath themselves.
     */
    protected void takeDamage(Actor attacker, int amount) {
        revealed = true;
        energy -= amount;
        if (energy <= 0) {
            energy = 0;
        }
    }

    /**
     * Caps at getMaxEnergy; a negative amount is not floored here.
     */
    protected void addEnergy(int energy) {
        this.energy += energy;
        if (this.energy > getMaxEnergy()) {
            this.energy = getMaxEnergy();
        }
    }

    /**
     * Cooldown 1 and a null target keep chooseTarget idle. checkDeath returns false here because
     * replaying is already true; death waits until adjustForReplay ends the replay.
     */
    public final void startReplay(byte[] replay) {
        replaying = true;
        target = null;
        cooldown = 1;
        replayIndex = 0;
        replayData = replay;
        checkDeath();
    }

    /**
     * State 6 starts the dying animation, which leads through updateDead to die.
     */
    protected boolean checkDeath() {
        if (energy <= 0 && !replaying) {
            energy = 0;
            setState((byte) 6);
            return true;
        }
        return false;
    }

    protected final boolean tryMoveDirection(short x, short y, byte min, byte max) {
        int tx;
        int ty;
        TileMap tileMap = GameState.tileMap;
        // ++i < 10 makes at most 9 random tries; the first free tile wins, and tile coordinates
        // become pixels with <<4.
        for (int i = 0; ++i < 10;) {
            byte direction = (byte) (Dice.roll(Actor.random, min, max));
            tx = x + Strings.dx[direction];
            ty = y + Strings.dy[direction];
            if (tileMap.isFree(this, tx, ty)) {
                setPosition((short) (tx << 4), (short) (ty << 4));
                advance();
                finishMove();
                return true;
            }
        }
        return false;
    }

    protected final void handleEvent(Event event) {
        switch (event.type) {
            case 6:
                // A bleed pulse lands each time the bleed event value is a multiple of 10, and it
                // can kill.
                if (event.value % 10 == 0 && bleedAmount > 0) {
                    addPopup(new MarkerSprite((byte) (-5), (byte) (0), bleedAmount));
                    takeDamage(null, bleedAmount);
                    checkDeath();
                }
                break;
            case 39:
                // In fast mode the event value is also stepped once more here.
                if (!TileMap.isRunning()) {
                    Skills.harvest(event.value);
                }
                if (TileMap.fastMode) {
                    event.value++;
                    return;
                }
        }
    }

    protected final void handleEventEnd(Event event) {
        switch (event.type) {
            // Event 5 ends the stun and returns to state 1, 6 ends bleeding, and 7 ends the slow.
            // Event 16 starts casting and chains event 17, whose length is the hero's class stat
            // 8; when 17 ends, casting ends.
            case 5:
                stunned = false;
                setState((byte) 1);
                break;
            case 6:
                bleedAmount = 0;
                break;
            case 7:
                slowed = false;
                break;
            case 16:
                int max = Feedback.hero.getClassStat((byte) 8);
                casting = true;
                chainTimer((byte) (17), max);
                break;
            case 17:
                casting = false;
                break;
        }
    }

    public final boolean isCasting() {
        return casting;
    }

    public byte getSpeed() {
        return speed;
    }

    /** A monster's level is its speed. */
    public byte getLevel() {
        return getSpeed();
    }

    /**
     * Only id 1 is answered with speedStat; every other id gives 0.
     */
    public int getStat(byte id) {
        short attribute = 0;
        
        switch (id) {
            case 1:
                attribute = speedStat;
                break;
        }
        return attribute;
    }

    public int getAttack() {
        // Slowed units use 4/5 of their attack: 25 becomes 100/5=20.
        if (slowed) {
            return (attack << 2) / 5;
        }
        return attack;
    }

    public short getAccuracy() {
        if (slowed) {
            return (short) ((accuracy << 2) / 5);
        }
        return accuracy;
    }

    /**
     * Stuns do not stack or extend. A unit in state 2 keeps its state, and any other state drops
     * to 1 until timer 5 ends.
     */
    public void stun(int duration) {
        if (isBusy()) {
            return;
        }
        if (!stunned) {
            stunned = true;
            if (state != 2) {
                setState((byte) 1);
            }
            startTimer((byte) 5, duration);
        }
    }

    /**
     * The first bleed wins; later calls are ignored until timer 6 ends and clears bleedAmount.
     */
    public void bleed(int duration, int damage) {
        if (isBusy()) {
            return;
        }
        if (bleedAmount == 0) {
            bleedAmount = damage;
            startTimer((byte) 6, duration);
        }
    }

    /**
     * Like stun and bleed, a slow is ignored while one is already running.
     */
    public final void slow(int duration) {
        if (isBusy()) {
            return;
        }
        if (!slowed) {
            slowed = true;
            startTimer((byte) 7, duration);
            applyEffect(duration);
        }
    }

    /**
     * offsets holds (dx, dy) pairs relative to this unit's tile, and each pair covers size columns
     * to the right. The hero is checked first and can be hit at most once, then the familiar. The
     * return value tells whether either attack landed.
     */
    protected final boolean applyArea(byte[] offsets, short amount, boolean repeat) {
        boolean hit = false;
        Hero hero = Feedback.hero;

        for (int i = 0; !hit && i < offsets.length; i += 2) {
            int sx = tileX + offsets[i];
            int sy = tileY + offsets[i + 1];

            for (int j = 0; !hit && j < size; j++) {
                if (hero.tileX == sx + j && hero.tileY == sy) {
                    if (hit = attackTarget(hero, amount, attackType)) {
                        // The hero is knocked back only when repeat is set and the hero is
                        // depleted.
                        if (repeat && Feedback.hero.isDepleted()) {
                            hero.knockBack(attackType);
                        }
                    }
                    break;
                }
            }
        }
        boolean summon = false;

        if (Feedback.activeFamiliar != null) {

            Familiar familiar = Feedback.activeFamiliar;

            for (int i = 0; !summon && i < offsets.length; i += 2) {
                int sx = tileX + offsets[i];
                int sy = tileY + offsets[i + 1];

                for (int j = 0; !summon && j < size; j++) {
                    if (familiar.tileX == sx + j && familiar.tileY == sy) {
                        if (summon = attackTarget(familiar, amount, attackType)) {
                            if (repeat) {
                                // The familiar is knocked back with the pair index plus one, so
                                // the first offset pair gives 1.
                                familiar.knockBack((byte) ((i / 2) + 1));
                            }
                        }
                        break;
                    }
                }
            }
        }
        return hit || summon;
    }

    public final byte[] getSpriteBytes() {
        // Returns the species array itself, shared by every unit of that species.
        return species.spriteBytes;
    }

    /**
     * Always two entries, hero then familiar; the second is null when no familiar is active.
     */
    protected static Actor[] getNearbyTargets() {
        return new Actor[]{Feedback.hero,
            Feedback.activeFamiliar};
    }
}
