package unnamed;

import rpg.Assets;
import rpg.Strings;

/**
 * Base class of AI-driven units: random wandering, approaching and
 * attacking a target, cooldown timing and the selection arrow.
 */
public abstract class AiUnit extends MovingActor {

	/** Remaining wait before the unit may act again. */
	protected short cooldown = 0;
	/** AI behaviour mode; 0 is normal behaviour. */
	protected int mode = 0;


	/**
	 * The class type argument is not used; the base class always receives 8.
	 */
	public AiUnit(short posX, short posY, byte classType, byte spriteSet) {
		super(posX, posY, (byte) 8, spriteSet);
	}


	/** Hook for subclasses; does nothing by default. */
	protected void onTurnStart() {
	}

	/**
	 * Returns to the idle state and clears the event and action queues.
	 */
	protected void reset() {
		setCooldown(0);
		events.removeAllElements();
		actionQueue.removeAllElements();
		if (mode > 0) {
			mode = 0;
		}
	}


	/**
	 * In normal mode, picks a random direction: one time in six the unit
	 * only turns, otherwise up to five random directions are tried for a
	 * free step and the unit moves the last one tried.
	 * 
	 * @param isBigger adds the unit's size to the wait when true
	 */
	protected final void chooseAction(boolean isBigger) {
		if (mode != 0) {
			return;
		}
		// One roll in six takes the turn-only branch; a zero wait makes startAction only turn the
		// unit.
		if (((MovingActor.random.nextInt() & 0xff) % 6) == 0) {
			startAction((byte) (((MovingActor.random.nextInt() & 0xff) % 4) + 1), 0);
			return;
		}
		int attempts = 0;
		byte orient;
		do {
			orient = (byte) (((MovingActor.random.nextInt() & 0xff) % 4) + 1);
		} while (!GameState.tileMap.canStep(this, orient) && ++attempts < 5);
		// The wait is 1 or 2 extra periods plus one, or plus size+1 for bigger units.
		startAction(orient, ((MovingActor.random.nextInt() & 0xf) % 2) + (isBigger ? size + 1 : 1));
	}

	/**
	 * Turns to {@code orient} and, when {@code waitTime} is positive, enters
	 * the moving state waiting that many move frames (longer for slower
	 * units); a zero wait only turns the unit.
	 */
	protected final void startAction(byte orient, int waitTime) {
		if (moveRate > 0) {
			// Integer division: moveRate 4 with wait 2 gives 16/4*2 = 8; a zero moveRate leaves
			// the cooldown as it was.
			cooldown = (short) (16 / moveRate * waitTime);
		}
		setDirection(orient);
		if (waitTime > 0) {
			setState((byte) 2);
		}
	}

	/**
	 * Sets the cooldown to {@code frames} and enters the idle state.
	 */
	protected void setCooldown(int frames) {
		cooldown = (short) frames;
		setState((byte) 1);
	}


