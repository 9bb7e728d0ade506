/*
 * Draws a small overlay sprite by kind, measured up from the given point and moved by phase. Kind
 * -6 draws an icon that bobs one pixel on alternate phases. Kinds -5 and -4 draw the number held
 * in index, rising 4 pixels per phase, and -3 to -1 draw marker images that rise 3 pixels per
 * phase and switch image from phase 2. Other kinds draw nothing.
 */
package unnamed;

import rpg.Assets;
import rpg.Display;

final class MarkerSprite extends Sprite {
    private int index;
    MarkerSprite (byte kind) {
        super(kind);
        this.size = 4;
    }
    MarkerSprite (byte kind,byte index) {
        super(kind);
        // Only kind -6 keeps the index, with size 2 and offset -1; other kinds get size 4 and
        // index 0.
        if (this.kind == -6){
            this.size = 2;
            this.offset = -1;
            this.index = index;
        }
        else {
            this.size = 4;
            this.index = 0;
        }
    }
    MarkerSprite (byte kind,byte index,int value) {
        this(kind,index);
        // The extra value sets the offset for kind -6 and the shown number for other kinds.
        if (this.kind == -6)
            this.offset = value;
        else this.index = value;
    }
    final void drawIcon (int xx,int yy) {
        final RenderContext display = unnamed.Screen.graphics;
        switch (this.kind){
            case -6:
                //draw the base icon first
                if ((this.index < 8)
                        ||
                        (this.index == 10)){
                    display.drawImage(Assets.icons[0]
                            ,xx
                            ,yy-36
                            ,3);
                }
                display.drawImage(Assets.icons[this.index]
                        ,xx,yy-38
                        +(this.phase%2),3);
                break;
            case -5:
                Widget.drawNumber(display,this.index,xx
                        ,yy-35-(this.phase<<2),
                        1
                        ,this.phase < 2 ?
                        7 :
                        5
                        );
                break;
            case -4:
                Widget.drawNumber(display,this.index,xx
                        ,yy-35-(this.phase<<2),
                        1,
                        this.phase < 2 ?
                        8 :
                        6
                        );
                break;
            case -3:
                display.drawImage(Assets.mediumMarkers[this.phase < 2 ? 0 : 1]
                        ,xx,yy-35-this.phase*3
                        ,17);
                break;
            case -2:
                display.drawImage(Assets.largeMarkers[this.phase < 2 ? 1 : 0]
                        ,xx,yy-35-this.phase*3
                        ,17);
                break;
            case -1:
                display.drawImage(Assets.largeMarkers[this.phase < 2 ? 3 : 2]
                        ,xx,yy-35-this.phase*3
                        ,17);
                break;
            default:
                break;
        }
    }
}
