package com.solsaria.blobkorea;

import engine.core.app.BaseApplet;
import engine.core.graphics.Surface;
import java.io.DataInputStream;

public class AppTHQblob extends BaseApplet implements Runnable {
	static int queuedCount;
	static int[] lastCheckState;
	static boolean extraIdle;
	static int dbCount;
	static int gameDbCount;
	static byte[][] tileData;
	static short[][] shortRecords;
	static int touchX;
	static int touchY;
	static int viewLeft;
	static int viewTop;
	static int viewRight;
	static int viewBottom;
	static int viewWidth;
	static int viewHeight;
	static int originX;
	static int originY;
	static int scrollX;
	static int scrollY;
	static int scrollLimitX;
	static int scrollLimitY;
	static int cursorX;
	static int cursorY;
	static int targetX;
	static int targetY;
	static int stepX;
	static int stepY;
	static int frameIndex;
	static int frameCount;
	static int frameDelay;
	static int selectionIndex;
	static long startTime;
	static int seedValue;
	static boolean messagePending;
	static boolean messageFlag;
	static boolean dirty;
	static String messageText;
	static int messageDeadline;
	protected static Config config;
	static boolean pressPrimary;
	static boolean[] primaryOptions;
	static boolean[] secondaryOptions;
	static volatile int activeTab;
	static volatile int activeSubTab;
	static int optionMode;
	static byte[] bitMasks;
	static int highlightIndex;
	static int[] highlightList;
	static byte[] valueTable;
	static int gridSize;
	static int flags;
	static int randomSeed;
	static boolean[] comboDone;
	static int comboTime;
	static int frameCounter;
	static AppTHQblob instance;
	static GameClock gameClock;
	private static short[][][] fontGlyphs;
	static int busyCount;
	static int busyLimit;
	private static boolean pendingIdle;
	private static boolean activeIdle;
	private static boolean baseIdle;
	private static long checkTime;
	private static boolean forceCheck;
	private static int flashFrames;
	private static int phaseStart;
	private static boolean busy;
	protected static Surface graphics;
	private static int timeBase;
	private static int[] itemState;
	private static byte[] textBuffer;
	protected static int screenWidth;
	protected static int screenHeight;
	static int loadIndex;
	static String currentName;
	static DataInputStream dataStream;
	static int lastCheckKey;
	static int busyWaitMillis = 60;
	public static final Object lock = new Object();
	protected static final Object[] cache = new Object[33];
	static final String[] labels = new String[303];
	protected static final int[] valueBuffer = new int[513];
	static int[] checkResult;
	protected static final byte[] packedData;
	private static boolean checkStarted;
	private static byte[][] glyphData;
	static int eventCount;
	static int[] eventList;
	static final String[] messages;
	private static int[] choiceValues;
	private static final GameClock clock;
	private static int selectedIndex;
	private static int pendingIndex;
	private static int[] choiceIds;
	private static int phaseEnd;
	static int orientation;
	static final int[] offsetTable;
	static final int[] sizeTable;
	static int pressX;
	static int pressY;
	private static int activeSlots;
	private static int slotCursor;

	static final void drawMessage(String text, boolean type, long style, int color, int background) {
		if (text.length() > 0) {
			Surface gr = graphics;
			if (Layout.overlayEnabled) {}
			if (0 != 0) {
				fillBox(gr, Layout.messageBoxLeft, 0, Layout.messageBoxRight - Layout.messageBoxLeft, Layout.messageBoxHeight, 10182048, 16777215);
			}
			drawCell(style);
			if (background >= 0) {
				refresh(background);
			}
			drawWrappedText(gr, 0, 0, screenWidth, screenHeight, text, color, color, 3);
			popState();
		}
	}

	static final void drawCenteredMessage(String text, boolean scroll, boolean type) {
		if (text.length() > 0)
			drawMessage(text, scroll, type ? Layout.messageStyleAlert : Layout.messageStyleNormal, 0, type ? 10182048 : 7531774);
	}

	// Replaces each "{index}" placeholder whose number equals the given index with the text.
	static final void replacePlaceholder(StringBuffer buffer, int index, String text) {
		for (int i = 0; i < buffer.length(); i++) {
			if (buffer.charAt(i) == '{') {
				int pos = i + 1;
				int number = 0;
				// At most three digits are read after '{', so a placeholder number runs from 0 to
				// 999.
				while (pos < i + 4 && pos < buffer.length()) {
					int digit = buffer.charAt(pos) - 48;
					if (digit >= 0 && digit < 10) {
						number = number * 10 + digit;
						pos++;
						continue;
					}
					// A code of 77 is '}' minus '0' (125 - 48), so the text is inserted only once
					// the number is closed and equals index. For example, "{12}" with index 12 is
					// replaced, while "{12" and "{1234}" are left alone.
					if (digit == 77 && number == index) {
						pos++;
						buffer.delete(i, pos);
						buffer.insert(i, text);
						// This places i on the last inserted character, so scanning resumes after
						// the inserted text and any braces inside it are never expanded.
						i += text.length() - 1;
					}
					break;
				}
			}
		}
	}

