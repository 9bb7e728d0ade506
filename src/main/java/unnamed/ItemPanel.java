/*
 * Draws items for hero equipment and bag panels: a grid of bag cells with a cursor, compact and
 * full item cards, a detail page with six gem slots, and gem pips clipped from a tile strip. It
 * also keeps static state shared by all panels. Each construction runs scanEquipment, which lists
 * for each of seven slots the worn item and the unworn usable items that fit. It also runs
 * saveEquipment, which stores the worn set and the stats that comparisons start from. drawDetails
 * pages through one slot's list and colours each stat against the saved ones. Subclasses take keys
 * through onKey, dialog answers through onAction and extra drawing through refresh.
 */
package unnamed;

import rpg.Assets;
import rpg.Dice;
import rpg.Display;
import rpg.Strings;

/**
 * This panel is for showing hero's equipment and item bags.
 */
abstract class ItemPanel extends LabeledIconRow {
    /** The item rarity colors. */
    public static final int[] rarityColors = {
        0xffffff,0xffff00,0xff28e8,0x00ff00
    };

    /**
     * Defaults both extra layout arguments to 1.
     */
    public ItemPanel (Widget UNUSED_PARENT, byte UNUSED_LIST) {
        this(UNUSED_PARENT,UNUSED_LIST,(byte)1,(byte)1);
    }

    public ItemPanel (Widget UNUSED_PARENT, byte UNUSED_LIST, byte b,
            byte c) {
        super(UNUSED_PARENT,UNUSED_LIST,b,c);
    }

    /** Draws a gem slot. */
    private void drawSlot (RenderContext display,int originx,int originy
            ,byte width,byte gemCode) {
        // Clipping to the whole panel first undoes the 6-pixel clip that drawPip leaves behind.
        display.setClip(this.originX,this.originY,
                PANEL_WIDTH,PANEL_HEIGHT);
        // Gem code -3 draws only a light outline with open
        // corners and no pip.
        if (gemCode == -3){
            display.setColor(0xefead0);
            for (int i=0;i<2;++i){
                //top and bottom
                display.drawLine(originx+1,originy+i*13
                        ,originx+77-2,originy+i*13);
                //sides
                display.drawLine(originx+i*76,originy+1,originx+i*76
                        ,originy+14-2);
            }
            return;
        }
        display.setColor(0x615648);
        Widget.drawRect(display,originx,originy,77,14);
        // Code -2 leaves an empty frame, and -1 draws tick marks in place of a name. Zero or above
        // writes the gem's name centred in the 77-pixel slot.
        if (gemCode == -2) return;
        if (gemCode == -1){
            LabeledIconRow.drawTicks(display,originx+25,originy+6);
        }else{
            display.setColor(0xffffff);
            TextRenderer
                .drawText(display,originx+38,originy+1
                        ,getIconBytes(gemCode),1,1);
        }
        // isGem is false, so for -1 the pip is a plain black square outline, while gems show their
        // tile.
        ItemPanel.drawPip(display,originx+1,originy+3,gemCode,false);
    }

    /**
     * Returns the text for the given gem code.
     */
    protected static byte[] getIconBytes (byte gemCode) {
        // Gem names are stored from Item.GEM_NAMES on, so code 0 reads that entry and code 2 the
        // one two after it.
        return Assets.itemTexts.get(gemCode+Item.GEM_NAMES);
    }

    /** Draws a gem pip. */
    private static void drawPip (RenderContext display, int x, int y, 
            byte num, boolean isGem) {
        final int pipBorder = 6;
        final int pipSize = pipBorder-1;
        // The clip limits drawing to one 6x6 cell, so shifting the tile strip left by num*6 shows
        // only the num-th gem; num 2, for example, shifts it 12 pixels left. The clip is left in
        // place for the caller to reset.
        display.setClip(x,y,pipBorder,pipBorder);
        if (num >= 0){
            //blit the gem image
            display.drawImage(Assets.tiles,x-num*pipBorder,y
                    ,20);
        }else {
            if (isGem){
                // Inside a socket strip, -1 gets a black fill within the border, while other
                // negative codes get only the border.
                if (num == -1){
                    //draw black background
                    display.setColor(0);
                    display.fillRect(x+1,y+1,pipSize-1,pipSize-1);
                }
                //draw border
                display.setColor(0xaaa27a);
                display.drawRect(x,y,pipSize,pipSize);
            }else{
                //draw border
                display.setColor(0);
                Widget.drawRect(display,x,y,pipBorder,pipBorder);
            }
        }
        Display.flush(display);
    }

