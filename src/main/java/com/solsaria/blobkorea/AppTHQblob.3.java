package com.solsaria.blobkorea;

import com.device.ui.extension.GraphicsExtension;
import platform.ui.app.BaseApplet;
import platform.ui.graphics.Font;
import platform.ui.graphics.ScreenDisplay;
import platform.ui.graphics.Sprite;
import platform.ui.graphics.Surface;

public class AppTHQblob extends BaseApplet implements Runnable {

	static int[] cursorY;
	static int frameCounter;
	static int animTimer;
	static int clockBase;
	static int bannerCount;
	static int bannerIndex;
	static int dragFrames;
	static int mapWidth;
	static int cellCount;
	static int cursorIndex2;
	static int colOffset;
	static int bonusTimer;
	static MapObject activeHandler;
	static boolean dirty;
	static int activeCount;
	static String statusText;
	static String statusText2;
	static int pendingPriority;
	protected static ResourceLoader renderer;
	protected static ScreenDisplay screenCanvas;
	static int bonusX;
	static int boardFill;
	static int gridWidth;
	static int gridHeight;
	static AppTHQblob instance;
	static Clock clock;
	static int frameCounter5;
	static long cameraPos;
	static long lastCellPos;
	static byte[] buffer;
	private static Sprite[] gameItems;
	private static short[][] modelData;
	private static Piece activePiece;
	private static char textMode;
	protected static Surface graphics;
	private static byte[] keyPosX;
	private static byte[] keyPosY;
	private static int[] keyTimes;
	private static int keyCount;
	private static MapObject currentScreen;
	protected static int screenWidth;
	protected static int screenHeight;
	static int cameraX;
	static int cameraY;
	static String statusText3;
	public static final Object lock = new Object();
	private static int[] emptySlots = {-1, -1, -1};
	static final String[] labels = new String[303];
	protected static final int[] sinTable = new int[513];
	static int[] keyMap;
	static int randomNumber;
	private static int fontSize;
	private static final Piece[] handlers;
	private static short[] letterWidths;
	private static byte[][] tileData2;
	static final int[] colorTableA2;
	static final int[] lookupC;
	static final int[] bufferFlags;
	static final int[] colorTableD;
	static int cacheIndex;
	static int[] scrollPos;
	static int[] scrollOffset2;
	static int[] scrollTotal;

	static final void drawMenuButton(int id, boolean s, boolean b) {
		if (s) {
			drawSpriteFrame(graphics, 155, TimingConstants.leftButtonX + 25, screenHeight >> 1, 1);
		} else {
			drawSpriteFrame(graphics, 155, TimingConstants.panelX + TimingConstants.panelWidth - 25, screenHeight >> 1, 0);
		}
	}

	static final void drawCell(long cellIndex) {
		drawCellOffset(cellIndex, 0, 0);
	}

	// The cell packs x, y, width and height as 16-bit fields, from the highest to the lowest.
	static final void drawCellOffset(long cell, int dx, int dy) {
		int py = ((int) (cell >> 32) & 0xffff) - cameraY;
		int px = ((int) (cell >> 48) & 0xffff) - cameraX;
		int cx = (int) (cell >> 16) & 0xffff;
		int cy = (int) cell & 0xffff;
		addTriangle(px + dx, py + dy, cx, cy, px, py);
	}

	static final void scrollToCell(long cellIndex, boolean instant) {
		int cellX = highInt(cellIndex);
		int cellY = lowInt(cellIndex);
		// The unclamped target is stored. Only the camera target is kept inside the bannerCount
		// margins.
		lastCellPos = packCell(cellX, cellY);
		cellX = clamp(cellX, bannerCount, gridWidth * 49152 - bannerCount);
		cellY = clamp(cellY, bannerIndex, gridHeight * 49152 - bannerIndex);
		// The old camera cell is read before updateViewport, so the comparison uses the position
		// held before this call.
		int lastCX = (toPixels(highInt(cameraPos)) - cellCount) / 48;
		int lastCY = (toPixels(lowInt(cameraPos)) - cursorIndex2) / 48;
		updateViewport(packCell(cellX, cellY), instant);
		int cx = (toPixels(cellX) - cellCount) / 48;
		int cy = (toPixels(cellY) - cursorIndex2) / 48;
		if (lastCX != cx || lastCY != cy) onCameraCellChanged();
	}

