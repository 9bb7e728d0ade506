package unnamed;

import rpg.Assets;

/**
 * Moves gold between the player and the shop. First one of two directions
 * is chosen, then a nine-digit amount is entered digit by digit, with
 * digit 0 the least significant; a panel shows both gold amounts.
 */
final class ShopTransferScreen extends MenuScreen {

	/** 0: gold goes from the player to the shop; 1: from the shop to the player. */
	private byte direction = 0;
	
	/** Digits of the amount (0-9), least significant first. */
	private byte[] digits = new byte[9];
	
	/** True while the direction is chosen, false while digits are edited. */
	private boolean choosingDirection = true;
	
	/** Index of the digit being edited. */
	private int cursor = 0;
	
	
	/**
	 * Starts on the first direction entry.
	 */
	public ShopTransferScreen(Widget parent) {
		super(parent, (byte) 2, (byte) 2, (byte) 1);
		this.selectedIndex = 0;
	}

	
	/**
	 * Select takes the direction and then commits the amount when the
	 * paying side has enough gold; back returns to the direction or the
	 * parent.
	 */
	final boolean handleKey(int gameAction, int gameKeyCode) {
		if (handleCommon(gameAction, gameKeyCode)) {
			return true;
		} else if (isBack(gameAction, gameKeyCode)) {
			if (choosingDirection) {
				parent.refresh();
			} else {
				// Back to choosing between the two directions
				this.inputLimit = 2;
				this.itemCount = 2;
				this.selectedIndex = direction;
				this.choosingDirection = true;
			}
			return true;
		} else if (isSelect(gameAction, gameKeyCode)) {
			if (choosingDirection) {
				direction = (byte) selectedIndex;
				// Edit the digit under the cursor; each digit takes ten values
				selectedIndex = digits[cursor];
				// Ten choices map selectedIndex directly to the digit value 0-9.
				this.inputLimit = 10;
				this.itemCount = 10;
				this.choosingDirection = false;
			} else {
				// Digits are stored least significant first
				int total = 0;
				// Reads most significant first, so digits {3,2,0...} give 23; nine digits stay
				// under int overflow.
				for (int count = digits.length - 1; count >= 0; count--) {
					total = total * 10 + digits[count];
				}

				// A zero amount does nothing and shows no message.
				if (total != 0) {
					boolean canPay;
					if (direction == 0) {
						canPay = total <= Feedback.playerGold;
					} else {
						canPay = total <= MenuScreen.shopGold;
						// Gold flows the other way
						total = 0 - total;
					}
					if (!canPay) {
						showMessage(Assets.texts.get(25));
					} else {
						// Player gold and shop gold change by the same amount, so their sum is
						// kept.
						Feedback.playerGold -= total;
						Feedback.refreshHud();
						MenuScreen.shopGold += total;
						MenuScreen.refreshGold();
					}
				}
			}
			return true;
		} else if (!choosingDirection && (gameKeyCode == 52 || gameAction == 2)) {
			// Next Digit
			cursor++;
			// The cursor wraps across the nine digits, 0 to 8.
			if (cursor > 8) {
				cursor = 0;
			}
			selectedIndex = digits[cursor];
			return true;
		} else if (!choosingDirection && (gameKeyCode == 54 || gameAction == 5)) {
			// Previous Digit
			cursor--;
			if (cursor < 0) {
				cursor = 8;
			}
			selectedIndex = digits[cursor];
			return true;
		} else {
			return handleEdit(gameAction, gameKeyCode);
		}
	}
	