    /**
     * Draws the item's name, coloured by rarity for equipment.
     */
    private static void drawItemIcon (RenderContext display,
            int topLeftX,int topLeftY,Item item,boolean isEquipment) {
        // Equipment takes its colour from rarityColors by rarity, which must lie in 0 to 3; other
        // items are white. An item without name bytes changes only the colour.
        if (isEquipment)
            display.setColor(ItemPanel
                    .rarityColors[((Equipment)item).rarity]);
        else 
            display.setColor(0xFFFFFF);
        if (item.nameBytes != null)
            TextRenderer.drawText(display,topLeftX,topLeftY
                    ,item.nameBytes,0);
    }

    /** Short cut method to draw a text entry. */
    private final void drawByteIcon (RenderContext display,byte
        value,final int topLeftX,final int topLeftY,int flags) {
        TextRenderer.drawText(display,topLeftX,topLeftY
                ,Assets.itemTexts.get(value),0,flags);
    }

    /**
     * Draws the given agility requirement.
     *
     * Drawn in red if the hero doesn't meet the agility requirement.
     */
    protected void drawValue (RenderContext display,byte
            agilityRequirement,int topLeftX,int topLeftY,
            boolean compact) {
        // Red marks a requirement above the hero's agility; an equal value meets it. The digits
        // pass through Dice.format with Strings.numberFormat, and the result again with
        // Strings.numberSuffix, before drawing.
        display.setColor(Feedback.hero.getAgility() < agilityRequirement ?
                0xff0000 : 0xffffff);
        byte formatted[] =
            Dice.format(Strings.numberFormat,
                    (""+agilityRequirement).getBytes());
        TextRenderer
            .drawText(display,topLeftX,topLeftY
                    ,Dice.format(formatted,Strings.numberSuffix),1);
    }
    private void drawSlots (RenderContext display, int slotsx,int slotsy,
            Equipment item) {
        // Pips sit 7 pixels apart from 2 pixels into a 45x8 frame, so the third pip starts at
        // slotsx+16. gems must hold at least slotCount entries.
        final int count = item.slotCount();
        display.setColor(0x707058);
        Widget.drawRect(display,slotsx,slotsy,45,8);
        for (int i=0;i<count;++i){
            ItemPanel.drawPip(display,slotsx+2+7*i
                    ,slotsy+1,item.gems[i],true);
        }
        Display.flush(display);
    }