	static final void applyPalette(Surface g, int palette) {
		fontSize = palette;
		GraphicsExtension.of(g).setPalette(palette);
	}

	static final void drawHighlightedText(Surface g, int maxWidth, int currentHeight) {
		// null draws nothing. Empty text draws a green band of half the height.
		if (statusText3 != null) {
			if (statusText3.length() > 0) {
				applyClipAndFill(g, 0xff0000);
				fillRect(g, 0, 0, maxWidth, currentHeight);
				applyClipAndFill(g, 0xFFFFFF);
				int length = statusText3.length();
				Font font = g.getFont();
				int sizeY = font.getHeight();
				int i = 0, j = 0, count = 0;
				while (i < length) {
					// j is a character count, so wordBreakIndex must return at least 1 here or the
					// loop never ends.
					j = wordBreakIndex(font, maxWidth, statusText3, i);
					g.drawSubstring(statusText3, i, j, 0, sizeY * count, 0);
					i += j;
					count++;
				}
			} else {
				applyClipAndFill(g, 0x00ff00);
				fillRect(g, 0, 0, maxWidth, currentHeight >> 1);
			}
		}
	}

	static final void drawSpriteAt(Surface g, int iid, int x, int y) {
		drawSpriteFrame(g, iid, x, y, 0);
	}

	static final void drawSpriteFrame(Surface gr, int iid, int x, int y, int frame) {
		short[] imageData = modelData[iid];

		int dx = x + imageData[3];
		int dy = y + imageData[4];
		int w = imageData[5] & 0xffff;
		int h = imageData[6] & 0xffff;
		short imageFlags = imageData[1];
		int frameCount = imageData[7] & 0xffff;
		int duration = frameDuration(imageData);
		short transform;
		if (frameCount > 0) {
			// Each animation entry is four shorts from index 8: image frame, transform, x offset,
			// y offset. Example: frame 10, duration 3, frameCount 2 gives 10/3 = 3, 3 % 2 = 1, so
			// index 12. frameDuration must not return 0 when frameCount > 0.
			int index = frame / duration % frameCount * 4 + 8;
			transform = imageData[index + 1];
			dx += imageData[index + 2];
			dy += imageData[index + 3];
			frame = imageData[index + 0] & 0xffff;
		} else {
			transform = 0;
		}
		boolean tiled = true;
		// Data no longer than this header means one sheet image (glyph 0) cut into w by h cells;
		// longer data means one sprite per frame.
		int headerLength = frameCount * 4 + 13;
		Sprite image;
		if (imageData.length <= headerLength) {
			image = gameItems[glyphLookup(imageData, 0)];
			int imageWidth = image.getWidth();
			int imageHeight = image.getHeight();
			// Tiling is skipped when w or h is 0, or when the sheet already fits in w by h either
			// way round.
			if (w == 0 || h == 0 || imageWidth <= w && imageHeight <= h || imageHeight <= w && imageWidth <= h) {
				tiled = false;
			}
		} else {
			tiled = false;
			image = null;
		}

		if (tiled) {
			// The tiled path draws with a top-left anchor, so the right/bottom and centre flags
			// are applied here by shifting dx and dy.
			if ((imageFlags & 8) > 0)
				dx -= w;
			else if ((imageFlags & 1) > 0)
				dx -= (w >> 1);

			if ((imageFlags & 0x20) > 0)
				dy -= h;
			else if ((imageFlags & 2) > 0)
				dy -= (h >> 1);
			drawTiledImage(gr, dx, dy, w, h, image, frame, transform);
		} else {
			Sprite frameImage = gameItems[glyphLookup(imageData, frame)];
			if (transform == 0) {
				gr.drawImage(frameImage, dx, dy, imageFlags);
			} else {
				drawImage(gr, frameImage, dx, dy, imageFlags, transform);
			}
		}
	}