	/**
	 * While digits are edited, up and down change the digit under the
	 * cursor; otherwise the usual editing applies.
	 */
	protected final boolean handleEdit(int gameAction, int gameKeyCode) {
		if (choosingDirection) {
			return super.handleEdit(gameAction, gameKeyCode);
		} else if (gameKeyCode == 50 || gameAction == 1) {
			finish((byte) 4);
			// The edited value is written back after finish adjusts selectedIndex.
			digits[cursor] = (byte) selectedIndex;
			return true;
		} else if (gameKeyCode == 56 || gameAction == 6) {
			finish((byte) 3);
			digits[cursor] = (byte) selectedIndex;
			return true;
		}

		return false;
	}
	
	
	/**
	 * Draws the header, the two direction rows, the amount with its cursor
	 * and the panel with the shop's and the player's gold.
	 */
	protected final void paint(RenderContext g) {
		drawHeader(g, Assets.texts.get(0), true, false);
		
		int rowY = 0;
		for (byte count = 0; count < 2; count++) {
			boolean inLoop = (choosingDirection) ? (selectedIndex == count) : (direction == count);
			rowY = originY + 25 + count * 24;
			Widget.fillBox(g, originX + 3, rowY, 154, 18, inLoop ? 0x660000 : 0x362e23, inLoop ? 0xbd0000 : 0x6b3b00);
			g.setColor(inLoop ? 0xffffff : 0xc0b890);
			TextRenderer.drawText(g, unnamed.Screen.centerX, rowY, Assets.texts.get(count + 20), 0, 1);
		}
		
		Widget.drawDigits(g, digits, originX + 14, rowY + 25, 7);
		
		if (!choosingDirection) {
			Widget.drawUnderline(g, originX + 8, rowY + 21 + 7, 123, 0x362e23, false);
			// Digit 0 is drawn rightmost, so the caret x falls as cursor rises, 7 pixels per
			// digit.
			Widget.drawCaret(g, originX + 16 + (8 - cursor) * 7, rowY + 15 + 6, 12);
		}
		
		g.setColor(0xff0000);
		Widget.drawRect(g, originX + 78 + 18, rowY + 15 + 7, 27, 14);
		g.setColor(0xffffff);
		if (choosingDirection) {
			if (selectedIndex == 0) {
				TextRenderer.drawText(g, originX + 80 + 18, rowY + 15 + 7, Assets.texts.get(48), 0);
			} else {
				TextRenderer.drawText(g, originX + 80 + 18, rowY + 15 + 7, Assets.texts.get(49), 0);
			}
		} else {
			if (direction == 0) {
				TextRenderer.drawText(g, originX + 80 + 18, rowY + 15 + 7, Assets.texts.get(48), 0);
			} else {
				TextRenderer.drawText(g, originX + 80 + 18, rowY + 15 + 7, Assets.texts.get(49), 0);
			}
		}

		// Gold panel
		g.setColor(0xefead0);
		g.drawLine(originX, rowY + 30 + 10, originX + 160 - 1, rowY + 30 + 10);
		g.setColor(0x362e23);
		Widget.drawRect(g, originX + 3, rowY + 33 + 10, 154, 73);

		// Shop gold
		boolean toShop = (choosingDirection) ? (selectedIndex == 0) : (direction == 0);
		g.setColor(toShop ? 0x89d330 : 0xc0b890);
		TextRenderer.drawText(g, unnamed.Screen.centerX, rowY + 34 + 10 + 5, Assets.texts.get(23), 0, 1);
		Widget.drawNumber(g, MenuScreen.shopGold, originX + 28 + 20, rowY + 47 + 10 + 10, 7);
		
		// Player gold
		g.setColor(toShop ? 0xc0b890 : 0x89d330);
		TextRenderer.drawText(g, unnamed.Screen.centerX, rowY + 63 + 10 + 15, Assets.texts.get(24), 0, 1);
		Widget.drawNumber(g, Feedback.playerGold, originX + 28 + 20, rowY + 76 + 10 + 20, 7);

		// Arrow between the two amounts, pointing the way the gold goes
		g.setColor(0x000000);
		Widget.drawRect(g, unnamed.Screen.centerX - 6, rowY + 55 + 23, 8 + 1, 5 + 1);
		g.setColor(0x89d330);
		if (toShop) {
			g.drawLine(unnamed.Screen.centerX - 2, rowY + 57 + 23, unnamed.Screen.centerX - 2, rowY + 57 + 23);
			g.drawLine(unnamed.Screen.centerX - 3, rowY + 58 + 23, unnamed.Screen.centerX - 1, rowY + 58 + 23);
			g.drawLine(unnamed.Screen.centerX - 4, rowY + 59 + 23, unnamed.Screen.centerX, rowY + 59 + 23);
		} else {
			g.drawLine(unnamed.Screen.centerX - 4, rowY + 57 + 23, unnamed.Screen.centerX, rowY + 57 + 23);
			g.drawLine(unnamed.Screen.centerX - 3, rowY + 58 + 23, unnamed.Screen.centerX - 1, rowY + 58 + 23);
			g.drawLine(unnamed.Screen.centerX - 2, rowY + 59 + 23, unnamed.Screen.centerX - 2, rowY + 59 + 23);
		}
	}
}