    /**
     * Renders the item as a card.
     */
    protected final void drawCard (RenderContext display, int topLeftX,
            int topLeftY,Item item) {
        drawCardSelected(display,topLeftX,topLeftY,item,false);
    }
    /**
     * Draws an item card.
     */
    protected final void drawCardSelected (RenderContext display
            ,int topLeftX,int topLeftY,Item item,boolean selected){
        // The caller's flag becomes drawCardDetail's rightJustified, with selected false. True
        // gives the one-line card with the kind at the right; false gives the full card with
        // sockets and stat rows.
        drawCardDetail(display,topLeftX,topLeftY,item,selected,false);
    }
    /**
     * Draws an item card, highlighting and describing the item more
     * if it's selected.
     *
     * Draws the selected card with a border.
     *
     * Side effects:
     *  - If item is in fact an Equipment, draws its sockets.
     */
    protected final void drawCardDetail (RenderContext display,
            int cardTopLeftX,int cardTopLeftY,Item item,boolean
            rightJustified,boolean selected){
        int x,y;
        int iconLeft;

        // The frame is drawn before the null check, so an empty selected card still gets it.
        if (selected){
            Widget.drawFrame(display,this.originX,cardTopLeftY-2,32);
        }
        // A null item shows a grey placeholder entry and returns before the clip is set.
        if (item == null){
            display.setColor(0x7f7f7f);
            TextRenderer.drawText(display,cardTopLeftX+9,
                    cardTopLeftY,Assets.itemTexts.get(24),0);
            return;
        }
        display.setClip(this.originX,this.originY,
                PANEL_WIDTH,PANEL_HEIGHT);
        byte kind = item.kind;
        x = cardTopLeftX+9;
        y = cardTopLeftY;
        boolean isEquipment = item instanceof Equipment;
        drawItemIcon(display,x,y,item,isEquipment);
        // Name and kind share one line, with the kind 9 pixels in from the card's right edge at
        // 160.
        if (rightJustified){
            display.setColor(0xdebe7b);
            drawByteIcon(display,kind
                    ,(cardTopLeftX+160)-9,y
                    ,8);
        }
        else if (selected){
            display.setColor(0xdebe7b);
            drawByteIcon(display,kind
                    ,(cardTopLeftX+160)-9,y
                    ,8);
            // This branch casts without checking, so selected cards must be Equipment; their
            // sockets go on the line below the name.
            Equipment equipment = (Equipment)item;
            if (equipment.slotCount() > 0){
                drawSlots(display,
                        cardTopLeftX+9,y
                        +16,equipment);
            }
        }
        else {
            //indent for the sockets
            iconLeft = cardTopLeftX+160-46;
            // Sockets go at the right of the name line; 46 in from the 160-pixel edge fits the
            // 45-pixel strip.
            Equipment equipment = (isEquipment ? 
                    (Equipment)item : null);
            if (isEquipment && equipment.slotCount() > 0){
                drawSlots(display,iconLeft,y+2,
                        equipment);
            }
        }
        if ((!rightJustified && !selected)){
            // Full cards add labelled rows starting 22 below the card top: the kind, then for
            // equipment an agility row and a value row, or else a description box.
            int topLeftY2 = cardTopLeftY+16+6;

            Equipment equipment = null;
            display.setColor(0);
            if (isEquipment)
                equipment = (Equipment)item;
            int left2 = cardTopLeftX+2;
            int right2 = left2+77+2;
            int iconLeft2 = right2+38;
            //draw label
            drawHeaderRow(display,cardTopLeftX,topLeftY2
                    ,topLeftY2,32);

            // The kind is drawn red when Rules says the equipment is not usable.
            if (isEquipment && !Rules.isUsable(item)){
                display.setColor(0xff0000);
            }else{
                display.setColor(0xffffff);
            }
            drawByteIcon(display,kind,iconLeft2
                    ,topLeftY2+1
                    ,1);

            int rowTop = topLeftY2+17;
            display.setColor(0);
            if (isEquipment){
                // isEquipment is always true here, so the label is always 33.
                drawHeaderRow(display,cardTopLeftX,topLeftY2
                        ,rowTop,isEquipment ? 33 : 34);

                //draw agility requirement
                drawValue(display,equipment.agilityRequirement,right2+8
                        ,rowTop+1,false);
                // Each row advances 17: a 14-pixel row, the divider one pixel below it and
                // spacing.
                rowTop+=17;

                /** {true,false} => {upgrade level,durability} */
                boolean upgraded =
                    equipment.upgradeLevel > 0 ? true : false;
                drawHeaderRow(display,cardTopLeftX,topLeftY2
                        ,rowTop,
                        upgraded ? 52 : 51);
                byte[] bytes1;
                // The value row shows the upgrade level when it is above 0. Kind 11 shows
                // durability, or --- when that is 0 or less. Other kinds show
                // attack-durability/percent; for example, attack 5, durability 9 and percent 20
                // give 5-9/20%.
                if (upgraded)
                    bytes1 = (""+equipment.upgradeLevel).getBytes();
                else if (kind == 11){
                    if (equipment.durability > 0)
                        bytes1 = (""+equipment.durability).getBytes();
                    else
                        bytes1 = new String("---").getBytes();
                }else{
                    bytes1 = (new String(""
                                +equipment.attack
                                +"-"
                                +equipment.durability
                                +"/"
                                +equipment.percent+"%")
                             ).getBytes();
                }
                display.setColor(0xffffff);
                TextRenderer
                    .drawText(display,iconLeft2,rowTop+1,bytes1,1,1);
                // Equipment cards end here; the description box is only for other items.
                return;
            }
            Widget.drawRect(display,left2,rowTop,
                    156,
                    36);
            display.setColor(0xffffff);
            // The description wraps at 152 pixels inside the 156x36 box; UndescribedItem entries
            // and null descriptions leave the box empty.
            if (!(item instanceof UndescribedItem) && item.description != null){
                TextRenderer
                    .draw(display,left2+2
                            ,rowTop+2
                            ,152
                            ,0
                            ,item.description);
            }
        }
    }
    private final void drawHeaderRow(RenderContext display,int x,int
        y, int top,int type){
        final byte[] labelBytes = Assets.itemTexts.get(type);
        // The y argument is ignored; rows are placed by top.
        y = top;
        final int labelLeft = x+2;
        final int laneStart = labelLeft+77+2;
        display.setColor(0);
        // Two 77x14 boxes sit side by side, with the value lane starting 79 past the label box.
        Widget.drawRect(display,labelLeft,y,77,
                14);
        Widget.drawRect(display,laneStart,y,77,
                14);
        //divider below the row
        display.drawLine(x,y+14+1,
                (x+160-1),
                y+14+1);

        display.setColor(0xdebe7b);
        // A missing label still leaves the boxes and divider drawn.
        if (labelBytes == null)
            return;
        TextRenderer.drawText(display
                //centered in the left column
                ,labelLeft+38+1
                ,y+1,labelBytes,0,1);
    }