	static final void drawSpriteTinted(Surface g, int x, int y, int width, int height, int color) {
		int previous = g.getColor();
		applyPalette(g, color);
		fillRect(g, x, y, width, height);
		// The colour held before the call is restored after the fill.
		applyClipAndFill(g, previous);
	}

	static final void drawAnchoredSprite(Surface g, int id, int x, int y, int width, int height, int frame) {
		int flags = getFlags(id);
		// The box corner is moved to the sprite's own anchor point, so the sprite lands inside the
		// box.
		drawSpriteFrame(g, id, (flags & 8) > 0 ? x + width : (flags & 1) > 0 ? x + (width >> 1) : x,
				(flags & 0x20) > 0 ? y + height : (flags & 2) > 0 ? y + (height >> 1) : y, frame);
	}

	static final void drawButtonFrame(Surface g, int x, int y, int X, int Y, int width, int kind, int height) {
		int type = 0;
		switch (kind) {
		case 0: type = 0x30; break;
		case 1: type = 0x18; break;
		case 2: type = 0x38; break;
		case 3: type = 0x28; break;
		case 4: type = 0x08; break;
		case 5: type = 0x20; break;
		case 6: type = 0x10; break;
		default: break;
		}
		// + binds tighter than &, so the phase is (counter ^ 0x17FFFF) + x + y masked to 0..3. The
		// counter advances twice per call.
		drawSpriteFrame(g, 166, X, Y, ((frameCounter5++ ^ 0x17FFFF) + x + y & 3) + type);
		int dx = X - 24 + nextRandom(24 << 1), dy = Y - 24 + nextRandom(24 << 1);
		int phase = (frameCounter5++ ^ 0x17FFFF) + x + y & 3;
		// The second sprite uses the frames 3 past the first, at a random offset around X, Y.
		type += 3;
		drawSpriteFrame(g, 166, dx, dy, type + phase);
	}

	private static final void drawFlagSprite(Surface g, int id, int ability, int X, int Y, int kind1, int kind2, int color, boolean r) {
		int f = pickColor(id, ability, kind1, r, false);
		int f2 = pickColor(id, ability, kind2, r, false);
		// kind1 14 picks base 60 when f | ~f2 fills the low four bits, else 68; other kinds use
		// 52.
		drawSpriteFrame(g, (kind1 == 14 ? (~f2 & 0xf | f) == 15 ? 60 : 68 : 52) + color,
				X,
				Y,
				f | f2);
	}

	private static final void drawNumberSprite(Surface g, int id, int ability, int X, int Y, int kind, int spriteId, boolean r) {
		int f = pickColor(id, ability, kind, r, false);
		drawSpriteFrame(g, spriteId,
				X,
				Y,
				f == 15 ? lookupKey(id, ability, kind) + 15 : f);
	}

	static final void drawTiledImage(Surface g, int x, int y, int width, int height, Sprite image, int frame, int imageIndex) {
		int imageWidth = image.getWidth();
		int maxWidth = (width > imageWidth ? width : imageWidth);
		int columns = maxWidth / width;
		// Cells run left to right, then down. Example: sheet width 96, cell width 32 gives 3
		// columns, so frame 4 reads from x 32, y one cell height down.
		drawImageRegion(g, image, frame % columns * width, frame / columns * height, width, height, imageIndex, x, y, 20);
	}

	static final void drawWrappedText(Surface g, int x, int y, int length, int height, String text, int length1, int height1, int alignment) {
		drawWrappedTextLayout(g, x, y, length, height, text, length1, height1, alignment, true);
	}