	static final void setAllChannels(boolean enabled) {
		setChannelEnabled(enabled, 1);
		setChannelEnabled(enabled, 2);
		setChannelEnabled(enabled, 0);
	}

	public static final void handleSoftkey(boolean primary, int radius) {
		if (isInBoundsRadius(touchX, touchY, radius)) {
			if (isPhaseOne()) {
				pressX = touchX;
				pressY = touchY;
				pressPrimary = primary;
			} else if (isPhaseFour()) {
				// A choice fires only when both the press and the release fall within the radius
				// and use the same key. A value of -128 means there is no choice.
				if (isInBoundsRadius(pressX, pressY, radius) && pressPrimary == primary) {
					int value;
					if (primary) {
						value = getPrimaryValue();
					} else {
						value = getSecondaryValue();
					}
					if (value != -128) {
						setPendingIndex(value);
					}
				}
				// The sentinel coordinates lie outside any radius check, so a stale press can
				// never match a later release.
				pressX = Integer.MIN_VALUE;
				pressY = Integer.MAX_VALUE;
			}
		} else if (pressPrimary == primary && isPhaseFour()) {
			pressX = Integer.MIN_VALUE;
			pressY = Integer.MAX_VALUE;
		}
	}

	static final void openDialog(boolean id, int index, boolean refresh) {
		setStatusMessage(id, getText(index), refresh);
	}

	static final void setStatusMessage(boolean id, String value, boolean refresh) {
		// A pending message set with refresh true blocks every later message until messagePending
		// is cleared.
		if (!messagePending || !dirty) {
			messagePending = true;
			dirty = refresh;
			messageFlag = id;
			messageText = value;
			messageDeadline = getFrameCounter() + 0;
		}
	}

	static final void drawProgressBar(boolean horizontal, boolean y) {
		Surface gr = graphics;
		int tick = getTime();
		// The second pair is drawn half a 1000-tick cycle behind the first.
		if (horizontal) {
			drawMenuButton(tick % 1000, true, y);
			drawMenuButton(tick % 1000, false, y);
			drawMenuButton((tick + 500) % 1000, true, y);
			tick += 500;
			drawMenuButton(tick % 1000, false, y);
		} else {
			drawProgress(tick % 500, true);
			drawProgress(tick % 500, false);
		}
	}

	static final void drawListPanel(boolean artwork, boolean moreInfo, boolean showTitle) {
		TextPager p = currentPiece();
		if (p == null)
			return;

		int rightPos;
		boolean fitsOneLine;
		if (artwork) {
			int rightBorder = resolveValue(1);
			int textEnd = fitText(Layout.panelTextWidth - (rightBorder << 1), Layout.panelMaxHeight, p.getText(), 0, 1) + rightBorder;
			// A text end past the maximum height minus the border clamps the panel to panelHeight.
			rightPos = textEnd > Layout.panelMaxHeight - rightBorder ? Layout.panelHeight : textEnd;
			fitsOneLine = textEnd >= Layout.panelMaxHeight - rightBorder;
		} else {
			rightPos = Layout.panelHeight;
			fitsOneLine = false;
		}

		if (artwork && showTitle) {
			refresh(Layout.panelStyle);

			graphics.setColor(16777215);
			fillRoundRect(graphics, 1, 1, screenWidth - 2, rightPos - 2, 8, 8);
			graphics.setColor(11908533);
			drawRoundRect(graphics, 0, 0, screenWidth - 1, rightPos - 1, 8, 8);
			drawRoundRect(graphics, 1, 1, screenWidth - 3, rightPos - 3, 8, 8);

			popState();

			drawIcon(graphics, 107, Layout.panelX + (Layout.panelWidth >> 1), Layout.panelY + 2, 0);
			drawTimer(false);
		}

		if (artwork) {
			if (fitsOneLine)
				p.draw(graphics);
			else {
				int rightBorder = resolveValue(1);
				drawTextBlock(p.getText(), Layout.panelX + rightBorder, Layout.panelY, Layout.panelWidth - (rightBorder << 1), rightPos);
			}
		} else {
			p.draw(graphics);
		}

		drawSoftkey(artwork ? Layout.leftSoftkeyText : moreInfo ? Layout.leftSoftkeyAlt : Layout.leftSoftkeyDefault, 0, !artwork ? 6 : 0);

		if (p.hasPrevious()) {
			drawCornerA();
			if (isPhaseOne() && (isInBoundsRadius(touchX, touchY, 8) || isNear(screenWidth >> 1, screenHeight >> 1)))
				p.previous();
		}
		popState();

		drawSoftkey(artwork ? Layout.rightSoftkeyText : moreInfo ? Layout.rightSoftkeyAlt : Layout.rightSoftkeyDefault, 0, 0);

		if (p.hasNext()) {
			drawCornerB();
			if (isPhaseOne() && (isInBoundsRadius(touchX, touchY, 8) || isNear(screenWidth >> 1, screenHeight >> 1)))
				p.next();
		}
		popState();
	}

