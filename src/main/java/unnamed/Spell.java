/*
 * Implements spell effects as projectiles whose behaviour depends on kind: lingering tile hazards,
 * effects that step tile by tile, effects that fly toward a fixed point and split, and delayed
 * area hits. Each spell registers itself in Feedback.active when created. update runs its kind's
 * logic and sets expired, and render draws the spellId animation from source. Several kinds create
 * further Spell objects, forming chains such as 16 to 17 or 18 to 19 for kind 1, and kinds 4 to 6
 * into 7 and then 0.
 */
package unnamed;

import rpg.Strings;

final class Spell extends Projectile

{
    private Animation source;
    private int timer;
    private byte spellId;
    private Monster owner = null;
    private int damage;
    private byte dirIndex;
    private byte stepsLeft;
    private int stepX;
    private int stepY;

    Spell( byte kind, short x, short y, Animation source, byte spellId, boolean flipped, Monster caster, int damage, byte dirIndex, byte steps)
    {
        super(kind, (byte)1, x, y, flipped);

        this.owner = caster;
        this.damage = damage;
        this.dirIndex = dirIndex;
        this.stepsLeft = steps;
        this.source = source;

        this.spellId = spellId;
        this.timer = 0;
        // Lifetime is the frame count of the spell's animation, so the effect runs its animation
        // once. The default render divides by it, so that animation needs at least one frame.
        this.lifetime = (short)this.source.getCount(this.spellId);

        Feedback.active.add(this);

        // these kinds fly toward a fixed screen point in stepsLeft steps
        switch (this.kind) {
        case 4:
            this.stepsLeft = 6;
            // Steps are integer quotients, e.g. x = 40 gives (100 - 40) / 6 = 10 per step; any
            // remainder is never covered.
            this.stepX = (100 - this.x) / this.stepsLeft;
            this.stepY = (150 - this.y) / this.stepsLeft;
            return;
        case 5:
            this.stepsLeft = 6;
            this.stepX = (160 - this.x) / this.stepsLeft;
            this.stepY = (150 - this.y) / this.stepsLeft;
            return;
        case 6:
            this.stepsLeft = 3;
            this.stepX = (230 - this.x) / this.stepsLeft;
            this.stepY = (150 - this.y) / this.stepsLeft;
            break;
        default:
            break;
        }
    }