	static final void drawWrappedTextLayout(Surface g, int x, int y, int length, int height, String text, int length1, int height1, int alignment, boolean r) {
		boolean tags = r ? hasMarker(text) : false;
		int textHeight = fitText(length, height, text, length1, height1);
		int start = 0;
		int fontId = -1;
		// Line lengths end at the first negative entry, with at most 20 lines.
		for (int line = 0; line < 20; line++) {
			short lineLength = letterWidths[line];
			if (lineLength < 0) {
				break;
			}
			fontId = findMarker(fontId, text, start, length1, height1);
			int lineHeight = resolveValue(fontId);
			if (line == 0) {
				if ((alignment & 2) != 0) {
					// Only line 0 adjusts y, since y then moves down line by line. Example: height
					// 100, textHeight 40 starts 30 lower. The anchor becomes top.
					alignment = alignment & ~2 | 0x10;
					y += height - textHeight >> 1;
				} else if ((alignment & 0x20) != 0) {
					alignment = alignment & ~0x20 | 0x10;
					y = y + height - textHeight;
				}
			}
			drawTextLine(g, fontId, text, start, lineLength, -1, x, y, alignment, tags, length);
			start += lineLength;
			y = lineHeight + y;
		}
	}

	static final void drawScrollingList(Surface g, int x, int y, String string, int start, short[] lengths, int maxLength, int offset, int count, int length, int height, int alignment, boolean isTag) {
		int fontId = -1;
		for (int i = 0; i < count; i++) {
			short lineLength = lengths[offset + i];
			findFormatStart(string, start + lineLength - 2);
			fontId = findMarker(fontId, string, start, length, height);
			drawTextLine(g, fontId, string, start, lineLength, maxLength, x, y, alignment, isTag, playEffect(nextSeed()));
			y = resolveValue(fontId) + y;
			start += lineLength;
		}
	}

	static final void drawTabBar(Surface g, int layer, int width, boolean r, boolean r1) {
		// layer is expected in 0..3: s is 8, 4, 2, 2, and line 335 divides by 4 - layer.
		int s = 8 / (layer + 1);
		int spacing = ScreenSize.width / s;
		int middle = spacing >> 2;
		int baseY = screenHeight * 2 / 5 + layer * 72;
		setDropOffset(scrollPos[layer]);
		int x = scrollOffset2[layer];
		int color = scrollTotal[layer];
		boolean lit = layer >= (boardFill - 1) / 4 && (layer < bonusX || layer == 3 && r1);
		// Precedence gives layer * ((128 - v + 127) >> 2). Example: lit layer 2 gives 2 * 31 = 62.
		int shade = layer * (128 - (lit ? 128 : width >> 1) + 127 >> 2);
		boolean lockPieces = !lit;
		int firstColor = 0;
		int firstWidth = 0;
		int segment;
		// The loop runs one first-segment width past the screen edge, so no gap shows while x
		// scrolls left.
		for (int i = 0; i < ScreenSize.width + firstWidth; i += segment) {
			segment = randomBelow(spacing - middle) + middle;
			int rise = randomBelow(72);
			firstWidth = firstWidth == 0 ? segment : firstWidth;
			int top = baseY - rise;
			int bottom = baseY + 72;
			if (layer >= 3) {
				bottom = screenHeight;
			}
			int height = bottom - top;
			color = pickAlternateColor(color, lit);
			firstColor = firstColor == 0 ? color : firstColor;
			int darkColor = blendColor(blendColor(color, 0, 128), 0, shade);
			g.setColor(darkColor);
			fillRect(g, i + x, top, segment, lockPieces ? height >> 1 : height);
			if (lockPieces) {
				drawBar(g, i + x, top + (height >> 1), segment, height >> 1, darkColor, 0x8A8A88);
			}
			int lightColor = blendColor(color, 0, shade);
			g.setColor(lightColor);
			// Shifts the lighter part with the distance from the screen centre.
			int parallax = (i + x + (segment >> 1) - (screenWidth >> 1) >> 3) / (4 - layer) * segment / spacing;
			fillRect(g, i + x, top, segment * 2 / 3 + parallax, lockPieces ? height >> 1 : height);
			if (lockPieces) {
				drawBar(g, i + x, top + (height >> 1), segment * 2 / 3 + parallax, height >> 1, lightColor, 0x8A8A88);
			}
		}
		if (r) {
			drawDots(g, layer, width);
		}
		if (r1 && layer != 3) {
			drawBackdrop(g, (frameCounter + layer * 40) * 11 % 1024, baseY, layer);
		}
		if (!isSaving()) {
			// Once the first segment has scrolled fully off, it is dropped. The leftover becomes
			// the new offset, and its colour seeds the next frame.
			if (absValue(x) >= firstWidth) {
				int overflow = absValue(x) - firstWidth;
				scrollOffset2[layer] = -overflow;
				scrollPos[layer] += 3;
				scrollTotal[layer] = firstColor;
			}
			// Layers scroll at 2, 4, 6 and 8 pixels per frame.
			scrollOffset2[layer] -= (layer + 1) * 2;
		}
	}

