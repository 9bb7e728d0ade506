/*
 * Shows paged help text in a numbered list panel, with seven sections whose titles and bodies come
 * from Assets.helpText. Left and right keys cycle the section and mark the panel dirty. On the
 * next draw, drawPanel rebuilds the page table for the new section, then draws the header, the
 * title, the current page, a page counter and a scroll bar. Each page is one list item, so list
 * navigation moves between pages.
 */
package unnamed;

import rpg.Assets;

final class OptionsPanel extends NumberedListPanel
{
    private boolean creationMode;
    private byte sectionIndex;
    private byte[] titleBytes;
    private byte[] labelBytes;
    private short[] entryOffsets;
    private int panelWidth;
    private boolean dirty;

    OptionsPanel( Widget w, boolean creationMode)
    {
        super( w, (byte)7);
        this.creationMode = creationMode;
        super.selectedIndex = 0;
        this.sectionIndex = 0;

        // Outside creation mode, screens 176 to 239 pixels wide get a 120-pixel text column; all
        // other cases get 140.
        if ((!this.creationMode) && (unnamed.Screen.width >= 176))
            if (unnamed.Screen.width < 240)
                this.panelWidth = 120;
            else
                this.panelWidth = 140;
        else {
            this.panelWidth = 140;
        }
        rebuild( this.sectionIndex);
    }

    final boolean handleKey( int scanCode, int keyCode)
    {
        if (handleNavigation( scanCode, keyCode)) {
            return true;
        }

        if (Widget.isSelect( scanCode, keyCode) || 
            (Widget.isBack( scanCode, keyCode))) {
            // Select and back are always consumed. Only scan code -7 hands control back to the
            // parent, selecting entry 2 in creation mode and 5 otherwise, and closes the menu.
            if (scanCode == -7) {
                parent.selectedIndex = (this.creationMode ? 2 : 5);
                parent.refresh();
                Widget.menuOpen = false;
            }
            return true;
        }if ((scanCode == 2) || (keyCode == 52)) {
            // Adding 7 before the modulo keeps the result positive: section 0 goes back to 6.
            this.sectionIndex = (byte)((this.sectionIndex - 1 + 7) % 7);
            this.dirty = true;
            return true;
        }if ((scanCode == 5) || (keyCode == 54)) {
            this.sectionIndex = (byte)((this.sectionIndex + 1) % 7);
            this.dirty = true;
            return true;
        }
        return handleDefaultKey( scanCode, keyCode);
    }

    private void rebuild( byte sectionIndex)
    {
        this.dirty = false;

        // Section s takes its title from entry s and its body from entry s + 7.
        this.titleBytes = Assets.helpText.get(sectionIndex);
        this.labelBytes = Assets.helpText.get(sectionIndex + 7);
        // Holds page start offsets; a body needs to fit within 20 pages.
        short[] positions = new short[20];
        int count = 0;

        // split the text into pages that fit the panel
        for (int pos = 0; pos < this.labelBytes.length; pos += TextRenderer.measureRecord( this.labelBytes, pos, this.panelWidth, 5))
        {
            positions[(count++)] = (short)pos;
        }

        this.entryOffsets = new short[count];

        System.arraycopy( positions, 0, this.entryOffsets, 0, this.entryOffsets.length);

        // There is one list item per page, and the selection resets to the first page.
        itemCount = (byte)this.entryOffsets.length;
        super.selectedIndex = 0;
    }

    protected final void drawPanel(RenderContext ctx)
    {
        // Section changes are applied here rather than in handleKey, so the page table is rebuilt
        // once before drawing.
        if (this.dirty) {
            rebuild( this.sectionIndex);
        }
        int top = unnamed.Screen.centerY;
        int len;
        if (this.creationMode) {
            drawHeader( ctx, false, false, true, false);

            if (this.sectionIndex == 9){
            	ctx.setColor(0x405A17);
            }else
                ctx.setColor(0);
            
            len = super.originY + 14;
            Widget.drawBox( ctx, super.originX + 2, len, 156, 14);
            len += 15;

            ctx.drawLine( super.originX, len, super.originX + 160 - 1, len);

            len += 2;

            Widget.drawBox( ctx, super.originX + 2, len, 156, 134);

            top -= 43;
        }
        else

        {
            unnamed.Screen.drawBackground( ctx, true);
            top -= 36;

            if (this.sectionIndex == 9) {
                ctx.setColor(0x405A17);
                Widget.drawBox( ctx, unnamed.Screen.width - this.panelWidth - 8 >> 1, top + 27 - 2, this.panelWidth + 8, 94);
            }
        }

        ctx.setColor(0xDEBE7B);

        TextRenderer.drawText( ctx, unnamed.Screen.centerX, rpg.Layout.titleY, Assets.menuText.get(8), 0, 1);
        TextRenderer.drawText( ctx, unnamed.Screen.centerX, rpg.Layout.titleY + 15, this.titleBytes, 0, 1);

        Widget.drawSeparator( ctx, unnamed.Screen.centerX - 75, rpg.Layout.titleY + 20, 150, 16777215, false);

        ctx.setColor(0xCCCCCC);
        short start = this.entryOffsets[super.selectedIndex];
        // A page runs to the next page's start, or to the end of the text on the last page.
        short end = super.selectedIndex == this.itemCount - 1 ? (short)this.labelBytes.length : this.entryOffsets[(super.selectedIndex + 1)];

        // a leading '!' is not drawn
        if (this.labelBytes[0] == 33)
        {
            if (start == 0) {
                start = 1;
            }

            // Markup stays off while this body is drawn and is turned back on right after.
            TextRenderer.markupEnabled = false;
        }
        // Centres the column, e.g. a 176-pixel screen with a 120-pixel column starts it at 28.
        len = unnamed.Screen.width - this.panelWidth >> 1;

        TextRenderer.drawBlock( ctx, len, top + 27, this.panelWidth, 1, this.labelBytes, start, 0, end - start);

        TextRenderer.markupEnabled = true;
        drawLabeledIcon( ctx, originX + 160 - 10, top + 17, super.selectedIndex + 1, itemCount, 8);
        drawScrollBar( ctx, len + this.panelWidth + 2, top + 25, super.selectedIndex, this.itemCount);

        Widget.drawSoftKeys( ctx, 2);
    }
}