	/**
	 * A null argument loads the "/db" entries into tileData from index 0. Any other argument loads
	 * the "/dbgame" entries, stored after the first dbCount slots.
	 */
	static final void loadDatabase(byte[] data) {
		String fileName;
		int offset, count;
		if (data == null) {
			count = dbCount;
			fileName = "/db";
			offset = 0;
		} else {
			count = gameDbCount;
			offset = dbCount;
			fileName = "/dbgame";
		}
		// Records start after a 4-byte header. Each record is a 2-byte length followed by that
		// many bytes.
		int p = 4;
		boolean dejaLa = false;
		for (int v = 0; v < count; v++) {
			if (tileData[offset + v] == null && true) {

				// The packed file is read only when the first missing entry is found. The cursor
				// is then walked past the v records before it. If no entry is missing, nothing is
				// loaded.
				if (!dejaLa) {
					loadPackedFile(toRootPath(fileName));

					for (int t = 0; t < v; t++) {
						p += readShort(packedData, p);
						p += 2;
					}
					dejaLa = true;
				}

				byte b[] = new byte[readShort(packedData, p)];
				System.arraycopy(packedData, p + 2, b, 0, b.length);
				tileData[offset + v] = b;
			} else if (false) {
				tileData[offset + v] = null;
			}
			// Once loading has begun, the cursor steps over every record, including entries
			// already present, so it stays aligned with the entry index.
			if (dejaLa) {
				p += readShort(packedData, p);
				p += 2;
			}
		}
	}

	static final void selectRandom(int[] animations) {
		drawStatus(animations[randomInt(animations.length)], true);
	}

	static final boolean isInBounds(int x, int y) {
		return x >= 0 && y >= 0 && x <= screenWidth && y <= screenHeight;
	}

	/**
	 * The screen rectangle is widened by radius on each side, and the edges are inclusive.
	 */
	static final boolean isInBoundsRadius(int x, int y, int radius) {
		return x + radius >= 0 && y + radius >= 0 && x - radius <= screenWidth && y - radius <= screenHeight;
	}

