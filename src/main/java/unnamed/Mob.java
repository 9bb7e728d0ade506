/*
 * Drives a mob whose attacks follow a data-driven pattern and whose damage first hits a shield
 * pool. The constructor loads frame, pattern, cooldown and attack-frame tables for its resource.
 * updateMovement walks toward the target until the cooldown ends; then advanceRoute picks the next
 * attack and state 3 starts it. updateSprite maps state, attack and shield to an animation index,
 * and starting attack 2 refills the shield. Breaking the shield sends the mob to state 30, which
 * returns to state 1 when that animation ends.
 */
package unnamed;

import rpg.Assets;

/**
 * A mob with a shield pool: damage first drains shieldPool, and only once it reaches zero does
 * health drop, until the attack pattern refills the pool.
 */
final class Mob extends Unit
{
    private byte[] idleFrames = null;
    private byte[] walkFrames = null;
    private int healthStep;
    private int shieldPool;
    private boolean flipped = false;

    public Mob( short x, short y, short spawnId, byte kind)
    {
        super( x, y, spawnId, kind, CreatureType.types[kind].animation);

        idleFrames = Assets.loadData( resourceId, 0);
        walkFrames = Assets.loadData( resourceId, 1);

        this.attackPattern = Assets.loadData( resourceId, 2);
        this.attackCooldowns = Assets.loadData( resourceId, 3);
        this.attackFrames = Assets.loadData( resourceId, 4);

        loadSprites(walkFrames);

        // The pattern starts at index 2, so the first attack is attackPattern[2] and the table
        // needs at least three entries.
        patternIndex = 2;
        currentAttack = this.attackPattern[patternIndex];

        this.flipped = false;

        super.animState = 0;

        this.cooldown = (short)this.attackCooldowns[this.currentAttack];

        // The shield pool is a tenth of health, e.g. health 250 gives 25, which also seeds
        // shieldPool.
        healthStep = (this.health * 10) / 100;
        this.shieldPool = healthStep;
    }

    protected final void updateLogic()
    {
        // State 30 is entered when the shield breaks; the mob does nothing else until that
        // animation finishes.
        if (this.state == 30) {
            if (isAnimationDone()) {
                setState((byte)1);
            }
        }
        else
            super.updateLogic();
    }

    /**
     * While the shield holds, health queries report shieldPool against healthStep instead of
     * health against maxHealth.
     */
    protected final int getHealth()
    {
        if (isDepleted()) {
            return this.health;
        }

        return this.shieldPool;
    }

    private boolean isDepleted()
    {
        if (this.shieldPool <= 0) {
            return true;
        }

        return false;
    }

    protected final int getMaxHealth()
    {
        if (isDepleted()) {
            return this.maxHealth;
        }

        return this.healthStep;
    }

    protected final void updateMovement()
    {
        // Once the cooldown has run out and the mob isn't frozen, it picks its next attack and
        // enters state 3; otherwise it steps toward the target.
        if ((this.cooldown <= 0) && (!this.frozen))
        {
            advanceRoute();
            setState((byte)3);
        }
        else
        {
            byte gapX = xDistance(super.target);
            byte gapY = yDistance(super.target);

            // The gap is negated when the target lies at a higher tile. With positive gaps, a
            // target at a higher tileX gives direction 4 and one at a lower tileX gives 3, and a
            // zero gap leaves direction 0.
            int xAffinity = gapX;
            if (super.target.tileX > tileX) {
                xAffinity = 0 - gapX;
            }
            int yAffinity = gapY;
            if (super.target.tileY > tileY) {
                yAffinity = 0 - gapY;
            }

            int walkDirectionY = 0;
            int walkDirectionX = 0;

            if (yAffinity != 0) {
                walkDirectionY = yAffinity > 0 ? 1 : 2;
            }
            if (xAffinity != 0) {
                walkDirectionX = xAffinity > 0 ? 3 : 4;
            }

            // move along the axis with the larger distance
            if (gapX >= gapY) {
                // Ties favour the x axis.
                walk((byte)walkDirectionX);
            }
            else
                walk((byte)walkDirectionY);

        }
    }

    protected final void draw( int x, int y)
    {
        // Only animation states 1 and 2 are drawn in the mob's facing; all other states use
        // direction 1.
        animation.draw( super.animState, super.animState != 1 && super.animState != 2 ? (byte)1 : facing, frame, x, y);
    }