    final void update()
    {
        // age restarts at -1 after passing lifetime, and timer sets expired once it has reached
        // lifetime; the kinds below may clear expired again.
        if (super.age > this.lifetime) {
            super.age = -1;
        }
        if (this.timer++ >= this.lifetime) {
            super.expired = true;
        }

        switch (super.kind)
        {
        case 1:
        {
            Actor[] targets = Monster.getNearbyTargets();
            // Every update deals 50 damage and a bleed to each living target standing on this
            // exact tile.
            for (int i = 0; i < 2; i++) {
                if ((targets[i] != null) && (!targets[i].isDead()) && 
                    (targets[i].tileX == super.tileX) && (targets[i].tileY == super.tileY) && (!targets[i].isDead())) {
                    targets[i].applyDamage(50);

                    targets[i].bleed(60, 30);
                }
            }

            if (super.expired)
            {
                this.timer = 0;
                super.age = -1;

                // On expiry, spell 16 becomes 17 or 18 with a random lifetime of 35 to 42 updates.
                // Those become 19 with its animation's length, and 19 ends the chain.
                switch (this.spellId) {
                case 16:
                    super.expired = false;

                    this.spellId = ((Actor.random.nextInt() & 0x1) == 0 ? (byte)17 : (byte)18);

                    this.lifetime = (byte)(35 + Math.abs(Actor.random.nextInt() & 0xFF) % 8);
                    return;
                case 19:
                    super.expired = true;
                    return;
                default:
                    super.expired = false;
                    this.spellId = 19;
                    this.lifetime = (short)this.source.getCount(this.spellId);
                    return;
                }

            }
            break;
        }
        case 3:
            // Moves one tile per update along dirIndex while steps remain, and expires at a
            // blocked or occupied tile or when the steps run out.
            if (this.stepsLeft > 0) {
                this.stepsLeft = (byte)(this.stepsLeft - 1);
                super.expired = false;

                byte tX = (byte)(super.tileX + Strings.dx[this.dirIndex]);
                byte tY = (byte)(super.tileY + Strings.dy[this.dirIndex]);

                if ((!TileMap.isBlocked(tX, tY)) && (!Feedback.active.isOccupied((int)tX, (int)tY))) {
                    setPosition( (short)(tX << 4), (short)(tY << 4));
                    updateTilePosition();

                    boolean [] hit = { false, false };

                    Actor[] targets = Monster.getNearbyTargets();

                    // Checks every column the spell covers; hit keeps each target to one attack,
                    // and any hit ends the spell.
                    for (int ii = 0; ii < 2; ii++)
                        for (int column = 0; column < this.tileWidth; column++)
                        {
                            if ((targets[ii] == null) || (hit[ii]) || 
                                (targets[ii].tileY != super.tileY) || (targets[ii].tileX != super.tileX + column)) continue;
                            hit[ii] = true;

                            this.owner.attackTarget( targets[ii], this.damage, this.dirIndex);

                            super.expired = true;
                        }
                    break;
                }
                super.expired = true;
                return;
            }
            super.expired = true;
            return;
        case 4:
        case 5:
        case 6:
            // Flies until stepsLeft reaches 0, then splits into two kind 7 spells, one at its
            // position and one 16 pixels lower, each with 10 steps.
            if (this.stepsLeft > 0) {
                super.expired = false;
                this.stepsLeft = (byte)(this.stepsLeft - 1);
                this.x += this.stepX;
                this.y += this.stepY;

                setPosition( x, y);
                updateTilePosition();
                return;
            }
            super.expired = true;

            new Spell( (byte)7, x, (short)(y + 16), source, (byte)8,
                    true, owner, damage, (byte)1, (byte)10);

            new Spell( (byte)7, x, y, source, (byte)9, true, owner,
                    damage, (byte)2, (byte)10);
            return;
        case 7:
            if (this.stepsLeft > 0) {
                this.stepsLeft = (byte)(this.stepsLeft - 1);
                super.expired = false;

                byte tY = (byte)(super.tileY + Strings.dy[ this.dirIndex]);

                // Stays within the map's rows; leaving them ends the spell.
                if ((tY >= 0) && (tY < TileMap.height)) {
                    setPosition(x, (short)(tY << 4));
                    updateTilePosition();

                    Actor[] targets = Monster.getNearbyTargets();

                    // Hits targets from two tiles left up to one tile right on the same row. A hit
                    // ends the spell and leaves a kind 0 effect with animation 10 on the target.
                    for (int ii = 0; ii < 2; ii++)
                        if ((targets[ii] != null) && (targets[ii].tileX >= super.tileX - 2) && (targets[ii].tileX < super.tileX + 2) && (targets[ii].tileY == super.tileY))
                        {
                            this.owner.attackTarget( targets[ii], this.damage, this.dirIndex);

                            super.expired = true;

                            new Spell( (byte)0, targets[ii].x, targets[ii].y, this.source, (byte)10, true, null, 0, (byte)0, (byte)0);

                        }
                    break;
                }
                super.expired = true;
                return;
            }
            super.expired = true;
            break;
        case 9:
            // stepsLeft acts as a delay here: the area hit fires on the update where timer equals
            // it.
            if (this.timer == this.stepsLeft) {
                byte startX = (byte)(super.tileX - 1);
                byte endX = (byte)(super.tileX + 3);
                byte startY = (byte)(super.tileY - 3);
                byte endY = (byte)(super.tileY + 2);

                Actor[] targets = Monster.getNearbyTargets();
                // The area spans tileX - 1 to tileX + 3 and tileY - 3 to tileY + 2, and only the
                // first target found in it is attacked.
                for (int ii = 0; ii < 2; ii++)
                    if ((targets[ii] != null) && (targets[ii].tileX >= startX) && (targets[ii].tileX <= endX) && (targets[ii].tileY >= startY) && (targets[ii].tileY <= endY))
                    {
                        this.owner.attackTarget( targets[ii], this.damage, this.dirIndex);

                        return;
                    }
            }
            break;
        case 13:
            // Uses the same delay as kind 9, but attacks each target on the spell's row within its
            // tile width once.
            if (this.timer == this.stepsLeft) {
                boolean[] hit = { false, false };
                Actor [] targets = Monster.getNearbyTargets();
                for (int i = 0; i < 2; i++) {
                    for ( int ii = 0; ii < tileWidth; ii++)
                    {
                        if ((targets[i] == null) || (hit[i]) || 
                            (targets[i].tileX != super.tileX + ii) || (targets[i].tileY != super.tileY)) continue;
                        hit[i] = true;

                        this.owner.attackTarget( targets[i], this.damage, this.dirIndex);
                    }
                }
                return;
            }
            break;
        case 14:
            // Hits its row on the first update. On the second, it spawns a copy one tile further
            // along dirIndex with one step fewer, so starting with 3 steps covers three tiles in
            // all.
            if (this.timer == 1) {
                boolean [] hit = { false, false };
                Actor[] targets = Monster.getNearbyTargets();
                for (int i = 0; i < 2; i++) {
                    for (int column = 0; column < tileWidth; column++)
                    {
                        if ((targets[i] == null) || (hit[i]) || 
                            (targets[i].tileY != super.tileY) || (targets[i].tileX != super.tileX + column)) continue;
                        hit[i] = true;

                        this.owner.attackTarget( targets[i], this.damage, this.dirIndex);
                    }
                }
                return;
            }
            if ((this.timer == 2) && (this.stepsLeft > 1)) {
                this.stepsLeft = (byte)(this.stepsLeft - 1);
                byte tX = (byte)( super.tileX + Strings.dx[ this.dirIndex]);
                byte tY = (byte)( super.tileY + Strings.dy[ this.dirIndex]);
                // spread into the next free tile
                if ((!TileMap.isBlocked(tX, tY)) && (!Feedback.active.isOccupied((int)tX, (int)tY)))
                    new Spell( super.kind, (short)(tX << 4), (short)(tY << 4), this.source, this.spellId, super.flipped, this.owner, this.damage, this.dirIndex, this.stepsLeft);
                return;
            }
            break;
        default:
            break;
        }
    }

    final void render( int mapX, int mapY)
    {
        int screenY;
        switch (super.kind) {
        case 2:
            // Kind 2 repeats its animation every 16 pixels below its position down to the screen
            // bottom, starting 16 pixels lower; kind 8 repeats it upward the same way. Both pass
            // raw age, so frames past the end draw as frame 0.
            screenY = mapY + y + offsetY;
            while (screenY <= unnamed.Screen.height) {
                screenY += 16;
                this.source.draw(this.spellId, (byte)1, super.age, mapX + x + offsetX, screenY);
            }
            break;
        case 8:
            screenY = mapY + y + offsetY - 8;
            while (screenY > 0) {
                screenY -= 16;
                this.source.draw(this.spellId, (byte)1, super.age, mapX + x + offsetX, screenY);
            }
            break;
        default:
            // Other kinds loop the animation over lifetime and shift right by (tileWidth - 1) * 8
            // pixels, e.g. 16 for tileWidth 3.
            this.source.draw(this.spellId, this.direction, super.age % this.lifetime, mapX + x + offsetX + (tileWidth - 1 << 3), mapY + y + offsetY);
        }
    }
}
