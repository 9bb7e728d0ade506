/*
 * Parses a packed animation table and draws its frames as layered sprites. parse must run first:
 * it reads the sprite groups and their frame id lists, then each animation's frame and direction
 * blocks, into data, offsets and counts. loadFrames or load then fill frames from a SpriteSheet.
 * draw walks data from an animation's offset to the wanted frame and direction and draws each
 * part. A part takes its sprite from the palette copy at group index plus paletteOffset when its
 * high bit or glow is set.
 */
package unnamed;

import rpg.Assets;
import rpg.Dice;
import javax.microedition.lcdui.game.Sprite;
import rpg.Strings;

public class Animation
    implements Strings
{
    private byte[] data;
    private boolean glow;
    private int[] offsets;
    private byte[] counts;
    /**
     * Number of sprite groups; the palette copy of group g sits at frames[g + paletteOffset].
     */
    protected byte paletteOffset;
    public byte[][] frameIds;
    protected Sprite[][] frames;

    public final void loadFrames( int offset, String resource, byte[] frameSubset)
    {
        SpriteSheet set = new SpriteSheet( resource);

        // frameSubset holds a count byte, then two 4-byte values per frame starting at index 1, so
        // k frames need 1 + 8k bytes.
        if (frameSubset != null) {
            int i = 1;
            byte count = frameSubset[0];
            byte k = 0;

            while (k < count)
            {
                k = (byte)(k + 1); int x = Dice.readInt(frameSubset, i);
                i += 4; int y = Dice.readInt(frameSubset, i);
                i += 4;
                set.addFrame(x, y);
            }
        }

        this.frames[offset] = set.getFrames();

        byte[] b;
        // Only the frame ids listed for this group are copied into its palette slot; the other
        // entries stay null and draw skips them. This slot exists only when parse ran with
        // hasPallette true.
        if ((b = this.frameIds[offset]) != null) {
            this.frames[(offset + this.paletteOffset)] = new Sprite[set.getFrameCount()];

            for (int i = 0; i < b.length; i++)
            {
                byte n = b[i];
                this.frames[(offset + this.paletteOffset)][n] = set.getFrame(n);
            }
        }
    }

    public final void parse(byte[] bytes, boolean hasPallette)
    {
        byte b = bytes[0];
        int pos = 1;

        this.paletteOffset = b;
        this.frames = new Sprite[this.paletteOffset * (hasPallette ? 2 : 1)][];
        this.frameIds = new byte[this.paletteOffset][];

        // Each group record is a length byte and a skip byte, followed by length frame ids; the
        // skip bytes after the ids are passed over.
        for (int i = 0; i < b; i++) {
            byte len = bytes[(pos++)];
            byte extra = bytes[(pos++)];

            this.frameIds[i] = new byte[len];

            System.arraycopy( bytes, pos, this.frameIds[i], 0, len);

            pos += len + extra;
        }

        byte n = bytes[(pos++)];
        this.offsets = new int[n];
        this.counts = new byte[n];

        int base = pos;

        for (int k = 0; k < n; k++) {
            this.offsets[k] = (pos - base);
            this.counts[k] = bytes[(pos++)];

            // Every frame has four direction blocks, each a part count followed by four bytes per
            // part, e.g. a count of 2 spans 9 bytes.
            for (int i = 0; i < this.counts[k]; i++) {
                for (int m = 0; m < 4; m++) {
                    int step = bytes[(pos++)] * 4;
                    pos += step;
                }
            }
        }
        int size = pos - base;

        this.data = new byte[size];
        System.arraycopy( bytes, base, this.data, 0, size);
    }

    public final int draw( byte kind, byte dir, int frame, int x, int y)
    {
        int pos = this.offsets[kind];
        // skip the frame count
        pos++;

        // Out-of-range frames fall back to 0, e.g. frame 5 of a 3-frame animation draws and
        // returns frame 0.
        if ((frame >= this.counts[kind]) || (frame < 0)) {
            frame = 0;
        }
        for (int i = 0; i < frame; i++) {
            for (int ii = 0; ii < 4; ii++) {
                int step = this.data[(pos++)] << 2;
                pos += step;
            }
        }

        // dir is 1-based: dir 3 skips the blocks of directions 1 and 2.
        for (int i = 0; i < dir - 1; i++) {
            int step = this.data[(pos++)] << 2;
            pos += step;
        }

        byte n = this.data[(pos++)];

        RenderContext renderer = unnamed.Screen.graphics;

        for (int i = 0; i < n; i++) {
            // Part bytes: sprite group in the low 7 bits and the palette flag in the high bit,
            // then the frame index and signed x and y offsets.
            int idx = this.data[pos] & 0x7F;
            byte palette = this.data[pos] >> 7 == 0 && !this.glow ? 0 : this.paletteOffset;
            Sprite[] sprites = this.frames[(idx + palette)];
            byte f = this.data[(pos + 1)];

            if ((sprites != null) && (sprites[f] != null)) {
                renderer.drawSprite( sprites[f], x + this.data[(pos + 2)], y + this.data[(pos + 3)], 20);
            }
            pos += 4;
        }

        return frame;
    }

    // Draws every sprite from its palette copy while set.
    public final void setGlow(boolean on)
    {
        this.glow = on;
    }

    public final byte getCount(byte kind)
    {
        return this.counts[kind];
    }

    /**
     * The table is parsed without palette slots, so only group 0 gets sprites here, and loadFrames
     * needs slots this layout lacks.
     */
    public final void load(String path, String frameParams)
    {
        parse(Assets.loadFile(path), false);

        SpriteSheet set = new SpriteSheet(frameParams);
        this.frames[0] = set.getFrames();
    }

    /**
     * Parses with palette slots, then fills group 0 and its palette copy using every frame of the
     * sheet.
     */
    public static Animation fromAssets( String runtime, String frames)
    {
        byte[] b = Assets.loadFile(runtime);
        Animation anim = new Animation();
        anim.parse(b, true);
        anim.loadFrames( 0, frames, null);
        return anim;
    }
}
