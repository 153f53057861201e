package com.solsaria.blobkorea;

import javax.microedition.lcdui.Graphics;

/**
 * A text box shown one page at a time: the text is wrapped to the width of the box, as many lines
 * as fit its height make a page. Turning a page scrolls the lines one step a frame; the pager is
 * idle once the scroll has reached the page.
 */
class TextPager extends Piece {
	private String text = "";
	private int[] lineStarts = new int[16];
	private int lineCount;
	private int linesPerPage = 1;
	// first line of the page turned to, and the first line shown while scrolling towards it
	private int topLine;
	private int shownLine;

	void setText(String text) {
		this.text = text == null ? "" : text;
		int width = AppTHQblob.rectWidth(bounds);
		int step = AppTHQblob.lineHeight(font);
		linesPerPage = step > 0 ? Math.max(1, AppTHQblob.rectHeight(bounds) / step) : 1;
		lineCount = 0;
		int pos = 0;
		int length = this.text.length();
		while (pos < length) {
			if (lineCount == lineStarts.length) {
				int[] grown = new int[lineCount << 1];
				System.arraycopy(lineStarts, 0, grown, 0, lineCount);
				lineStarts = grown;
			}
			lineStarts[lineCount++] = pos;
			int fit = AppTHQblob.fitLine(font, width, this.text, pos);
			pos += fit > 0 ? fit : 1;
			// a line break or the space the line was broken at does not start the next line
			while (pos < length && (this.text.charAt(pos) == ' ' || this.text.charAt(pos) == '\n'))
				pos++;
		}
		topLine = 0;
		shownLine = 0;
	}

	String getText() {
		return text;
	}

	void draw(Graphics g) {
		int x = AppTHQblob.rectX(bounds);
		int y = (int) (bounds >> 32) & 0xffff;
		int width = AppTHQblob.rectWidth(bounds);
		int step = AppTHQblob.lineHeight(font);
		if ((anchor & 1) != 0)
			x += width >> 1;
		else if ((anchor & 8) != 0)
			x += width;
		g.setClip(AppTHQblob.rectX(bounds), y, width, AppTHQblob.rectHeight(bounds));
		for (int line = shownLine; line < lineCount && line < shownLine + linesPerPage; line++) {
			int end = line + 1 < lineCount ? lineStarts[line + 1] : text.length();
			// a line ended by the line break '|' is drawn without it
			while (end > lineStarts[line] && (text.charAt(end - 1) == '|' || text.charAt(end - 1) == ' '))
				end--;
			// the game's line painter: {h} lines in the header font, tags not drawn
			AppTHQblob.drawScrollingList(g, x, y, text, lineStarts[line], new short[] {(short) (end - lineStarts[line])}, -1, 0, 1, 0, font, anchor & ~0x22, false);
			y += step;
		}
		g.setClip(0, 0, AppTHQblob.screenWidth, AppTHQblob.screenHeight);
	}

	boolean hasPrevious() {
		return topLine > 0;
	}

	void previous() {
		if (topLine > 0)
			topLine = Math.max(0, topLine - linesPerPage);
	}

	boolean hasNext() {
		return topLine + linesPerPage < lineCount;
	}

	void next() {
		if (hasNext())
			topLine += linesPerPage;
	}

	boolean isIdle() {
		return shownLine == topLine;
	}

	// The pager takes its event only while there is a further page to turn to.
	int claimedEvent() {
		return hasNext() ? eventCode : Integer.MIN_VALUE;
	}

	void runEvent() {
		next();
	}

	void step() {
		if (shownLine < topLine)
			shownLine++;
		else if (shownLine > topLine)
			shownLine--;
	}
}
