package com.solsaria.blobkorea;

/**
 * A text pager whose pages are choices: each page stands for one page entry of the state tables,
 * and the entry of the page shown is the selection.
 */
class SelectionView extends TextPager {
	private final int[] entries;
	private int page;

	SelectionView(int[] entries) {
		this.entries = entries;
	}

	void next() {
		super.next();
		if (page < entries.length - 1)
			page++;
	}

	void previous() {
		super.previous();
		if (page > 0)
			page--;
	}

	int selectedIndex() {
		return entries.length == 0 ? -128 : entries[page];
	}

	void dispose() {
		page = 0;
	}
}