	/**
	 * Confronts or approaches a target. Within {@code distance} the unit
	 * faces the target or sidesteps onto a straight line with it; farther
	 * away it steps along a free axis towards it, falling back to a
	 * random action.
	 *
	 * @return true if the unit started a step
	 */
	protected final boolean tryAttack(Entity target, byte distance) {
		// Axis distances and the directions that lead to the target
		byte gapX = xDistance(target);
		byte gapY = yDistance(target);
		int hAxis = gapX;
		if (target.x > x) {
			// hAxis is positive when the target lies at a smaller x, negative when at a larger x.
			hAxis = 0 - gapX;
		}
		int vAxis = gapY;
		if (target.y > y) {
			vAxis = 0 - gapY;
		}
		int hOrient = 0;
		int vOrient = 0;
		if (vAxis != 0) {
			vOrient = (vAxis > 0) ? 1 : 2;
		}
		if (hAxis != 0) {
			hOrient = (hAxis > 0) ? 3 : 4;
		}

		// The direction along the longer gap comes first
		int prefer = 0;
		int other = 0;
		if (gapX < gapY) {
			other = hOrient;
			prefer = vOrient;
		} else {
			other = vOrient;
			prefer = hOrient;
		}

		TileMap tileMap = GameState.tileMap;
		if (gapX + gapY <= distance) {
			// In range but off both axes: sidestep onto a line with the target
			if (distance > 1 && gapX != gapY && gapX * gapY != 0) {
				if (tileMap.canStep(this, (byte) other)) {
					startAction((byte) other, 1);
					return true;
				} else if (tileMap.canStep(this, (byte) prefer)) {
					startAction((byte) prefer, 1);
					return true;
				} else {
					return false;
				}
			} else {
				setDirection((byte) prefer);
				if (gapX == gapY) {
					// On an exact diagonal lastDir combines both directions, hOrient plus twice
					// vOrient.
					lastDir = (byte) (hOrient + (vOrient << 1));
				}
				return false;
			}
		} else if (mode != 0) {
			return false;
		} else {
			boolean stepping = false;
			byte stepDir = 0;
			boolean canKeepDir = tileMap.canStep(this, direction);
			// Keeps the current direction only if it leads towards the target and is free.
			if ((direction != prefer && direction != other) || direction == 0 || !canKeepDir) {
				// Take a free axis that does not turn the unit around...
				if (other != 0 && rpg.Directions.back[direction] != other && tileMap.canStep(this, (byte) other)) {
					stepping = true;
					stepDir = (byte) other;
				} else if (prefer != 0 && rpg.Directions.back[direction] != prefer && tileMap.canStep(this, (byte) prefer)) {
					stepping = true;
					stepDir = (byte) prefer;
				} else {
					// ...else try stepping directly, waiting two move periods
					if (tryStep((byte) prefer)) {
						// moveRate must be nonzero here, else this division throws.
						cooldown = (short) ((16 / moveRate) << 1);
						return true;
					}
					if (tryStep((byte) other)) {
						cooldown = (short) ((16 / moveRate) << 1);
						return true;
					}
				}
			} else {
				// Keep going the current way
				stepping = true;
				stepDir = direction;
			}
			if (stepping) {
				// Stationary creatures wait for the whole remaining gap on that axis
				if (this instanceof Creature && ((Creature) this).isStationary()) {
					// E.g. gapY 5 with distance 2 waits 4 periods, stopping just within range.
					startAction(stepDir, (stepDir != 3 && stepDir != 4) ? (gapY - (distance - 1)) : (gapX - (distance - 1)));
				} else {
					startAction(stepDir, 1);
				}
			} else {
				chooseAction(true);
			}
			return stepping;
		}
	}


	/**
	 * Ticks the cooldown while one is pending, then advances the unit.
	 */
	protected final void update() {
		if (cooldown > 0) {
			tickCooldown();
		}
		advance();
	}


	/**
	 * Sets the AI mode directly, normal behaviour being mode 0.
	 */
	public final void setMode(int newMode) {
		mode = newMode;
	}


	/**
	 * @return true in state 6 or 7; no selection arrow is drawn then
	 */
	protected boolean isBusy() {
		return (state == 7 || state == 6);
	}


	/**
	 * Draws the selection arrow below the given position: one arrow for
	 * a unit of size 1, two side by side otherwise.
	 * 
	 * @param action picks the second arrow image when true
	 */
	protected void drawSelection(int posX, int posY, boolean action) {
		if (isBusy()) {
			return;
		}
		RenderContext g = unnamed.Screen.graphics;
		if (size == 1) {
			g.drawImage(Assets.icons[action ? 1 : 0], posX, posY + 6, 33);
		} else {
			g.drawImage(Assets.icons[action ? 1 : 0], posX - 2, posY + 6, 33);
			g.drawImage(Assets.icons[action ? 1 : 0], posX + 2, posY + 6, 33);
		}
	}
}