    /**
     * Renders the item's details.
     */
    public final void drawDetail (RenderContext display, int x,int y
            ,Item item){
        // The header is a 160x16 black bar with the item image and name and, for equipment, a
        // right-aligned rarity label.
        final byte kind = item.kind;
        final boolean isEquipment = item instanceof Equipment;

        Equipment equipment = null;

        int textLeft = x+20;

        display.setColor(0);
        //black box
        display.fillRect(x,y,160,16);
        item.draw(display,x+1,y+1,true,true);
        drawItemIcon(display,textLeft,y+3,item,isEquipment);
        //rarity
        if (isEquipment){
            equipment = (Equipment)item;
            // Rarity 0 reads entry 28 and rarity 3 reads entry 31.
            int i = 28+equipment.rarity;
            TextRenderer.drawText(display
                    ,x+160-3
                    ,y+3,Assets.itemTexts.get(
                        i),0,8);
        }

        final int contentLeft = x+2;
        final int laneStart = contentLeft+77+2;
        final int laneCenter = laneStart+38;
        int top = y+16+1;

        drawHeaderRow(display,x,y,top
                ,32);

        display.setColor(0xffffff);
        drawByteIcon(display,kind
                ,laneCenter,top+1
                ,1);

        top += 17;
        display.setColor(0);
        if (isEquipment){
            drawHeaderRow(display,x,y,top
                    ,isEquipment ? 33 : 34);
            drawValue(display,equipment.agilityRequirement,laneStart+8,top+1,false);
            top += 17;

            /** {true,false} => {upgrade level,durability} */
            boolean upgraded =
                equipment.upgradeLevel > 0 ? true : false;
            drawHeaderRow(display,x,y,top
                    ,upgraded ? 52 : 51);
            String numberString;
            // The value text follows the same rules as the full card.
            if (upgraded)
                numberString = new String(""+equipment.upgradeLevel);
            else if (kind == 11){
                if (equipment.durability > 0)
                    numberString = new String(""+equipment.durability);
                else
                    numberString = new String("---");
            }else{
                numberString = new String(""+equipment.attack
                        +"-"
                        +equipment.durability
                        +"/"
                        +equipment.percent+"%");
            }
            display.setColor(0xffffff);
            TextRenderer.drawText(display,laneCenter,top+1
                    ,numberString.getBytes(),1,1);
            top += 17;
            // Six gem slots sit in two columns 79 apart and three rows 15 apart; i = 3, for
            // example, lands in the right column of the second row. gems must hold six entries.
            for (int i=0;i<6;++i){
                    drawSlot(display
                            ,contentLeft+(i%2)*79
                            ,top+(i>>1)*15
                            ,(byte)77,
                            equipment.gems[i]);
            }
        }else{
            // Other items get a 155x119 description box, wrapped at 151 pixels.
            Widget.drawRect(display,contentLeft,top
                    ,155,119);
            display.setColor(0xffffff);
            if (item.description != null)
                TextRenderer
                    .draw(display,contentLeft+2
                            ,top+2
                            ,151
                            ,0,item.description);
        }
    }

