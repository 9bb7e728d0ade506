package unnamed;

/// A paged text viewer: a title (resource 0) above a body text
/// (resource 1) that is word-wrapped to a 160-pixel column and split
/// into pages.
final class PagedTextScreen extends LabeledIconRow {

	/// Word-wrap column width in pixels.
	private int panelWidth = 160;

	/// The title text.
	private byte[] headerData;

	/// The body text; pages are byte ranges of it.
	private byte[] textData;

	/// Start offset of each page within [#textData].
	private short[] pageOffsets;


	/// Splits the text into page offsets up front by walking the text with
	/// the same wrapping the renderer uses.
	PagedTextScreen(Widget parent) {
		super(parent, (byte) 1);
		headerData = rpg.Assets.resources.get(0);
		textData = rpg.Assets.resources.get(1);

		// Walk the text measuring as we go and record where each page
		// starts; there is room for 20 pages.
		short[] scratch = new short[20];
		int page = 0;
		int offset = 0;
		while (offset < textData.length) {
			scratch[page++] = (short) offset;
			// Each record measured at this width and 8 lines is one page; more than 20 pages would
			// overrun the scratch array.
			offset += TextRenderer.measureRecord(textData, offset, panelWidth, 8);
		}
		pageOffsets = new short[page];
		// Trims the scratch array to the pages found, so the page count is the length of
		// pageOffsets.
		System.arraycopy(scratch, 0, pageOffsets, 0, pageOffsets.length);
		// Empty text yields zero pages, so itemCount is 0 and painting would index past
		// pageOffsets.
		itemCount = (byte) pageOffsets.length;
		selectedIndex = 0;
	}


	/// Page flipping through navigation; select and back are consumed, and
	/// key -7 refreshes the parent with its cursor on entry 6.
	final boolean handleKey(int gameAction, int keyCode) {
		if (handleCommon(gameAction, keyCode)) {
			return true;
		} else if (isSelect(gameAction, keyCode) || isBack(gameAction, keyCode)) {
			if (gameAction == -7) {
				parent.selectedIndex = 6;
				parent.refresh();
			}
			return true;
		} else {
			return handleNavigation(gameAction, keyCode);
		}
	}


	/// Draws the background, the title and the current page with its
	/// page counter and pager.
	protected final void paint(RenderContext g) {
		int pageY = unnamed.Screen.centerY;

		unnamed.Screen.drawBackground(g, true);
		pageY -= 36;

		g.setColor(0xdebe7b);
		TextRenderer.drawText(g, unnamed.Screen.centerX, rpg.Layout.titleY, headerData, 0, 1);

		// Body text: slice the current page's byte range out on the fly
		g.setColor(0xcccccc);
		short start = pageOffsets[selectedIndex];
		// The last page runs to the end of the text; every other page ends where the next begins.
		short end = (selectedIndex == itemCount - 1) ? (short) textData.length : pageOffsets[selectedIndex + 1];
		// Centres the 160-pixel column horizontally on the screen.
		int textX = (unnamed.Screen.width - panelWidth) >> 1;
		TextRenderer.drawBlock(g, textX + 5, pageY, panelWidth, 1, textData, start, 0, end - start);

		// Page counter, only with more than one page
		if (itemCount > 1) {
			drawLabeledIcon(g, originX + 160 - 10, pageY - 10, selectedIndex + 1, itemCount, 8);
		}
		drawScrollBar(g, textX + panelWidth + 2, pageY - 2, selectedIndex, itemCount);
		Widget.drawFrame(g, 2);
	}
}
