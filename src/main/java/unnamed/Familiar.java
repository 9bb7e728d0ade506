package unnamed;

import java.util.Vector;

import rpg.Assets;
import rpg.Strings;

/**
 * The hero's summoned familiar: a monster fighting other monsters, with
 * several stats borrowed from the hero, that walks back towards the hero
 * when it strays too far.
 */
public final class Familiar extends Monster {

	/** The hero this familiar serves; {@code null} once dismissed. */
	private Hero owner = null;

	/** Remaining lifetime in ticks; below zero the familiar faints. */
	private short lifeTimer = -1;


	/**
	 * Summons a familiar for {@code summoner}. A live familiar is revived
	 * in place with a new lifetime; otherwise a new familiar is created.
	 * 
	 * @param summoner the hero casting the spell
	 * @param lifeTime the familiar's lifetime in ticks
	 */
	public static final void summon(Hero summoner, short lifeTime) {
		if (Feedback.activeFamiliar != null) {
			Feedback.activeFamiliar.target = null;
			// Refills energy by its maximum rather than setting it, and clears the old target.
			Feedback.activeFamiliar.addEnergy(Feedback.activeFamiliar.maxEnergy);
			Feedback.activeFamiliar.setState((byte) 8);
			Feedback.activeFamiliar.lifeTimer = lifeTime;
			return;
		}
		new Familiar(summoner, lifeTime);
	}


	/**
	 * Creates a familiar with stats taken from the summoner and tries to
	 * put it on the map; on success it registers as the active familiar.
	 * 
	 * @param summoner the hero casting the spell
	 * @param lifeTime the familiar's lifetime in ticks
	 */
	private Familiar(Hero summoner, short lifeTime) {
		super(summoner.x, summoner.y);
		owner = summoner;

		speed = owner.getSpeed();
		energy = maxEnergy = owner.getMaxStat((byte) 0);
		defense = attack = (short) owner.baseAttack;
		speedStat = (short) owner.getStatValue(true);
		level = -1;
		attackRange = 1;
		lifeTimer = lifeTime;
		onScreen = true;
		target = null;

		animator = Assets.defaultAnim;
		exitFrame = 3;
		baseFrame = 2;
		// Without a free spot the familiar stays unregistered, so activeFamiliar remains null.
		if (tryMove((byte) 1, (byte) 4)) {
			GameState.tileMap.place(this);
			Feedback.activeFamiliar = this;
		}
	}


	/**
	 * Places the familiar near its summoner's position.
	 * 
	 * @return whether the familiar could be placed
	 */
	protected final boolean tryMove(byte move, byte direction) {
		cooldown = 0;
		// The arguments are ignored; placement always uses the owner's position with 1 and 4.
		if (tryMoveDirection((short) owner.tileX, (short) owner.tileY, (byte) 1, (byte) 4)) {
			setState((byte) 8);
			return true;
		} else {
			setState((byte) 7);
			return false;
		}
	}


	/**
	 * Draws the familiar at the given screen offset if it lies on screen,
	 * and records whether it did.
	 */
	public final void moveTo(int renderX, int renderY) {
		int screenX = renderX + x + offsetX;
		int screenY = renderY + y + offsetY + 1;
		if (stepsLeft > 0) {
			// On every other remaining step frame the sprite is shifted along the step direction
			stepsLeft--;
			// Only even remaining counts shift by twice the direction step, e.g. stepsLeft 3
			// becomes 2 and shifts, 2 becomes 1 and does not.
			if (stepsLeft % 2 == 0) {
				screenX += Strings.dx[stepDirection] << 1;
				screenY += Strings.dy[stepDirection] << 1;
			}
		}
		// Margins of 16 pixels at the sides and 32 below keep partly visible sprites drawn.
		if (screenX < -16 || screenY < 0 || screenX > Screen.width + 16 || screenY > Screen.height + 32) {
			onScreen = false;
			return;
		}
		onScreen = true;
		drawSelection(screenX, screenY, false);
		// Animation 4 is always drawn with direction 1
		animator.draw(animation, animation == 4 ? (byte) 1 : direction, spriteSet, screenX, screenY);
		drawOverlay(screenX, screenY);
		drawStatus(screenX, screenY);
	}


	/**
	 * State 4 is ignored; every other state is set as usual.
	 */
	protected final void setState(byte newState) {
		if (newState != 4) {
			super.setState(newState);
		}
	}


	/**
	 * Picks the animation for the current state and its frame.
	 */
	protected final void updateAnimFrame() {
		switch (state) {
			case 2:
				animation = 2;
				break;
			case 3:
				animation = 6;
				break;
			case 6:
				animation = 4;
				break;
			case 8:
				animation = 16;
				break;
			default:
				animation = 0;
				break;
		}

		targetFrame = animator.getCount(animation);
	}