    /**
     * Shows a tooltip for the given item.
     */
    protected final void setTooltip (Item item) {
        // The new tooltip replaces any earlier one, and draw paints it last, above the panel.
        this.tooltip = new Tooltip(this,item);
    }
    protected void drawContents (RenderContext display){
        drawCursor(display);
    }
    /** Called to draw the cursor. */
    protected final void drawCursor (RenderContext display){
        // selected maps to row and column with the grid's 15-pixel pitch, from the same origin
        // drawGrid uses. For example, 8 columns and selected 10 give row 1, column 2, so x is
        // originX+70.
        int rows = selected/this.columns;
        int cols = selected%this.columns;
        int x = this.originX+40
            +cols*15;
        int y = this.originY+17
            +rows*15;
        // The cursor is a dark red outer outline with a bright red inner one whose corners are
        // left open.
        display.setColor(0x660000);
        display.drawRect(x,y-1,13,15);
        display.drawLine(x-1,y,x-1,
                y+14-1);
        display.drawLine(x+14,
                y,
                x+14,
                y+14-1);
        display.setColor(0xff0000);
        display.drawLine(x,y+1,x,y+14-1-1);
        display.drawLine(x+14-1,y+1,
                x+14-1,y+14-1-1);
        display.drawLine(x+1,y,x+14-2,y);
        display.drawLine(x+1,y+14-1,
                x+14-2,y+14-1);
    }

    /** Draws the bag grid. */
    protected final void drawGrid (RenderContext display,final ItemBag
            bag,byte helpIndex, boolean withTabHeader,byte cellWidth
            ,byte cellHeight,int shoppingCartHover) {
        // The card or help area sits 80 below the top. Cells are 14 pixels plus a 1-pixel gap, so
        // the gutter measures cellWidth*15 by cellHeight*15.
        final int topLeft = this.originY+80;
        Widget.drawFrame(display,this.originX,topLeft,16);

        //draw bag items
        final int x = this.originX+40;
        final int y = this.originY+17;
        final int width = cellWidth*14
            +cellWidth;
        final int height = cellHeight*14
            +cellHeight;

        display.setColor(0xefead0);
        //draw gutter
        Widget.drawRect(display,x-1,y-1
                ,width+1,height+1);

        for (int i=0;i<cellHeight;++i){
            for (int j=0;j<cellWidth;++j){
                final int xx = x+j*15;
                final int yy = y+i*15;
                Item scan;
                // Bag slots run row by row, so cell (i, j) reads item i*cellWidth+j.
                scan = bag.getItem(i*cellWidth+j);
                if (scan != null){
                    scan.draw(display,xx,yy);
                    //draw number remaining if it's a stackable item
                    if (scan.quantity > 1){
                        Widget.drawNumber(display,scan.quantity
                                ,xx+14-1
                                ,yy+14-7
                                ,8,0);
                    }
                    if (scan.isBroken()){
                        display.setColor(0xff0000);
                        display
                            .drawRect(xx,yy,13,
                                    13);
                    }
                }
                else{
                    display.setColor(0);
                    Widget.drawRect(display,xx,yy
                            ,14,
                            14);
                }
            }
        }
        // With a tab header, the lower area shows help text helpIndex+25. Otherwise it shows
        // drawContents, which subclasses may override, and the selected item's card.
        if (withTabHeader)
        {
            display.setColor(0xffffff);
            TextRenderer.drawText(display,this.originX+9
                    ,topLeft+2
                    ,Assets.itemTexts.get(helpIndex+25),0);
        }
        else {
            this.drawContents(display);
            drawCard(display,this.originX,topLeft+2,bag.getItem(this.selected));
        }

        // The clip is reset because drawPip may have narrowed it; then the footer label and count
        // are drawn.
        display.setClip(this.originX,this.originY,
                PANEL_WIDTH,PANEL_HEIGHT);
        display.setColor(0x362e23);
        final int tabX = this.originX+9;
        final int tabY = this.originY+174-14;
        TextRenderer.drawText(display,tabX,tabY
                ,Assets.strings.get(31),
                0);
        drawCount(display,this.originX+111
                ,tabY+2
                ,shoppingCartHover);
    }

