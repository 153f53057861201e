package com.solsaria.blobkorea;

/**
 * A widget a page of the state tables can own (table 0, column 2, kind 1 = text pager). The
 * widgets are kept in AppTHQblob.pieces; the active one is stepped every frame by processLogic and
 * may consume one event code in handleAction.
 */
class Piece {
	// packed rectangle (AppTHQblob.pack: x, y, width, height)
	long bounds;
	int font;
	int eventCode;
	int anchor;

	final void setup(long bounds, int font, int eventCode, int anchor) {
		this.bounds = bounds;
		this.font = font;
		this.eventCode = eventCode;
		this.anchor = anchor;
		setText("");
	}

	void setText(String text) {}

	// The event code the widget takes for itself now; Integer.MIN_VALUE when it takes none.
	int claimedEvent() {
		return eventCode;
	}

	// Runs the event the widget took (see claimedEvent).
	void runEvent() {}

	// One frame of animation.
	void step() {}

	// The page entry the widget has selected, -128 for none.
	int selectedIndex() {
		return -128;
	}

	void dispose() {}
}