	static final boolean hasMatchingTile(int value, int row, int rowOffset, int fromCol, int toCol, int minLevel) {
		int tileRow = rowOffset + row;
		// Row 0 and column 0 are never checked, and neither is index gridSize or beyond.
		if (tileRow > 0 && tileRow < AppTHQblob.gridSize) {
			int size = AppTHQblob.gridSize;
			for (; fromCol <= toCol; fromCol++) {
				if (fromCol > 0 && fromCol < size) {
					byte tile = getTileByte(tileRow, fromCol);
					int tileValue = getTileValue(tileRow, fromCol);
					// Tile 92 and tiles 33 to 36 match any value. Level is 1 below 16, 2 below 32,
					// and 3 otherwise. For example, tileValue 20 is level 2.
					if ((tile == 92 || tile > 32 && tile < 37 || tileValue == value)
							&& (tileValue < 16 ? 1 : tileValue < 32 ? 2 : 3) >= minLevel) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * The first call records a base count and returns false. Later calls with the same key and an
	 * equal state return true only when all four idle flags hold and at least 1000 ms have passed
	 * since that first call. Such a call also rearms the start.
	 */
	private static final boolean checkPointerChange(int x, int[] state, boolean wait, boolean collect) {
		boolean idle = true;
		boolean result;
		if (instance.isPaused()) {
			checkResult[0] = 1;
			checkResult[1] = 0;
			result = false;
		} else {
			long now = GameClock.now();
			if (!checkStarted) {
				checkTime = now;
				int base = instance.prepareCheck(x);
				baseIdle = base == 0;
				if (!baseIdle) {
					checkResult[0] = base;
					checkResult[1] = 0;
				} else {
					checkResult[0] = 1;
					checkResult[1] = 0;
				}
				checkStarted = true;
				result = false;
			} else if (!forceCheck && x == AppTHQblob.lastCheckKey && !statesDiffer(state, lastCheckState)) {
				if (extraIdle && pendingIdle && activeIdle && baseIdle) {
					if (now - checkTime < 1000L) {
						result = false;
					} else {
						checkStarted = false;
						result = true;
					}
				} else {
					int waitMillis = AppTHQblob.busyWaitMillis;
					// This spins while busy for at most busyWaitMillis (60 by default), and only
					// when wait is set.
					while (isBusy() && wait && GameClock.now() - now < waitMillis) {}
					result = false;
				}
			} else {
				forceCheck = false;
				AppTHQblob.lastCheckKey = x;
				if (state != null) {
					// The copy buffer is reallocated only when the state length changes.
					if (lastCheckState == null || lastCheckState.length != state.length) {
						lastCheckState = new int[state.length];
					}
					System.arraycopy(state, 0, lastCheckState, 0, state.length);
				} else {
					lastCheckState = null;
				}
				int total = baseIdle ? 0 : checkResult[0];
				int pending = countPendingOutfits();
				pendingIdle = pending == 0;
				int pendingTotal = pending + 0;
				int active = countActive();
				activeIdle = active == 0;
				int queued = countQueued();
				extraIdle = queued != 0 ? false : idle;
				checkResult[0] = total + pendingTotal + active + queued;
				if (collect) {
					System.gc();
				}
				result = false;
			}
		}
		return result;
	}

	static final boolean containsBlockedChar(String line, int index, int size, int tag) {
		// Byte 13 of the tag's glyph data selects the font. Markup characters and the zero-width
		// space are skipped, and -2 means the font has no glyph.
		byte fontIndex = glyphData[tag][13];
		short[][] glyphs = fontGlyphs[fontIndex];
		for (int i = index; i < index + size; i++) {
			char ch = line.charAt(i);
			if (ch != '{' && ch != '}' && ch != '|' && ch != '_' && ch != '\u200b'
					&& glyphIndex(glyphs, ch) == -2)
				return true;
		}
		return false;
	}

	static final boolean readBoolean(byte[] data, int p) {
		// Any nonzero byte reads as true.
		return data[p++] != 0;
	}

	/**
	 * Two nulls count as equal. One null, or differing lengths, counts as a difference.
	 */
	private static final boolean statesDiffer(int[] current, int[] previous) {
		if (previous == null && current == null) {
			return false;
		}
		if (previous != null && current != null && previous.length == current.length) {
			for (int i = previous.length - 1; i >= 0; i--) {
				if (previous[i] != current[i]) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	static final int nextRandom(int bound) {
		// A zero bound returns 0 without advancing the seed.
		if (bound == 0) {
			return 0;
		}
		randomSeed++;
		return hashInt(randomSeed) % bound;
	}

	static final int getTime() {
		return clock.elapsed();
	}

	static final void shiftTimers(int time) {
		int delta = time - AppTHQblob.timeBase;
		// A slot holding -1 is empty and is not shifted.
		for (int i = 7; i >= 0; i--) {
			if (itemState[i] != -1) {
				addToCounter(i, delta);
			}
		}
		AppTHQblob.timeBase = time;
	}

	static final int getProgress() {
		return ratio(getTime() - phaseStart, phaseEnd - phaseStart);
	}

	// The upper 16 bits of a slot hold its elapsed time.
	static final int getSlotTime(int slot) {
		return itemState[slot] >>> 16;
	}

	static final int getRemainingTime() {
		// Integer.MAX_VALUE marks a phase with no end and is returned unchanged.
		return phaseEnd == Integer.MAX_VALUE ? phaseEnd : decodePair(phaseEnd - getTime(), 0);
	}

	// The lowest byte of a slot holds its type.
	static final int getSlotType(int slot) {
		return itemState[slot] & 0xff;
	}

	static final int getPhaseDuration() {
		// Integer.MAX_VALUE marks a phase with no end and is returned unchanged.
		return phaseEnd == Integer.MAX_VALUE ? phaseEnd : phaseEnd - phaseStart;
	}

	static final boolean isSlotTypeBlocked(int slot) {
		return isTypeBlocked(getSlotType(slot));
	}

	static final int getSelectedIndex() {
		return selectedIndex;
	}

	static final boolean isTypeBlocked(int type) {
		return false;
	}

	static final GameClock getClock() {
		return clock;
	}

	/**
	 * This decrements activeSlots every time, so it must be called only on an occupied slot.
	 */
	static final void clearSlot(int slot) {
		itemState[slot] = -1;
		activeSlots--;
	}

	static final int getSlotDuration(int slot) {
		int duration;
		switch (getSlotType(slot)) {
			case 1:
			case 6:
				duration = 700;
				break;
			case 3:
			case 4:
			case 5:
			case 7:
				duration = 1000;
				break;
			default:
				duration = 1000;
				break;
		}
		return duration;
	}

	static final String getPrimaryLabel() {
		int id = choiceIds[0];
		if (id == -128) {
			id = choiceIds[5];
		}
		return id == -128 ? null : getLabel(id);
	}

	// Progress of a slot scaled to 0..1024.
	static final int getSlotProgress(int slot) {
		int progress = (itemState[slot] >> 16 << 10) / getSlotDuration(slot);
		return progress > 1024 ? 1024 : progress;
	}

	static final String getSecondaryLabel() {
		int id = choiceIds[1];
		if (id == -128) {
			id = choiceIds[3];
		}
		return id == -128 ? null : getLabel(id);
	}

	static final int getPrimaryValue() {
		int id = choiceIds[0];
		// -128 marks an empty choice, and choice 5 is used in its place.
		return id == -128 ? choiceIds[5] : id;
	}

	static final void startSlotEffect(int slot) {
		switch (getSlotType(slot)) {
			case 1:
				ItemAnimator.bounce(slot);
				break;
			case 3:
				ItemAnimator.slide(slot, 12, 8);
				break;
			case 4:
				ItemAnimator.slide(slot, 12, 7);
				break;
			case 5:
				ItemAnimator.slide(slot, 8, 7);
				break;
			case 6:
				ItemAnimator.spin(slot);
				break;
			case 7:
				ItemAnimator.fade(slot);
				break;
			case 8:
				ItemAnimator.burst(slot);
				break;
			default:
				break;
		}
	}

	static final int getSecondaryValue() {
		int id = choiceIds[1];
		// -128 marks an empty choice, and choice 3 is used in its place.
		return id == -128 ? choiceIds[3] : id;
	}

	static final void completeCombo(int index) {
		comboDone[index] = true;
		addPoints(250, false);
		comboTime = gameClock.elapsed();
		playSoundIfOn(28, 100);
		// The 5000 bonus and value 169 are given only once all four combos are done. Otherwise
		// value 168 is set.
		for (int i = 0; i < 4; i++) {
			if (!comboDone[i]) {
				setValue(168, 1);
				return;
			}
		}
		setValue(169, 2);
		addPoints(5000, false);
	}

	static final int getFlashFrames() {
		return flashFrames;
	}

	static final int getSelectedChoice() {
		return choiceValues[selectedIndex];
	}

	static final int resolveSelection(int value) {
		int selected = getSelectedIndex();
		return selected == 59 ? activeTab : selected == 60 ? activeSubTab : value;
	}

	static final boolean isBusyOrSaving() {
		return busy || isSaving();
	}

	static final void startClock() {
		clock.start();
	}

	static final boolean isOptionEnabled(int option) {
		// Each tab owns four consecutive option flags.
		return optionMode == 1 ? primaryOptions[activeTab * 4 + option] : secondaryOptions[activeTab * 4 + option];
	}

	static final void stopClock() {
		clock.stop();
	}

	static final boolean isFlagSet(int bit) {
		int mask = 1 << bit;
		return (flags & mask) == mask;
	}

	static final int countBits(int index) {
		int count = 0;
		// Only the low five bits of the mask are counted.
		for (int i = 0; i < 5; i++) {
			if ((bitMasks[index] >> i & 1) == 1) {
				count++;
			}
		}
		return count;
	}

	static final void pauseClock() {
		clock.pause();
	}

	static final int indexOfTableValue(int value) {
		for (int i = 0; i < 11; i++)
			if (valueTable[i] == value)
				return i;
		return -1;
	}

	static final boolean canMoveSelected() {
		return pendingIndex != -1 ? tryMove(pendingIndex) : false;
	}

	static final int skipCommands(int offset) {
		byte[] data = AppTHQblob.packedData;
		int p = offset + 1;
		// The first byte holds the block length in bytes. The return value is the offset just past
		// the block.
		int end = data[offset] + p;
		int count = 0;
		while (p < end) {
			p = decodeCommand(p);
			count++;
		}
		return p;
	}

	static final void resumeClock() {
		clock.resume();
	}
}
