/*
 * Models the player character: its stats, equipment, skills, action chain, drawing and save data.
 * create() builds the arrays, unlocks the base skills, attaches a class controller through
 * setHeroClass and then an AbilityTracker; the tracker comes last, so anything reached during
 * class setup must cope with a null skills field. Every frame tick() runs the phase-3 timers, such
 * as regeneration, cooldowns and boosts, and then updateState(). In state 3, updateState walks the
 * actionQueue that queueAction() fills and charges costs through the controller. recalcStats()
 * rebuilds the derived stats, rates, armour and maxima from stat points, worn equipment, set
 * bonuses and slotted skills, so it has to run again after any of these change. save() and load()
 * share one fixed field order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class Hero extends Actor {

    private byte animCode;
    /**
     * Sprite animation drawn in state 2; updateSprites and the boost methods switch it between 2/3
     * and 9 together with baseSprite.
     */
    private byte spriteFrame = 2;
    byte baseSprite = 0;
    /**
     * Read only by calcGrowth, indexed by skill id times three.
     */
    private byte[] growthTable;
    /**
     * One entry per trained passive, 20 in all. Base classes own four consecutive entries and the
     * two advanced classes own two each, so 4*4 + 2*2 fills the array. A count of -1 is locked,
     * and calcGrowth adds the count to the tracker's amount 5.
     */
    private byte[] trainCounts;
    /**
     * Four skill slots, each a skill id from 0 to 19 or -1 when empty; hasSkill is rebuilt from
     * this array.
     */
    public byte[] equipped;
    /**
     * Twenty flags, true for every skill id that sits in a slot; they gate skillBonus, applyGrowth
     * and the direct hasSkill checks.
     */
    private boolean[] hasSkill;
    /**
     * Seven set-bonus flags, allocated afresh and refilled by applySetBonus on every recalcStats
     * call.
     */
    private boolean[] bonusFlags;
    /**
     * Eight entries per class for six classes, indexed as class * 8 + position. -1 is locked, -2
     * is closed on advanced classes, and 0 or more is the level learned. Positions 6 and 7 are the
     * base skills that initBaseSkills sets to 3.
     */
    private byte[] levelFlags;
    private Controller heroClass;
    private AbilityTracker skills;
    private boolean hasActed;
    private boolean facingLeft;
    public byte moveTiles;
    /**
     * Chain of pending actions: -1 is empty, values below 100 are class actions, and 100 or more
     * are learned skills offset by 100. resetCombat sizes it to the class's four or six entries
     * plus two, which gives room for the reads at queueIndex + 1.
     */
    private byte[] actionQueue;
    private byte queueLength;
    /**
     * Entry now running, or -1 while no chain runs; updateState raises it to 0 when state 3
     * begins.
     */
    private byte queueIndex;
    /**
     * Frames during which queueAction refuses input. tick lowers it only in phase 3, and
     * startCooldown sets it to 2 or 4.
     */
    private byte moveCooldown;
    private byte level;
    /**
     * Parallel to maxStats. Index 0 is health (addHp), 1 is the pool that action costs spend
     * (addMp), 2 is experience and 3 is rage (addRage). maxStats[2] holds the experience needed
     * for the next level.
     */
    private int[] currentStats;
    private int[] maxStats;
    /**
     * Points spent per stat through addStatBonus; recalcStats adds them to the base of 10, and
     * refundStatPoints returns them.
     */
    private short[] statBonuses;
    private int[] derivedStats;
    /**
     * Six rates: index effect for the primary hand and effect + 3 for the magic hand. Effect 0 is
     * critical, 1 is the hit roll used by rollHit and 2 is accuracy used by getHitChance.
     */
    private byte[] combatRates;
    /**
     * Added to getDefense only while evadeTimer runs; recalcStats sets it to 10 + agility/10 +
     * skill 10.
     */
    private short evasion;
    private byte blockChance;
    /**
     * Attack value for the primary hand (secondaryValue is the magic hand); getStatValue scales
     * both down while weakened.
     */
    private int primaryValue;
    private int secondaryValue;
    public int armor;
    /**
     * Regeneration counters: they start at 100 and drop by 2 per frame in state 1 or by 1 in state
     * 2, and at zero they add recoveryAmount.
     */
    private byte healthTick;
    private byte energyTick;
    short statPoints;
    public short skillPoints;
    private Equipment[] equipment;
    /**
     * Set to 1 by engage; the next draw shifts the sprite 3 pixels along lastDirection once and
     * clears it.
     */
    private byte pendingHit = 0;
    private byte lastDirection;
    private boolean guardActive = false;
    /**
     * Counter stance level; -1 when inactive. The checks in engage and blocksStatus act only on
     * values above 1.
     */
    private byte counterLevel = -1;
    /**
     * Frames left on the boost; -1 means no boost. tick counts it down in phase 3 and calls
     * endBoost at zero.
     */
    public int boostTimer = -1;
    private int speedTimer = -1;
    private boolean armorBoost = false;
    private boolean shieldBoost = false;
    /**
     * Damage the shield still absorbs; engage keeps any leftover, and onEffectTick ends status
     * 41/42 once it is zero or less.
     */
    public int shield = -1;
    public boolean bonusAttack = false;
    public int evadeTimer = -1;
    public boolean weakened = false;
    private int bleedDamage = 0;
    public static byte replayStep = -1;
    private int recoveryAmount;
    /**
     * Skill id waiting to run when the current chain or state-9 pause ends; 0 means none.
     */
    private byte queuedSkill = 0;
    /**
     * True once recalcStats finds a weapon or an off-hand that adds to an attack value;
     * updateSprites draws the armed pose only then.
     */
    private boolean armed = true;
    /**
     * Levels granted by levelUp per call.
     */
    private static int levelGain = 5;
    private int blinkTick = 0;
    /**
     * Shared across instances: requestRevive sets it to 5000. While it is positive, draw blinks
     * and addHp turns damage into 0.
     */
    public static long invincibleMs = 0L;
    public static boolean invincibleActive = false;
    /**
     * 0 for none, 1 for game over and 2 for revive; state 7 in updateState consumes and clears it.
     */
    private byte resetMode = 0;
    private Vector targetList;

    private Hero(short x, short y, byte w, byte h) {
        // The hero starts at the origin with an 8 by 9 size whatever arguments are passed; create
        // places everything else.
        super((short)0, (short)0, (byte)8, (byte)9);
    }

    public static Hero create(byte classId) {
        // Order matters below: equipped must exist before rebuildSkillFlags, the -1 fill must come
        // before initBaseSkills, and skills is assigned last, so resetCombat inside setHeroClass
        // finds it null and skips releaseUnused.
        Hero hero = new Hero((short)0, (short)0, (byte)8, (byte)9);
        hero.level = 1;
        hero.skillPoints = 0;
        hero.statPoints = 0;
        hero.growthTable = rpg.Assets.loadFile("/hero/hsd2");
        hero.equipment = new Equipment[7];
        hero.statBonuses = new short[4];
        hero.derivedStats = new int[4];
        hero.combatRates = new byte[6];
        hero.currentStats = new int[4];
        hero.maxStats = new int[4];
        // The HUD dirty flags are static and are reallocated for each new hero, so stale flags
        // from an earlier hero do not carry over.
        Hud.statDirty = new boolean[4];
        for (int i = 0; i < 4; i++)
            Hud.statDirty[i] = false;
        hero.energyTick = 100;
        hero.healthTick = 100;
        hero.levelFlags = new byte[48];
        hero.trainCounts = new byte[20];
        hero.initSkillSlots();
        // Every flag and train count starts at -1, which means locked. initBaseSkills below then
        // seeds the base skills.
        int i = hero.levelFlags.length;
        for (int a = 0; a < i; a++)
            hero.levelFlags[a] = -1;
        i = hero.trainCounts.length;
        for (int a = 0; a < i; a++)
            hero.trainCounts[a] = -1;
        hero.initialized = true;
        hero.clearStatus();
        hero.queueLength = 1;
        hero.primaryValue = 1;
        hero.moveCooldown = 0;
        hero.speedTimer = -1;
        hero.boostTimer = -1;
        hero.initBaseSkills();
        hero.rebuildSkillFlags();
        hero.queuedSkill = 0;
        hero.setHeroClass(classId);
        AbilityTracker s = new AbilityTracker(hero);
        s.reset();
        s.loadTables();
        // Activates tracker slots 2 and 3 before rebuildFlags reads the tracker state.
        for (int a = 0; a < 2; a++)
            s.activateSlot(a + 2);
        s.rebuildFlags();
        hero.skills = s;
        return hero;
    }

    /**
     * Picks one of six controllers from classId 0 to 5 and runs its setup. resetCombat then sizes
     * the action queue from Game.classId, not from the argument, so callers set Game.classId
     * first, as changeClass does.
     */
    private void setHeroClass(byte classId) {
        Controller controller = null;
        switch (classId) {
            case 0: controller = new FighterController(this); break;
            case 1: controller = new CasterController(this); break;
            case 2: controller = new ActionController(this); break;
            case 3: controller = new DuelistController(this); break;
            case 4: controller = new VeteranController(this); break;
            case 5: controller = new MasterController(this); break;
        }
        controller.setup(classId);
        SoundManager.reloadForStage();
        this.heroClass = controller;
        resetCombat();
    }

    public final void changeClass(byte classId) {
        // Both hotkeys are cleared before the class changes.
        for (byte i = 0; i < 2; i++)
            Game.resetHotkey(i, true);
        // Set before setHeroClass and setupClass, because both read Game.classId to size the queue
        // and to pick the skill and train ranges.
        Game.classId = classId;
        setHeroClass(classId);
        // false keeps the current stat values: no level jump and no refill.
        setupClass(false);
        rpg.Assets.reloadHero();
    }

    /**
     * Opens this class's rows in levelFlags and trainCounts, then refreshes everything that
     * depends on them. With refill it also fills health, pool and rage, and for classes 4 and 5 it
     * moves the hero to level 40 with the matching points.
     */
    public final void setupClass(boolean refill) {
        byte classIdx = Game.classId;
        int idx = 0;
        // Each class owns eight levelFlags entries, so the row start is classId * 8; for class 2
        // it is 16.
        for (int i = 0; i < classIdx; i++)
            idx += 8;
        if (levelFlags[idx] < 0)
            levelFlags[idx] = 0;
        if (!isBaseClass(classIdx)) {
            // Advanced classes close positions 2 to 5 with -2, which incrementLevelFlag does not
            // treat as locked (-1), so those positions stay closed.
            for (int i = 2; i < 6; i++)
                levelFlags[idx + i] = -2;
        }
        idx += 6;
        // With idx already at row + 6, the first pass (i = 0) opens position 6 and the second (i =
        // 1) opens position 7; for class 2 these are entries 22 and 23.
        for (int i = 0; i < 2; i++) {
            idx += i;
            if (levelFlags[idx] < 0)
                levelFlags[idx] = 0;
        }
        int tIdx = 0;
        // Train entries are packed as 4 per base class and 2 per advanced class. Class 4 starts at
        // 16 and owns 16 and 17; class 5 starts at 18 and owns 18 and 19, the last two of 20.
        for (byte i = 0; i < classIdx; i++)
            tIdx += isBaseClass(i) ? 4 : 2;
        int trainCount = isBaseClass(classIdx) ? 4 : 2;
        for (int i = 0; i < trainCount; i++) {
            if (trainCounts[tIdx + i] < 0)
                trainCounts[tIdx + i] = 0;
        }
        updateQueueLength();
        Game.refreshHotbar();
        rebuildSkillFlags();
        skills.rebuildFlags();
        recalcStats();
        if (refill) {
            // advanced classes start at a higher level
            if (Game.classId == 4 || Game.classId == 5) {
                level = (byte)40;
                statPoints += 156;
                skillPoints += 20;
            }
            // Only health, pool and rage (indexes 0, 1, 3) are refilled; experience at index 2 is
            // left as it is.
            int i = 0;
            int a = maxStats[i];
            int j = 0;
            currentStats[j] = a;
            int k = 1;
            int b = maxStats[k];
            int l = 1;
            currentStats[l] = b;
            int m = 3;
            int c = maxStats[m];
            int n = 3;
            currentStats[n] = c;
        }
    }

    private void initBaseSkills() {
        // Sets positions 6 and 7 of all six classes to 3. These twelve entries worth 36 points are
        // what refundSkillPoints subtracts after summing every flag.
        for (int i = 0; i < 6; i++) {
            int idx = i * 8 + 6;
            levelFlags[idx] = 3;
            levelFlags[idx + 1] = 3;
        }
    }

    public final byte getLevelFlag(byte skill) {
        // Skill ids 4 to 11 map onto the current class's eight entries; for class 1 and skill 10
        // the index is 8 + 6 = 14.
        int idx = (Game.classId << 3) + skill - 4;
        return levelFlags[idx];
    }

    public final void incrementLevelFlag(byte classIdx, byte skill) {
        int idx = (classIdx << 3) + skill - 4;
        levelFlags[idx]++;
        // The unlock limit comes from the current class, not from classIdx. On a base class,
        // positions 0 to 4 open the next one (position 2 opens 3) and position 5 does not; on an
        // advanced class only position 0 opens position 1.
        int limit = isBaseClass(Game.classId) ? 6 : 2;
        // unlock the following skill once this one is learned
        if (idx % 8 < limit - 1 && levelFlags[idx + 1] == -1)
            levelFlags[idx + 1] = 0;
    }

    public final int getClassStat(byte stat) {
        return heroClass.getValue(stat);
    }

    private int classBonus(byte stat, int val, boolean flag) {
        return heroClass.scale(stat, val, false);
    }

    public final void incrementTrain(int idx) {
        trainCounts[idx]++;
    }

    final void reset() {
        super.reset();
        resetCombat();
    }

    /**
     * respawn(false) only resets movement and combat. true also clears statuses, ends a running
     * boost and speed boost through their end methods so sprites and glow are restored, and then
     * rebuilds speed and stats.
     */
    final void respawn(boolean full) {
        resetActor();
        resetCombat();
        if (full) {
            clearStatus();
            reset();
            if (boostTimer > 0) {
                boostTimer = -1;
                endBoost();
            }
            if (speedTimer > 0) {
                speedTimer = -1;
                endSpeedBoost();
            }
            resetSpeed();
            recalcStats();
        }
    }

    private void clearStatus() {
        guardActive = false;
        counterLevel = -1;
        armorBoost = false;
        shieldBoost = false;
        bonusAttack = false;
        weakened = false;
        bleedDamage = 0;
        evadeTimer = -1;
        // turnPhase is set back to -1 so resetSpeed and checkIdle treat the hero as idle.
        turnPhase = -1;
    }

    private void resetCombat() {
        // Rebuilt on each reset, because class 5 chains hold six actions and the other classes
        // hold four.
        actionQueue = new byte[(Game.classId == 5 ? 6 : 4) + 2];
        clearQueue();
        hasActed = false;
        facingLeft = false;
        pendingHit = 0;
        lastDirection = 0;
        replayStep = -1;
        // Null while create runs setHeroClass, before the tracker exists.
        if (skills != null) {
            skills.releaseUnused(false);
        }
        queuedSkill = 0;
    }

    private final void clearQueue() {
        for (int i = 0; i < actionQueue.length; i++)
            actionQueue[i] = -1;
        queueIndex = -1;
    }

    public final void updateQueueLength() {
        queueLength = heroClass.getActionCount();
    }

    public final void draw(int scrollX, int scrollY) {
        // while invincible the sprite blinks by skipping frames
        if (invincibleMs > 0L) {
            blinkTick++;
            if (blinkTick > 5)
                blinkTick = 0;
            else if (blinkTick < 2)
                return;
        }
        if (!initialized)
            return;
        // The -1 lifts the sprite one pixel; pendingHit then adds a one-frame recoil of 3 pixels
        // per unit of the direction vector.
        int cx = scrollX + x + offsetX;
        int cy = scrollY + y + offsetY - 1;
        if (pendingHit == 1) {
            cx += rpg.Strings.dx[lastDirection] * 3;
            cy += rpg.Strings.dy[lastDirection] * 3;
            pendingHit--;
        }
        drawEffects(cx, cy, false);
        RenderContext gfx = unnamed.Screen.graphics;
        int anim = baseSprite;
        // The shadow image is picked by facingLeft and drawn 6 pixels below the sprite origin,
        // before the body so the body covers it.
        gfx.drawImage(rpg.Assets.shadows[facingLeft ? 1 : 0], cx, cy + 6, 33);
        switch (state) {
            case 2:
                drawSprite(spriteFrame, cx, cy);
                break;
            case 3:
                if (queueIndex >= 0) {
                    // While a chain runs, each action's animation is its queue value plus 6, the
                    // same index updateState uses to time the entry.
                    anim = actionQueue[queueIndex] + 6;
                    drawSprite(anim, cx, cy);
                } else
                    drawSprite(anim, cx, cy);
                break;
            case 9:
                drawSprite(7, cx, cy);
                break;
            case 10:
                drawSprite(5, cx, cy);
                break;
            case 99:
                drawSprite(animCode, cx, cy);
                break;
            case 6:
            case 7:
                if (state == 7)
                    frame = 8;
                drawFallen(cx, cy, frame);
                break;
            default:
                drawSprite(anim, cx, cy);
                break;
        }
        drawEffects(cx, cy, true);
        drawOverlay(cx, cy);
    }

    private final void drawSprite(int anim, int cx, int cy) {
        // The sprite returns the frame it actually drew, which becomes the stored frame, so the
        // sprite can wrap or clamp the counter.
        frame = rpg.Assets.heroSprite.draw((byte)anim, direction, frame, cx, cy);
    }

    public static void drawFallen(int cx, int cy, int frameIdx) {
        rpg.Assets.heroSprite.draw((byte)4, (byte)1, frameIdx, cx, cy);
    }

    final void tick() {
        // Invincibility is flagged before the frame counter advances; the timed logic below runs
        // only in phase 3, but movement and state handling run in every phase.
        super.tick();
        if (invincibleMs > 0L)
            invincibleActive = true;
        frame++;
        if (Game.phase == 3) {
            if (moveCooldown > 0)
                moveCooldown--;
            if (evadeTimer > 0)
                evadeTimer--;
            switch (state) {
                case 1:
                    // In state 1 the counters drop by 2 and in state 2 by 1, so a full refill of
                    // 100 takes 50 or 100 frames before recoveryAmount is added.
                    healthTick = (byte)(healthTick - 2);
                    energyTick = (byte)(energyTick - 2);
                    break;
                case 2:
                    healthTick--;
                    energyTick--;
                    break;
            }
            if (healthTick <= 0) {
                addHp(recoveryAmount);
                healthTick = 100;
            }
            if (energyTick <= 0) {
                addStat((byte)1, recoveryAmount);
                energyTick = 100;
            }
            // Five shared cooldowns count down while non-negative, so they settle at -1, the value
            // select also writes to mean idle.
            for (byte i = 0; i < 5; i++) {
                if (Game.cooldowns[i] >= 0)
                    Game.cooldowns[i]--;
            }
            if (boostTimer > 0) {
                boostTimer--;
                if (boostTimer == 0)
                    endBoost();
            }
            // The speed timer pauses while state 10 plays its start animation.
            if (speedTimer > 0 && state != 10) {
                speedTimer--;
                if (speedTimer == 0)
                    endSpeedBoost();
            }
            skills.advance();
        }
        byte prevState = state;
        updateMovement();
        updateState();
        // hasActed lets Events.checkTile run once per tile reached and never mid-chain; checkStop
        // runs when the hero goes from state 2 to 1 and no tile event fired. A handled event
        // restarts the idle animation.
        if (hasArrived())
            hasActed = false;
        boolean handled = false;
        if (state != 3 && !hasActed) {
            handled = Events.checkTile(this);
            hasActed = true;
        }
        if (!handled && prevState == 2 && state == 1)
            handled = Events.checkStop();
        if (handled) {
            setState((byte)1);
            stepIndex = 0;
            frame = 0;
        }
    }

    public final void requestGameOver() {
        resetMode = 1;
    }

    public final void requestRevive() {
        invincibleMs = 5000L;
        resetMode = 2;
        // Health, pool and rage are filled here as well as in state 7, so the HUD shows full
        // values while the revive waits for the next updateState.
        currentStats[0] = maxStats[0];
        currentStats[1] = maxStats[1];
        currentStats[3] = maxStats[3];
    }

    private void updateState() {
        switch (state) {
            case 0:
                Hero hero = this;
                queuedSkill = 0;
                return;
            case 2:
                hero = this;
                queuedSkill = 0;
                advanceWalk();
                setAnimLength(4);
                return;
            case 1:
                stepIndex = 0;
                setAnimLength(getAnim(baseSprite));
                return;
            case 3:
                hero = this;
                if (queueIndex < 0)
                    hero.queueIndex = 0;
                // An entry below 100 finishes when its frame reaches the length of animation 6 +
                // entry. The chain then ends if the next index is at or past queueLength and holds
                // a value below 4, or if the next entry is -1; otherwise it moves to the next
                // entry at frame 0.
                if (hero.actionQueue[hero.queueIndex] < 100 && hero.frame == getAnim(6 + hero.actionQueue[hero.queueIndex])) {
                    if (hero.queueIndex + 1 >= hero.queueLength && hero.actionQueue[hero.queueIndex + 1] < 4 || hero.actionQueue[hero.queueIndex + 1] == -1) {
                        hero.startCooldown((int)hero.queueIndex);
                        break;
                    }
                    hero.queueIndex++;
                    hero.frame = 0;
                }
                byte b = hero.actionQueue[hero.queueIndex];
                // Costs and checks run only on frame 0 of an entry; later frames go straight to
                // performFrame.
                if (hero.frame > 0) {}
                else if (hero.queuedSkill > 0 && b < 4) {
                    hero.startCooldown((int)hero.queueIndex);
                    break;
                } else if (b >= 100) {
                    // entries from 100 up are learned skills
                    byte skill = (byte)(hero.actionQueue[hero.queueIndex] - 100);
                    // On success the tracker takes over and the queue is cleared without a
                    // cooldown; on failure the chain ends as if finished.
                    if (hero.skills.startAction(skill)) {
                        hero.clearQueue();
                        return;
                    }
                    hero.startCooldown((int)hero.queueIndex);
                    break;
                } else if (!hero.heroClass.canUse(b)) {
                    hero.startCooldown((int)hero.queueIndex);
                    hero.showMessage((byte)6);
                    break;
                } else {
                    byte skill = b;
                    // The class's cost, scaled by skill 0's growth when it is slotted, must not
                    // exceed currentStats[1]. A cost of 0 or less passes without touching the
                    // pool; a shortage ends the chain and shows message 2.
                    int cost = hero.heroClass.manaCost(skill);
                    if (hero.hasSkill[0])
                        cost = hero.calcGrowth((byte)0, cost);
                    int ok;
                    if (cost > hero.currentStats[1]) {
                        ok = 0;
                    } else {
                        if (cost > 0) {
                            hero.addStat((byte)1, -cost);
                        }
                        ok = 1;
                    }
                    if (ok == 0) {
                        hero.startCooldown((int)hero.queueIndex);
                        hero.showMessage((byte)2);
                        break;
                    }
                    Game.startCooldown(b, true);
                    if (hero.heroClass.needsFacing(b))
                        hero.faceTarget();
                }
                // Runs on every frame of the entry; a false result plays sound 11.
                if (!hero.heroClass.performFrame(b, hero.frame))
                    SoundManager.playSfx((byte)11);
                return;
            case 6:
                // After 8 frames of the fall the hero lies in state 7. If Events.onHeroDeath
                // returns true, casual mode goes straight to mode 9; otherwise phase 5 opens
                // screen 3, whose begin() is called on the DeathScreen it holds.
                if (frame >= 8) {
                    setState((byte)7);
                    if (Events.onHeroDeath()) {
                        if (Settings.casualMode) {
                            SoundManager.stopAll();
                            Game.setMode((byte)9);
                            return;
                        }
                        Game.phase = 5;
                        ScreenManager.getInstance().closeAll();
                        ScreenManager.getInstance().open((byte)3);
                        DeathScreen screen = (DeathScreen)ScreenManager.getInstance().currentScreen;
                        screen.begin();
                        return;
                    }
                }
                break;
            case 7:
                // The fallen hero stays in state 7 until requestGameOver or requestRevive sets
                // resetMode; a revive restores health and returns to state 1 with an empty queue.
                if (resetMode == 1) {
                    SoundManager.stopAll();
                    Game.setMode((byte)9);
                    resetMode = 0;
                    return;
                }
                if (resetMode == 2) {
                    currentStats[0] = maxStats[0];
                    setState((byte)1);
                    clearQueue();
                    resetMode = 0;
                    return;
                }
                break;
            case 9:
                // After a 4-frame pause a queued skill is issued as command 2 and the command is
                // cleared; with none queued, the next pending command decides the state.
                if (frame >= 4) {
                    byte next = queuedSkill;
                    queuedSkill = 0;
                    if (next > 0) {
                        Game.issueCommand((byte)2, next);
                        Game.setCommand((byte)0, (byte)0);
                        break;
                    }
                    nextCommand();
                    return;
                }
                break;
            case 10:
                // Once animation 5 has played the tracker begins; sound 0 marks the first frame.
                if (frame >= getAnim(5)) {
                    skills.begin();
                    nextCommand();
                    return;
                } else if (frame == 0)
                    SoundManager.playSfx((byte)0);
                break;
            case 99:
                setAnimLength(getAnim(animCode));
                break;
        }
    }

    private void nextCommand() {
        byte b;
        // Commands 1, 3, 9 and 10 become the state itself. updateState runs at once so the new
        // state's frame-0 work happens in this tick; any other command returns to state 1.
        switch (b = Game.command) {
            case 1:
            case 3:
            case 9:
            case 10:
                setState(b);
                Game.setCommand((byte)0, (byte)0);
                frame = 0;
                updateState();
                return;
            default:
                setState((byte)1);
                return;
        }
    }

    static byte getAnim(int a) {
        // Frame count of a hero animation, used to detect when an animation or chain entry ends.
        return rpg.Assets.heroSprite.getCount((byte)a);
    }

    public final int getBattleAttack(byte param) {
        int a = heroClass.baseDamage(param);
        int boosted;
        // With skill 1 slotted and a positive scaled value, the scaled value replaces the base
        // instead of adding to it; otherwise the class's base damage is returned.
        if ((boosted = applyGrowth((byte)1, a)) > 0)
            return boosted;
        return a;
    }

    final void onTurnStart() {
        // Only starts a move when the base actor allows one, and then at the current stepTicks
        // pace.
        if (canStartMove()) {
            frame = 0;
            beginMove(stepTicks);
        }
    }

    final boolean queueAction(byte action) {
        // Input is refused during moveCooldown or once the next index would reach queueLength.
        if (moveCooldown > 0 || queueIndex + 1 >= queueLength)
            return false;
        // A slot is written only when the next entry is below 4, that is empty (-1) or a basic
        // step 0 to 3.
        if (actionQueue[queueIndex + 1] < 4) {
            if (action > 0) {
                // A positive action is queued unless it repeats the entry running now.
                if (queueIndex >= 0 && actionQueue[queueIndex] == action)
                    return false;
                actionQueue[queueIndex + 1] = action;
                return true;
            }
            boolean flag = false;
            // A basic press follows a running entry of 4 or more only during a boost, and even
            // then not after 4, 5 or 11 and up.
            if (boostTimer > 0) {
                if (queueIndex >= 0 && actionQueue[queueIndex] >= 4 && actionQueue[queueIndex] < 6) {}
                else {
                    if (queueIndex >= 0 && actionQueue[queueIndex] >= 11) {}
                    else {
                        flag = true;
                    }
                }
            } else if (queueIndex >= 0 && actionQueue[queueIndex] >= 4) {}
            else {
                flag = true;
            }
            if (flag) {
                // Class 3 always queues step 0. Boosted class 5 queues index + 7, so an empty
                // queue gets 6 and then 7. Every other case queues the slot's own index: 0, then
                // 1, and so on.
                switch (Game.classId) {
                    case 3:
                        actionQueue[queueIndex + 1] = 0;
                        break;
                    case 5:
                        if (boostTimer > 0) {
                            actionQueue[queueIndex + 1] = (byte)(queueIndex + 1 + 6);
                            break;
                        }
                    default:
                        actionQueue[queueIndex + 1] = (byte)(queueIndex + 1);
                        break;
                }
                return true;
            }
        }
        return false;
    }

    public final void setQueueEntry(byte val) {
        // Writes the next slot directly, without the cooldown or length checks of queueAction.
        actionQueue[queueIndex + 1] = val;
    }

    /**
     * Ends the chain: an early index (0 or 1) whose entry is 0 or below gives a 2-frame input
     * delay, and anything else gives 4. Class 3 then pauses in state 9, which issues any queued
     * skill after 4 frames; other classes issue the queued skill now or go idle.
     */
    public final void startCooldown(int idx) {
        if (idx < 2 && actionQueue[idx] <= 0)
            moveCooldown = (byte)2;
        else
            moveCooldown = (byte)4;
        byte b = queuedSkill;
        if (Game.classId == 3) {
            setState((byte)9);
        } else if (b > 0) {
            queuedSkill = 0;
            Game.issueCommand((byte)2, b);
            Game.setCommand((byte)0, (byte)0);
        } else {
            setState((byte)1);
        }
        frame = 0;
        clearQueue();
    }

    public final void setQueuedSkill(byte val) {
        queuedSkill = val;
    }

    public final void clearQueued() {
        queuedSkill = 0;
    }

    public final void faceTarget() {
        face(targetDirection());
    }

    public final int getStatValue(boolean isMagic) {
        int val = isMagic ? secondaryValue : primaryValue;
        // Weakened keeps four fifths: 50 becomes (50 << 2) / 5 = 40.
        if (weakened)
            return (val << 2) / 5;
        return val;
    }

    public final int getMaxAttack(boolean isMagic) {
        // Slot 3 is the primary weapon and slot 5 the magic hand; the maximum adds the item's full
        // damage spread.
        Equipment eq = isMagic ? getEquipped((byte)5) : getEquipped((byte)3);
        int val = getStatValue(isMagic);
        if (eq != null)
            val += eq.maxDamage - eq.minDamage;
        return val;
    }

    public final int getAttackRoll(boolean isMagic) {
        Equipment eq = isMagic ? getEquipped((byte)5) : getEquipped((byte)3);
        int val = getStatValue(isMagic);
        if (eq != null) {
            int roll;
            // A roll of 1 to 100 plus tracker amount 4, capped at 100, picks that percentage of
            // the spread: a spread of 20 and a roll of 45 add 9.
            if ((roll = rpg.Dice.roll(1, 100) + skills.getAmount((byte)4)) > 100)
                roll = 100;
            val += (eq.maxDamage - eq.minDamage) * roll / 100;
        }
        // During a boost the fourth derived stat is added on top.
        if (boostTimer > 0) {
            val += derivedStats[3];
        }
        return val;
    }

    final boolean attackWith(Monster target, byte kind, int power, byte dir, byte element, boolean critical, boolean sweep, boolean quiet) {
        // With no target, nothing is hit and false is returned.
        if (target != null)
            return target.attackWith(this, kind, power, critical, dir, element, sweep, true, quiet);
        return false;
    }

    public final boolean attackFront(byte kind, int power, byte element, boolean critical, boolean unusedA, boolean unusedB) {
        return attackWith(getFrontMonster(), kind, power, direction, element, critical, false, false);
    }

    public final boolean attackAll(byte kind, int power, byte element, boolean sweep, boolean unused) {
        // Strikes the adjacent monster and then up to three columns in the straight, forward-left
        // and forward-right lanes, all as kind 7; the result is true if any blow landed.
        boolean flag = false;
        byte dir = direction;
        Monster target;
        if ((target = adjacentMonster(dir)) != null)
            flag = attackWith(target, (byte)7, power, dir, element, false, sweep, false);
        for (byte col = 1; col <= 3; col++) {
            if (tryAttackAt(dir, dir, col, (byte)7, power, element, sweep, false))
                flag = true;
            if (tryAttackAt(rpg.Directions.forwardLeft[dir], dir, col, (byte)7, power, element, sweep, false))
                flag = true;
            if (tryAttackAt(rpg.Directions.forwardRight[dir], dir, col, (byte)7, power, element, sweep, false))
                flag = true;
        }
        return flag;
    }

    private boolean tryAttackAt(byte row, byte dir, byte col, byte kind, int power, byte element, boolean sweep, boolean critical) {
        Monster target;
        if ((target = findMonster(row, dir, col)) != null)
            return attackWith(target, kind, power, dir, element, critical, sweep, false);
        return false;
    }

    private Monster findMonster(byte row, byte dir, int dist) {
        Entity e;
        if ((e = entityAt(row, dir, (byte)dist)) != null && e instanceof Monster)
            return (Monster)e;
        return null;
    }

    public final Monster getMonsterAt(byte idx) {
        Entity e;
        // Familiars are excluded, so area blows skip allied creatures.
        if ((e = Entity.findNear(tileX, tileY, idx, (byte)0, (byte)0)) != null && e instanceof Monster && !(e instanceof Familiar))
            return (Monster)e;
        return null;
    }

    public final boolean attackAround(byte kind, int power, byte element) {
        boolean hit = false;
        // Scans the twelve near positions; each index is also passed as the blow's direction.
        for (byte idx = 1; idx <= 12; idx++) {
            Monster target;
            if ((target = getMonsterAt(idx)) != null && attackWith(target, (byte)9, power, idx, element, false, false, false))
                hit = true;
        }
        return hit;
    }

    protected final Monster getFrontMonster() {
        Entity e;
        // Familiars and defeated monsters do not count as the front target.
        if ((e = entityAhead(direction, (Entity)null)) != null && e instanceof Monster && !(e instanceof Familiar) && !((Monster)e).isDefeated())
            return (Monster)e;
        return null;
    }

    private void addTarget(Monster m) {
        if (m != null)
            targetList.addElement(m);
    }

    public final Vector getTargets(byte effect) {
        // A new Vector is made per call, so callers may keep the returned list. Null lookups are
        // dropped by addTarget, and an unknown effect returns an empty list.
        targetList = new Vector(0);
        switch (effect) {
            case 0:
                addTarget(getFrontMonster());
                break;
            case 1:
                addTarget(getFrontMonster());
                // direction + 8 is the same lookup tryAct uses for the monster beyond the front
                // one.
                addTarget(adjacentMonster((byte)(direction + 8)));
                break;
            case 2:
                addTarget(adjacentMonster(rpg.Directions.left[direction]));
                addTarget(getFrontMonster());
                addTarget(adjacentMonster(rpg.Directions.right[direction]));
                break;
            case 3:
                addTarget(adjacentMonster(rpg.Directions.left[direction]));
                addTarget(adjacentMonster(rpg.Directions.forwardLeft[direction]));
                addTarget(getFrontMonster());
                addTarget(adjacentMonster(rpg.Directions.forwardRight[direction]));
                addTarget(adjacentMonster(rpg.Directions.right[direction]));
                break;
            case 4:
                // A band three wide (left lane, centre row 0, right lane) at distances 1 to 3.
                for (byte i = 0; i < 3; i++) {
                    addTarget(findMonster(rpg.Directions.left[direction], direction, i + 1));
                    addTarget(findMonster((byte)0, direction, i + 1));
                    addTarget(findMonster(rpg.Directions.right[direction], direction, i + 1));
                }
                break;
        }
        return targetList;
    }

    final byte targetDirection() {
        Monster front;
        // Side and back monsters are checked only when nothing stands in front; left wins over
        // right, and right over back.
        if ((front = getFrontMonster()) == null) {
            if (adjacentMonster(rpg.Directions.left[direction]) != null)
                return rpg.Directions.left[direction];
            if (adjacentMonster(rpg.Directions.right[direction]) != null)
                return rpg.Directions.right[direction];
            if (adjacentMonster(rpg.Directions.back[direction]) != null)
                return rpg.Directions.back[direction];
        }
        return direction;
    }

    public final Monster acquireTarget() {
        Monster target;
        // Same left, right, back order as targetDirection, but the hero turns to face a side or
        // back target; null when all four directions are empty.
        if ((target = findTargetOf(direction)) != null)
            return target;
        if ((target = findTargetOf(rpg.Directions.left[direction])) != null) {
            face(rpg.Directions.left[direction]);
            return target;
        }
        if ((target = findTargetOf(rpg.Directions.right[direction])) != null) {
            face(rpg.Directions.right[direction]);
            return target;
        }
        if ((target = findTargetOf(rpg.Directions.back[direction])) != null) {
            face(rpg.Directions.back[direction]);
            return target;
        }
        return target;
    }

    private Monster findTargetOf(byte dir) {
        Monster target;
        if ((target = adjacentMonster(dir)) == null) {
            // Without an adjacent monster, distances 0 to 2 are tried in the straight lane first,
            // then forward-left, then forward-right; the first hit ends the search.
            for (byte i = 0; i < 3; i++) {
                if ((target = findMonster(dir, dir, i)) != null)
                    break;
                if ((target = findMonster(rpg.Directions.forwardLeft[dir], dir, i)) != null)
                    break;
                if ((target = findMonster(rpg.Directions.forwardRight[dir], dir, i)) != null)
                    break;
            }
        }
        if (target != null && target.isDefeated())
            return null;
        return target;
    }

    public final void setFacingLeft(boolean f) {
        facingLeft = f;
    }

    public final boolean tryAct(byte kind, byte range, byte element, int power) {
        boolean hit = false;
        // Measures a dash that may pass occupied tiles. Powers above 0, -1 and -100 strike the
        // front monster before moving, and the one beyond too when the dash covers more than one
        // tile. Without room, only the front strike is tried.
        moveTiles = (byte)countSteps(range, true, direction);
        if (moveTiles > 0) {
            if (power > 0 || power == -1 || power == -100) {
                if (attackFront(kind, power, element, false, false, false))
                    hit = true;
                if (moveTiles != 1) {
                    // also strike the monster two tiles ahead unless it is the one in front
                    byte dir = direction;
                    Monster far;
                    if ((far = adjacentMonster((byte)(dir + 8))) != null) {
                        if (adjacentMonster(dir) == far)
                            far = null;
                    }
                    if (far != null ? attackWith(far, kind, power, direction, element, false, false, false) : false) {
                        hit = true;
                    }
                }
            }
            // Each tile is 16 pixels, matching revive's tile << 4 placement.
            beginMove(16 * moveTiles);
        } else if (attackFront(kind, power, element, false, false, false)) {
            hit = true;
            moveTiles = (byte)0;
        }
        return hit;
    }

    public final boolean tryRun(byte a) {
        // Up to three tiles, stopping at any occupant; true means the full three tiles were not
        // free.
        moveTiles = (byte)countSteps((byte)3, false, direction);
        if (moveTiles > 0)
            beginMove(16 * moveTiles);
        return moveTiles != 3;
    }

    private int countSteps(byte maxDist, boolean passThrough, byte dir) {
        TileMap tm = GameState.tileMap;
        int x = tileX;
        int y = tileY;
        int total = 0;
        // Off-map steps are passed over, occupied tiles end the count unless passThrough, and
        // blocked or void tiles end it. With range 3, free, occupied, free gives 3 when passing
        // through and 1 otherwise.
        for (int i = 1; i <= maxDist; i++) {
            x += rpg.Strings.dx[dir];
            y += rpg.Strings.dy[dir];
            if (x < 0 || y < 0 || x >= TileMap.width || y >= TileMap.height)
                continue;
            if (tm.isOccupied((Entity)this, x, y)) {
                if (!passThrough)
                    break;
            } else if (TileMap.isBlocked(x, y) || tm.isVoid(x, y))
                break;
            else
                total = i;
        }
        return total;
    }

    final void addHp(int amount) {
        // Invincibility cancels only losses, while god mode cancels every change, healing
        // included.
        if (invincibleMs > 0L && amount < 0)
            amount = 0;
        addStat((byte)0, Hud.godMode ? 0 : amount);
        // Any call that leaves health at 0 starts the fall animation in state 6.
        if (currentStats[0] <= 0) {
            setState((byte)6);
            frame = 0;
        }
    }

    final void addMp(int amount) {
        addStat((byte)1, amount);
    }

    final void addRage(int amount) {
        addStat((byte)3, amount);
    }

    private final void gainRage() {
        // Class 5 gains its class stat 10 per blow; other classes gain 2.
        int rage = Game.classId == 5 ? getClassStat((byte)10) : 2;
        addStat((byte)3, rage);
    }

    public final void levelUp() {
        Hero hero = this;
        // Near the cap the gain is cut to reach 99: from 97 the hero gains 2 levels, 8 stat points
        // and 1 skill point. From 10 it reaches 15 with 20 stat points and 2 skill points.
        if (hero.level > 99 - levelGain) {
            int gained = 99 - hero.level;
            hero.level = (byte)99;
            hero.statPoints = (short)(hero.statPoints + 4 * gained);
            hero.skillPoints = (short)(hero.skillPoints + 1 * (gained >> 1));
        } else {
            hero.level = (byte)(hero.level + levelGain);
            hero.statPoints = (short)(hero.statPoints + 4 * levelGain);
            hero.skillPoints = (short)(hero.skillPoints + 1 * (levelGain >> 1));
        }
        hero.recalcStats();
        hero.currentStats[0] = hero.maxStats[0];
        hero.currentStats[1] = hero.maxStats[1];
        hero.currentStats[3] = hero.maxStats[3];
    }

    final void gainExperience(int exp) {
        // Experience doubles with the global double-exp switch, or in casual mode below level 20;
        // a negative amount is counted as positive.
        if (ScreenManager.doubleExp || Settings.casualMode && level < 20)
            exp <<= 1;
        currentStats[2] += exp < 0 ? -exp : exp;
        // The loop carries the surplus across several thresholds. maxStats[2] is recomputed by
        // recalcStats after each new level, so each pass compares against the next requirement.
        while (currentStats[2] >= maxStats[2]) {
            currentStats[2] -= maxStats[2];
            if (level < 99) {
                level++;
                recalcStats();
                statPoints += 4;
                if (level % 2 == 0)
                    skillPoints = (short)(skillPoints + 1);
                addPopup(new SkillNotice((byte)8));
                // The first level-up shows a hint and queues message 11.
                if (!Game.levelUpSeen) {
                    Game.levelUpSeen = true;
                    rpg.Hints.show();
                    Game.messagePending = true;
                    Game.message = rpg.Assets.strings.get(11);
                }
            }
            // Each threshold crossed refills health and pool, even at level 99, and sets rage to
            // 100.
            healPercent(100);
            restoreMpPercent(100);
            currentStats[3] = 100;
            Hud.statDirty[2] = true;
        }
        Hud.statDirty[2] = true;
    }

    final void healPercent(int percent) {
        addHp(maxStats[0] * percent / 100);
    }

    private void restoreMpPercent(int percent) {
        int amount = maxStats[1] * percent / 100;
        addStat((byte)1, amount);
    }

    private void addStat(byte index, int amount) {
        // Results are clamped to between 0 and the stat's maximum, and the HUD is told which bar
        // changed.
        currentStats[index] += amount;
        if (currentStats[index] > maxStats[index])
            currentStats[index] = maxStats[index];
        else if (currentStats[index] < 0)
            currentStats[index] = 0;
        Hud.statDirty[index] = true;
    }

    public final void recalcStats() {
        // armed stays false unless a weapon or off-hand adds to an attack value below.
        armed = false;
        Hero hero = this;
        hero.bonusFlags = new boolean[7];
        for (int i = 0; i < 7; i++)
            hero.bonusFlags[i] = false;
        hero.resetSpeed();
        int i = 0;
        // Set 2 is checked first and also doubles the speed. At most one more set bonus applies:
        // the first found among 0 to 5, skipping 2, or among 3 to 5 when set 2 is active.
        if (hero.hasEquipSet(2)) {
            hero.applySetBonus(2);
            i = 1;
            hero.doubleSpeed();
        }
        for (int j = i != 0 ? 3 : 0; j < 6; j++) {
            if (j != 2 && hero.hasEquipSet(j)) {
                hero.applySetBonus(j);
                break;
            }
        }
        int[] stats = new int[4];
        // Every stat starts at 10, or 14 with set bonus 0, plus its spent points.
        int base = 10 + (bonusFlags[0] ? 4 : 0);
        for (int i3 = 0; i3 < 4; i3++)
            stats[i3] = base + statBonuses[i3];
        Equipment[] eq = equipment;
        for (int i3 = 0; i3 < 7; i3++) {
            if (eq[i3] == null) continue;
            for (int i4 = 0; i4 < 4; i4++) {
                // Each item adds its own stat bonus, the bonus at stat + 10 and bonus 15 to every
                // one of the four stats.
                stats[i4 + 0] += eq[i3].statBonus(i4 + 0);
                stats[i4 + 0] += eq[i3].statBonus(i4 + 10);
                stats[i4 + 0] += eq[i3].statBonus(15);
            }
        }
        // Each derived stat is the raw value plus its slotted-skill growth (skills 3, 13, 8) plus
        // the tracker's rate 7 share; the fourth has no growth term.
        derivedStats[0] = stats[0] + applyGrowth((byte)3, stats[0]) + skills.computeRate((byte)7, stats[0]);
        derivedStats[1] = stats[1] + applyGrowth((byte)13, stats[1]) + skills.computeRate((byte)7, stats[1]);
        derivedStats[2] = stats[2] + applyGrowth((byte)8, stats[2]) + skills.computeRate((byte)7, stats[2]);
        derivedStats[3] = stats[3] + skills.computeRate((byte)7, stats[3]);
        if (Game.classId == 5)
            derivedStats[3] += classBonus((byte)11, stats[3], false);
        Equipment weapon;
        int i5 = (weapon = getEquipped((byte)3)) != null ? 1 : 0;
        Equipment offhand;
        int i6 = (offhand = getEquipped((byte)5)) != null ? 1 : 0;
        // Attack base: first stat + second/4 + equipment bonus 6. Class 2 then subtracts first/2:
        // with 20 and 12 that is 20 + 3 - 10 = 13 plus equipment.
        int i7 = derivedStats[0] + derivedStats[1] / 4 + sumEquipmentStat((byte)6);
        switch (Game.classId) {
            case 1:
                i7 += derivedStats[1] / 6 - derivedStats[0] / 3;
                break;
            case 2:
                i7 -= derivedStats[0] / 2;
                break;
            case 3:
                i7 -= derivedStats[1] / 6 + derivedStats[0] / 2;
                break;
        }
        // God mode replaces this term with 9999; otherwise it is skill 15's growth on the second
        // stat plus tracker amount 1.
        int i8 = Hud.godMode ? 9999 : applyGrowth((byte)15, derivedStats[1]) + skills.getAmount((byte)1);
        primaryValue = i7 + i8;
        secondaryValue = 0;
        // Class 0 adds its scaled weapon maximum to the primary value. Classes 1 and 3 build a
        // magic value from the scaled base and the off-hand minimum, and class 2 from the plain
        // base.
        switch (Game.classId) {
            case 0:
                if (i5 != 0)
                    primaryValue += classBonus((byte)11, weapon.maxDamage, false);
                break;
            case 1:
            case 3:
                if (i6 != 0) {
                    secondaryValue = classBonus((byte)11, i7, false) + i8 + offhand.minDamage;
                    armed = true;
                }
                break;
            case 2:
                if (i6 != 0) {
                    secondaryValue = i7 + i8;
                    armed = true;
                }
                break;
        }
        if (i5 != 0) {
            primaryValue += weapon.minDamage;
            armed = true;
        }
        updateSprites();
        // Armour sums the defence of slots 0, 1, 4 and 6 with equipment bonus 7. Class 2 adds the
        // off-hand's defence and class 0 adds first stat/12; then skill 9 growth and tracker
        // amount 0 are added.
        int i9 = slotDefense((byte)1) + slotDefense((byte)4) + slotDefense((byte)6) + slotDefense((byte)0) + sumEquipmentStat((byte)7);
        if (Game.classId == 2)
            i9 += slotDefense((byte)5);
        else if (Game.classId == 0)
            i9 += derivedStats[0] / 12;
        armor = i9 + applyGrowth((byte)9, i9) + skills.getAmount((byte)0);
        updateHitRates();
        updateCritRates();
        byte r2;
        // The hit rate starts at 90 plus equipment bonus 14, capped at 95 before skill 2's bonus,
        // and is written to both hands.
        if ((r2 = (byte)(90 + sumEquipmentStat((byte)14))) > 95)
            r2 = (byte)95;
        int r1 = r2 + skillBonus((byte)2);
        setCombatRate((byte)1, r1, false);
        setCombatRate((byte)1, r1, true);
        evasion = (short)(10 + derivedStats[2] / 10 + skillBonus((byte)10));
        blockChance = (byte)0;
        if (Game.classId == 2 && getEquipped((byte)5) != null) {
            // Class 2 with an off-hand blocks 5 + first/5 + half the off-hand's defence, capped at
            // 75 before the class stat: 30 and 10 give 5 + 6 + 5 = 16.
            blockChance = (byte)(5 + derivedStats[0] / 5 + (slotDefense((byte)5) >> 1));
            if (blockChance > 75)
                blockChance = (byte)75;
            blockChance = (byte)(blockChance + (byte)getClassStat((byte)11));
        }
        // Experience to the next level: level^3 - level^2 + 80*level, so level 1 needs 80 and
        // level 2 needs 164.
        maxStats[2] = level * level * level - level * level + 80 * level;
        maxStats[1] = 5 * level + 10 * derivedStats[3] + sumEquipmentStat((byte)4);
        // Health is 10 per level plus 12 per point of the third stat, equipment bonus 9 and
        // tracker amount 2; class 2 adds a fifth of the third stat.
        int baseHp = 10 * level + 12 * derivedStats[2] + sumEquipmentStat((byte)9);
        int hpEx = baseHp + skills.getAmount((byte)2);
        if (Game.classId == 2)
            hpEx += derivedStats[2] / 5;
        maxStats[0] = hpEx;
        maxStats[3] = 100 + skillBonus((byte)19);
        // Only health and pool are pulled down to their new maxima.
        for (int i14 = 0; i14 < 2; i14++) {
            if (currentStats[i14] > maxStats[i14])
                currentStats[i14] = maxStats[i14];
        }
        for (int i14 = 0; i14 < 3; i14++) {
            if (combatRates[i14] > 100)
                combatRates[i14] = (byte)100;
        }
        // Added to health and pool each time a regeneration counter in tick runs out.
        recoveryAmount = derivedStats[3] + skills.getAmount((byte)3);
        Hud.statsDirty = true;
    }

    private void updateHitRates() {
        Equipment weapon;
        int i15 = (weapon = getEquipped((byte)3)) != null ? 1 : 0;
        Equipment offhand;
        int i16 = (offhand = getEquipped((byte)5)) != null ? 1 : 0;
        // Accuracy is the second stat / 8 plus equipment bonus 5 (class 3 adds / 16 on top),
        // capped at 50. Each hand then adds its item's hit bonus and is capped at 70; 80 agility
        // gives 10 before bonuses.
        int i17 = (derivedStats[1] >> 3) + sumEquipmentStat((byte)5);
        if (Game.classId == 3)
            i17 += derivedStats[1] >> 4;
        if (i17 > 50)
            i17 = 50;
        int r3;
        int r4 = (r3 = i17 + skillBonus((byte)5)) + (i15 != 0 ? weapon.hitBonus : (byte)0);
        int r5 = r3 + (i16 != 0 ? offhand.hitBonus : (byte)0);
        if (r4 > 70)
            r4 = 70;
        if (r5 > 70)
            r5 = 70;
        // The armour boost's amount is added after the 70 cap, so a boosted rate can exceed it.
        if (armorBoost) {
            int boost = skills.getScaledBase((byte)1);
            r4 += boost;
            r5 += boost;
        }
        setCombatRate((byte)2, r4, false);
        setCombatRate((byte)2, r5, true);
    }

    private void updateCritRates() {
        // The critical rate is capped three times: 75 before the skill bonus, 80 after it, and 85
        // after the shield boost.
        int i17 = derivedStats[1] / 5 + sumEquipmentStat((byte)8);
        if (Game.classId == 1) {
            i17 += derivedStats[1] / 10;
        } else if (Game.classId == 2)
            i17 -= derivedStats[1] / 10;
        if (i17 > 75)
            i17 = 75;
        int r1;
        if ((r1 = i17 + skillBonus((byte)4)) > 80)
            r1 = 80;
        if (shieldBoost)
            r1 += skills.getScaledBase((byte)2);
        if (r1 > 85)
            r1 = 85;
        setCombatRate((byte)0, r1, false);
        setCombatRate((byte)0, r1, true);
    }

    protected final boolean engage(Actor attacker, int atk, byte fromDir) {
        // A fallen hero takes no blows.
        if (state == 7 || state == 6)
            return false;
        if (attacker instanceof Monster)
            Hud.showTarget((Monster) attacker, true);
        if (Game.classId == 2) {
            // Class 2 in counter stance scales the blow by counterLevel / 10 in integer steps,
            // with at least 5. A guard returns a blow to the attacker, and a successful block roll
            // ends the blow with false.
            if (counterLevel > 1) {
                addPopup(new SkillNotice((byte) 19));
                if ((atk *= counterLevel / 10) <= 0)
                    atk = 5;
            }
            if (guardActive) {
                int ga = classBonus((byte) 7, getStatValue(true), false);
                addPopup(new SkillNotice((byte) 18));
                attacker.takeDamage(this, ga, (byte) 0, (byte) 3);
            }
            if (blockChance > 0 && rpg.Dice.roll(1, 100) > 100 - blockChance) {
                addPopup(new MarkerSprite((byte) -3));
                return false;
            }
        }
        int dmg;
        // The blow is randomised to 100-120% minus armour, with at least 5: 60 rolled at 110%
        // against armour 30 gives 36.
        if ((dmg = atk * (rpg.Dice.roll(0, 2) + 10) / 10 - getArmor()) <= 0)
            dmg = 5;
        // The chance of a heavy blow is the attacker's second stat / 8 + its level - the hero's
        // level, lowered by skill 14; a 1-99 roll below it adds half the damage.
        int i3 = attacker.getStat((byte) 1) / 8 + attacker.getLevel();
        int i4 = i3 - level;
        int heavyChance = i4;
        if (hasSkill[14]) {
            heavyChance = i4 - calcGrowth((byte) 14, 1);
        }
        int i7;
        if ((i7 = rpg.Dice.roll(1, 99) < heavyChance ? 1 : 0) != 0)
            dmg += dmg / 2;
        // The shield soaks damage first and keeps any surplus: shield 50 against 36 leaves 14
        // shield and no damage.
        if (shield > 0) {
            dmg -= shield;
            shield = 0;
            if (dmg <= 0) {
                shield = -dmg;
                dmg = 0;
            }
        }
        int a6;
        // Only a third reaches health, at least 1: 36 becomes 12.
        if ((a6 = dmg / 3) <= 0)
            a6 = 1;
        lastDamage = a6;
        addHp(-a6);
        gainRage();
        addPopup(new MarkerSprite((byte) -4, (byte) -1, a6));
        addPopup(new SkillNotice(i7 != 0 ? (byte) 3 : (byte) 4));
        pendingHit = 1;
        lastDirection = fromDir;
        return true;
    }

    protected final void takeDamage(Actor attacker, int dmg, byte flags, byte hitDir) {
        // Direct damage skips armour, block, shield and the thirding that engage applies.
        addHp(-dmg);
        addPopup(new MarkerSprite((byte) -4, (byte) -1, dmg));
        addPopup(new SkillNotice((byte) 2));
    }

    public final void addStatBonus(byte stat) {
        statBonuses[stat]++;
    }

    public final int getStat(byte stat) {
        return derivedStats[stat];
    }

    public final void setCurrentStat(byte stat, int val) {
        currentStats[stat] = val;
    }

    public final int getCurrentStat(byte stat) {
        return currentStats[stat];
    }

    // Out of health: a repeated blow then knocks the hero back.
    public final boolean isDepleted() {
        return currentStats[0] <= 0;
    }

    public final int getRage() {
        return currentStats[3];
    }

    public final int getMaxStat(byte stat) {
        return maxStats[stat];
    }

    public final int getCombatRate(byte effect) {
        return combatRates[effect];
    }

    private final void setCombatRate(byte effect, int rate, boolean magic) {
        // The magic hand's rates sit three entries after the primary ones.
        combatRates[effect + (magic ? 3 : 0)] = (byte) rate;
    }

    public final int getCritRate() {
        return combatRates[0];
    }

    public final int getHitChance(byte diff, boolean magic) {
        byte rate;
        if (magic) {
            rate = combatRates[5];
        } else {
            rate = combatRates[2];
        }
        int r1;
        // Rate plus the level gap, capped at 90 and not floored.
        if ((r1 = rate + (level - diff)) > 90)
            return 90;
        return r1;
    }

    public final int applyDefenseBonus(int amount) {
        if (hasSkill[6]) {
            // Adds skill 6's growth on top of the amount, unlike applyWeaponBonus, which replaces
            // it.
            return amount + calcGrowth((byte) 6, amount);
        }
        return amount;
    }

    public final int getArmor() {
        // Weakened keeps four fifths, as in getStatValue.
        if (weakened)
            return (armor << 2) / 5;
        return armor;
    }

    public final void pushTarget(byte dir) {
        Actor target;
        if ((target = adjacentMonster(dir)) != null)
            target.knockBack(dir);
    }

    final void loadEquipment() {
        ItemBag inv = Game.equipmentBag();
        byte found = 0;
        int count = inv.size();
        // Fills slots from items whose slot field is set and stops after seven; existing entries
        // are not cleared first.
        for (byte i = 0; i < count; i++) {
            Item item;
            if ((item = inv.getItem(i)) instanceof Equipment &&
                ((Equipment)item).slot >= 0) {
                equipment[((Equipment)item).slot] = (Equipment)item;
                if (++found == 7) {
                    return;
                }
            }
        }
    }

    private int sumEquipmentStat(byte param) {
        int sum = 0;
        Equipment[] eq = equipment;
        for (int i2 = 0; i2 < 7; i2++) {
            if (eq[i2] == null) continue;
            sum += eq[i2].statBonus(param);
        }
        return sum;
    }

    public final byte getLevel() {
        return level;
    }

    private int slotDefense(byte slot) {
        if (equipment[slot] != null)
            return equipment[slot].defense;
        return 0;
    }

    public final Equipment getEquipped(byte idx) {
        // A negative slot, such as an unequipped item's -1, gives null.
        if (idx < 0)
            return null;
        return equipment[idx];
    }

    public final void equip(byte slot, Equipment eq) {
        // The previous occupant is released first, so each item's slot field and the slot array
        // stay consistent in both directions.
        if (eq != null) {
            unequipSlot(slot);
            equipment[slot] = eq;
            eq.slot = slot;
        }
    }

    public final void unequipSlot(byte slot) {
        Equipment eq;
        if ((eq = getEquipped(slot)) != null)
            unequip(eq);
    }

    public final void unequip(Equipment eq) {
        if (eq != null && eq.slot >= 0) {
            equipment[eq.slot] = null;
            eq.slot = -1;
        }
    }

    public final boolean rollHit(Actor target) {
        byte rate = combatRates[1];
        // Chance = hit rate + level - target level - target's second stat / 5, raised by 5% with
        // set bonus 4, and tested against a random byte taken mod 100.
        int chance = rate + level - target.getLevel() - target.getStat((byte) 1) / 5;
        if (bonusFlags[4])
            chance += chance * 5 / 100;
        if ((Actor.random.nextInt() & 0xff) % 100 < chance)
            return true;
        return false;
    }

    private int skillBonus(byte idx) {
        if (hasSkill[idx])
            return calcGrowth(idx, 1);
        return 0;
    }

    private int applyGrowth(byte idx, int base) {
        if (hasSkill[idx])
            return calcGrowth(idx, base);
        return 0;
    }

    // growth table holds three bytes per skill: base, per-level step and divisor
    private int calcGrowth(byte idx, int base) {
        int off = idx * 3;
        // A locked entry counts as -1 here.
        int count = trainCounts[idx] + skills.getAmount((byte)5);
        // The result is the scaled value, not a bonus on top: if the bytes were 10, 2 and 10 with
        // count 3, base 100 gives 100 * 16 / 10 = 160.
        return base * (growthTable[off] + growthTable[off + 1] * count) / growthTable[off + 2];
    }

    public final byte getTrainCount(byte idx) {
        return trainCounts[idx];
    }

    public final void assignSkillSlot(int slot, byte skillId) {
        // The skill is removed from any other slot before it is placed, so an id appears in one
        // slot at most.
        for (int i = 0; i < 4; i++) {
            if (equipped[i] == skillId)
                equipped[i] = -1;
        }
        clearSkillSlot(slot);
        equipped[slot] = skillId;
        hasSkill[skillId] = true;
        if (skillId == 1)
            Game.refreshHotbar();
    }

    public final void clearSkillSlot(int slot) {
        byte b;
        if ((b = equipped[slot]) >= 0)
            hasSkill[b] = false;
        equipped[slot] = -1;
    }

    private void initSkillSlots() {
        equipped = new byte[4];
        for (int i = 0; i < 4; i++)
            equipped[i] = -1;
    }

    public final boolean isSkilled(byte id) {
        return hasSkill[id];
    }

    private void rebuildSkillFlags() {
        // Rebuilt only from the slots, so it must run after equipped changes in bulk, such as
        // after load or refunds.
        hasSkill = new boolean[20];
        for (int i = 0; i < 20; i++)
            hasSkill[i] = false;
        for (int i = 0; i < 4; i++) {
            if (equipped[i] >= 0)
                hasSkill[equipped[i]] = true;
        }
    }

    public final void useGuard() {
        // Buff 20 lasts while guardActive; onEffectEnd clears the flag when the buff ends.
        applyBuff((byte)20, 100);
        guardActive = true;
    }

    public final void useCounter(byte f, byte frames) {
        applyBuff((byte)21, 80);
        // The second argument is the stance level; showEffect passes its level argument here.
        counterLevel = frames;
    }

    private void addStatusEffect(byte type, int duration) {
        // The TimedEffect is built with the fixed values 10 and -1.
        if (canApplyStatus(type))
            effects.addElement(new TimedEffect(type, (byte)10, -1));
    }

    protected final void onEffectTick(Effect e) {
        switch (e.type) {
            case 6:
                // Bleed pulses every 10 ticks, only in phase 3, and ends when the hero falls.
                if (e.ticks % 10 == 0) {
                    if (state == 7 || state == 6) {
                        e.finished = true;
                        return;
                    }
                    if (Game.phase == 3)
                        addHp(-bleedDamage);
                }
                break;
            case 37:
            case 38:
                if (evadeTimer <= 0) {
                    e.finished = true;
                    return;
                }
                break;
            case 41:
            case 42:
                if (shield <= 0) {
                    e.finished = true;
                    return;
                }
                break;
        }
    }

    protected final void onEffectEnd(Effect e) {
        switch (e.type) {
            case 6:
                bleedDamage = 0;
                break;
            case 7:
                // When weakness ends, a turn phase above 1 drops back to 1.
                weakened = false;
                if (turnPhase > 1) {
                    turnPhase = 1;
                    return;
                }
                break;
            case 20:
                guardActive = false;
                break;
            case 21:
                counterLevel = -1;
                break;
            case 31:
                // The first boost effect chains into a second timed status and turns on the rate
                // boost; when that second status ends, the rate is recomputed without it.
                applyTimedStatus((byte) 32, (byte) 1, skills.getBaseCost((byte) 1));
                armorBoost = true;
                break;
            case 32:
                armorBoost = false;
                updateHitRates();
                break;
            case 33:
                applyTimedStatus((byte) 34, (byte) 2, skills.getBaseCost((byte) 2));
                shieldBoost = true;
                break;
            case 34:
                shieldBoost = false;
                updateCritRates();
                break;
            case 44:
                bonusAttack = false;
                break;
            default:
                break;
        }
    }

    private boolean removeEffects(byte type) {
        // The list is walked backwards so removals do not shift entries not yet visited; each
        // match runs its end handler first.
        int len = effects.size() - 1;
        for (int i = len; i >= 0; i--) {
            Effect e;
            if ((e = (Effect)effects.elementAt(i)).type == type) {
                onEffectEnd(e);
                effects.removeElementAt(i);
            }
        }
        return false;
    }

    public final boolean tryUseItem(boolean allowItem) {
        if (state == 7 || state == 6)
            return false;
        // An item cooldown swallows the use and returns true; a missing item returns false.
        if (Game.cooldowns[4] > 0)
            return true;
        Item item;
        if ((item = Game.selectedItem(allowItem)) == null)
            return false;
        if (item.category == 20) {
            byte kind = item.kind;
            switch (kind) {
                // Kinds 2 and 6 heal 100 and 600. Kinds 3 and 7 restore 80 pool, and 7 also heals
                // 1000. Kinds 4 and 5 remove weakness and bleeding, and 8 restores 300 pool; any
                // other kind returns true without using the item.
                case 2:
                    addHp(100);
                    break;
                case 3:
                case 7:
                    if (kind == 7)
                        addHp(1000);
                    addStat((byte)1, 80);
                    break;
                case 4:
                    removeEffects((byte)7);
                    break;
                case 5:
                    removeEffects((byte)6);
                    break;
                case 6:
                    addHp(600);
                    break;
                case 8:
                    addStat((byte)1, 300);
                    break;
                default:
                    return true;
            }
            ItemBag bag;
            int index = (bag = Game.bag(item.category)).indexOfItem(item);
            bag.reduceAmount(index, 1);
            Game.refreshItems();
        }
        return true;
    }

    public final void giveStartingItems() {
        byte classId = Game.classId;
        ItemBag bag;
        (bag = Game.bag((byte)20)).addStack(Item.create((byte)20, (byte)2), 5);
        Game.bindHotkey(true, (byte)2);
        Equipment bodyArmor = (Equipment) Item.create((byte)(Game.isBonusUnlocked() ? 13 : 12), (byte) 0);
        Game.equipmentBag().addStack(bodyArmor, 1);
        equip((byte)4, bodyArmor);
        // Both tables are indexed by class id; -1 in the off-hand table means none, for classes 0,
        // 4 and 5.
        byte[] weapons = new byte[]{1, 4, 2, 5, 6, 4};
        Equipment weapon = (Equipment) Item.create(weapons[classId], (byte) 0);
        Game.equipmentBag().addStack(weapon, 1);
        equip((byte)3, weapon);
        byte[] offhands = new byte[]{-1, 4, 7, 5, -1, -1};
        byte offhandId;
        if ((offhandId = offhands[classId]) >= 0) {
            Equipment offhand = (Equipment) Item.create(offhandId, (byte) 0);
            Game.equipmentBag().addStack(offhand, 1);
            equip((byte)5, offhand);
        }
        loadEquipment();
    }

    public final void face(int dir) {
        byte b;
        // Facings 1 and 2 use the mirrored turn.
        if ((b = direction) != 1 && b != 2) {
            GameState.tileMap.turnTowards(dir, b);
            return;
        }
        GameState.tileMap.turnTowardsMirrored(dir, b);
    }

    public final void updateSprites() {
        // Combat poses only when weapons are out and recalcStats found the hero armed; a boost
        // switches to its own poses.
        if (TileMap.weaponsOut && armed) {
            baseSprite = boostTimer > 0 ? (byte)8 : (byte)0;
            spriteFrame = boostTimer > 0 ? (byte)9 : (byte)2;
        } else {
            baseSprite = 1;
            spriteFrame = 3;
        }
    }

    public final void applyBoost(int duration) {
        boostTimer = duration;
        // Set bonus 6 lengthens the boost by half: 100 frames become 150.
        if (bonusFlags[6])
            boostTimer += duration * 50 / 100;
        doubleSpeed();
        baseSprite = 8;
        spriteFrame = 9;
        updateQueueLength();
        rpg.Assets.heroSprite.setGlow(true);
        // The boost takes over the glow, and endBoost restores the speed boost's effects if it is
        // still running.
        clearSpeedEffects();
        addPopup(new SkillNotice((byte) 9));
    }

    private void endBoost() {
        boostTimer = -1;
        resetSpeed();
        baseSprite = TileMap.weaponsOut ? (byte)0 : (byte)1;
        spriteFrame = TileMap.weaponsOut ? (byte)2 : (byte)3;
        updateQueueLength();
        rpg.Assets.heroSprite.setGlow(false);
        if (speedTimer > 0) {
            applySpeedEffects();
            rpg.Assets.heroSprite.setGlow(true);
        } else {
            addPopup(new SkillNotice((byte) 10));
        }
    }

    public final void startSpeedBoost() {
        skills.begin();
        // While a boost runs, the speed effects wait for endBoost.
        if (boostTimer > 0)
            return;
        applySpeedEffects();
        rpg.Assets.heroSprite.setGlow(true);
    }

    private void endSpeedBoost() {
        clearSpeedEffects();
        if (boostTimer > 0)
            return;
        rpg.Assets.heroSprite.setGlow(false);
    }

    public final void extendSpeedBoost(int d) {
        // Keeps the longer of the two durations.
        if (speedTimer < d)
            speedTimer = d;
    }

    private void applySpeedEffects() {
        setAura((byte) 9);
        addStatusEffect((byte) 45, -1);
        addStatusEffect((byte) 46, -1);
    }

    private void clearSpeedEffects() {
        setAura((byte) 10);
        removeEffects((byte) 45);
        removeEffects((byte) 46);
    }

    public final byte[] save() {
        ByteArrayOutputStream push = null;
        DataOutputStream push2 = null;
        try {
            push = new ByteArrayOutputStream();
            push2 = new DataOutputStream(push);
            // Fixed layout: level byte, two shorts, four ints, four shorts, then 48, 20 and 4
            // bytes, 101 bytes in all; load reads in the same order.
            push2.writeByte(level);
            push2.writeShort(statPoints);
            push2.writeShort(skillPoints);
            for (int i = 0; i < 4; i++)
                push2.writeInt(currentStats[i]);
            for (int i = 0; i < 4; i++)
                push2.writeShort(statBonuses[i]);
            push2.write(levelFlags);
            push2.write(trainCounts);
            push2.write(equipped);
            return push.toByteArray();
        }
        catch (IOException e) {
            return null;
        }
        finally {
            try {
                if (push2 != null)
                    push2.close();
                if (push != null)
                    push.close();
            }
            catch (IOException e) {
            }
        }
    }

    public final void load(byte[] data) {
        ByteArrayInputStream push = null;
        DataInputStream push2 = null;
        try {
            push = new ByteArrayInputStream(data);
            push2 = new DataInputStream(push);
            // Reads into the arrays create allocated, so a hero must exist first; refunds then run
            // when Game.needsRefund asks for them.
            level = push2.readByte();
            statPoints = push2.readShort();
            skillPoints = push2.readShort();
            for (int i = 0; i < 4; i++)
                currentStats[i] = push2.readInt();
            for (int i = 0; i < 4; i++)
                statBonuses[i] = push2.readShort();
            push2.read(levelFlags);
            push2.read(trainCounts);
            push2.read(equipped);
            if (Game.needsRefund((byte)2))
                refundStatPoints();
            if (Game.needsRefund((byte) 1))
                refundSkillPoints();
        }
        catch (IOException e) {
            return;
        }
        finally {
            try {
                if (push2 != null)
                    push2.close();
                if (push != null)
                    push.close();
            }
            catch (IOException e) {
            }
        }
    }

    // returns every spent stat point to the pool
    public final void refundStatPoints() {
        int lost = 0;
        for (int i = 0; i < 4; i++) {
            if (statBonuses[i] > 0) {
                lost += statBonuses[i];
                statBonuses[i] = 0;
            }
        }
        statPoints = (short)(statPoints + lost);
    }

    // returns every spent skill point, minus the free base skills, and clears the skill slots
    public final void refundSkillPoints() {
        int lost = 0;
        for (int i = 0; i < 48; i++) {
            if (levelFlags[i] > 0) {
                lost += levelFlags[i];
                levelFlags[i] = 0;
            }
        }
        for (int i = 0; i < 20; i++) {
            if (trainCounts[i] > 0) {
                lost += trainCounts[i];
                trainCounts[i] = 0;
            }
        }
        skillPoints = (short)(skillPoints + lost);
        // The 36 points are the twelve base-skill entries worth 3 that the sum above counted;
        // initBaseSkills restores those entries.
        skillPoints = (short)(skillPoints - 36);
        initBaseSkills();
        for (byte i = 0; i < 2; i++)
            Game.resetHotkey(i, true);
        initSkillSlots();
    }

    public final AbilityTracker getSkills() {
        return skills;
    }

    public final void showMessage(byte messageId) {
        addPopup(new MarkerSprite((byte) -6, messageId, 2));
    }

    public final void revive(int reviveIndex) {
        int i = 0;
        int i2 = 0;
        Hero hero = this;
        // Health and pool are zeroed so the two half refills below leave exactly 50% of each.
        hero.currentStats[i] = i2;
        int i3 = 0;
        int i4 = 1;
        Hero h2 = this;
        h2.currentStats[i4] = i3;
        hero.healPercent(50);
        hero.restoreMpPercent(50);
        hero.respawn(true);
        hero.findFreeTile();
        // The tile position is converted to pixels at 16 per tile before the hero rejoins the map.
        hero.x = (short)(hero.tileX << 4);
        hero.y = (short)(hero.tileY << 4);
        hero.syncPosition();
        hero.addToMap();
        hero.setState((byte)1);
    }

    public final boolean isSkillReady() {
        return skills.isReady();
    }

    public final boolean rollEscape() {
        // Escape succeeds when a roll of 0-99 exceeds max(10, 60 - evasion): evasion 20 lets 59 of
        // 100 rolls through.
        if (Math.max(10, 60 - evasion) < rpg.Dice.roll(0, 99)) {
            return true;
        }
        return false;
    }

    public final boolean canAct() {
        if (hasSkill[11]) {
            int r1 = calcGrowth((byte)11, 1);
            // Skill 11 gives a growth-based chance to lose the action: with 10, rolls 91-99 fail.
            if (rpg.Dice.roll(1, 99) > 100 - r1)
                return false;
        }
        return true;
    }

    public final int applyWeaponBonus(int dmg) {
        int result = dmg;
        if (hasSkill[7]) {
            result = calcGrowth((byte)7, dmg);
        }
        return result;
    }

    public final void applyHitBonuses(int damageDealt) {
        int i2 = 0;
        int i3 = 0;
        // Healing comes from the bonus attack, 10% of damage with set bonus 1, and skill 17's flat
        // value. The pool gains skill 16's value and 5% with set bonus 3; 200 damage with both set
        // flags adds 20 health and 10 pool.
        if (bonusAttack && damageDealt > 0)
            i2 = skills.getNinthScaled(damageDealt);
        if (bonusFlags[1] && damageDealt > 0)
            i2 += damageDealt * 10 / 100;
        int i4 = 16;
        Hero hero = this;
        if (hero.hasSkill[i4]) {
            int cache0 = 16;
            Hero hero2 = this;
            i3 = hero2.calcGrowth((byte)cache0, 1);
        }
        int cache1 = 17;
        Hero hero3 = this;
        if (hero3.hasSkill[cache1]) {
            int cache2 = 17;
            Hero hero4 = this;
            i2 += hero4.calcGrowth((byte)cache2, 1);
        }
        if (bonusFlags[3] && damageDealt > 0)
            i3 += damageDealt * 5 / 100;
        if (i2 > 0)
            addHp(i2);
        if (i3 > 0) {
            int i6 = i3;
            Hero hero2 = this;
            hero2.addStat((byte)1, i6);
        }
        gainRage();
    }

    public final byte rollCrit() {
        byte result = 0;
        // A 25% roll returns skill 12's growth value; otherwise 0.
        if (hasSkill[12] && rpg.Dice.roll(0, 99) < 25) {
            result = (byte)calcGrowth((byte)12, 1);
        }
        return result;
    }

    public final int applyTierBonus(int param) {
        if (hasSkill[18])
            return calcGrowth((byte)18, param);
        return param;
    }

    public final void applyPoison(int duration, int divisor) {
        if (state == 7 || state == 6)
            return;
        if (blocksStatus())
            return;
        // Each pulse removes maxHp / divisor: 400 and 20 give 20 per pulse.
        bleedDamage = maxStats[0] / divisor;
        applyStatus((byte) 6, duration);
    }

    public final void applyWound(int duration) {
        if (state == 7 || state == 6)
            return;
        // Set bonus 5 grants immunity, and a hero already weakened is not weakened again.
        if (bonusFlags[5])
            return;
        if (blocksStatus())
            return;
        if (!weakened) {
            weakened = true;
            applyStatus((byte) 7, duration);
            applySlow(duration);
        }
    }

    private boolean blocksStatus() {
        if (Game.classId == 2 && counterLevel > 1) {
            addPopup(new SkillNotice((byte) 19));
            return true;
        }
        return false;
    }

    private void doubleSpeed() {
        // Only paces of 8 or less double, so 4 becomes 8, 8 becomes 16, and 16 stays.
        if (stepTicks <= 8)
            stepTicks <<= 1;
    }

    private void resetSpeed() {
        // Turn phase above 1 forces pace 4; set bonus 2 or a boost gives 16; otherwise 8.
        if (turnPhase > 1) {
            stepTicks = 4;
            return;
        }
        if (bonusFlags[2] || boostTimer > 1) {
            stepTicks = 16;
            return;
        }
        stepTicks = 8;
    }

    // a set bonus needs at least three worn pieces of the same set
    private boolean hasEquipSet(int setId) {
        int count = 0;
        for (byte i = 0; i < 7; i++) {
            Equipment piece;
            if ((piece = getEquipped(i)) != null && piece.setId == setId)
                count++;
        }
        if (count > 2)
            return true;
        return false;
    }

    private void applySetBonus(int setId) {
        switch (setId) {
            case 0:
                bonusFlags[0] = true;
                break;
            case 1:
                bonusFlags[1] = true;
                break;
            case 2:
                bonusFlags[2] = true;
                break;
            case 3:
                bonusFlags[1] = true;
                bonusFlags[3] = true;
                bonusFlags[4] = true;
                break;
            case 4:
                bonusFlags[1] = true;
                bonusFlags[4] = true;
                bonusFlags[5] = true;
                break;
            case 5:
                bonusFlags[4] = true;
                bonusFlags[6] = true;
                break;
        }
    }

    public final void playAnimation(byte code) {
        animCode = code;
        setState((byte) 99);
    }

    public static boolean isBaseClass(byte classIdx) {
        // Classes 0 to 3 are base classes; 4 and 5 are advanced.
        if (classIdx < 4)
            return true;
        return false;
    }

    protected final void checkIdle() {
        if (turnPhase == 0 && !dead && !frozen) {
            turnPhase = -1;
            resetSpeed();
        }
    }

    public final void endTurn() {
        // A finished turn or a running chain is closed, its input delay zeroed and unused tracker
        // slots released.
        if (Game.turnOver() || state == 3) {
            startCooldown(0);
            moveCooldown = 0;
            skills.releaseUnused(false);
        }
        Game.endTurn();
    }

    // Combat members that the monsters call on the hero.

    // The blow reaches a standing monster when the hero's hit roll (accuracy) succeeds.
    public final boolean isValidTarget(Monster m) {
        return !m.isDefeated() && rollHit(m);
    }

    // The monster's armour that a blow meets: three quarters, all of it while weakened.
    public final int reduceDamage(int defense) {
        return weakened ? defense : defense * 3 / 4;
    }

    // What a solid blow adds: the blow once more on a critical roll.
    public final int critBonus(int damage) {
        return rpg.Dice.roll(0, 99) < getCritRate() ? damage : 0;
    }

    public final void bleed(int duration, int divisor) {
        applyPoison(duration, divisor);
    }

    public final void slow(int duration) {
        applyWound(duration);
    }

    // Ability members that AbilityTracker and the controllers call.

    // An ability's blow: the hero turns to the monster beside it.
    public final void prepareStrike() {
        faceTarget();
    }

    // The hero may not start a new chain for that many frames.
    public final void setDelay(int frames) {
        // Capped at 127 so the byte cast does not wrap: 200 frames become 127.
        moveCooldown = (byte) (frames > 127 ? 127 : frames);
    }

    // An ability's power grows with the hero's attack.
    public final int scale(int value) {
        return value + getStatValue(false);
    }

    // The frames of rest that the ability being started needs (0 when none).
    public final void setRecovery(int frames) {
        actionTimer = frames;
    }

    // The rest of the ability being started begins on its hotkey.
    public final void startCooldown() {
        Game.startCooldown((byte) -1, true);
    }

    // A shield that soaks the next blows, shown as status 41 until it is used up.
    public final void applyShield(int amount) {
        shield = amount;
        applyTimedStatus((byte) 41, (byte) 7, -1);
        addPopup(new MarkerSprite((byte) -5, (byte) 0, amount));
    }

    public final void useSkill() {
        useGuard();
    }

    // The counter stance for that many frames at that level.
    public final void showEffect(byte frames, byte level) {
        useCounter(frames, level);
    }

    // The familiar's defence: the hero's armour.
    public final int getFamiliarDefense() {
        return getArmor();
    }

    // Panel members.

    /**
     * What the monsters' blows must beat: the hero's agility, and its evasion on
     * top while it evades.
     */
    public final int getDefense() {
        return getStat((byte) 1) + (evadeTimer > 0 ? evasion : 0);
    }

    public final int getAgility() {
        return getStat((byte) 1);
    }

    /**
     * The skills changed in the hero panel: the skill flags, the action chain and the ability
     * flags follow them.
     */
    public final void updateHeroClassStat() {
        rebuildSkillFlags();
        skills.rebuildFlags();
        updateQueueLength();
    }

    /** Takes one level off a trained passive and gives its skill point back. */
    public final void untrainSkill(byte idx) {
        if (trainCounts[idx] > 0) {
            trainCounts[idx]--;
            skillPoints++;
        }
    }

    /**
     * Hotkey key has just taken a skill: the other hotkey gives it up and the key's cooldown
     * starts afresh.
     */
    public final void select(byte key) {
        byte skill = Game.hotkeys[key];
        // The other key (1 - key) is cleared if it holds the same skill, and this key's cooldown
        // goes idle.
        if (skill >= 0 && Game.hotkeys[1 - key] == skill)
            Game.resetHotkey((byte) (1 - key), true);
        Game.cooldowns[key] = -1;
    }
}