    /**
     * For each slot, the bag indexes of the items the hero may put in it: the worn one first,
     * then those not worn elsewhere.
     */
    static byte[][] categoryItems;
    /** The Assets.flags bit that records a change of each slot. */
    static byte[] equipSlots = {0, 1, 2, 3, 4, 5, 6};
    /**
     * The bag index of the item worn in each slot when the list opened (or its choice was
     * kept), -1 for none: back puts it on again.
     */
    static byte[] savedEquipment;
    /** Set when a choice in the list was kept. */
    static boolean equipmentChanged;
    /** The hero's stats (computeStats) with the item under the cursor worn, and before. */
    static int[] previewStats;
    /**
     * This is the baseline drawDetails compares against, and only saveEquipment writes it.
     */
    private static int[] savedStats;

    // The lists are taken when a panel opens.
    {
        // Every new panel rescans and resaves, overwriting statics shared with panels built
        // earlier.
        scanEquipment();
        saveEquipment();
    }

    static void scanEquipment() {
        ItemBag bag = Game.equipmentBag();
        byte[] worn = bag.equippedSlots();
        categoryItems = new byte[7][];
        // Each of the seven slots lists the worn item first, when worn holds 0 or more, then
        // unworn usable equipment that fits the slot, in bag order. The buffer is trimmed to the
        // count found.
        for (byte s = 0; s < 7; s++) {
            byte[] found = new byte[bag.size()];
            int count = 0;
            if (worn[s] >= 0)
                found[count++] = worn[s];
            for (int i = 0; i < bag.size(); i++) {
                Item item = bag.getItem(i);
                if (item instanceof Equipment && !item.isEquipped()
                        && ((Equipment)item).fits(s) && Rules.isUsable(item))
                    found[count++] = (byte)i;
            }
            categoryItems[s] = new byte[count];
            System.arraycopy(found, 0, categoryItems[s], 0, count);
        }
    }

    /** Takes what is worn now, and its stats, as what back returns to. */
    static void saveEquipment() {
        savedEquipment = Game.equipmentBag().equippedSlots();
        // Both fields refer to the same array, so until previewStats gets a new one, every stat
        // compares equal and draws white.
        savedStats = previewStats = computeStats();
    }

    /** Attack low and high, off-hand attack low and high, armour, hit and critical rates. */
    static int[] computeStats() {
        Hero hero = Feedback.hero;
        // drawDetails reads indexes 0–1 or 2–3 for attack, and index row+3, that is 4 to 6, for
        // its other rows.
        return new int[] {hero.getStatValue(false), hero.getMaxAttack(false),
            hero.getStatValue(true), hero.getMaxAttack(true), hero.getArmor(),
            hero.getCombatRate((byte)2), hero.getCritRate()};
    }

    // EquipmentListPanel takes its keys in onKey, its dialogs' answers in onAction and draws its list
    // in refresh(RenderContext) under what paint draws.
    boolean handleKey(int gameAction, int keyCode) {
        // Keys go to onKey, whose default is the panel's common handling; subclasses override
        // onKey.
        return onKey(gameAction, keyCode);
    }

    boolean onKey(int gameAction, int keyCode) {
        return handleCommon(gameAction, keyCode);
    }