	private static final void drawTextLine(Surface g, int fontId, String string, int startChar, int length, int maxLength, int x, int y, int anchor, boolean marker, int length1) {
		int k;
		// k is the visible length without trailing spaces, tabs and '|'. It is used only to
		// measure for centring.
		for (k = length; k > 0; --k) {
			char ch = string.charAt(startChar + k - 1);
			if (ch != ' ' && ch != '\t' && ch != '|') break;
		}
		if (maxLength >= 0) length = maxLength;
		for (; length > 0; --length) {
			char ch = string.charAt(startChar + length - 1);
			if (ch != ' ' && ch != '\t' && ch != '|') break;
		}
		// Marker text drops '_' and zero-width spaces, except a last '_' shows as '-' and a last
		// zero-width space as ' '.
		if (marker) {
			StringBuffer b = new StringBuffer();
			char ch;

			for (int n = 0; n < length; ++n) {
				ch = string.charAt(startChar + n);
				if (ch != '_' && ch != '\u200b') b.append(ch);
				else if (n == length - 1) {
					if (ch == '_') b.append('-');
					else b.append(' ');
				}
			}
			string = b.toString();
			k = string.length();
			length = k;
			startChar = 0;
		}
		int end = startChar + length;
		int found = findChar(string, 'r', startChar, end);
		// Text after an 'r' mark, plus two characters, goes to the recursive call at line 423.
		if (found >= startChar) end = found + 3;
		// Mode 'c' forces centring. Any other mode forces left alignment. 'i' indents by a tenth
		// of the width unless a "{i}" sits inside the line and is not just after '}'.
		if (textMode != '\0') {
			if (textMode == 'c') {
				anchor = (anchor | 1) & ~0xc;
			} else {
				anchor = (anchor | 4) & ~9;
				if (textMode == 'i') {
					int tag = string.indexOf("{i}", startChar);
					if (!(startChar < tag && tag < startChar + length && string.charAt(tag - 1) != '}'))
						x += ScreenSize.width / 10;
				}
			}
		}
		if ((anchor & 1) != 0) {
			// Example: length1 240 and measured width 100 move x by 70. The anchor then becomes
			// left so the draw does not centre again.
			x = (length1 - measureSpan(fontId, string, startChar, k) >> 1) + x;
			anchor = anchor & ~1 | 4;
		} else if ((anchor & 8) != 0) x += length1;
		int markup = string.indexOf('{', startChar), i = startChar;
		// Text between {...} tags is drawn piece by piece, and measureObject returns the advance.
		// A tag ending in 't' snaps x to the next tenth-of-width stop: 240 wide, x 50 becomes 72.
		while (markup >= 0 && markup < end) {
			x = measureObject(fontId, g, string, i, markup - i, x, y, anchor) + x;
			i = string.indexOf('}', i);
			if (i < 0 || i >= end) {
				i = end;
				break;
			} else if (string.charAt(i - 1) == 't') {
				int tabwidth = ScreenSize.width / 10;
				x = ((x / tabwidth) + 1) * tabwidth;
			}
			i++;
			markup = string.indexOf('{', i);
		}
		measureObject(fontId, g, string, i, end - i, x, y, anchor);
		if (end < startChar + length) {
			char temp = textMode;
			textMode = '\0';
			// Anchor 24 includes bit 8, so the rest is right-aligned to length1. textMode is
			// cleared for the call and restored after.
			drawTextLine(g, fontId, string, end, startChar + length - end, maxLength, 0, y, 24, marker, length1);
			textMode = temp;
		}
	}

