/*
 * Drives a map creature whose speed, allowed directions and animations come from the MonsterData
 * tables, indexed by variant. Each tick, updateWalk runs the base walking step and advances the
 * animation frame. When the creature is active and visible, in state 2, or stationary, it then
 * acts on its state: states 0 and 1 call decide once the cooldown has run out and it is neither
 * moving nor attacking, and state 2 either keeps updating or falls back to state 1. decide wanders
 * around the spawn tile or walks back to it, while types 1 and 47 never walk and try to attack the
 * hero instead. setState keeps speed and the animation row (phase) in step with the state, and
 * setCooldown always returns the creature to state 1.
 */
package unnamed;

public final class Creature
extends AiUnit {
    /**
     * Order in which the constructor tries directions; the first one the variant's mask allows
     * becomes the starting direction.
     */
    private static final byte[] turnOrder = new byte[]{2, 3, 4, 1};
    byte variant;
    byte typeId;
    private byte heading;
    private byte phase;
    private byte spawnX;
    private byte spawnY;

    public Creature(short x, short y, byte type, byte variantIndex) {
        super(x, y, (byte)8, (byte)8);
        this.typeId = type;
        this.variant = variantIndex;
        state = 1;
        this.phase = 0;
        direction = 2;
        this.heading = 0;
        this.cooldown = 0;
        this.setSpeed(MonsterData.speeds[this.variant]);
        // A table speed of zero or less sets the move timer to -1.
        if (this.speed <= 0) {
            this.setMoveTimer(-1);
        }
        // The spawn tile is taken after super has set tileX and tileY; decide walks back to this
        // tile.
        this.spawnX = tileX;
        this.spawnY = tileY;
        // If the mask allows none of the four directions, the direction set above (2) is kept.
        byte turn = 0;
        while (turn < 4) {
            if (this.canUseDir(turnOrder[turn])) {
                this.setDirection(turnOrder[turn]);
                return;
            }
            ++turn;
        }
    }

    /**
     * Tests bit dir of the variant mask: mask 30 (binary 11110) allows 1 to 4, mask 6 allows 1 and
     * 2, mask 24 allows 3 and 4.
     */
    private boolean canUseDir(byte dir) {
        if ((MonsterData.directionMasks[this.variant] & 1 << dir) != 0) {
            return true;
        }
        return false;
    }

    /**
     * A direction the mask forbids falls back to 2, except for a request of 1; if 2 is also
     * forbidden, the direction stays unchanged.
     */
    public final void turnTo(byte dir) {
        if (this.canUseDir(dir)) {
            this.setDirection(dir);
        } else if (dir != 1 && this.canUseDir((byte)2)) {
            this.setDirection((byte)2);
        }
    }

    public final void placeOnScreen(int mapX, int mapY) {
        int x = mapX + this.x + offsetX;
        // A creature more than 16 px outside the screen is flagged off-screen and not drawn.
        if (x + 16 < 0 || x > Screen.width + 16) {
            this.onScreen = false;
            return;
        }
        int y = mapY + this.y + offsetY;
        if (y + 16 < 0 || y > Screen.height + 16) {
            this.onScreen = false;
            return;
        }
        this.onScreen = true;
        // An inactive creature still gets its onScreen flag but is not drawn.
        if (!active) {
            return;
        }
        this.drawSelection(x, y, false);
        // draw returns the frame to keep, so the animation position is carried across ticks.
        animFrame = MonsterData.animations[this.variant].draw(this.phase, direction, animFrame, x, y);
        this.drawOverlay(x, y);
    }

    protected final boolean isBusy() {
        return false;
    }

    final void updateWalk() {
        super.updateWalk();
        ++animFrame;
        if (active) {
            // free is 1 only when the creature is neither moving nor attacking.
            int free = this.moving || this.attacking ? 0 : 1;
            // An off-screen walker in state 0 or 1 does nothing here, so it never starts new walks
            // while unseen.
            if (this.onScreen || this.state == 2 || this.isStationary()) {
                switch (this.state) {
                    case 0: 
                    case 1: {
                        if (this.cooldown != 0 || free == 0) break;
                        this.decide();
                        break;
                    }
                    case 2: {
                        if (this.cooldown != 0 || free == 0) {
                            this.update();
                            break;
                        }
                        // A stationary creature attacks only when the hero is not right next to it
                        // while moving or attacking.
                        if (this.isStationary() && this.canTurnAround()) {
                            int curFrame = this.animFrame;
                            this.tryAttack(Feedback.hero, (byte)1);
                            // If tryAttack left the creature in state 2, the frame saved before it
                            // is put back after update, so the animation does not restart.
                            if (this.state == 2) {
                                this.update();
                                this.animFrame = curFrame;
                                break;
                            }
                            this.setCooldown(16);
                            break;
                        }
                        // A walker in state 2 that is free with no cooldown goes back to state 1
                        // with 16 ticks of cooldown.
                        this.setCooldown(16);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        // The animation length follows the current phase row, which setState and setMode change.
        this.setAnimLength(MonsterData.animations[this.variant].getCount(this.phase));
        if (this.cooldown > 0) {
            --this.cooldown;
        }
    }

    protected final void onTurnStart() {
        this.setCooldown(16);
    }

    public final void setHeading(byte dir) {
        this.heading = dir;
    }

    /**
     * Returns -1 outside state 1, so the heading only counts while idle.
     */
    public final byte getHeading() {
        if (state == 1) {
            return this.heading;
        }
        return -1;
    }

    protected final boolean canAct() {
        if (Game.phase == 4) {
            return false;
        }
        return super.canAct();
    }

    /**
     * Types 1 and 47 never move through this path, whatever the game phase.
     */
    protected final void moveIfAllowed() {
        if (this.typeId == 1 || this.typeId == 47) {
            return;
        }
        super.moveIfAllowed();
    }

    protected final void updateMovement() {
        if (this.typeId == 1 || this.typeId == 47) {
            return;
        }
        super.updateMovement();
    }

    protected final boolean isStationary() {
        // During game phase 4, even types 1 and 47 count as not stationary, so decide and
        // setCooldown treat them like walkers.
        if (Game.phase == 4) {
            return false;
        }
        if (this.typeId == 1 || this.typeId == 47) {
            return true;
        }
        return false;
    }

    protected final void setCooldown(int duration) {
        // A stationary creature gets no cooldown, so it can act again on the next tick.
        this.cooldown = this.isStationary() ? (short)0 : (short)duration;
        this.setState((byte)1);
        animFrame = 0;
    }

    private boolean canTurnAround() {
        // Distance 2 or less counts as close, measured in distanceTo's units.
        if (this.distanceTo(Feedback.hero) <= 2 && (Feedback.hero.moving || Feedback.hero.attacking)) {
            return false;
        }
        return true;
    }

    protected final void decide() {
        // Any mode other than 0 skips deciding entirely.
        if (this.mode != 0) {
            return;
        }
        if (this.isStationary()) {
            if (this.canTurnAround()) {
                this.tryAttack(Feedback.hero, (byte)1);
                return;
            }
        } else if (active && Game.phase == 3) {
            // wander around the spawn point, or walk back to it
            if (tileX == this.spawnX && tileY == this.spawnY) {
                byte mask = MonsterData.directionMasks[this.variant];
                byte dir = this.direction;
                if (mask == 30) {
                    // (nextInt & 255) % 4 + 1 gives 1 to 4; the mask-6 case below gives 1 or 2,
                    // the mask-24 case gives 3 or 4, and any other mask keeps the current
                    // direction.
                    dir = (byte)((MovingActor.random.nextInt() & 255) % 4 + 1);
                } else if (mask == 6) {
                    dir = (byte)((MovingActor.random.nextInt() & 255) % 2 + 1);
                } else if (mask == 24) {
                    dir = (byte)((MovingActor.random.nextInt() & 255) % 2 + 3);
                }
                // The walk length is 0 to 2 steps.
                this.startAction(dir, (MovingActor.random.nextInt() & 255) % 3);
                return;
            }
            if (tileX != this.spawnX) {
                // X is corrected before y; for example, tileX 7 with spawnX 5 walks direction 3
                // for 2 steps.
                this.startAction(tileX > this.spawnX ? (byte)3 : (byte)4, Math.abs(tileX - this.spawnX));
                return;
            }
            if (tileY != this.spawnY) {
                this.startAction(tileY > this.spawnY ? (byte)1 : (byte)2, Math.abs(tileY - this.spawnY));
                return;
            }
        }
    }

    public final void setState(byte newState) {
        // Entering state 2 with speed 0 sets speed 8, so a creature that never walks can still
        // chase.
        if (newState == 2 && speed == 0) {
            this.setSpeed((byte)8);
        } else if (newState == 1) {
            this.setSpeed(MonsterData.speeds[this.variant]);
        }
        super.setState(newState);
        // The phase is read from state after super.setState, so it follows the state actually set.
        this.phase = state == 2 ? (byte)1 : (byte)0;
    }

    final byte getFrame(int idx) {
        return MonsterData.animations[this.variant].getCount((byte)idx);
    }

    /**
     * setState(99) sets phase to 0, which is then replaced by mode as the animation row.
     */
    public final void setMode(byte mode) {
        this.setState((byte)99);
        this.phase = mode;
    }
}