    void onExit(byte index, byte answer) {
        // The flag is cleared so only a change made by this onAction call resaves the baseline.
        // The earlier value is then ORed back, so once set the flag stays set; for example, if it
        // was set before and onAction does not set it, there is no resave and the flag stays true.
        boolean changed = equipmentChanged;
        equipmentChanged = false;
        onAction(index, answer);
        if (equipmentChanged)
            saveEquipment();
        equipmentChanged |= changed;
    }

    void onAction(byte op, byte id) {
    }

    void draw(RenderContext g) {
        // refresh draws first, so the parent's drawing lands over it and the tooltip over both.
        refresh(g);
        super.draw(g);
        if (tooltip != null)
            tooltip.draw(g);
    }

    protected void refresh(RenderContext g) {
    }

    /**
     * The list of a slot: the stats with the item under the cursor worn (its attack rows the
     * off hand's when magic), a page of 12 items in rows of 4 and the card of the item if shown.
     */
    protected void drawDetails(RenderContext g, byte category, Equipment item, boolean shown,
            boolean magic) {
        byte[] ids = categoryItems[category];
        // Pages hold 12 items, and pageCount rounds up with a minimum of 1. For example, 13 items
        // give (13+11)/12 = 2 pages, and page 1 starts at 12 with itemCount 1. itemCount is
        // clamped to 0 when page lies past the list.
        int first = page * 12;
        pageCount = Math.max(1, (ids.length + 11) / 12);
        itemCount = (byte)Math.max(0, Math.min(12, ids.length - first));
        drawBackground(g, true, true, true, true);
        g.setColor(0xdebe7b);
        TextRenderer.drawText(g, originX + 4, originY + 2, Texts.dialogs.get(category), 1);
        // The live stats are used when previewStats is unset.
        int[] stats = previewStats != null ? previewStats : computeStats();
        int attackIndex = magic ? 2 : 0;
        int rowY = originY + 17;
        int rowH = 15;
        for (int row = 0; row < 4; row++) {
            // Row 0 compares the sum of attack low and high but prints them as low-high; rows 1 to
            // 3 use armour, hit and critical rates. A value higher than saved draws green, lower
            // red, and equal white. Row 0's label is entry 11 when magic, otherwise 7+row.
            int now = row == 0 ? stats[attackIndex] + stats[attackIndex + 1] : stats[row + 3];
            int before = row == 0 ? savedStats[attackIndex] + savedStats[attackIndex + 1] : savedStats[row + 3];
            g.setColor(0xc0b890);
            TextRenderer.drawText(g, originX + 4, rowY + row * rowH,
                    Texts.dialogs.get(row == 0 && magic ? 11 : 7 + row), 0);
            g.setColor(now > before ? 0x40ff40 : now < before ? 0xff4040 : 0xffffff);
            byte[] value = (row == 0 ? stats[attackIndex] + "-" + stats[attackIndex + 1] : "" + now).getBytes();
            TextRenderer.drawText(g, originX + 70, rowY + row * rowH, value, 0, 8);
        }
        ItemBag bag = Game.equipmentBag();
        for (int i = 0; i < 12; i++) {
            // Twelve cells are laid out by columns from originX+75, 15 apart. Only the first
            // itemCount hold items, read through the list's bag indexes.
            int x = originX + 75 + (i % columns) * 15;
            int y = originY + 17 + (i / columns) * 15;
            g.setColor(0x101010);
            Widget.drawRect(g, x, y, 14, 14);
            if (i < itemCount)
                bag.getItem(ids[first + i]).draw(g, x, y, false, true);
        }
        if (pageCount > 1) {
            g.setColor(0xffffff);
            // The page shows as page+1 over pageCount, such as 2/3, only when there is more than
            // one page.
            TextRenderer.drawText(g, originX + 156, originY + 2,
                    ((page + 1) + "/" + pageCount).getBytes(), 0, 8);
        }
        // When shown is false, the card area shows the empty placeholder.
        drawCard(g, originX, originY + 80, shown ? item : null);
        Display.flush(g);
        Widget.drawSoftKeys(g, 3);
    }
}
