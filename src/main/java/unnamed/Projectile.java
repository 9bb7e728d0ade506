/*
 * Base for short-lived map effects that are advanced and drawn once per tick until they expire.
 * tick raises age, which starts at -1 so the first frame is 0, and calls the subclass update. It
 * then either removes the projectile from the active list or renders it, so a projectile is not
 * drawn on the tick it expires.
 */
package unnamed;

abstract class Projectile extends MapObject
{
    public byte kind;

    protected static byte defaultSize = 2;
    protected static byte altSize = -5;

    protected short lifetime;
    protected int age;
    protected byte direction;
    public boolean expired;
    public boolean flipped;

    abstract void render(int mapX, int mapY);

    abstract void update();

    Projectile( byte kind, byte direction, byte tileX, byte tileY, boolean large)
    {
        super((short)(tileX << 4), (short)(tileY << 4), (byte)8, (byte)(8 + defaultSize));

        this.flipped = true;
        this.kind = kind;
        this.direction = direction;
        this.age = -1;
        this.expired = false;
    }

    /**
     * Positioned in pixels; the last size argument is 8 + 2 when small and 8 - 5 otherwise.
     */
    Projectile( byte kind, byte start, short stopX, short stopY, boolean small)
    {
        super(stopX, stopY, (byte)8, (byte)(8 + (small ? defaultSize : altSize)));

        this.flipped = small;
        this.kind = kind;
        this.direction = 1;
        this.age = -1;
        this.expired = false;
    }
    public final void tick( int mapX, int mapY)
    {
        age += 1;
        update();

        if (expired) {
            Feedback.active.remove(this);
        }
        else
            render(mapX, mapY);
    }
}