    /**
     * Steps cyclically through attackPattern, skipping attack 2 (the shield refill) while the
     * shield still holds. The pattern must hold some other entry or the loop cannot end.
     */
    private final void advanceRoute()
    {
        do
        {
            byte lastAttack = this.currentAttack;

            patternIndex = ((patternIndex + 1) % this.attackPattern.length);
            this.currentAttack = this.attackPattern[patternIndex];

            // With the shield gone, following attack 2 jumps to index 1, and landing on attack 0
            // jumps to index 0; both set flipped for the next sprite choice.
            if (lastAttack == 2 && isDepleted())
            {
                patternIndex = 1;
                this.currentAttack = this.attackPattern[patternIndex];

                this.flipped = true;
                return;
            }

            if ((isDepleted()) && (this.currentAttack == 0))
            {
                patternIndex = 0;
                this.currentAttack = this.attackPattern[patternIndex];

                this.flipped = true;
                return;
            }
        }
        while ((this.currentAttack == 2) && (!isDepleted()));
    }

    protected final boolean isAnimFrame( int frameIndex)
    {
        // True only on the frame that attackFrames lists for the current attack.
        if (frameIndex == this.attackFrames[this.currentAttack]) {
            return true;
        }
        return false;
    }

    protected final void spawnProjectiles()
    {
        switch (currentAttack)
        {
        case 0:
            launchProjectile(idleFrames, getAimDirection(), true);
            break;
        case 1:
            // scatter spells on random tiles around the target
            int n = 0;
            while (n < 6)
            {
                // Each offset is (r & 0xFF) % 4 - 2, so from -2 to 1; e.g. 7 gives 3 - 2 = +1.
                // Off-map tiles are skipped, so up to six kind 1 spells with animation 16 appear.
                int tx = (super.target.tileX + (Math.abs(Actor.random.nextInt()) & 0xFF) % 4 - 2);
                int ty = (super.target.tileY + (Math.abs(Actor.random.nextInt()) & 0xFF) % 4 - 2);

                if (tx >= 0 && tx < TileMap.width && ty >= 0 && ty < TileMap.height) {
                    new Spell( (byte)1, (short)(tx << 4), 
                        (short)(ty << 4), animation, (byte)16, false, this, 0, (byte)0, (byte)0);
                }
                n++;
            } 
        }
    }

    protected final void onActionEnd()
    {
        // Attack 1 also leaves two ground effects at the target's position before the cooldown for
        // the finished attack starts.
        if (currentAttack == 1)
        {
            new GroundEffect( super.target.x, super.target.y, animation);
            new GroundEffect( super.target.x, super.target.y, animation);
        }

        startCooldown((int)this.attackCooldowns[this.currentAttack]);
    }

    protected final void updateSprite()
    {
        switch (state)
        {
        case 0:
        case 1:
        case 2:
            // Idle and walk states use animation 0 or 1 by flipped while the shield holds, and 2
            // once it is gone.
            if (this.shieldPool > 0) {
                super.animState = this.flipped ? (byte)1 : (byte)0;
                break;
            }
            super.animState = 2;
            break;
        case 3:
            switch (this.currentAttack)
            {
            case 0:
                // Attack 0 alternates animations 5 and 6 by toggling flipped each time it starts.
                super.animState = flipped ? (byte)6 : (byte)5;
                this.flipped = (!this.flipped);
                super.frameCount = animation.getCount(super.animState);
                return;
            case 1:
                super.animState = shieldPool > 0 ? (byte)3 : (byte)4;
                super.frameCount = animation.getCount(super.animState);
                return;
            case 2:
                super.animState = 20;
                // Starting attack 2 refills the shield to healthStep.
                this.shieldPool = healthStep;
                super.frameCount = animation.getCount(super.animState);
                return;
            default:
                super.frameCount = animation.getCount(super.animState);
                return;
            }
        case 4:
            if (this.shieldPool > 0) {
                super.animState = this.flipped ? (byte)8 : (byte)7;
                break;
            }
            super.animState = 9;
            break;
        case 30:
            super.animState = this.flipped ? (byte)15 : (byte)14;
            break;
        default:
            break;
        }

        super.frameCount = animation.getCount(super.animState);
    }

    /**
     * Damage beyond the remaining shield is dropped: with shieldPool 25 and damage 40, the pool
     * becomes 0, the mob enters state 30 and health is untouched. Later hits lower health, which
     * is floored at 0.
     */
    protected final void takeDamage( Actor attacker, int damage)
    {
        if (this.shieldPool > 0)
        {
            this.shieldPool -= damage;
            if (this.shieldPool <= 0)
            {
                this.shieldPool = 0;

                setState((byte)30);
                return;
            }
        }
        else
        {
            this.health -= damage;
            if (this.health <= 0) {
                this.health = 0;
            }
        }
    }

    /**
     * Takes the mob out of the active list and releases the sprites loaded from walkFrames in the
     * constructor.
     */
    protected final void onRemove()
    {
        Feedback.active.remove(this);
        unloadSprites(walkFrames);
    }
}
