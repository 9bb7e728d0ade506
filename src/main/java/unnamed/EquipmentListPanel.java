/*
 * Lists the hero's equipment of one category, 12 items per page with a cursor over four columns
 * and arrows that switch pages. Any cursor or page move sets dirty; the next refresh equips the
 * item under the cursor on the hero as a preview and recomputes previewStats. Select opens a
 * choice dialog: answer 0 keeps the previewed item and marks equipment as changed, and answer 1
 * shows its details. Back removes the preview and equips again the item recorded in savedEquipment
 * for this category.
 */
package unnamed;

import rpg.Assets;

final class EquipmentListPanel
extends ItemPanel {
	private byte category = 0;
	/**
	 * The item currently equipped on the hero as a preview; back removes it.
	 */
	private Equipment selected = null;
	private Equipment current;
	/**
	 * Set on every cursor or page change; refresh clears it after updating the preview.
	 */
	private boolean dirty = false;

	public EquipmentListPanel(Widget parent, byte category) {
		super(parent, (byte)12, (byte)3, (byte)4);
		this.category = category;
		this.page = 0;
		// Starting dirty makes the first refresh preview the first item.
		this.dirty = true;
	}

	/**
	 * Every key is consumed, even unhandled ones; an open dialog receives keys first.
	 */
	final boolean onKey(int key, int code) {
		int slot;
		if (handleDialogKey(key, code)) {
			return true;
		}
		if (Widget.isBack(key, code)) {
			// restore the item that was equipped before browsing
			Hero hero = Feedback.hero;
			if (selected != null) {
				hero.unequip(selected);
				selected = null;
			}
			// A saved slot below 0 leaves the category empty after the preview is removed.
			if ((slot = ItemPanel.savedEquipment[category]) >= 0) {
				Equipment saved = (Equipment)Game.equipmentBag().getItem(slot);
				hero.equip(category, saved);
			}
			hero.recalcStats();
			parent.cursor = category;
			parent.refresh();
			return true;
		}
		if (Widget.isSelect(key, code)) {
			Equipment item;
			// Selecting an empty cell does nothing.
			if ((item = this.itemAt(this.cursor + this.page * 12)) == null) {
				return true;
			}
			dialog = new ChoiceDialog(this, Texts.dialogs.pick(39, 25), 1);
			return true;
		}
		// Left on the previous-arrow wraps the page; with 3 pages, page 0 becomes (0+3-1)%3 = 2.
		// Left from the first column with several pages moves onto that arrow instead of the grid.
		if (code == 52 || key == 2) {
			if (onPrevArrow) {
				page = (page + pageCount - 1) % pageCount;
				this.dirty = true;
			} else if (onNextArrow) {
				onNextArrow = false;
			} else if (pageCount > 1 && cursor % 4 == 0) {
				onPrevArrow = true;
			} else {
				this.moveCursor((byte)3);
				this.dirty = true;
			}
			return true;
		}
		// Right mirrors left: from the last column (cursor % 4 == 3) it moves onto the next-arrow,
		// and pressing it again moves to page (page+1) % pageCount.
		if (code == 54 || key == 5) {
			if (onPrevArrow) {
				onPrevArrow = false;
			} else if (onNextArrow) {
				page = (page + 1) % pageCount;
				this.dirty = true;
			} else if (pageCount > 1 && cursor % 4 == 3) {
				onNextArrow = true;
			} else {
				this.moveCursor((byte)4);
				this.dirty = true;
			}
			return true;
		}
		if (handleMoveKey(key, code)) {
			this.dirty = true;
			return true;
		}
		return true;
	}

	final void onAction(byte op, byte id) {
		this.invalidate();
		if (op == ChoiceDialog.ANSWER) {
			Hero hero;
			byte slot;
			if (id == 0) {
				dialog = new TextDialog(this, Texts.dialogs.get(57), '\0');
				(hero = Feedback.hero).equip(category, selected);
				hero.recalcStats();
				// A negative equipSlots entry means this category has no flag to set.
				if ((slot = ItemPanel.equipSlots[category]) >= 0) {
					Assets.setFlag(Assets.flags, slot);
				}
				ItemPanel.equipmentChanged = true;
				parent.invalidate();
			} else if (id == 1) {
				dialog = new ItemDetails(this, selected);
			}
		}
	}

	protected final void refresh(RenderContext g) {
		if (dirty) {
			// preview the item under the cursor on the hero
			this.current = this.itemAt(this.cursor + this.page * 12);
			// On an empty cell, the last previewed item stays equipped and the details are drawn
			// for no item.
			if (this.current != null) {
				Hero hero = Feedback.hero;
				selected = this.current;
				hero.equip(category, selected);
				hero.recalcStats();
				ItemPanel.previewStats = new int[7];
				ItemPanel.previewStats = ItemPanel.computeStats();
			}
			this.dirty = false;
		}
		this.drawDetails(g, this.category, this.current, this.current != null, this.category == 5);
	}

	protected final void paint(RenderContext g) {
		if (onPrevArrow) {
			this.drawPrevArrow(g, Widget.arrowImages[super.arrowFrame], originX + 19 + 56, originY + 17 + 21);
		} else if (onNextArrow) {
			this.drawNextArrow(g, Widget.arrowImages[super.arrowFrame], originX + 63 + 73 - 11, originY + 17 + 21);
		} else {
			int row = cursor / columns;
			int col = cursor % columns;
			// Each cell is 15 px apart with a 13 px box; cursor 5 with 4 columns gives row 1,
			// column 1, drawn at originX+90, originY+32.
			this.drawCursor(g, originX + 19 + 56 + col * 15, originY + 17 + row * 15, 13, 13);
		}
	}

	/**
	 * categoryItems holds bag indices for this category; the result is null past the list's end or
	 * when the list is null.
	 */
	private Equipment itemAt(int index) {
		byte[] ids = ItemPanel.categoryItems[this.category];
		Equipment item = null;
		if (ids != null && index < ids.length) {
			item = (Equipment)Game.equipmentBag().getItem(ids[index]);
		}
		return item;
	}
}
