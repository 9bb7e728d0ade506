/*
 * A three-mode hero panel. handleClick routes each key through a chain of special, back, confirm,
 * pick, select and grid handling, and handleAction finishes chosen actions; both turn the cursor
 * into an entry number with mapIndex. Mode 0 works on hotkeys and level flags, mode 1 on equipped
 * slots and train counts, and mode 2 on level flags alone. updateLayout ties the shared cell
 * width, slot list and header table to the current mode. setValue and applySelection mark the
 * panel dirty, and back then refreshes the hero's stats once before moving the cursor mode on.
 */
package unnamed;

/**
 * Panel used as the hero panel.
 */
final class GamePanel extends BasePanel {
    /** Sizes of the views, in cells. */
    private final byte[] modeSizes = {
        2,4,2
    };
    /**
     * slots adds four for each base class and two for each other class below Game.classId, then
     * quarters the sum with integer division. For example, classId 3 with only class 0 basic gives
     * 4+2+2 = 8, so slots is 2. mapIndex uses slots to offset mode-1 entries.
     */
    public GamePanel (Widget parent) {
        super(parent, BasePanel.cellWidth,(byte)4,BasePanel.cols);
        this.slots = 0;
        byte heroCount = Game.classId;
        for (byte i=0; i<heroCount ;++i){
            this.slots +=
                Hero.isBaseClass(i) ?
                4 : 2;
        }
        this.slots /= 4;
    }

    /**
     * Handles a key press.
     */
    final boolean handleClick(int count, int i) {
        boolean projects;
        // Special keys are tried first. Every path returns true except the mode-0 select, which
        // returns selectFromList's result.
        if (handleSpecial(count, i))
            return true;

        if (Widget.isBack (count, i)) {
                // Stats are recalculated only if a change marked the panel dirty, and the flag is
                // cleared so a second back skips the work.
                if (this.dirty) {
                    this.hero.updateHeroClassStat();
                    this.hero.recalcStats();
                    this.dirty = false;
                }
                cursorMode.cursor = 5;
                cursorMode
                    .applyCursor();
            return true;
        }
        else if (confirming) {
            // In confirm state, key count 1 or code 50 in mode 1 moves on to picking. Any other
            // input, or any mode but 1, goes to handleSlot with 3.
            if ((projects = (count == 1) || (i == 50)) && (mode == 1)) {
                confirming = false;
                selecting = true;
            } else if (projects = handleSlot(count, i, (byte) 3))
                ;

            return true;
        } else if (selecting) {
            // While picking, counts 1 and 8 and codes 50 and 53 end picking and park the cursor
            // two cells before the end of the mode's cell count. Every other key is handed to
            // handleSelection.
            if (projects = (count != 1) && (count != 8) && (i != 50)
                && (i != 53))
                handleSelection(count, i, (byte) 5);
            else {
                cursor = (byte) (BasePanel.cellCounts[mode] - 2);
                selecting = false;
            }
            return true;
        }
        else if (Widget.isSelect(count, i))
        {
            if (this.mode == 2){
                    // In mode 2, entries sit 10 past the cursor. With hasBonus, a level flag under
                    // threshold shows a message instead of confirming.
                    final byte number = 
                        this.mapIndex (this.cursor
                                ,false);
                if (this.hasBonus){
                        byte level = Feedback.hero.getLevelFlag(number);

                    if (level < this.threshold){
                        this.showMessage(Texts.labels.pick(
                                    24,
                                    25
                                    )
                                );
                    } else
                            this.confirmAction
                                (number,level,true, true);
                    } else
                        this.confirmAction(number,Feedback.hero.getLevelFlag(number),
                                true,true);
            } else if (this.mode == 0)
                    return this.selectFromList(false, this.modeSizes
                            [this.mode]);
                else {
                    boolean fromSlotList;
                    // Cursor positions below modeSizes[mode] read the slot list. Later ones are
                    // shifted back by that size and mapped by mode; for example, in mode 1 cursor
                    // 5 becomes index 1 of the computed range.
                    byte number =
                        this.mapIndex ((byte) ((fromSlotList = (
                                        this.cursor < this.modeSizes[this.mode])) ?
                                    this.cursor
                                    :
                                    this.cursor
                                    - this.modeSizes[this.mode]
                                    ),fromSlotList);

                    // A negative entry number or train count falls through to return true with
                    // nothing done.
                    if (number >= 0) {
                        byte value = this.hero.getTrainCount(number);

                        if (value >= 0) {
                            // An entry taken from the slot list only ever yields a message here,
                            // never an action.
                            if (this.cursor < this.modeSizes[this.mode]) {
                                if (this.hasBonus) {
                                    if (value < this.threshold) {
                                        this
                                            .showMessage
                                            (Texts.labels
                                                .pick
                                                (24,
                                                 28,
                                                 25
                                                 ));
                                    } else
                                        this
                                            .showMessage
                                            (Texts.labels
                                                .pick
                                                (28,25));
                                    
                                } else {
                                    this.showMessage
                                        (Texts.labels
                                         .pick
                                         (28,
                                          25));
                                }
                            } else {
                                // For computed entries under threshold with the bonus on, a zero
                                // count shows the short message and any other count adds four
                                // extra lines. With no bonus, or at threshold or above, only a
                                // zero count is confirmed; any other count shows a message.
                                if (this.hasBonus && value < this.threshold) {
                                    if (value == 0)
                                        this.showMessage(Texts.labels.pick
                                                (24,
                                                 25));
                                    else
                                        this.showMessage
                                            (Texts.labels
                                                .pick(
                                                    new int[]{
                                                    24,
                                                    33,
                                                    34,
                                                    35,
                                                    36,
                                                    25
                                                    })
                                                );
                                } else {
                                    if (value == 0)
                                        this.confirmAction(number, value
                                                ,false,true);
                                    else
                                        this.showMessage
                                            (Texts.labels
                                                .pick(
                                                    new int[]{
                                                    33,
                                                    34,
                                                    35,
                                                    36,
                                                    25
                                                    })
                                                );
                                }
                            }
                        }
                    }
                }
                return true;
            } else if (this.handleGrid(count,i,BasePanel.cellCounts[this.mode],
                        this.mode == 1))
                return true;
            else {
                // Taps are tried last, and every key reaching here is reported as handled whether
                // or not handleTap used it.
                if (this.handleTap(count, i))
                    return true;
                return true;
            }
    }