	static final void drawImage(Surface g, Sprite image, int x, int y, int kind, int vkind) {
		drawImageRegion(g, image, 0, 0, image.getWidth(), image.getHeight(), vkind, x, y, kind);
	}

	static final void drawImageRegion(Surface g, Sprite image, int sx, int sy, int width, int height, int vkind, int x, int y, int kind) {
		g.drawRegion(image, sx, sy, width, height, vkind, x, y, kind);
	}

	static final void setApp(AppTHQblob app) {
		instance = app;
		screenCanvas = ScreenDisplay.forContext(app.getContext());
		renderer = new ResourceLoader();
	}

	static final void setListener(Piece s) {
		AppTHQblob.activePiece = s;
	}

	static final void storeEntry(Piece element, int index, long timestamp, int cx, int cy, int m) {
		element.setup(timestamp, cx, cy, m);
		handlers[index] = element;
	}

	static void initTables(ResourceLoader r) {
		clearBuffers();
		tileData2[1][0] = -128;
		tileData2[1][1] = 4;
		tileData2[1][4] = -128;
		tileData2[1][5] = -128;
		tileData2[1][6] = 2;
		tileData2[2][1] = 4;
		tileData2[4][0] = 1;
		tileData2[4][1] = 4;
		tileData2[5][0] = -128;
		tileData2[5][3] = 4;
		tileData2[5][4] = 1;
		tileData2[5][5] = 56;
		tileData2[6][0] = -128;
		tileData2[6][1] = 4;
		tileData2[7][1] = 4;
		tileData2[8][0] = -128;
		tileData2[8][2] = 64;
		tileData2[8][4] = -126;
		tileData2[8][5] = 8;
		tileData2[8][7] = 10;
		tileData2[9][0] = -128;
		tileData2[9][1] = 4;
		tileData2[10][1] = 4;
		tileData2[11][0] = 1;
		tileData2[11][1] = -128;
		tileData2[12][0] = 48;
		tileData2[14][0] = 1;
		tileData2[16][0] = 1;
		tileData2[24][0] = 1;
		tileData2[26][0] = -128;
		tileData2[26][1] = 4;
		tileData2[26][6] = -64;
		tileData2[27][1] = 4;
		tileData2[28][1] = 4;
		tileData2[29][2] = 2;
		tileData2[30][0] = 1;
		tileData2[30][1] = 4;
		tileData2[31][0] = 1;
		tileData2[31][1] = -64;
		tileData2[32][0] = -128;
		tileData2[32][1] = 4;
		tileData2[32][3] = -32;
		tileData2[33][0] = 1;
		tileData2[33][1] = 4;
		tileData2[34][0] = 1;
		tileData2[38][0] = 1;
		tileData2[41][0] = 1;
		tileData2[42][1] = 4;
		tileData2[43][0] = -128;
		tileData2[43][1] = 4;
		tileData2[43][5] = 4;
		tileData2[43][7] = 64;
		tileData2[44][1] = 2;
		tileData2[44][2] = 16;
		tileData2[45][0] = 48;
		tileData2[46][0] = 1;
		tileData2[46][1] = -128;
		tileData2[47][0] = 1;
		tileData2[47][1] = -64;
		tileData2[48][0] = 1;
		tileData2[49][0] = 1;
		tileData2[51][0] = 1;
		tileData2[52][0] = 13;
		tileData2[52][1] = -128;
		tileData2[54][0] = 48;
		tileData2[55][0] = 48;
		tileData2[57][0] = -128;
		tileData2[57][5] = 4;
		tileData2[57][7] = 14;
		tileData2[58][0] = 48;
		tileData2[59][0] = -128;
		tileData2[59][1] = 2;
		tileData2[60][0] = -128;
		tileData2[60][1] = 4;
		updateLink(36, false);
	}

	static final void removeNode(MapObject s) {
		// Only when tryAddObject accepts s, it is linked after activeHandler, before that
		// handler's next active object. With no handler, it becomes the head before currentScreen.
		if (tryAddObject(s)) {
			if (activeHandler != null) {
				MapObject e = activeHandler.findNextActive();
				linkNode(s, activeHandler, e);
			} else linkNode(s, null, currentScreen);
			s.activate();
		}
	}