	/**
	 * Counts the lifetime down and faints once it has run out; otherwise
	 * fights normally while visible and near the owner, or else moves
	 * back next to the owner.
	 */
	public final void tick() {
		lifeTimer--;
		// States 6 and 7 are skipped so an already fainting or gone familiar is not reset to 6.
		if (lifeTimer < 0 && state != 6 && state != 7) {
			setState((byte) 6);
		} else if (onScreen && (xDistance(owner) <= 6 && yDistance(owner) <= 6)) {
			super.tick();
		} else {
			target = null;
			updateMovement();
			// If it cannot be placed near the owner, the lifetime ends
			if (!tryMove((byte) 1, (byte) 8)) {
				// A zero lifetime becomes negative on the next tick, which then sets state 6.
				lifeTimer = 0;
				return;
			}
		}
	}

	/**
	 * Rests with no cooldown once the current action is finished.
	 */
	protected final void onIdle() {
		if (isFinished()) {
			setCooldown(0);
		}
	}

	/**
	 * Attacks the target if it is the entity in front.
	 */
	protected final void performAction() {
		if (target == entityAhead(direction, target)) {
			attackTarget(target, getAccuracy(), direction);
		}
	}

	/**
	 * Rests for the fixed exit frame count.
	 */
	protected final void stopAndRest() {
		setCooldown((int) exitFrame);
	}

	/**
	 * Picks a random nearby monster other than a familiar as target, if
	 * it is in range.
	 */
	protected final void findTarget() {
		MovingActor target = null;
		Vector nearbyMonsters = nearbyUnits((byte)4);
		while(nearbyMonsters.size() > 0) {
			// Entries that are not eligible monsters are removed, so the loop ends on an empty
			// list.
			int randomID = (random.nextInt() & 0xff) % nearbyMonsters.size();
			Entity e;
			if((e = (Entity)nearbyMonsters.elementAt(randomID)) instanceof Monster && !(e instanceof Familiar)) {
				target = (MovingActor)e;
				break;
			} else {
				nearbyMonsters.removeElementAt(randomID);
			}
		}

		if(target != null && isInRange(target)) {
			this.target = target;
		}
	}

	/** Borrows the owner's speed. */
	public final byte getSpeed() {
		return owner.getSpeed();
	}
	
	/** Borrows the owner's range. */
	public final int getRange() {
		return owner.getRange();
	}
	
	/** Borrows the owner's stat. */
	public final int getStat(byte stat) {
		return owner.getStat(stat);
	}
	
	/** Borrows the owner's dodge roll. */
	public final boolean rollDodge(MovingActor attacker) {
		return owner.rollDodge(attacker);
	}

	/**
	 * Only states 1 and 4 count.
	 */
	protected final boolean isDue(int state) {
		return (state == 1 || state == 4);
	}

	/**
	 * Dismisses the familiar: it vanishes immediately and is removed from
	 * the map.
	 */
	public final void die() {
		// owner is null afterwards; the borrowed getters would throw if called after this.
		owner = null;
		lifeTimer = -1;
		setState((byte) 7);
		Feedback.activeFamiliar = null;
		GameState.tileMap.remove(this);
	}

	/**
	 * Without an adjacent target, turns to the first monster found next to
	 * it, going round the four directions, and attacks it.
	 */
	protected final void onTurnStart() {
		if (target == null || distanceTo(target) > 1) {
			byte dir = this.direction;
			for (int count = 0; count < 4; count++) {
				Entity e;
				// Goes round all four directions from the current one using Directions.right.
				if ((e = entityAhead(dir, null)) != null && e instanceof Monster) {
					target = (MovingActor) e;
					setDirection(dir);
					setState((byte) 3);
					return;
				}
				dir = rpg.Directions.right[dir];
			}
		}
		super.onTurnStart();
	}

	/**
	 * A missing or dead target is dropped; an adjacent monster is faced
	 * directly.
	 */
	protected final boolean canReach(Entity c) {
		if (c == null) {
			target = null;
			return false;
		} else if (c instanceof MovingActor && ((MovingActor) c).state == 7) {
			target = null;
			return false;
		}
		if (c instanceof Monster) {
			for (byte dir = 1; dir <= 4; dir++) {
				if (entityAhead(dir, c) == c) {
					setDirection(dir);
					return true;
				}
			}
		}
		return super.canReach(c);
	}
	
	/** Borrows the owner's experience bonus. */
	public final int getAttack() {
		return owner.getFamiliarDefense();
	}

	/**
	 * The owner's skill value (the sprite set 4 variant for sprite set 4),
	 * reduced to 80% while slowed and the owner is not in battle.
	 */
	public final short getAccuracy() {
		int skillBonus;
		if (spriteSet == 4) {
			skillBonus = owner.getStatValue(true);
		} else {
			skillBonus = owner.getStatValue(false);
		}
		if (!owner.inBattle && slowed) {
			// Multiply before dividing keeps integer precision, e.g. 23 becomes 92/5 = 18.
			skillBonus *= 4;
			skillBonus /= 5;
		}
		return (short) skillBonus;
	}
}