    /**
     * Handles the given action for the entry under the cursor.
     */
    final void handleAction(byte action, byte flag) {
        // The selection is cleared even when action is not 6, which is the only action acted on.
        this.clearSelection();
        if (action == 6){
            if (this.mode == 2) {
                final byte number = this.mapIndex(this.cursor
                            ,false);
                // In mode 2, flag 0 applies the value directly through selectValue; any other flag
                // confirms with the entry's level flag.
                if (flag == 0){
                    this.selectValue(number);
                }
                else
                    this.confirmAction(number, this.hero.getLevelFlag(number), true, true);

            }
            else {
                // This uses the same split as handleClick: positions under modeSizes[mode] read
                // the slot list, and the rest are offset by mode. Mode 0 then acts on level flags
                // and mode 1 on train counts.
                final boolean fromSlotList = (this.cursor < this.modeSizes
                        [this.mode]);
                final byte cursor = (byte) (fromSlotList ?
                        this.cursor
                        : this.cursor-this.modeSizes[this.mode]
                );
                byte number = this.mapIndex(cursor
                            ,fromSlotList);
                if (this.mode == 0)
                    this.performLevelAction(flag,number,
                            Feedback.hero.getLevelFlag(number),
                            this.modeSizes[this.mode],true);
                else
                    this.performValueAction(flag, number,
                            this.hero.getTrainCount(number)
                            ,this.modeSizes[this.mode],true);
            }
        }
    }

	protected final void selectValue (final byte number) {
		// The cursor is reset first. Mode 1 untrains the skill, while modes 0 and 2 raise the
		// level flag for the current class.
		this.resetCursor();
        if (this.mode != 1)
            Feedback.hero.incrementLevelFlag
                (Game
                    .classId,
                 (number)
                 );
        else
            Feedback.hero.untrainSkill(number);
	}