	private static final void unlinkNode(MapObject s, int tx, int ty) {
		// s must be in the chain at tx, ty. If it is the head, the tile takes its link; otherwise
		// its predecessor does. s is then cut loose with link 0.
		MapObject e = findAtCell(tx, ty), p = null;
		while (e != s && e != null) {
			p = e;
			e = e.getLinkedObject();
		}
		if (p == null) {
			setMapTile(tx, ty, s.getLinkIndex());
		} else p.setLinkIndex(s.getLinkIndex());
		s.setLinkIndex((byte) 0);
	}

	static final void updateNodePosition(MapObject s, long cellIndex) {
		int tx = toCell(highInt(cellIndex));
		int lX = s.getGridX();
		int ty = toCell(lowInt(cellIndex));
		int lY = s.getGridY();
		if (lX != tx || lY != ty) {
			unlinkNode(s, tx, ty);
			placeEntity(s);
		}
	}

	static final void linkNode(MapObject s, MapObject prev, MapObject e) {
		MapObject.linkObjects(prev, s);
		MapObject.linkObjects(s, e);
		// A null prev makes s the new head.
		if (prev == null) currentScreen = s;
	}

	static final void setStatusText(String text, int type) {
		// While a message is pending, text with a different 5-character prefix is queued rather
		// than shown. It replaces the queued text only if none is queued or type is at least
		// pendingPriority. Here text needs at least 5 characters.
		if (isPending() && !statusText.startsWith(text.substring(0, 5))) {
			if (statusText2 == null || pendingPriority <= type)
				statusText2 = text;
		} else {
			statusText = text;
			activeCount = clock.now();
		}
	}

	private static final void showTitle(String text, int colorBackground, int colorBorder, int colorText, int anchor) {
		invalidateRect(colorBackground, colorBorder, colorText, anchor);
		drawWrappedText(graphics, 0, 0, screenWidth, screenHeight,
				text, 0, 1,
				3);
		flushCanvas();
	}

	static final void renderDialog(String text, boolean big) {
		if (!big) {
			if (keyTimes[keyCount] + 16000 < getTime()) {
				// Keys form a ring of 32 slots. A slot older than 16000 time units is reset and
				// the index moves on.
				initSlot(keyCount);
				keyCount = clampWrapIndex(keyCount, 32, true, 1);
			}
			drawCell(TimingConstants.keyArea);
			drawBox(keyPosX[keyCount] << 2, keyPosY[keyCount] << 2, keyTimes[keyCount], lookupC[keyCount % 6]);
			// This draws the other 31 slots. It ends only when clampWrapIndex steps back round to
			// keyCount.
			for (int v = clampWrapIndex(keyCount, 32, true, 1); v != keyCount; v = clampWrapIndex(v, 32, true, 1))
				drawBox(keyPosX[v] << 2, keyPosY[v] << 2, keyTimes[v], colorTableA2[v % 7]);
			flushCanvas();
		}
		if (big) {
			drawCell(TimingConstants.progressArea);
			// Progress bar: keyMap[1] done out of keyMap[0].
			int qp = keyMap[1], pq = keyMap[0];
			if (pq != 0) {
				int sX;
				if (qp == 0) {
					sX = 2;
				} else {
					int width = screenWidth;
					// Adding 2 to both keeps the bar from being empty. Example: 3 of 10 on a
					// 240-wide screen gives 5*240/12 = 100. Nothing done still draws 2 pixels.
					qp += 2;
					pq += 2;
					sX = qp * width / pq;
				}
				graphics.setColor(0x72ECFE);
				fillRect(graphics, 0, 0, sX, screenHeight);
			}
			flushCanvas();
		}
		if (text != null)
			renderString(0, text, TimingConstants.dialogWidth >> 1, TimingConstants.dialogY + (TimingConstants.dialogHeight >> 1) - 26, 3);
	}
}