	protected final void drawPanel (RenderContext display) {
            int y;

            // List rows start 13 below the panel top, and the area under the list starts 16
            // further down.
            y = originY+13;

            drawList(display,y,y+16,this.modeSizes[this.mode]);
            if (this.mode == 0){
                //add number label if the hotkey holds a skill
                for (int i=0;i<2;++i){
                    // Only hotkeys holding a skill get the number label. The labels are the
                    // hotkeys' keys, 1 and 3.
                    if (Game.hotkeys[i] > 0)
                        Widget
                            .drawNumber(display,1+(i<<1)
                                    ,1+originX+i*80
                                    ,y+16+10,4,0);
                }
            }
            if (this.mode == 2){
                // Mode 2 draws three rows of empty cells under the list, one per column, 80 pixels
                // apart across and 29 apart down, starting at y+55.
                for (int j=1;j<4;++j){
                    for (int i=0;i<BasePanel.cols;++i){
                        BasePanel.drawCell(display,
                                2+originX+i*80
                                ,y+16+10+j*29
                                ,(byte)76
                                , (byte)14,
                                this.rows
                                ,(byte)3
                                ,0xefead0
                                );
                    }
                }
            }
            if (this.mode == 1)
		drawHint(display,(byte)5);
	}

	final boolean isSelectable (final byte number) {
            // Mode 0 asks Feedback.canUse; the other modes ask whether the hero has the skill.
            if (this.mode == 0)
                return Feedback.canUse (number,true);
            else
                return hero.isSkilled(number);
	}

    final byte
        toDisplayIndex(final byte index) {
        // Mode 1 shows train counts; the other modes show level flags.
        return (this.mode == 1) ?
            (this.hero.getTrainCount(index)) :
            (this.hero.getLevelFlag(index));
    }

    /**
     * Maps a cursor position to an entry index.
     */
    final byte mapIndex (byte index,boolean adaptable) {
        // Slot-list lookups happen only outside mode 2. There the cursor maps straight into the
        // range from 10 up.
        if (adaptable && this.mode != 2){
            return this.slotList[index];
        }
        else {
            byte i1=index;
            switch (this.mode){
                case 0:
                    // Mode 0 entries start at 4, so cursor 1 maps to 5; unmapIndex reverses this
                    // shift.
                    i1 = (byte) (index+4);
                    break;
                case 1:
                    // Mode 1 skips slots times the number of cells not used by the slot list. For
                    // example, slots 2 and an offset of 3 put index 1 at 7.
                    final int offset =
                        BasePanel.cellCounts[this.mode]
                        -this.modeSizes[this.mode];
                    i1 = (byte) (index+this.slots*offset);
                    break;
                case 2:
                    i1 = (byte) (index+10);
                    break;
                default:
                    break;
            }
            return i1;
        }
    }
    /*
     * Remaps an entry index to a displayed index:
     * identity in mode 1, otherwise shifted by 4.
     */
    protected final byte unmapIndex (byte idx) {
        return (this.mode == 1) ?
            idx : ((byte)(idx-4));
    }

    protected final void updateLayout () {
        // cellWidth is static on BasePanel, so switching mode here changes it for everything
        // reading it. cellHeight takes the same value.
        BasePanel.cellWidth = BasePanel.cellCounts[this.mode];
        cellHeight = BasePanel.cellWidth;
        gap = 4;
        // Mode 0 points slotList at the shared Game.hotkeys array, and the other modes at the
        // hero's equipped list. Headers come from the rarity table only in mode 1.
        this.slotList = this.mode == 0 ?
            Game.hotkeys : hero.equipped;
        this.headerList = this.mode == 1 ?
            Texts.rarity : Texts.names;
        this.dirtyFlag = false;
    }

    final void loadResources ()
    {
        // The name table path depends on the class, so it must be loaded after the class is set.
        Texts.names = new TextTable(
"/t/s"+Game.classId
	);
        // Both tables are static on Texts, so loading here replaces whatever tables were there
        // before.
        Texts.rarity = new TextTable(
"/t/ps");
    }

	protected final void setValue (final byte number,final byte
            index) {
            // Marking the panel dirty makes back later refresh the class stat and recompute stats;
            // applySelection does the same.
            this.hero.assignSkillSlot (number,index);
            this.dirty = true;
	}

	protected final void applySelection () {
		hero.select (this.cursor);
		this.dirty = true;
	}

    protected final void drawEntryIcon (RenderContext display,byte icon,
           int x,int y) {
        // Icons are offset by 4, the same shift mapIndex applies in mode 0.
        HeroIcon.draw(icon+4,x,y);
    }
}
