/*
 * Lays out the screen as named rectangles, each held as x, y, width, height and a packed long, in
 * two sets: one for ScreenSize as it stands and an Alt set for the same size with width and height
 * exchanged. At class initialization initValues fills both sets from ScreenSize. It places
 * fixed-size boxes by a share of the free space and builds the rest as insets of parent rectangles
 * assigned earlier in the method. swapValues exchanges ScreenSize's sides and each plain rectangle
 * with its Alt twin, recomputes portrait, then calls setNamedValues, which copies chosen
 * rectangles into the use-named fields and ends by calling Layout.set and ResourceTable.set. A
 * swap only exchanges stored values, so two swaps restore the starting state.
 */
package com.solsaria.blobkorea;

/**
 * Layout rectangles for two screen orientations. Each rectangle is stored as x, y, width and
 * height plus a long that packs the four values (x in the highest 16 bits, height in the lowest).
 * The plain fields hold the layout for the current {@link ScreenSize}; the "Alt" fields hold the
 * layout computed with width and height exchanged.
 */
final class TimingConstants {
    /**
     * initValues gives this the root's full width, from 2 below its top to 284 above its bottom: x
     * 0, y 2, width 854, height 194 on an 854 by 480 screen. The Alt form starts 7 down and stops
     * 563 short, giving 0, 7, 480, 284 on the exchanged 480 by 854 screen.
     */
    static int topSectionX, topSectionY, topSectionWidth, topSectionHeight;
    /**
     * With the values above, 2 << 32 is 8589934592 and 854 << 16 is 55967744, so with x 0 and
     * height 194 the long is 8645902530, or 0x00000002035600C2 in hex, one 16-bit group per value.
     */
    static long topSectionBounds;
    /**
     * Each Alt field pairs with the plain field of the same name, and one swapValues call
     * exchanges each pair. The numbers in these comments describe the state before any swap; after
     * one swap the plain and Alt values trade places.
     */
    static int topSectionAltX, topSectionAltY, topSectionAltWidth, topSectionAltHeight;
    static long topSectionAltBounds;
    /**
     * Inset 376 on each side of middleBand and starting 57 above it, with height middleBandHeight
     * + 57 - 210: 376, 188, 102, 55 on 854 by 480. The Alt form is inset 199 and 198 within
     * middleBandAlt, 115 below its top, and comes to 199, 282, 83, 57 on 480 by 854.
     */
    static int middleBandUpperX, middleBandUpperY, middleBandUpperWidth, middleBandUpperHeight;
    static long middleBandUpperBounds;
    static int middleBandUpperAltX, middleBandUpperAltY, middleBandUpperAltWidth, middleBandUpperAltHeight;
    static long middleBandUpperAltBounds;
    /**
     * A fixed 530 by 41 box placed by shares of the free space, 164 / 324 across and 379 / 439
     * down, which on 854 by 480 puts it at 164, 379. The Alt box is 387 by 54, placed with 48 / 93
     * and 608 / 800, at 48, 608 on 480 by 854.
     */
    static int lowerLabelX, lowerLabelY, lowerLabelWidth, lowerLabelHeight;
    static long lowerLabelBounds;
    static int lowerLabelAltX, lowerLabelAltY, lowerLabelAltWidth, lowerLabelAltHeight;
    static long lowerLabelAltBounds;
    /**
     * A copy of the root with no insets, so it equals root in both layouts: 0, 0, 854, 480 and 0,
     * 0, 480, 854.
     */
    static int rootFillX, rootFillY, rootFillWidth, rootFillHeight;
    static long rootFillBounds;
    static int rootFillAltX, rootFillAltY, rootFillAltWidth, rootFillAltHeight;
    static long rootFillAltBounds;
    /**
     * The right part of bottomBarInner, starting 415 pixels into it and taking the remaining
     * width: 427, 436, 415, 44 on 854 by 480. The Alt part starts 262 in, leaves 3 on the right,
     * and is 265, 794, 209, 59 on 480 by 854.
     */
    static int bottomBarRightX, bottomBarRightY, bottomBarRightWidth, bottomBarRightHeight;
    static long bottomBarRightBounds;
    static int bottomBarRightAltX, bottomBarRightAltY, bottomBarRightAltWidth, bottomBarRightAltHeight;
    static long bottomBarRightAltBounds;
    /**
     * A row of fixed height inside middleBandFrame, 46 below the frame's top and 45 high: 0, 290,
     * 854, 45 on 854 by 480. The Alt row sits at the frame's top with height 81, at 0, 292, 480,
     * 81 on 480 by 854. setNamedValues takes rowHeight from here.
     */
    static int middleRowX, middleRowY, middleRowWidth, middleRowHeight;
    static long middleRowBounds;
    static int middleRowAltX, middleRowAltY, middleRowAltWidth, middleRowAltHeight;
    static long middleRowAltBounds;
    /**
     * The root less 90 on the left, 246 on the right, 111 on top and 91 below: 90, 111, 518, 278
     * on 854 by 480. The Alt dialog uses 21, 19, 213 and 161 and is 21, 213, 440, 480 on 480 by
     * 854. dialogInner, dialogUpper and dialogLower are measured from it.
     */
    static int dialogX, dialogY, dialogWidth, dialogHeight;
    static long dialogBounds;
    static int dialogAltX, dialogAltY, dialogAltWidth, dialogAltHeight;
    static long dialogAltBounds;
    /**
     * Full width from 2 below the top to 425 above the bottom, 0, 2, 854, 53 on 854 by 480; the
     * Alt form uses 8 and 776, giving 0, 8, 480, 70. The formulas match topArea's exactly, so
     * titleTop and headerTop always get the same numbers.
     */
    static int headerAreaX, headerAreaY, headerAreaWidth, headerAreaHeight;
    static long headerAreaBounds;
    static int headerAreaAltX, headerAreaAltY, headerAreaAltWidth, headerAreaAltHeight;
    static long headerAreaAltBounds;
    /**
     * A box inside centerArea, 386 from its left, 385 from its right, ending 325 above its bottom:
     * 386, 62, 83, 57 on 854 by 480. The Alt insets are 166 and 165 with 654 off the height,
     * giving 199, 79, 83, 57. transitionBoxX and transitionBoxWidth come from it.
     */
    static int centerAreaTopX, centerAreaTopY, centerAreaTopWidth, centerAreaTopHeight;
    static long centerAreaTopBounds;
    static int centerAreaTopAltX, centerAreaTopAltY, centerAreaTopAltWidth, centerAreaTopAltHeight;
    static long centerAreaTopAltBounds;
    /**
     * Full width, 278 from the top and 155 from the bottom: 0, 278, 854, 47 on 854 by 480. The Alt
     * strip uses 448 and 345, giving 0, 448, 480, 61, the same formulas as lowerSectionAlt.
     */
    static int lowerStripX, lowerStripY, lowerStripWidth, lowerStripHeight;
    static long lowerStripBounds;
    static int lowerStripAltX, lowerStripAltY, lowerStripAltWidth, lowerStripAltHeight;
    static long lowerStripAltBounds;
    /**
     * A fixed 427 by 83 box pinned to the root's left edge, its Y a 351 / 397 share of the free
     * height: 0, 351 on 854 by 480. The Alt banner is 240 by 108 at 0, 569, with share 569 / 746.
     */
    static int leftBannerX, leftBannerY, leftBannerWidth, leftBannerHeight;
    static long leftBannerBounds;
    static int leftBannerAltX, leftBannerAltY, leftBannerAltWidth, leftBannerAltHeight;
    static long leftBannerAltBounds;
    /**
     * Inside lowerHalf, 383 from each side, 5 below its top and 171 above its bottom: 383, 245,
     * 88, 57 on 854 by 480. The Alt insets are 127 and 117 within lowerHalfAlt, 4 down and 202 up,
     * giving 199, 512, 83, 57. barLeft and barSpan come from it.
     */
    static int lowerHalfTopX, lowerHalfTopY, lowerHalfTopWidth, lowerHalfTopHeight;
    static long lowerHalfTopBounds;
    static int lowerHalfTopAltX, lowerHalfTopAltY, lowerHalfTopAltWidth, lowerHalfTopAltHeight;
    static long lowerHalfTopAltBounds;
    /**
     * Full width, a fixed 44 high, its bottom edge on the root's bottom edge: 0, 436, 854, 44 on
     * 854 by 480. The Alt bar is 59 high and ends one pixel above the bottom: 0, 794, 480, 59 on
     * 480 by 854.
     */
    static int bottomBarX, bottomBarY, bottomBarWidth, bottomBarHeight;
    static long bottomBarBounds;
    static int bottomBarAltX, bottomBarAltY, bottomBarAltWidth, bottomBarAltHeight;
    static long bottomBarAltBounds;
    /**
     * Inside dialog, 217 from its left and 218 from its right, 222 below its top and ending one
     * pixel below its bottom: 307, 333, 83, 57 on 854 by 480. The Alt form uses 178, 179 and 425
     * and is 199, 638, 83, 56.
     */
    static int dialogLowerX, dialogLowerY, dialogLowerWidth, dialogLowerHeight;
    static long dialogLowerBounds;
    static int dialogLowerAltX, dialogLowerAltY, dialogLowerAltWidth, dialogLowerAltHeight;
    static long dialogLowerAltBounds;
    /**
     * The left part of bottomBarInner, its width the inner bar less 415: 12, 436, 415, 44 on 854
     * by 480. The Alt part is the inner bar less 265, giving 3, 794, 209, 59. softkeyY and
     * softkeyHeight come from it.
     */
    static int bottomBarLeftX, bottomBarLeftY, bottomBarLeftWidth, bottomBarLeftHeight;
    static long bottomBarLeftBounds;
    static int bottomBarLeftAltX, bottomBarLeftAltY, bottomBarLeftAltWidth, bottomBarLeftAltHeight;
    static long bottomBarLeftAltBounds;
    /**
     * Inside middleBand, 376 from each side, 178 below its top, and reaching 25 past its bottom:
     * 376, 423, 102, 55 on 854 by 480. The Alt box, with insets 199 and 198, 569 down and 17 past
     * the bottom, is 199, 736, 83, 57.
     */
    static int middleBandLowerX, middleBandLowerY, middleBandLowerWidth, middleBandLowerHeight;
    static long middleBandLowerBounds;
    static int middleBandLowerAltX, middleBandLowerAltY, middleBandLowerAltWidth, middleBandLowerAltHeight;
    static long middleBandLowerAltBounds;
    /**
     * Full width between a 245-pixel top margin and a 27-pixel bottom margin: 0, 245, 854, 208 on
     * 854 by 480. The Alt band uses 167 and 78, giving 0, 167, 480, 609. Several boxes are
     * measured from it, and listHeight copies its height.
     */
    static int middleBandX, middleBandY, middleBandWidth, middleBandHeight;
    static long middleBandBounds;
    static int middleBandAltX, middleBandAltY, middleBandAltWidth, middleBandAltHeight;
    static long middleBandAltBounds;
    /**
     * Inside dialog, 41 from each side, 58 from the top and 56 from the bottom: 131, 169, 436, 164
     * on 854 by 480. The Alt box uses 31, 29, 53 and 56 within dialogAlt and is 52, 266, 380, 371.
     */
    static int dialogInnerX, dialogInnerY, dialogInnerWidth, dialogInnerHeight;
    static long dialogInnerBounds;
    static int dialogInnerAltX, dialogInnerAltY, dialogInnerAltWidth, dialogInnerAltHeight;
    static long dialogInnerAltBounds;
    /**
     * The root less 65 at each side, 114 on top and 280 below: 65, 114, 724, 86 on 854 by 480. The
     * Alt panel is full width from 281 down to 462 above the bottom, giving 0, 281, 480, 111.
     * panelX and panelWidth come from it.
     */
    static int upperPanelX, upperPanelY, upperPanelWidth, upperPanelHeight;
    static long upperPanelBounds;
    static int upperPanelAltX, upperPanelAltY, upperPanelAltWidth, upperPanelAltHeight;
    static long upperPanelAltBounds;
    /**
     * Full width from 5 down to 269 above the bottom, 0, 5, 854, 206 on 854 by 480; the Alt form,
     * with 93 and 491, is 0, 93, 480, 270.
     */
    static int upperAreaX, upperAreaY, upperAreaWidth, upperAreaHeight;
    static long upperAreaBounds;
    static int upperAreaAltX, upperAreaAltY, upperAreaAltWidth, upperAreaAltHeight;
    static long upperAreaAltBounds;
    /**
     * Inside centerArea, 114 from each side and 58 from top and bottom: 114, 120, 626, 266 on 854
     * by 480. The Alt box keeps centerAreaAlt's full width and trims 57 and 56, giving 33, 136,
     * 414, 598.
     */
    static int centerAreaInnerX, centerAreaInnerY, centerAreaInnerWidth, centerAreaInnerHeight;
    static long centerAreaInnerBounds;
    static int centerAreaInnerAltX, centerAreaInnerAltY, centerAreaInnerAltWidth, centerAreaInnerAltHeight;
    static long centerAreaInnerAltBounds;
    /**
     * A fixed 724 by 480 page given half the free width and twice the free height: 65, 0 on 854 by
     * 480. The Alt page is 480 by 742, with twice the free width and half the free height, at 0,
     * 56 on 480 by 854.
     */
    static int narrowPage1X, narrowPage1Y, narrowPage1Width, narrowPage1Height;
    static long narrowPage1Bounds;
    static int narrowPage1AltX, narrowPage1AltY, narrowPage1AltWidth, narrowPage1AltHeight;
    static long narrowPage1AltBounds;
    /**
     * Computed with the same formulas as narrowPage1 in both layouts, so the two always hold equal
     * values.
     */
    static int narrowPage2X, narrowPage2Y, narrowPage2Width, narrowPage2Height;
    static long narrowPage2Bounds;
    static int narrowPage2AltX, narrowPage2AltY, narrowPage2AltWidth, narrowPage2AltHeight;
    static long narrowPage2AltBounds;
    /**
     * A fixed 854 by 480 page placed at twice the free space on each axis, 0, 0 on 854 by 480. Its
     * Alt form uses narrowPage1Alt's 480 by 742 formulas and lands at 0, 56.
     */
    static int widePage1X, widePage1Y, widePage1Width, widePage1Height;
    static long widePage1Bounds;
    static int widePage1AltX, widePage1AltY, widePage1AltWidth, widePage1AltHeight;
    static long widePage1AltBounds;
    /**
     * The plain page repeats widePage1. The Alt page is 480 by 798 with a Y that is always 0,
     * because its share of the free height is multiplied by 0.
     */
    static int widePage2X, widePage2Y, widePage2Width, widePage2Height;
    static long widePage2Bounds;
    static int widePage2AltX, widePage2AltY, widePage2AltWidth, widePage2AltHeight;
    static long widePage2AltBounds;
    /**
     * 8 in from the left and 427 from the right, 13 down and 430 up: 8, 13, 419, 37 on 854 by 480.
     * The Alt column is everything but the last 324 pixels across, 74 down and 733 up, giving 0,
     * 74, 156, 47.
     */
    static int leftColumnX, leftColumnY, leftColumnWidth, leftColumnHeight;
    static long leftColumnBounds;
    static int leftColumnAltX, leftColumnAltY, leftColumnAltWidth, leftColumnAltHeight;
    static long leftColumnAltBounds;
    /**
     * Inside centerArea, 387 from its left and 384 from its right, running from 325 below its top
     * to its bottom: 387, 387, 83, 57 on 854 by 480. The Alt box uses 166, 165 and 655, and is
     * 199, 734, 83, 56.
     */
    static int centerAreaBottomX, centerAreaBottomY, centerAreaBottomWidth, centerAreaBottomHeight;
    static long centerAreaBottomBounds;
    static int centerAreaBottomAltX, centerAreaBottomAltY, centerAreaBottomAltWidth, centerAreaBottomAltHeight;
    static long centerAreaBottomAltBounds;
    /**
     * Full width from 286 down to the bottom, 0, 286, 854, 194 on 854 by 480; the Alt area runs
     * from 508 down to 92 above the bottom, 0, 508, 480, 254. statusY copies its Y.
     */
    static int lowerAreaX, lowerAreaY, lowerAreaWidth, lowerAreaHeight;
    static long lowerAreaBounds;
    static int lowerAreaAltX, lowerAreaAltY, lowerAreaAltWidth, lowerAreaAltHeight;
    static long lowerAreaAltBounds;
    /**
     * middleBand less one pixel on the right and 68 at the bottom: 0, 245, 853, 140 on 854 by 480.
     * The Alt form grows its parent instead, 52 above and 71 below, to 0, 115, 480, 732.
     */
    static int middleBandTrimmedX, middleBandTrimmedY, middleBandTrimmedWidth, middleBandTrimmedHeight;
    static long middleBandTrimmedBounds;
    static int middleBandTrimmedAltX, middleBandTrimmedAltY, middleBandTrimmedAltWidth, middleBandTrimmedAltHeight;
    static long middleBandTrimmedAltBounds;
    /**
     * Full width from 240 down to 7 above the bottom: 0, 240, 854, 233 on 854 by 480. The Alt half
     * is inset 72 and 81 at the sides, 508 down and 83 up, giving 72, 508, 327, 263. Three boxes
     * are measured from each form.
     */
    static int lowerHalfX, lowerHalfY, lowerHalfWidth, lowerHalfHeight;
    static long lowerHalfBounds;
    static int lowerHalfAltX, lowerHalfAltY, lowerHalfAltWidth, lowerHalfAltHeight;
    static long lowerHalfAltBounds;
    /**
     * Repeats widePage1 in the plain layout and narrowPage1Alt's formulas in the Alt one: 0, 0,
     * 854, 480 and 0, 56, 480, 742.
     */
    static int widePage3X, widePage3Y, widePage3Width, widePage3Height;
    static long widePage3Bounds;
    static int widePage3AltX, widePage3AltY, widePage3AltWidth, widePage3AltHeight;
    static long widePage3AltBounds;
    /**
     * The plain page repeats widePage1. The Alt page is a full 480 by 854 placed by doubling the
     * free space, so it is at 0, 0 on a 480 by 854 screen.
     */
    static int widePage4X, widePage4Y, widePage4Width, widePage4Height;
    static long widePage4Bounds;
    static int widePage4AltX, widePage4AltY, widePage4AltWidth, widePage4AltHeight;
    static long widePage4AltBounds;
    /**
     * Inside middleRow, from 734 in to its right end, 12 above its top and 47 high: 734, 278, 120,
     * 47 on 854 by 480. The Alt cell starts 415 in and 61 below the row's top, giving 415, 353,
     * 65, 74. menuRight is its X.
     */
    static int middleRowRightX, middleRowRightY, middleRowRightWidth, middleRowRightHeight;
    static long middleRowRightBounds;
    static int middleRowRightAltX, middleRowRightAltY, middleRowRightAltWidth, middleRowRightAltHeight;
    static long middleRowRightAltBounds;
    /**
     * The plain page repeats narrowPage1's formulas; the Alt page repeats widePage4Alt's 480 by
     * 854 ones.
     */
    static int narrowPage3X, narrowPage3Y, narrowPage3Width, narrowPage3Height;
    static long narrowPage3Bounds;
    static int narrowPage3AltX, narrowPage3AltY, narrowPage3AltWidth, narrowPage3AltHeight;
    static long narrowPage3AltBounds;
    /**
     * Same formulas as widePage4 in both layouts.
     */
    static int widePage5X, widePage5Y, widePage5Width, widePage5Height;
    static long widePage5Bounds;
    static int widePage5AltX, widePage5AltY, widePage5AltWidth, widePage5AltHeight;
    static long widePage5AltBounds;
    /**
     * The root less 65 at each side, 231 on top and 155 below: 65, 231, 724, 94 on 854 by 480. The
     * Alt panel is full width, 498 down and 234 up, giving 0, 498, 480, 122. leftButtonX is its X.
     */
    static int middlePanelX, middlePanelY, middlePanelWidth, middlePanelHeight;
    static long middlePanelBounds;
    static int middlePanelAltX, middlePanelAltY, middlePanelAltWidth, middlePanelAltHeight;
    static long middlePanelAltBounds;
    /**
     * Same formulas as widePage4 in both layouts.
     */
    static int widePage6X, widePage6Y, widePage6Width, widePage6Height;
    static long widePage6Bounds;
    static int widePage6AltX, widePage6AltY, widePage6AltWidth, widePage6AltHeight;
    static long widePage6AltBounds;
    /**
     * The plain page repeats widePage1. The Alt page is 480 by 741, its Y a 78 / 113 share of the
     * free height, at 0, 78 on 480 by 854.
     */
    static int widePage7X, widePage7Y, widePage7Width, widePage7Height;
    static long widePage7Bounds;
    static int widePage7AltX, widePage7AltY, widePage7AltWidth, widePage7AltHeight;
    static long widePage7AltBounds;
    /**
     * The plain page repeats narrowPage1's formulas; the Alt page repeats widePage7Alt's.
     */
    static int narrowPage4X, narrowPage4Y, narrowPage4Width, narrowPage4Height;
    static long narrowPage4Bounds;
    static int narrowPage4AltX, narrowPage4AltY, narrowPage4AltWidth, narrowPage4AltHeight;
    static long narrowPage4AltBounds;
    /**
     * The root less 65 at each side, 354 on top and 46 below: 65, 354, 724, 80 on 854 by 480. The
     * Alt panel uses 25, 30, 636 and 106, giving 25, 636, 425, 112.
     */
    static int lowerPanelX, lowerPanelY, lowerPanelWidth, lowerPanelHeight;
    static long lowerPanelBounds;
    static int lowerPanelAltX, lowerPanelAltY, lowerPanelAltWidth, lowerPanelAltHeight;
    static long lowerPanelAltBounds;
    /**
     * Full width from 62 down to 36 above the bottom: 0, 62, 854, 382 on 854 by 480. The Alt area
     * is inset 33 at each side, 79 down and 64 up, giving 33, 79, 414, 711. menuTop and menuHeight
     * come from it, and three boxes are measured from each form.
     */
    static int centerAreaX, centerAreaY, centerAreaWidth, centerAreaHeight;
    static long centerAreaBounds;
    static int centerAreaAltX, centerAreaAltY, centerAreaAltWidth, centerAreaAltHeight;
    static long centerAreaAltBounds;
    /**
     * Inside lowerHalf, 127 from its left, 131 from its right, 62 down and 51 up: 127, 302, 596,
     * 120 on 854 by 480. The Alt box keeps lowerHalfAlt's width and trims 55 and 53, giving 72,
     * 563, 327, 155.
     */
    static int lowerHalfCenterX, lowerHalfCenterY, lowerHalfCenterWidth, lowerHalfCenterHeight;
    static long lowerHalfCenterBounds;
    static int lowerHalfCenterAltX, lowerHalfCenterAltY, lowerHalfCenterAltWidth, lowerHalfCenterAltHeight;
    static long lowerHalfCenterAltBounds;
    /**
     * Full width from the top down to 406 above the bottom, 0, 0, 854, 74 on 854 by 480; the Alt
     * strip runs from 56 down to 700 up, 0, 56, 480, 98.
     */
    static int topStripX, topStripY, topStripWidth, topStripHeight;
    static long topStripBounds;
    static int topStripAltX, topStripAltY, topStripAltWidth, topStripAltHeight;
    static long topStripAltBounds;
    /**
     * Starts 74 above lowerArea and stops 243 short of lowerArea's height plus those 74: 0, 212,
     * 854, 25 on 854 by 480. The Alt form starts 117 above lowerAreaAlt and stops 338 short,
     * giving 0, 391, 480, 33.
     */
    static int lowerAreaRaisedX, lowerAreaRaisedY, lowerAreaRaisedWidth, lowerAreaRaisedHeight;
    static long lowerAreaRaisedBounds;
    static int lowerAreaRaisedAltX, lowerAreaRaisedAltY, lowerAreaRaisedAltWidth, lowerAreaRaisedAltHeight;
    static long lowerAreaRaisedAltBounds;
    /**
     * From 583 in to the right edge, 13 down and 430 up: 583, 13, 271, 37 on 854 by 480, the same
     * rows as leftColumn. The Alt form runs from 354 in, 74 down and 733 up, giving 354, 74, 126,
     * 47.
     */
    static int rightColumnTopX, rightColumnTopY, rightColumnTopWidth, rightColumnTopHeight;
    static long rightColumnTopBounds;
    static int rightColumnTopAltX, rightColumnTopAltY, rightColumnTopAltWidth, rightColumnTopAltHeight;
    static long rightColumnTopAltBounds;
    /**
     * A fixed 391 by 26 box with shares 205 / 463 across and 223 / 454 down: 205, 223 on 854 by
     * 480. The Alt box is 285 by 33 at 78, 405. progressArea, levelLabelArea and lineHeight all
     * come from it.
     */
    static int centerLabelX, centerLabelY, centerLabelWidth, centerLabelHeight;
    static long centerLabelBounds;
    static int centerLabelAltX, centerLabelAltY, centerLabelAltWidth, centerLabelAltHeight;
    static long centerLabelAltBounds;
    /**
     * A fixed 427 by 48 box whose right edge meets the root's, its Y a 370 / 432 share: 427, 370
     * on 854 by 480. The Alt box is 240 by 62, also right-aligned, with share 590 / 792, giving
     * 240, 590.
     */
    static int rightBannerX, rightBannerY, rightBannerWidth, rightBannerHeight;
    static long rightBannerBounds;
    static int rightBannerAltX, rightBannerAltY, rightBannerAltWidth, rightBannerAltHeight;
    static long rightBannerAltBounds;
    /**
     * Inside upperHalf, 316 from its left, 340 from its right, 180 down and reaching 22 past its
     * bottom: 316, 180, 198, 82 on 854 by 480. The Alt box uses 159, 177, 206 and 43 within
     * upperHalfAlt: 159, 284, 144, 122.
     */
    static int upperHalfCenterX, upperHalfCenterY, upperHalfCenterWidth, upperHalfCenterHeight;
    static long upperHalfCenterBounds;
    static int upperHalfCenterAltX, upperHalfCenterAltY, upperHalfCenterAltWidth, upperHalfCenterAltHeight;
    static long upperHalfCenterAltBounds;
    /**
     * Full width from the top down to 240 above the bottom, 0, 0, 854, 240 on 854 by 480; the Alt
     * half runs 78 down and 405 up, 0, 78, 480, 371.
     */
    static int upperHalfX, upperHalfY, upperHalfWidth, upperHalfHeight;
    static long upperHalfBounds;
    static int upperHalfAltX, upperHalfAltY, upperHalfAltWidth, upperHalfAltHeight;
    static long upperHalfAltBounds;
    /**
     * Same formulas as headerArea in both layouts: 0, 2, 854, 53 and 0, 8, 480, 70. headerTop and
     * headerHeight come from it.
     */
    static int topAreaX, topAreaY, topAreaWidth, topAreaHeight;
    static long topAreaBounds;
    static int topAreaAltX, topAreaAltY, topAreaAltWidth, topAreaAltHeight;
    static long topAreaAltBounds;
    /**
     * bottomBar less 12 at each side, 12, 436, 830, 44 on 854 by 480; the Alt form trims 3 at each
     * side, 3, 794, 474, 59. The left and right parts are cut from it.
     */
    static int bottomBarInnerX, bottomBarInnerY, bottomBarInnerWidth, bottomBarInnerHeight;
    static long bottomBarInnerBounds;
    static int bottomBarInnerAltX, bottomBarInnerAltY, bottomBarInnerAltWidth, bottomBarInnerAltHeight;
    static long bottomBarInnerAltBounds;
    /**
     * From 583 in to the right edge, 51 down and 392 up: 583, 51, 271, 37 on 854 by 480. The Alt
     * form, with 354, 124 and 683, is 354, 124, 126, 47.
     */
    static int rightColumnX, rightColumnY, rightColumnWidth, rightColumnHeight;
    static long rightColumnBounds;
    static int rightColumnAltX, rightColumnAltY, rightColumnAltWidth, rightColumnAltHeight;
    static long rightColumnAltBounds;
    /**
     * Inside middleRow, 131 from its left and 127 from its right, with the row's top and a fixed
     * 45 height: 131, 290, 596, 45 on 854 by 480. The Alt cell is inset 64 each side, 6 down, 69
     * high: 64, 298, 352, 69. menuLeft is its X.
     */
    static int middleRowCenterX, middleRowCenterY, middleRowCenterWidth, middleRowCenterHeight;
    static long middleRowCenterBounds;
    static int middleRowCenterAltX, middleRowCenterAltY, middleRowCenterAltWidth, middleRowCenterAltHeight;
    static long middleRowCenterAltBounds;
    /**
     * Inside dialog, 217 and 218 from its sides, 1 below its top and 220 above its bottom: 307,
     * 112, 83, 57 on 854 by 480. The Alt box starts 2 above dialogAlt and stops 426 above its
     * bottom: 199, 211, 83, 56. busyArea and its size come from it.
     */
    static int dialogUpperX, dialogUpperY, dialogUpperWidth, dialogUpperHeight;
    static long dialogUpperBounds;
    static int dialogUpperAltX, dialogUpperAltY, dialogUpperAltWidth, dialogUpperAltHeight;
    static long dialogUpperAltBounds;
    /**
     * The plain page repeats narrowPage1's formulas; the Alt page repeats widePage7Alt's.
     */
    static int narrowPage5X, narrowPage5Y, narrowPage5Width, narrowPage5Height;
    static long narrowPage5Bounds;
    static int narrowPage5AltX, narrowPage5AltY, narrowPage5AltWidth, narrowPage5AltHeight;
    static long narrowPage5AltBounds;
    /**
     * Full width from 240 down to 193 above the bottom, 0, 240, 854, 47 on 854 by 480; its height,
     * rootHeight - 433, matches lowerStrip's. The Alt section uses lowerStripAlt's formulas,
     * giving 0, 448, 480, 61.
     */
    static int lowerSectionX, lowerSectionY, lowerSectionWidth, lowerSectionHeight;
    static long lowerSectionBounds;
    static int lowerSectionAltX, lowerSectionAltY, lowerSectionAltWidth, lowerSectionAltHeight;
    static long lowerSectionAltBounds;
    /**
     * The whole screen at 0, 0: 854 by 480, and 480 by 854 in the Alt form. Each inset rectangle
     * in initValues is measured from this one, directly or through a parent.
     */
    static int rootX, rootY, rootWidth, rootHeight;
    static long rootBounds;
    static int rootAltX, rootAltY, rootAltWidth, rootAltHeight;
    static long rootAltBounds;
    /**
     * Inside lowerHalf, 383 from each side, 183 below its top and reaching 7 past its bottom, so
     * it ends on the root's bottom edge: 383, 423, 88, 57 on 854 by 480. The Alt box uses 127,
     * 117, 214 and 8, giving 199, 722, 83, 57.
     */
    static int lowerHalfBottomX, lowerHalfBottomY, lowerHalfBottomWidth, lowerHalfBottomHeight;
    static long lowerHalfBottomBounds;
    static int lowerHalfBottomAltX, lowerHalfBottomAltY, lowerHalfBottomAltWidth, lowerHalfBottomAltHeight;
    static long lowerHalfBottomAltBounds;
    /**
     * Inside middleRow, its width the row less 730, 12 above its top and 47 high: 0, 278, 124, 47
     * on 854 by 480. The Alt cell is the row less 415, 61 below the row's top, giving 0, 353, 65,
     * 74.
     */
    static int middleRowLeftX, middleRowLeftY, middleRowLeftWidth, middleRowLeftHeight;
    static long middleRowLeftBounds;
    static int middleRowLeftAltX, middleRowLeftAltY, middleRowLeftAltWidth, middleRowLeftAltHeight;
    static long middleRowLeftAltBounds;
    /**
     * 4 in from the left and 775 from the right, 382 down and 52 up: 4, 382, 75, 46 on 854 by 480.
     * The Alt box is everything but the last 438 pixels across, 680 down and 115 up: 0, 680, 42,
     * 59.
     */
    static int bottomLeftBoxX, bottomLeftBoxY, bottomLeftBoxWidth, bottomLeftBoxHeight;
    static long bottomLeftBoxBounds;
    static int bottomLeftBoxAltX, bottomLeftBoxAltY, bottomLeftBoxAltWidth, bottomLeftBoxAltHeight;
    static long bottomLeftBoxAltBounds;
    /**
     * A fixed 522 by 34 box with shares 164 / 332 across and 286 / 446 down: 164, 286 on 854 by
     * 480. The Alt box is 381 by 44, with shares 48 / 99 and 487 / 810, at 48, 487.
     */
    static int middleLabelX, middleLabelY, middleLabelWidth, middleLabelHeight;
    static long middleLabelBounds;
    static int middleLabelAltX, middleLabelAltY, middleLabelAltWidth, middleLabelAltHeight;
    static long middleLabelAltBounds;
    /**
     * middleBand from one pixel above its top to 30 above its bottom, 0, 244, 854, 179 on 854 by
     * 480. The Alt frame starts 125 below middleBandAlt's top and reaches 70 past its bottom,
     * giving 0, 292, 480, 554. middleRow is measured from it.
     */
    static int middleBandFrameX, middleBandFrameY, middleBandFrameWidth, middleBandFrameHeight;
    static long middleBandFrameBounds;
    static int middleBandFrameAltX, middleBandFrameAltY, middleBandFrameAltWidth, middleBandFrameAltHeight;
    static long middleBandFrameAltBounds;
    /**
     * The static initializer sets this false without comparing the sides; only swapValues derives
     * it, as ScreenSize.height > ScreenSize.width after exchanging them, so a square screen reads
     * false.
     */
    static boolean portrait;
    /**
     * The values the game reads under the names of their use. setNamedValues takes them from the
     * rectangles of the current layout, again after every swap.
     */
    static boolean compactLayout;
    /**
     * layoutWidth and screenWidth both copy rootWidth: 854 before any swap, 480 after one.
     * menuLeft is 131 and menuRight 734 on 854 by 480, then 64 and 415 after the swap;
     * leftButtonX, panelX and panelWidth are 65, 65 and 724, then 0, 0 and 480.
     */
    static int layoutWidth, screenWidth, menuLeft, menuRight, leftButtonX, panelX, panelWidth;
    /**
     * On 854 by 480: busyAreaWidth 83, busyAreaHeight 57, listHeight 208, rowHeight 45, barWidth
     * 530, footerY 436, lineHeight 26, menuTop 62, menuHeight 382. After one swap: 83, 56, 609,
     * 81, 387, 794, 33, 79, 711.
     */
    static int busyAreaWidth, busyAreaHeight, listHeight, rowHeight, barWidth, footerY, lineHeight, menuTop, menuHeight;
    /**
     * On 854 by 480: titleTop 2, titleHeight 53, buttonHeight 44, softkeyY 436, softkeyHeight 44,
     * barLeft 383, barSpan 88. After one swap: 8, 70, 59, 794, 59, 199, 83.
     */
    static int titleTop, titleHeight, buttonHeight, softkeyY, softkeyHeight, barLeft, barSpan;
    /**
     * On 854 by 480: headerTop 2, headerHeight 53, statusY 286, transitionBoxX 386,
     * transitionBoxWidth 83; after one swap: 8, 70, 508, 199, 83.
     */
    static int headerTop, headerHeight, statusY, transitionBoxX, transitionBoxWidth;
    // Sprite models of a menu row's background, plain and selected.
    static final int itemBackground = 145, selectedItemBackground = 146;
    /**
     * These use the same packed layout as the Bounds fields and are copied whole rather than
     * rebuilt. progressArea and levelLabelArea always hold the same value, since both copy
     * centerLabelBounds.
     */
    static long busyArea, progressArea, levelLabelArea;

    // Computes both layouts from the screen size; the alternate one uses width and height exchanged.
    private static final void initValues() {
        // The Alt side lengths are ScreenSize's sides crossed over, so the Alt rectangles fit a
        // screen that is altWidth wide. Once swapValues exchanges ScreenSize's sides, that is
        // exactly the screen's width, and the Alt values can move into the plain fields unchanged.
        int altWidth = ScreenSize.height;
        int altHeight = ScreenSize.width;
        // Each formula below reads these four locals or rectangles built from them, never
        // ScreenSize directly.
        int width = ScreenSize.width;
        int height = ScreenSize.height;
        // Fixed-size boxes are placed by a share of the space left over: the free width times 48,
        // divided by 93. Multiplying first keeps the fraction from truncating to 0; on a 540-wide
        // alternate screen, 153 * 48 / 93 = 7344 / 93, truncated to 78.
        lowerLabelAltX = (altWidth - 387) * 48 / 93 + 0;
        lowerLabelAltWidth = 387;
        lowerLabelAltY = (altHeight - 54) * 608 / 800 + 0;
        lowerLabelAltHeight = 54;
        // On 480 by 854 the four values are 48, 608, 387 and 54, so the packed long reads
        // 0x0030026001830036 in hex, one 16-bit group per value.
        lowerLabelAltBounds = (long) lowerLabelAltX << 48 | (long) lowerLabelAltY << 32 | lowerLabelAltWidth << 16 | lowerLabelAltHeight;
        // The divisor 332 is 854 - 522, so on an 854-wide screen X comes out exactly 164; on a
        // 960-wide one it is 438 * 164 / 332 = 71832 / 332, truncated to 216.
        middleLabelX = (width - 522) * 164 / 332 + 0;
        middleLabelWidth = 522;
        middleLabelY = (height - 34) * 286 / 446 + 0;
        middleLabelHeight = 34;
        middleLabelBounds = (long) middleLabelX << 48 | (long) middleLabelY << 32 | middleLabelWidth << 16 | middleLabelHeight;
        // 65 / 130 halves the free width with integer division: 236 free pixels give 118, and an
        // odd 131 gives 65, dropping the half.
        narrowPage1X = (width - 724) * 65 / 130 + 0;
        narrowPage1Width = 724;
        // Subtraction binds tighter than the shift, so this is (height - 480) << 1, the free
        // height doubled: 0 on a 480-high screen, 120 on a 540-high one.
        narrowPage1Y = (height - 480 << 1) + 0;
        narrowPage1Height = 480;
        narrowPage1Bounds = (long) narrowPage1X << 48 | (long) narrowPage1Y << 32 | narrowPage1Width << 16 | narrowPage1Height;
        centerLabelX = (width - 391) * 205 / 463 + 0;
        centerLabelWidth = 391;
        centerLabelY = (height - 26) * 223 / 454 + 0;
        centerLabelHeight = 26;
        centerLabelBounds = (long) centerLabelX << 48 | (long) centerLabelY << 32 | centerLabelWidth << 16 | centerLabelHeight;
        narrowPage2X = (width - 724) * 65 / 130 + 0;
        narrowPage2Width = 724;
        narrowPage2Y = (height - 480 << 1) + 0;
        narrowPage2Height = 480;
        narrowPage2Bounds = (long) narrowPage2X << 48 | (long) narrowPage2Y << 32 | narrowPage2Width << 16 | narrowPage2Height;
        // The wide pages double the free space on both axes: on 960 by 540, X is 106 << 1 = 212
        // and Y is 60 << 1 = 120; on 854 by 480 both are 0.
        widePage1X = (width - 854 << 1) + 0;
        widePage1Width = 854;
        widePage1Y = (height - 480 << 1) + 0;
        widePage1Height = 480;
        widePage1Bounds = (long) widePage1X << 48 | (long) widePage1Y << 32 | widePage1Width << 16 | widePage1Height;
        widePage2X = (width - 854 << 1) + 0;
        widePage2Width = 854;
        widePage2Y = (height - 480 << 1) + 0;
        widePage2Height = 480;
        widePage2Bounds = (long) widePage2X << 48 | (long) widePage2Y << 32 | widePage2Width << 16 | widePage2Height;
        widePage3X = (width - 854 << 1) + 0;
        widePage3Width = 854;
        widePage3Y = (height - 480 << 1) + 0;
        widePage3Height = 480;
        widePage3Bounds = (long) widePage3X << 48 | (long) widePage3Y << 32 | widePage3Width << 16 | widePage3Height;
        // The Alt narrow pages mix the two rules, doubling the free width but halving the free
        // height with 56 / 112: on 540 by 960, X is 120 and Y is 218 * 56 / 112 = 109.
        narrowPage1AltX = (altWidth - 480 << 1) + 0;
        narrowPage1AltWidth = 480;
        narrowPage1AltY = (altHeight - 742) * 56 / 112 + 0;
        narrowPage1AltHeight = 742;
        narrowPage1AltBounds = (long) narrowPage1AltX << 48 | (long) narrowPage1AltY << 32 | narrowPage1AltWidth << 16 | narrowPage1AltHeight;
        widePage4X = (width - 854 << 1) + 0;
        widePage4Width = 854;
        widePage4Y = (height - 480 << 1) + 0;
        widePage4Height = 480;
        widePage4Bounds = (long) widePage4X << 48 | (long) widePage4Y << 32 | widePage4Width << 16 | widePage4Height;
        narrowPage3X = (width - 724) * 65 / 130 + 0;
        narrowPage3Width = 724;
        narrowPage3Y = (height - 480 << 1) + 0;
        narrowPage3Height = 480;
        narrowPage3Bounds = (long) narrowPage3X << 48 | (long) narrowPage3Y << 32 | narrowPage3Width << 16 | narrowPage3Height;
        widePage5X = (width - 854 << 1) + 0;
        widePage5Width = 854;
        widePage5Y = (height - 480 << 1) + 0;
        widePage5Height = 480;
        widePage5Bounds = (long) widePage5X << 48 | (long) widePage5Y << 32 | widePage5Width << 16 | widePage5Height;
        narrowPage2AltX = (altWidth - 480 << 1) + 0;
        narrowPage2AltWidth = 480;
        narrowPage2AltY = (altHeight - 742) * 56 / 112 + 0;
        narrowPage2AltHeight = 742;
        narrowPage2AltBounds = (long) narrowPage2AltX << 48 | (long) narrowPage2AltY << 32 | narrowPage2AltWidth << 16 | narrowPage2AltHeight;
        widePage1AltX = (altWidth - 480 << 1) + 0;
        widePage1AltWidth = 480;
        widePage1AltY = (altHeight - 742) * 56 / 112 + 0;
        widePage1AltHeight = 742;
        widePage1AltBounds = (long) widePage1AltX << 48 | (long) widePage1AltY << 32 | widePage1AltWidth << 16 | widePage1AltHeight;
        widePage6X = (width - 854 << 1) + 0;
        widePage6Width = 854;
        widePage6Y = (height - 480 << 1) + 0;
        widePage6Height = 480;
        widePage6Bounds = (long) widePage6X << 48 | (long) widePage6Y << 32 | widePage6Width << 16 | widePage6Height;
        widePage2AltX = (altWidth - 480 << 1) + 0;
        widePage2AltWidth = 480;
        // Multiplying by 0 before dividing makes Y 0 for any alternate height, so this 798-high
        // page sits at the top instead of receiving a share of the free height.
        widePage2AltY = (altHeight - 798) * 0 / 56 + 0;
        widePage2AltHeight = 798;
        widePage2AltBounds = (long) widePage2AltX << 48 | (long) widePage2AltY << 32 | widePage2AltWidth << 16 | widePage2AltHeight;
        widePage7X = (width - 854 << 1) + 0;
        widePage7Width = 854;
        widePage7Y = (height - 480 << 1) + 0;
        widePage7Height = 480;
        widePage7Bounds = (long) widePage7X << 48 | (long) widePage7Y << 32 | widePage7Width << 16 | widePage7Height;
        narrowPage5X = (width - 724) * 65 / 130 + 0;
        narrowPage5Width = 724;
        narrowPage5Y = (height - 480 << 1) + 0;
        narrowPage5Height = 480;
        narrowPage5Bounds = (long) narrowPage5X << 48 | (long) narrowPage5Y << 32 | narrowPage5Width << 16 | narrowPage5Height;
        narrowPage4X = (width - 724) * 65 / 130 + 0;
        narrowPage4Width = 724;
        narrowPage4Y = (height - 480 << 1) + 0;
        narrowPage4Height = 480;
        narrowPage4Bounds = (long) narrowPage4X << 48 | (long) narrowPage4Y << 32 | narrowPage4Width << 16 | narrowPage4Height;
        widePage3AltX = (altWidth - 480 << 1) + 0;
        widePage3AltWidth = 480;
        widePage3AltY = (altHeight - 742) * 56 / 112 + 0;
        widePage3AltHeight = 742;
        widePage3AltBounds = (long) widePage3AltX << 48 | (long) widePage3AltY << 32 | widePage3AltWidth << 16 | widePage3AltHeight;
        widePage4AltX = (altWidth - 480 << 1) + 0;
        widePage4AltWidth = 480;
        // With 854 as its fixed height, this Alt page doubles the free space on both axes: 0, 0 on
        // 480 by 854, and 120, 212 on 540 by 960.
        widePage4AltY = (altHeight - 854 << 1) + 0;
        widePage4AltHeight = 854;
        widePage4AltBounds = (long) widePage4AltX << 48 | (long) widePage4AltY << 32 | widePage4AltWidth << 16 | widePage4AltHeight;
        narrowPage3AltX = (altWidth - 480 << 1) + 0;
        narrowPage3AltWidth = 480;
        narrowPage3AltY = (altHeight - 854 << 1) + 0;
        narrowPage3AltHeight = 854;
        narrowPage3AltBounds = (long) narrowPage3AltX << 48 | (long) narrowPage3AltY << 32 | narrowPage3AltWidth << 16 | narrowPage3AltHeight;
        // Statements that read only width, height, altWidth or altHeight can sit anywhere in this
        // method. On 960 by 540 this box gets 430 * 164 / 324 = 217 and 499 * 379 / 439 = 430.
        lowerLabelX = (width - 530) * 164 / 324 + 0;
        lowerLabelWidth = 530;
        lowerLabelY = (height - 41) * 379 / 439 + 0;
        lowerLabelHeight = 41;
        lowerLabelBounds = (long) lowerLabelX << 48 | (long) lowerLabelY << 32 | lowerLabelWidth << 16 | lowerLabelHeight;
        widePage5AltX = (altWidth - 480 << 1) + 0;
        widePage5AltWidth = 480;
        widePage5AltY = (altHeight - 854 << 1) + 0;
        widePage5AltHeight = 854;
        widePage5AltBounds = (long) widePage5AltX << 48 | (long) widePage5AltY << 32 | widePage5AltWidth << 16 | widePage5AltHeight;
        widePage6AltX = (altWidth - 480 << 1) + 0;
        widePage6AltWidth = 480;
        widePage6AltY = (altHeight - 854 << 1) + 0;
        widePage6AltHeight = 854;
        widePage6AltBounds = (long) widePage6AltX << 48 | (long) widePage6AltY << 32 | widePage6AltWidth << 16 | widePage6AltHeight;
        widePage7AltX = (altWidth - 480 << 1) + 0;
        widePage7AltWidth = 480;
        // 78 / 113 shares out the free height: 113 free pixels give 78, and 219 free pixels on a
        // 960-high screen give 17082 / 113, truncated to 151.
        widePage7AltY = (altHeight - 741) * 78 / 113 + 0;
        widePage7AltHeight = 741;
        widePage7AltBounds = (long) widePage7AltX << 48 | (long) widePage7AltY << 32 | widePage7AltWidth << 16 | widePage7AltHeight;
        narrowPage4AltX = (altWidth - 480 << 1) + 0;
        narrowPage4AltWidth = 480;
        narrowPage4AltY = (altHeight - 741) * 78 / 113 + 0;
        narrowPage4AltHeight = 741;
        narrowPage4AltBounds = (long) narrowPage4AltX << 48 | (long) narrowPage4AltY << 32 | narrowPage4AltWidth << 16 | narrowPage4AltHeight;
        // Math.max keeps the root's sides at 0 or more. Root is assigned before any inset
        // rectangle, because those read rootX, rootY, rootWidth and rootHeight.
        rootX = 0 + 0;
        rootWidth = Math.max(0, width - 0 - 0);
        rootY = 0 + 0;
        rootHeight = Math.max(0, height - 0 - 0);
        rootBounds = (long) rootX << 48 | (long) rootY << 32 | rootWidth << 16 | rootHeight;
        // Each inset rectangle reads its parent's fields, so it must come after the parent here.
        // Moved earlier, it would read the parent's previous value, which is 0 during class
        // initialization.
        bottomBarX = rootX + 0;
        bottomBarWidth = Math.max(0, rootWidth - 0 - 0);
        // Y is anchored to the root's bottom: 0 + 480 - 0 - 44 = 436, or 496 on a 540-high screen,
        // so the bar's lower edge meets the root's lower edge while its height stays 44.
        bottomBarY = rootY + rootHeight - 0 - 44;
        bottomBarHeight = 44;
        bottomBarBounds = (long) bottomBarX << 48 | (long) bottomBarY << 32 | bottomBarWidth << 16 | bottomBarHeight;
        bottomBarInnerX = bottomBarX + 12;
        // This is the inset pattern used from here on: X moves right by the left inset and width
        // loses both insets, clamped at 0. So 960 - 12 - 12 = 936, and a screen narrower than 24
        // gives width 0 instead of a negative one.
        bottomBarInnerWidth = Math.max(0, bottomBarWidth - 12 - 12);
        bottomBarInnerY = bottomBarY + 0;
        bottomBarInnerHeight = Math.max(0, bottomBarHeight - 0 - 0);
        bottomBarInnerBounds = (long) bottomBarInnerX << 48 | (long) bottomBarInnerY << 32 | bottomBarInnerWidth << 16 | bottomBarInnerHeight;
        bottomBarLeftX = bottomBarInnerX + 0;
        // Left and right parts are cut at a fixed 415: the left keeps the inner width less 415
        // from the inner X, and the right starts 415 in. On 854 by 480 both are 415 wide, at X 12
        // and X 427.
        bottomBarLeftWidth = Math.max(0, bottomBarInnerWidth - 0 - 415);
        bottomBarLeftY = bottomBarInnerY + 0;
        bottomBarLeftHeight = Math.max(0, bottomBarInnerHeight - 0 - 0);
        bottomBarLeftBounds = (long) bottomBarLeftX << 48 | (long) bottomBarLeftY << 32 | bottomBarLeftWidth << 16 | bottomBarLeftHeight;
        bottomBarRightX = bottomBarInnerX + 415;
        bottomBarRightWidth = Math.max(0, bottomBarInnerWidth - 415 - 0);
        bottomBarRightY = bottomBarInnerY + 0;
        bottomBarRightHeight = Math.max(0, bottomBarInnerHeight - 0 - 0);
        bottomBarRightBounds = (long) bottomBarRightX << 48 | (long) bottomBarRightY << 32 | bottomBarRightWidth << 16 | bottomBarRightHeight;
        rootFillX = rootX + 0;
        rootFillWidth = Math.max(0, rootWidth - 0 - 0);
        rootFillY = rootY + 0;
        rootFillHeight = Math.max(0, rootHeight - 0 - 0);
        rootFillBounds = (long) rootFillX << 48 | (long) rootFillY << 32 | rootFillWidth << 16 | rootFillHeight;
        // Multiplying the free width by 0 pins the banner to rootX for any width; only Y uses a
        // share, 457 * 351 / 397 = 404 on a 540-high screen.
        leftBannerX = (rootWidth - 427) * 0 / 427 + rootX;
        leftBannerWidth = 427;
        leftBannerY = (rootHeight - 83) * 351 / 397 + rootY;
        leftBannerHeight = 83;
        leftBannerBounds = (long) leftBannerX << 48 | (long) leftBannerY << 32 | leftBannerWidth << 16 | leftBannerHeight;
        middleBandX = rootX + 0;
        middleBandWidth = Math.max(0, rootWidth - 0 - 0);
        middleBandY = rootY + 245;
        // With fixed margins of 245 above and 27 below, the band's height is what is left: 208 at
        // 480 high, 268 at 540, and 0 for any root shorter than 272, where Math.max stops the
        // negative result.
        middleBandHeight = Math.max(0, rootHeight - 245 - 27);
        middleBandBounds = (long) middleBandX << 48 | (long) middleBandY << 32 | middleBandWidth << 16 | middleBandHeight;
        middleBandLowerX = middleBandX + 376;
        middleBandLowerWidth = Math.max(0, middleBandWidth - 376 - 376);
        middleBandLowerY = middleBandY + 178;
        // Subtracting -25 adds 25, so this box reaches 25 past the band's bottom: on 854 by 480 it
        // runs from 423 to 478 while the band ends at 453. Each inset written as minus a negative
        // number in this method pushes an edge outward the same way.
        middleBandLowerHeight = Math.max(0, middleBandHeight - 178 - -25);
        middleBandLowerBounds = (long) middleBandLowerX << 48 | (long) middleBandLowerY << 32 | middleBandLowerWidth << 16 | middleBandLowerHeight;
        middleBandUpperX = middleBandX + 376;
        middleBandUpperWidth = Math.max(0, middleBandWidth - 376 - 376);
        // A negative top offset lifts the box above its parent: Y is 245 - 57 = 188, and the
        // height adds those 57 back before removing 210, giving 55 at 480 high and 115 at 540.
        middleBandUpperY = middleBandY - 57;
        middleBandUpperHeight = Math.max(0, middleBandHeight - -57 - 210);
        middleBandUpperBounds = (long) middleBandUpperX << 48 | (long) middleBandUpperY << 32 | middleBandUpperWidth << 16 | middleBandUpperHeight;
        middleBandFrameX = middleBandX + 0;
        middleBandFrameWidth = Math.max(0, middleBandWidth - 0 - 0);
        // The frame starts one pixel above the band and ends 30 above the band's bottom: 208 + 1 -
        // 30 = 179 at 480 high, 239 at 540.
        middleBandFrameY = middleBandY - 1;
        middleBandFrameHeight = Math.max(0, middleBandHeight - -1 - 30);
        middleBandFrameBounds = (long) middleBandFrameX << 48 | (long) middleBandFrameY << 32 | middleBandFrameWidth << 16 | middleBandFrameHeight;
        middleRowX = middleBandFrameX + 0;
        middleRowWidth = Math.max(0, middleBandFrameWidth - 0 - 0);
        // The row's height is a fixed 45 rather than a share of the frame, so it stays 45 even
        // where the frame's height clamps to 0.
        middleRowY = middleBandFrameY + 46;
        middleRowHeight = 45;
        middleRowBounds = (long) middleRowX << 48 | (long) middleRowY << 32 | middleRowWidth << 16 | middleRowHeight;
        middleRowLeftX = middleRowX + 0;
        middleRowLeftWidth = Math.max(0, middleRowWidth - 0 - 730);
        // The side cells start 12 above the row and end 10 above the row's bottom plus those 12:
        // 45 + 12 - 10 = 47, taller than the row itself.
        middleRowLeftY = middleRowY - 12;
        middleRowLeftHeight = Math.max(0, middleRowHeight - -12 - 10);
        middleRowLeftBounds = (long) middleRowLeftX << 48 | (long) middleRowLeftY << 32 | middleRowLeftWidth << 16 | middleRowLeftHeight;
        // The right cell starts a fixed 734 in, while the left one is the row less 730, so both
        // widen one for one with the screen: 120 and 124 wide on 854, 226 and 230 on 960.
        middleRowRightX = middleRowX + 734;
        middleRowRightWidth = Math.max(0, middleRowWidth - 734 - 0);
        middleRowRightY = middleRowY - 12;
        middleRowRightHeight = Math.max(0, middleRowHeight - -12 - 10);
        middleRowRightBounds = (long) middleRowRightX << 48 | (long) middleRowRightY << 32 | middleRowRightWidth << 16 | middleRowRightHeight;
        middleRowCenterX = middleRowX + 131;
        middleRowCenterWidth = Math.max(0, middleRowWidth - 131 - 127);
        middleRowCenterY = middleRowY + 0;
        middleRowCenterHeight = 45;
        middleRowCenterBounds = (long) middleRowCenterX << 48 | (long) middleRowCenterY << 32 | middleRowCenterWidth << 16 | middleRowCenterHeight;
        middleBandTrimmedX = middleBandX + 0;
        // One pixel comes off the right and 68 off the bottom: 853 by 140 on 854 by 480, 959 by
        // 200 on 960 by 540.
        middleBandTrimmedWidth = Math.max(0, middleBandWidth - 0 - 1);
        middleBandTrimmedY = middleBandY + 0;
        middleBandTrimmedHeight = Math.max(0, middleBandHeight - 0 - 68);
        middleBandTrimmedBounds = (long) middleBandTrimmedX << 48 | (long) middleBandTrimmedY << 32 | middleBandTrimmedWidth << 16 | middleBandTrimmedHeight;
        centerAreaX = rootX + 0;
        centerAreaWidth = Math.max(0, rootWidth - 0 - 0);
        centerAreaY = rootY + 62;
        centerAreaHeight = Math.max(0, rootHeight - 62 - 36);
        centerAreaBounds = (long) centerAreaX << 48 | (long) centerAreaY << 32 | centerAreaWidth << 16 | centerAreaHeight;
        // Inset 114 at the sides and 58 at top and bottom: 626 by 266 on 854 by 480, 732 by 326 on
        // 960 by 540.
        centerAreaInnerX = centerAreaX + 114;
        centerAreaInnerWidth = Math.max(0, centerAreaWidth - 114 - 114);
        centerAreaInnerY = centerAreaY + 58;
        centerAreaInnerHeight = Math.max(0, centerAreaHeight - 58 - 58);
        centerAreaInnerBounds = (long) centerAreaInnerX << 48 | (long) centerAreaInnerY << 32 | centerAreaInnerWidth << 16 | centerAreaInnerHeight;
        // The bottom and top boxes use insets 387 and 384, 386 and 385, so both are 83 wide on 854
        // and 189 on 960. One starts 325 below the area's top and the other stops 325 above its
        // bottom, so both are 57 high at 480.
        centerAreaBottomX = centerAreaX + 387;
        centerAreaBottomWidth = Math.max(0, centerAreaWidth - 387 - 384);
        centerAreaBottomY = centerAreaY + 325;
        centerAreaBottomHeight = Math.max(0, centerAreaHeight - 325 - 0);
        centerAreaBottomBounds = (long) centerAreaBottomX << 48 | (long) centerAreaBottomY << 32 | centerAreaBottomWidth << 16 | centerAreaBottomHeight;
        centerAreaTopX = centerAreaX + 386;
        centerAreaTopWidth = Math.max(0, centerAreaWidth - 386 - 385);
        centerAreaTopY = centerAreaY + 0;
        centerAreaTopHeight = Math.max(0, centerAreaHeight - 0 - 325);
        centerAreaTopBounds = (long) centerAreaTopX << 48 | (long) centerAreaTopY << 32 | centerAreaTopWidth << 16 | centerAreaTopHeight;
        // The strip keeps the root's height less 406: 74 at 480 high, 134 at 540, and 0 below 406.
        topStripX = rootX + 0;
        topStripWidth = Math.max(0, rootWidth - 0 - 0);
        topStripY = rootY + 0;
        topStripHeight = Math.max(0, rootHeight - 0 - 406);
        topStripBounds = (long) topStripX << 48 | (long) topStripY << 32 | topStripWidth << 16 | topStripHeight;
        upperAreaX = rootX + 0;
        upperAreaWidth = Math.max(0, rootWidth - 0 - 0);
        upperAreaY = rootY + 5;
        upperAreaHeight = Math.max(0, rootHeight - 5 - 269);
        upperAreaBounds = (long) upperAreaX << 48 | (long) upperAreaY << 32 | upperAreaWidth << 16 | upperAreaHeight;
        // Panels inset 65 at each side are 724 wide on 854 and 830 on 960; this one keeps the rows
        // from 114 down to 280 above the bottom, 86 at 480 high.
        upperPanelX = rootX + 65;
        upperPanelWidth = Math.max(0, rootWidth - 65 - 65);
        upperPanelY = rootY + 114;
        upperPanelHeight = Math.max(0, rootHeight - 114 - 280);
        upperPanelBounds = (long) upperPanelX << 48 | (long) upperPanelY << 32 | upperPanelWidth << 16 | upperPanelHeight;
        topAreaX = rootX + 0;
        topAreaWidth = Math.max(0, rootWidth - 0 - 0);
        topAreaY = rootY + 2;
        topAreaHeight = Math.max(0, rootHeight - 2 - 425);
        topAreaBounds = (long) topAreaX << 48 | (long) topAreaY << 32 | topAreaWidth << 16 | topAreaHeight;
        lowerPanelX = rootX + 65;
        lowerPanelWidth = Math.max(0, rootWidth - 65 - 65);
        lowerPanelY = rootY + 354;
        lowerPanelHeight = Math.max(0, rootHeight - 354 - 46);
        lowerPanelBounds = (long) lowerPanelX << 48 | (long) lowerPanelY << 32 | lowerPanelWidth << 16 | lowerPanelHeight;
        lowerAreaX = rootX + 0;
        lowerAreaWidth = Math.max(0, rootWidth - 0 - 0);
        lowerAreaY = rootY + 286;
        lowerAreaHeight = Math.max(0, rootHeight - 286 - 0);
        lowerAreaBounds = (long) lowerAreaX << 48 | (long) lowerAreaY << 32 | lowerAreaWidth << 16 | lowerAreaHeight;
        lowerAreaRaisedX = lowerAreaX + 0;
        lowerAreaRaisedWidth = Math.max(0, lowerAreaWidth - 0 - 0);
        // Starts 74 above lowerArea, then adds those 74 to lowerArea's height and removes 243: 194
        // + 74 - 243 = 25 at 480 high, with Y 212.
        lowerAreaRaisedY = lowerAreaY - 74;
        lowerAreaRaisedHeight = Math.max(0, lowerAreaHeight - -74 - 243);
        lowerAreaRaisedBounds = (long) lowerAreaRaisedX << 48 | (long) lowerAreaRaisedY << 32 | lowerAreaRaisedWidth << 16 | lowerAreaRaisedHeight;
        lowerStripX = rootX + 0;
        lowerStripWidth = Math.max(0, rootWidth - 0 - 0);
        lowerStripY = rootY + 278;
        lowerStripHeight = Math.max(0, rootHeight - 278 - 155);
        lowerStripBounds = (long) lowerStripX << 48 | (long) lowerStripY << 32 | lowerStripWidth << 16 | lowerStripHeight;
        // Multiplying by 427 then dividing by 427 leaves the free width unchanged, so X is
        // rootWidth - 427 + rootX and the banner's right edge meets the root's: 427 on 854 wide,
        // 533 on 960.
        rightBannerX = (rootWidth - 427) * 427 / 427 + rootX;
        rightBannerWidth = 427;
        rightBannerY = (rootHeight - 48) * 370 / 432 + rootY;
        rightBannerHeight = 48;
        rightBannerBounds = (long) rightBannerX << 48 | (long) rightBannerY << 32 | rightBannerWidth << 16 | rightBannerHeight;
        middlePanelX = rootX + 65;
        middlePanelWidth = Math.max(0, rootWidth - 65 - 65);
        middlePanelY = rootY + 231;
        middlePanelHeight = Math.max(0, rootHeight - 231 - 155);
        middlePanelBounds = (long) middlePanelX << 48 | (long) middlePanelY << 32 | middlePanelWidth << 16 | middlePanelHeight;
        // This column runs from 583 on the left to the root's right edge: 271 wide on 854, 377 on
        // 960. rightColumnTop, just below, shares the X but sits 38 rows higher.
        rightColumnX = rootX + 583;
        rightColumnWidth = Math.max(0, rootWidth - 583 - 0);
        rightColumnY = rootY + 51;
        rightColumnHeight = Math.max(0, rootHeight - 51 - 392);
        rightColumnBounds = (long) rightColumnX << 48 | (long) rightColumnY << 32 | rightColumnWidth << 16 | rightColumnHeight;
        rightColumnTopX = rootX + 583;
        rightColumnTopWidth = Math.max(0, rootWidth - 583 - 0);
        rightColumnTopY = rootY + 13;
        rightColumnTopHeight = Math.max(0, rootHeight - 13 - 430);
        rightColumnTopBounds = (long) rightColumnTopX << 48 | (long) rightColumnTopY << 32 | rightColumnTopWidth << 16 | rightColumnTopHeight;
        // 8 in from the left and 427 from the right: 419 wide on 854, ending at X 427, and 525
        // wide on 960.
        leftColumnX = rootX + 8;
        leftColumnWidth = Math.max(0, rootWidth - 8 - 427);
        leftColumnY = rootY + 13;
        leftColumnHeight = Math.max(0, rootHeight - 13 - 430);
        leftColumnBounds = (long) leftColumnX << 48 | (long) leftColumnY << 32 | leftColumnWidth << 16 | leftColumnHeight;
        upperHalfX = rootX + 0;
        upperHalfWidth = Math.max(0, rootWidth - 0 - 0);
        upperHalfY = rootY + 0;
        upperHalfHeight = Math.max(0, rootHeight - 0 - 240);
        upperHalfBounds = (long) upperHalfX << 48 | (long) upperHalfY << 32 | upperHalfWidth << 16 | upperHalfHeight;
        // Insets 316 and 340 leave 198 of an 854-wide row; starting 180 down with a -22 bottom
        // inset gives 240 - 180 + 22 = 82 rows, reaching 22 below upperHalf.
        upperHalfCenterX = upperHalfX + 316;
        upperHalfCenterWidth = Math.max(0, upperHalfWidth - 316 - 340);
        upperHalfCenterY = upperHalfY + 180;
        upperHalfCenterHeight = Math.max(0, upperHalfHeight - 180 - -22);
        upperHalfCenterBounds = (long) upperHalfCenterX << 48 | (long) upperHalfCenterY << 32 | upperHalfCenterWidth << 16 | upperHalfCenterHeight;
        lowerHalfX = rootX + 0;
        lowerHalfWidth = Math.max(0, rootWidth - 0 - 0);
        lowerHalfY = rootY + 240;
        lowerHalfHeight = Math.max(0, rootHeight - 240 - 7);
        lowerHalfBounds = (long) lowerHalfX << 48 | (long) lowerHalfY << 32 | lowerHalfWidth << 16 | lowerHalfHeight;
        lowerHalfTopX = lowerHalfX + 383;
        lowerHalfTopWidth = Math.max(0, lowerHalfWidth - 383 - 383);
        lowerHalfTopY = lowerHalfY + 5;
        lowerHalfTopHeight = Math.max(0, lowerHalfHeight - 5 - 171);
        lowerHalfTopBounds = (long) lowerHalfTopX << 48 | (long) lowerHalfTopY << 32 | lowerHalfTopWidth << 16 | lowerHalfTopHeight;
        lowerHalfCenterX = lowerHalfX + 127;
        lowerHalfCenterWidth = Math.max(0, lowerHalfWidth - 127 - 131);
        lowerHalfCenterY = lowerHalfY + 62;
        lowerHalfCenterHeight = Math.max(0, lowerHalfHeight - 62 - 51);
        lowerHalfCenterBounds = (long) lowerHalfCenterX << 48 | (long) lowerHalfCenterY << 32 | lowerHalfCenterWidth << 16 | lowerHalfCenterHeight;
        lowerHalfBottomX = lowerHalfX + 383;
        lowerHalfBottomWidth = Math.max(0, lowerHalfWidth - 383 - 383);
        lowerHalfBottomY = lowerHalfY + 183;
        // Through the -7 inset this box ends 7 below lowerHalf, and lowerHalf ends 7 above the
        // root. So while nothing clamps, it ends on the root's bottom edge: 423 + 57 = 480.
        lowerHalfBottomHeight = Math.max(0, lowerHalfHeight - 183 - -7);
        lowerHalfBottomBounds = (long) lowerHalfBottomX << 48 | (long) lowerHalfBottomY << 32 | lowerHalfBottomWidth << 16 | lowerHalfBottomHeight;
        // 4 from the left and 775 from the right: 75 wide on 854, 181 on 960; 382 down and 52 up
        // leaves 46 rows at 480 high.
        bottomLeftBoxX = rootX + 4;
        bottomLeftBoxWidth = Math.max(0, rootWidth - 4 - 775);
        bottomLeftBoxY = rootY + 382;
        bottomLeftBoxHeight = Math.max(0, rootHeight - 382 - 52);
        bottomLeftBoxBounds = (long) bottomLeftBoxX << 48 | (long) bottomLeftBoxY << 32 | bottomLeftBoxWidth << 16 | bottomLeftBoxHeight;
        topSectionX = rootX + 0;
        topSectionWidth = Math.max(0, rootWidth - 0 - 0);
        topSectionY = rootY + 2;
        topSectionHeight = Math.max(0, rootHeight - 2 - 284);
        topSectionBounds = (long) topSectionX << 48 | (long) topSectionY << 32 | topSectionWidth << 16 | topSectionHeight;
        // lowerSection and lowerStrip both lose 433 from the root height, so they have equal
        // heights in the plain layout; only their tops differ, 240 and 278.
        lowerSectionX = rootX + 0;
        lowerSectionWidth = Math.max(0, rootWidth - 0 - 0);
        lowerSectionY = rootY + 240;
        lowerSectionHeight = Math.max(0, rootHeight - 240 - 193);
        lowerSectionBounds = (long) lowerSectionX << 48 | (long) lowerSectionY << 32 | lowerSectionWidth << 16 | lowerSectionHeight;
        // headerArea repeats topArea's formulas, and their Alt forms match too, so the two hold
        // equal values.
        headerAreaX = rootX + 0;
        headerAreaWidth = Math.max(0, rootWidth - 0 - 0);
        headerAreaY = rootY + 2;
        headerAreaHeight = Math.max(0, rootHeight - 2 - 425);
        headerAreaBounds = (long) headerAreaX << 48 | (long) headerAreaY << 32 | headerAreaWidth << 16 | headerAreaHeight;
        // Unequal insets, 90 and 246 across and 111 and 91 down: 518 by 278 on 854 by 480, 624 by
        // 338 on 960 by 540.
        dialogX = rootX + 90;
        dialogWidth = Math.max(0, rootWidth - 90 - 246);
        dialogY = rootY + 111;
        dialogHeight = Math.max(0, rootHeight - 111 - 91);
        dialogBounds = (long) dialogX << 48 | (long) dialogY << 32 | dialogWidth << 16 | dialogHeight;
        // 41 at each side, 58 on top and 56 below, within the dialog: 436 by 164 on 854 by 480,
        // 542 by 224 on 960 by 540.
        dialogInnerX = dialogX + 41;
        dialogInnerWidth = Math.max(0, dialogWidth - 41 - 41);
        dialogInnerY = dialogY + 58;
        dialogInnerHeight = Math.max(0, dialogHeight - 58 - 56);
        dialogInnerBounds = (long) dialogInnerX << 48 | (long) dialogInnerY << 32 | dialogInnerWidth << 16 | dialogInnerHeight;
        // 217 and 218 from the dialog's sides leave 83 of 518; running from 1 below its top to 220
        // above its bottom gives 278 - 221 = 57 rows.
        dialogUpperX = dialogX + 217;
        dialogUpperWidth = Math.max(0, dialogWidth - 217 - 218);
        dialogUpperY = dialogY + 1;
        dialogUpperHeight = Math.max(0, dialogHeight - 1 - 220);
        dialogUpperBounds = (long) dialogUpperX << 48 | (long) dialogUpperY << 32 | dialogUpperWidth << 16 | dialogUpperHeight;
        dialogLowerX = dialogX + 217;
        dialogLowerWidth = Math.max(0, dialogWidth - 217 - 218);
        dialogLowerY = dialogY + 222;
        // Subtracting -1 makes this box end one pixel below the dialog: 333 + 57 = 390, against
        // 111 + 278 = 389.
        dialogLowerHeight = Math.max(0, dialogHeight - 222 - -1);
        dialogLowerBounds = (long) dialogLowerX << 48 | (long) dialogLowerY << 32 | dialogLowerWidth << 16 | dialogLowerHeight;
        // Fixed-size Alt boxes read altWidth and altHeight, not rootAlt: on 540 by 960, (540 -
        // 285) * 78 / 195 = 102 and 927 * 405 / 821 = 457.
        centerLabelAltX = (altWidth - 285) * 78 / 195 + 0;
        centerLabelAltWidth = 285;
        centerLabelAltY = (altHeight - 33) * 405 / 821 + 0;
        centerLabelAltHeight = 33;
        centerLabelAltBounds = (long) centerLabelAltX << 48 | (long) centerLabelAltY << 32 | centerLabelAltWidth << 16 | centerLabelAltHeight;
        narrowPage5AltX = (altWidth - 480 << 1) + 0;
        narrowPage5AltWidth = 480;
        narrowPage5AltY = (altHeight - 741) * 78 / 113 + 0;
        narrowPage5AltHeight = 741;
        narrowPage5AltBounds = (long) narrowPage5AltX << 48 | (long) narrowPage5AltY << 32 | narrowPage5AltWidth << 16 | narrowPage5AltHeight;
        // The Alt inset chain starts here; from this point the Alt rectangles read rootAlt or an
        // Alt parent, never a plain rectangle.
        rootAltX = 0 + 0;
        rootAltWidth = Math.max(0, altWidth - 0 - 0);
        rootAltY = 0 + 0;
        rootAltHeight = Math.max(0, altHeight - 0 - 0);
        rootAltBounds = (long) rootAltX << 48 | (long) rootAltY << 32 | rootAltWidth << 16 | rootAltHeight;
        topSectionAltX = rootAltX + 0;
        topSectionAltWidth = Math.max(0, rootAltWidth - 0 - 0);
        topSectionAltY = rootAltY + 7;
        topSectionAltHeight = Math.max(0, rootAltHeight - 7 - 563);
        topSectionAltBounds = (long) topSectionAltX << 48 | (long) topSectionAltY << 32 | topSectionAltWidth << 16 | topSectionAltHeight;
        rootFillAltX = rootAltX + 0;
        rootFillAltWidth = Math.max(0, rootAltWidth - 0 - 0);
        rootFillAltY = rootAltY + 0;
        rootFillAltHeight = Math.max(0, rootAltHeight - 0 - 0);
        rootFillAltBounds = (long) rootFillAltX << 48 | (long) rootFillAltY << 32 | rootFillAltWidth << 16 | rootFillAltHeight;
        // 21 and 19 at the sides, 213 and 161 at top and bottom: 440 by 480 on 480 by 854, 500 by
        // 586 on 540 by 960.
        dialogAltX = rootAltX + 21;
        dialogAltWidth = Math.max(0, rootAltWidth - 21 - 19);
        dialogAltY = rootAltY + 213;
        dialogAltHeight = Math.max(0, rootAltHeight - 213 - 161);
        dialogAltBounds = (long) dialogAltX << 48 | (long) dialogAltY << 32 | dialogAltWidth << 16 | dialogAltHeight;
        // These siblings read only dialogAlt, so their order among themselves is free; only the
        // parent must come first.
        dialogLowerAltX = dialogAltX + 178;
        dialogLowerAltWidth = Math.max(0, dialogAltWidth - 178 - 179);
        dialogLowerAltY = dialogAltY + 425;
        dialogLowerAltHeight = Math.max(0, dialogAltHeight - 425 - -1);
        dialogLowerAltBounds = (long) dialogLowerAltX << 48 | (long) dialogLowerAltY << 32 | dialogLowerAltWidth << 16 | dialogLowerAltHeight;
        dialogInnerAltX = dialogAltX + 31;
        dialogInnerAltWidth = Math.max(0, dialogAltWidth - 31 - 29);
        dialogInnerAltY = dialogAltY + 53;
        dialogInnerAltHeight = Math.max(0, dialogAltHeight - 53 - 56);
        dialogInnerAltBounds = (long) dialogInnerAltX << 48 | (long) dialogInnerAltY << 32 | dialogInnerAltWidth << 16 | dialogInnerAltHeight;
        dialogUpperAltX = dialogAltX + 178;
        dialogUpperAltWidth = Math.max(0, dialogAltWidth - 178 - 179);
        // Starts 2 above the dialog and, after adding those 2 back, stops 426 above its bottom:
        // 480 + 2 - 426 = 56.
        dialogUpperAltY = dialogAltY - 2;
        dialogUpperAltHeight = Math.max(0, dialogAltHeight - -2 - 426);
        dialogUpperAltBounds = (long) dialogUpperAltX << 48 | (long) dialogUpperAltY << 32 | dialogUpperAltWidth << 16 | dialogUpperAltHeight;
        headerAreaAltX = rootAltX + 0;
        headerAreaAltWidth = Math.max(0, rootAltWidth - 0 - 0);
        headerAreaAltY = rootAltY + 8;
        headerAreaAltHeight = Math.max(0, rootAltHeight - 8 - 776);
        headerAreaAltBounds = (long) headerAreaAltX << 48 | (long) headerAreaAltY << 32 | headerAreaAltWidth << 16 | headerAreaAltHeight;
        lowerStripAltX = rootAltX + 0;
        lowerStripAltWidth = Math.max(0, rootAltWidth - 0 - 0);
        lowerStripAltY = rootAltY + 448;
        lowerStripAltHeight = Math.max(0, rootAltHeight - 448 - 345);
        lowerStripAltBounds = (long) lowerStripAltX << 48 | (long) lowerStripAltY << 32 | lowerStripAltWidth << 16 | lowerStripAltHeight;
        // The same zero multiplier as the plain banner pins X to rootAltX; Y is 746 * 569 / 746 =
        // 569 on 854 high and 852 * 569 / 746 = 649 on 960.
        leftBannerAltX = (rootAltWidth - 240) * 0 / 240 + rootAltX;
        leftBannerAltWidth = 240;
        leftBannerAltY = (rootAltHeight - 108) * 569 / 746 + rootAltY;
        leftBannerAltHeight = 108;
        leftBannerAltBounds = (long) leftBannerAltX << 48 | (long) leftBannerAltY << 32 | leftBannerAltWidth << 16 | leftBannerAltHeight;
        bottomBarAltX = rootAltX + 0;
        bottomBarAltWidth = Math.max(0, rootAltWidth - 0 - 0);
        // An extra 1 is subtracted, so this bar ends one pixel above the root's bottom: 854 - 1 -
        // 59 = 794, with its last row at 852.
        bottomBarAltY = rootAltY + rootAltHeight - 1 - 59;
        bottomBarAltHeight = 59;
        bottomBarAltBounds = (long) bottomBarAltX << 48 | (long) bottomBarAltY << 32 | bottomBarAltWidth << 16 | bottomBarAltHeight;
        bottomBarInnerAltX = bottomBarAltX + 3;
        bottomBarInnerAltWidth = Math.max(0, bottomBarAltWidth - 3 - 3);
        bottomBarInnerAltY = bottomBarAltY + 0;
        bottomBarInnerAltHeight = Math.max(0, bottomBarAltHeight - 0 - 0);
        bottomBarInnerAltBounds = (long) bottomBarInnerAltX << 48 | (long) bottomBarInnerAltY << 32 | bottomBarInnerAltWidth << 16 | bottomBarInnerAltHeight;
        // The right part starts 262 into the inner bar and loses 3 more on its right; the left
        // part stops 265 short of the inner bar's right end. Both are 209 wide on 480, with 53
        // pixels between them.
        bottomBarRightAltX = bottomBarInnerAltX + 262;
        bottomBarRightAltWidth = Math.max(0, bottomBarInnerAltWidth - 262 - 3);
        bottomBarRightAltY = bottomBarInnerAltY + 0;
        bottomBarRightAltHeight = Math.max(0, bottomBarInnerAltHeight - 0 - 0);
        bottomBarRightAltBounds = (long) bottomBarRightAltX << 48 | (long) bottomBarRightAltY << 32 | bottomBarRightAltWidth << 16 | bottomBarRightAltHeight;
        bottomBarLeftAltX = bottomBarInnerAltX + 0;
        bottomBarLeftAltWidth = Math.max(0, bottomBarInnerAltWidth - 0 - 265);
        bottomBarLeftAltY = bottomBarInnerAltY + 0;
        bottomBarLeftAltHeight = Math.max(0, bottomBarInnerAltHeight - 0 - 0);
        bottomBarLeftAltBounds = (long) bottomBarLeftAltX << 48 | (long) bottomBarLeftAltY << 32 | bottomBarLeftAltWidth << 16 | bottomBarLeftAltHeight;
        middleBandAltX = rootAltX + 0;
        middleBandAltWidth = Math.max(0, rootAltWidth - 0 - 0);
        middleBandAltY = rootAltY + 167;
        middleBandAltHeight = Math.max(0, rootAltHeight - 167 - 78);
        middleBandAltBounds = (long) middleBandAltX << 48 | (long) middleBandAltY << 32 | middleBandAltWidth << 16 | middleBandAltHeight;
        middleBandUpperAltX = middleBandAltX + 199;
        middleBandUpperAltWidth = Math.max(0, middleBandAltWidth - 199 - 198);
        middleBandUpperAltY = middleBandAltY + 115;
        middleBandUpperAltHeight = Math.max(0, middleBandAltHeight - 115 - 437);
        middleBandUpperAltBounds = (long) middleBandUpperAltX << 48 | (long) middleBandUpperAltY << 32 | middleBandUpperAltWidth << 16 | middleBandUpperAltHeight;
        middleBandLowerAltX = middleBandAltX + 199;
        middleBandLowerAltWidth = Math.max(0, middleBandAltWidth - 199 - 198);
        middleBandLowerAltY = middleBandAltY + 569;
        middleBandLowerAltHeight = Math.max(0, middleBandAltHeight - 569 - -17);
        middleBandLowerAltBounds = (long) middleBandLowerAltX << 48 | (long) middleBandLowerAltY << 32 | middleBandLowerAltWidth << 16 | middleBandLowerAltHeight;
        middleBandTrimmedAltX = middleBandAltX + 0;
        middleBandTrimmedAltWidth = Math.max(0, middleBandAltWidth - 0 - 0);
        // Both edges move outward: Y is 167 - 52 = 115 and the height 609 + 52 + 71 = 732, so on
        // 480 by 854 it reaches 71 below middleBandAlt and is larger than its parent.
        middleBandTrimmedAltY = middleBandAltY - 52;
        middleBandTrimmedAltHeight = Math.max(0, middleBandAltHeight - -52 - -71);
        middleBandTrimmedAltBounds = (long) middleBandTrimmedAltX << 48 | (long) middleBandTrimmedAltY << 32 | middleBandTrimmedAltWidth << 16 | middleBandTrimmedAltHeight;
        middleBandFrameAltX = middleBandAltX + 0;
        middleBandFrameAltWidth = Math.max(0, middleBandAltWidth - 0 - 0);
        // Starts 125 below the band's top and, through the -70 inset, ends 70 below its bottom:
        // 609 - 125 + 70 = 554.
        middleBandFrameAltY = middleBandAltY + 125;
        middleBandFrameAltHeight = Math.max(0, middleBandAltHeight - 125 - -70);
        middleBandFrameAltBounds = (long) middleBandFrameAltX << 48 | (long) middleBandFrameAltY << 32 | middleBandFrameAltWidth << 16 | middleBandFrameAltHeight;
        middleRowAltX = middleBandFrameAltX + 0;
        middleRowAltWidth = Math.max(0, middleBandFrameAltWidth - 0 - 0);
        middleRowAltY = middleBandFrameAltY + 0;
        // A fixed 81 rows, not a share of the frame, taller than the plain row's 45.
        middleRowAltHeight = 81;
        middleRowAltBounds = (long) middleRowAltX << 48 | (long) middleRowAltY << 32 | middleRowAltWidth << 16 | middleRowAltHeight;
        // Both Alt side cells start 61 below the row's top and are 81 - 61 + 54 = 74 high, so they
        // hang 54 below the row; the split at 415 makes each 65 wide on 480.
        middleRowRightAltX = middleRowAltX + 415;
        middleRowRightAltWidth = Math.max(0, middleRowAltWidth - 415 - 0);
        middleRowRightAltY = middleRowAltY + 61;
        middleRowRightAltHeight = Math.max(0, middleRowAltHeight - 61 - -54);
        middleRowRightAltBounds = (long) middleRowRightAltX << 48 | (long) middleRowRightAltY << 32 | middleRowRightAltWidth << 16 | middleRowRightAltHeight;
        // A fixed 69 high at 6 below the row's top, 64 in from each side: 352 wide on 480, 412 on
        // 540.
        middleRowCenterAltX = middleRowAltX + 64;
        middleRowCenterAltWidth = Math.max(0, middleRowAltWidth - 64 - 64);
        middleRowCenterAltY = middleRowAltY + 6;
        middleRowCenterAltHeight = 69;
        middleRowCenterAltBounds = (long) middleRowCenterAltX << 48 | (long) middleRowCenterAltY << 32 | middleRowCenterAltWidth << 16 | middleRowCenterAltHeight;
        middleRowLeftAltX = middleRowAltX + 0;
        middleRowLeftAltWidth = Math.max(0, middleRowAltWidth - 0 - 415);
        middleRowLeftAltY = middleRowAltY + 61;
        middleRowLeftAltHeight = Math.max(0, middleRowAltHeight - 61 - -54);
        middleRowLeftAltBounds = (long) middleRowLeftAltX << 48 | (long) middleRowLeftAltY << 32 | middleRowLeftAltWidth << 16 | middleRowLeftAltHeight;
        upperPanelAltX = rootAltX + 0;
        upperPanelAltWidth = Math.max(0, rootAltWidth - 0 - 0);
        upperPanelAltY = rootAltY + 281;
        upperPanelAltHeight = Math.max(0, rootAltHeight - 281 - 462);
        upperPanelAltBounds = (long) upperPanelAltX << 48 | (long) upperPanelAltY << 32 | upperPanelAltWidth << 16 | upperPanelAltHeight;
        upperAreaAltX = rootAltX + 0;
        upperAreaAltWidth = Math.max(0, rootAltWidth - 0 - 0);
        upperAreaAltY = rootAltY + 93;
        upperAreaAltHeight = Math.max(0, rootAltHeight - 93 - 491);
        upperAreaAltBounds = (long) upperAreaAltX << 48 | (long) upperAreaAltY << 32 | upperAreaAltWidth << 16 | upperAreaAltHeight;
        leftColumnAltX = rootAltX + 0;
        // The column is everything but the last 324 pixels across: 156 wide on 480, 216 on 540.
        leftColumnAltWidth = Math.max(0, rootAltWidth - 0 - 324);
        leftColumnAltY = rootAltY + 74;
        leftColumnAltHeight = Math.max(0, rootAltHeight - 74 - 733);
        leftColumnAltBounds = (long) leftColumnAltX << 48 | (long) leftColumnAltY << 32 | leftColumnAltWidth << 16 | leftColumnAltHeight;
        lowerAreaAltX = rootAltX + 0;
        lowerAreaAltWidth = Math.max(0, rootAltWidth - 0 - 0);
        lowerAreaAltY = rootAltY + 508;
        lowerAreaAltHeight = Math.max(0, rootAltHeight - 508 - 92);
        lowerAreaAltBounds = (long) lowerAreaAltX << 48 | (long) lowerAreaAltY << 32 | lowerAreaAltWidth << 16 | lowerAreaAltHeight;
        lowerAreaRaisedAltX = lowerAreaAltX + 0;
        lowerAreaRaisedAltWidth = Math.max(0, lowerAreaAltWidth - 0 - 0);
        // Starts 117 above lowerAreaAlt, then 254 + 117 - 338 = 33 rows, at Y 391 on 854 high.
        lowerAreaRaisedAltY = lowerAreaAltY - 117;
        lowerAreaRaisedAltHeight = Math.max(0, lowerAreaAltHeight - -117 - 338);
        lowerAreaRaisedAltBounds = (long) lowerAreaRaisedAltX << 48 | (long) lowerAreaRaisedAltY << 32 | lowerAreaRaisedAltWidth << 16 | lowerAreaRaisedAltHeight;
        // Unlike the plain lower half, this one has side insets, 72 and 81: 327 wide on 480.
        lowerHalfAltX = rootAltX + 72;
        lowerHalfAltWidth = Math.max(0, rootAltWidth - 72 - 81);
        lowerHalfAltY = rootAltY + 508;
        lowerHalfAltHeight = Math.max(0, rootAltHeight - 508 - 83);
        lowerHalfAltBounds = (long) lowerHalfAltX << 48 | (long) lowerHalfAltY << 32 | lowerHalfAltWidth << 16 | lowerHalfAltHeight;
        // Insets 127 and 117 leave 83 of 327 on 480, the same width as dialogUpperAlt,
        // centerAreaTopAlt and middleBandUpperAlt there.
        lowerHalfTopAltX = lowerHalfAltX + 127;
        lowerHalfTopAltWidth = Math.max(0, lowerHalfAltWidth - 127 - 117);
        lowerHalfTopAltY = lowerHalfAltY + 4;
        lowerHalfTopAltHeight = Math.max(0, lowerHalfAltHeight - 4 - 202);
        lowerHalfTopAltBounds = (long) lowerHalfTopAltX << 48 | (long) lowerHalfTopAltY << 32 | lowerHalfTopAltWidth << 16 | lowerHalfTopAltHeight;
        lowerHalfCenterAltX = lowerHalfAltX + 0;
        lowerHalfCenterAltWidth = Math.max(0, lowerHalfAltWidth - 0 - 0);
        lowerHalfCenterAltY = lowerHalfAltY + 55;
        lowerHalfCenterAltHeight = Math.max(0, lowerHalfAltHeight - 55 - 53);
        lowerHalfCenterAltBounds = (long) lowerHalfCenterAltX << 48 | (long) lowerHalfCenterAltY << 32 | lowerHalfCenterAltWidth << 16 | lowerHalfCenterAltHeight;
        lowerHalfBottomAltX = lowerHalfAltX + 127;
        lowerHalfBottomAltWidth = Math.max(0, lowerHalfAltWidth - 127 - 117);
        lowerHalfBottomAltY = lowerHalfAltY + 214;
        // The -8 inset ends this box 8 below lowerHalfAlt: 722 + 57 = 779, against 508 + 263 =
        // 771.
        lowerHalfBottomAltHeight = Math.max(0, lowerHalfAltHeight - 214 - -8);
        lowerHalfBottomAltBounds = (long) lowerHalfBottomAltX << 48 | (long) lowerHalfBottomAltY << 32 | lowerHalfBottomAltWidth << 16 | lowerHalfBottomAltHeight;
        middlePanelAltX = rootAltX + 0;
        middlePanelAltWidth = Math.max(0, rootAltWidth - 0 - 0);
        middlePanelAltY = rootAltY + 498;
        middlePanelAltHeight = Math.max(0, rootAltHeight - 498 - 234);
        middlePanelAltBounds = (long) middlePanelAltX << 48 | (long) middlePanelAltY << 32 | middlePanelAltWidth << 16 | middlePanelAltHeight;
        lowerPanelAltX = rootAltX + 25;
        lowerPanelAltWidth = Math.max(0, rootAltWidth - 25 - 30);
        lowerPanelAltY = rootAltY + 636;
        lowerPanelAltHeight = Math.max(0, rootAltHeight - 636 - 106);
        lowerPanelAltBounds = (long) lowerPanelAltX << 48 | (long) lowerPanelAltY << 32 | lowerPanelAltWidth << 16 | lowerPanelAltHeight;
        centerAreaAltX = rootAltX + 33;
        centerAreaAltWidth = Math.max(0, rootAltWidth - 33 - 33);
        centerAreaAltY = rootAltY + 79;
        centerAreaAltHeight = Math.max(0, rootAltHeight - 79 - 64);
        centerAreaAltBounds = (long) centerAreaAltX << 48 | (long) centerAreaAltY << 32 | centerAreaAltWidth << 16 | centerAreaAltHeight;
        centerAreaTopAltX = centerAreaAltX + 166;
        centerAreaTopAltWidth = Math.max(0, centerAreaAltWidth - 166 - 165);
        centerAreaTopAltY = centerAreaAltY + 0;
        // The top box loses 654 rows, and the bottom box below starts 655 down; on 854 high,
        // centerAreaInnerAlt fills exactly the space between them, 136 to 734.
        centerAreaTopAltHeight = Math.max(0, centerAreaAltHeight - 0 - 654);
        centerAreaTopAltBounds = (long) centerAreaTopAltX << 48 | (long) centerAreaTopAltY << 32 | centerAreaTopAltWidth << 16 | centerAreaTopAltHeight;
        centerAreaInnerAltX = centerAreaAltX + 0;
        centerAreaInnerAltWidth = Math.max(0, centerAreaAltWidth - 0 - 0);
        centerAreaInnerAltY = centerAreaAltY + 57;
        centerAreaInnerAltHeight = Math.max(0, centerAreaAltHeight - 57 - 56);
        centerAreaInnerAltBounds = (long) centerAreaInnerAltX << 48 | (long) centerAreaInnerAltY << 32 | centerAreaInnerAltWidth << 16 | centerAreaInnerAltHeight;
        centerAreaBottomAltX = centerAreaAltX + 166;
        centerAreaBottomAltWidth = Math.max(0, centerAreaAltWidth - 166 - 165);
        centerAreaBottomAltY = centerAreaAltY + 655;
        centerAreaBottomAltHeight = Math.max(0, centerAreaAltHeight - 655 - 0);
        centerAreaBottomAltBounds = (long) centerAreaBottomAltX << 48 | (long) centerAreaBottomAltY << 32 | centerAreaBottomAltWidth << 16 | centerAreaBottomAltHeight;
        topStripAltX = rootAltX + 0;
        topStripAltWidth = Math.max(0, rootAltWidth - 0 - 0);
        topStripAltY = rootAltY + 56;
        topStripAltHeight = Math.max(0, rootAltHeight - 56 - 700);
        topStripAltBounds = (long) topStripAltX << 48 | (long) topStripAltY << 32 | topStripAltWidth << 16 | topStripAltHeight;
        rightColumnTopAltX = rootAltX + 354;
        rightColumnTopAltWidth = Math.max(0, rootAltWidth - 354 - 0);
        rightColumnTopAltY = rootAltY + 74;
        rightColumnTopAltHeight = Math.max(0, rootAltHeight - 74 - 733);
        rightColumnTopAltBounds = (long) rightColumnTopAltX << 48 | (long) rightColumnTopAltY << 32 | rightColumnTopAltWidth << 16 | rightColumnTopAltHeight;
        // Multiplying by 240 and dividing by 240 leaves the free width, so the banner's right edge
        // meets the root's: X 240 on 480, 300 on 540.
        rightBannerAltX = (rootAltWidth - 240) * 240 / 240 + rootAltX;
        rightBannerAltWidth = 240;
        rightBannerAltY = (rootAltHeight - 62) * 590 / 792 + rootAltY;
        rightBannerAltHeight = 62;
        rightBannerAltBounds = (long) rightBannerAltX << 48 | (long) rightBannerAltY << 32 | rightBannerAltWidth << 16 | rightBannerAltHeight;
        upperHalfAltX = rootAltX + 0;
        upperHalfAltWidth = Math.max(0, rootAltWidth - 0 - 0);
        upperHalfAltY = rootAltY + 78;
        upperHalfAltHeight = Math.max(0, rootAltHeight - 78 - 405);
        upperHalfAltBounds = (long) upperHalfAltX << 48 | (long) upperHalfAltY << 32 | upperHalfAltWidth << 16 | upperHalfAltHeight;
        upperHalfCenterAltX = upperHalfAltX + 159;
        upperHalfCenterAltWidth = Math.max(0, upperHalfAltWidth - 159 - 177);
        upperHalfCenterAltY = upperHalfAltY + 206;
        upperHalfCenterAltHeight = Math.max(0, upperHalfAltHeight - 206 - 43);
        upperHalfCenterAltBounds = (long) upperHalfCenterAltX << 48 | (long) upperHalfCenterAltY << 32 | upperHalfCenterAltWidth << 16 | upperHalfCenterAltHeight;
        topAreaAltX = rootAltX + 0;
        topAreaAltWidth = Math.max(0, rootAltWidth - 0 - 0);
        topAreaAltY = rootAltY + 8;
        topAreaAltHeight = Math.max(0, rootAltHeight - 8 - 776);
        topAreaAltBounds = (long) topAreaAltX << 48 | (long) topAreaAltY << 32 | topAreaAltWidth << 16 | topAreaAltHeight;
        // The same X as rightColumnTopAlt, 354 to the right edge, but 50 rows lower; both are 47
        // high on 854.
        rightColumnAltX = rootAltX + 354;
        rightColumnAltWidth = Math.max(0, rootAltWidth - 354 - 0);
        rightColumnAltY = rootAltY + 124;
        rightColumnAltHeight = Math.max(0, rootAltHeight - 124 - 683);
        rightColumnAltBounds = (long) rightColumnAltX << 48 | (long) rightColumnAltY << 32 | rightColumnAltWidth << 16 | rightColumnAltHeight;
        lowerSectionAltX = rootAltX + 0;
        lowerSectionAltWidth = Math.max(0, rootAltWidth - 0 - 0);
        lowerSectionAltY = rootAltY + 448;
        lowerSectionAltHeight = Math.max(0, rootAltHeight - 448 - 345);
        lowerSectionAltBounds = (long) lowerSectionAltX << 48 | (long) lowerSectionAltY << 32 | lowerSectionAltWidth << 16 | lowerSectionAltHeight;
        // Everything but the last 438 pixels across: 42 wide on 480, 102 on 540; 680 down and 115
        // up leaves 59 rows on 854.
        bottomLeftBoxAltX = rootAltX + 0;
        bottomLeftBoxAltWidth = Math.max(0, rootAltWidth - 0 - 438);
        bottomLeftBoxAltY = rootAltY + 680;
        bottomLeftBoxAltHeight = Math.max(0, rootAltHeight - 680 - 115);
        bottomLeftBoxAltBounds = (long) bottomLeftBoxAltX << 48 | (long) bottomLeftBoxAltY << 32 | bottomLeftBoxAltWidth << 16 | bottomLeftBoxAltHeight;
        // On 540 by 960, 159 * 48 / 99 truncates to 77 and 916 * 487 / 810 to 550; on 480 by 854
        // the divisors equal the free space, giving 48 and 487.
        middleLabelAltX = (altWidth - 381) * 48 / 99 + 0;
        middleLabelAltWidth = 381;
        middleLabelAltY = (altHeight - 44) * 487 / 810 + 0;
        middleLabelAltHeight = 44;
        middleLabelAltBounds = (long) middleLabelAltX << 48 | (long) middleLabelAltY << 32 | middleLabelAltWidth << 16 | middleLabelAltHeight;
    }

    // Exchanges the screen width and height and the current layout with the alternate one.
    public static final void swapValues() {
        // ScreenSize's sides are exchanged first. Afterwards ScreenSize.width equals the altWidth
        // that initValues used for the Alt rectangles now being moved into the plain fields, so
        // the current layout and ScreenSize stay matched.
        int savedHeight = ScreenSize.height;
        ScreenSize.height = ScreenSize.width;
        ScreenSize.width = savedHeight;
        // Each field is exchanged through a local copy of the Alt value. The exchange does no
        // arithmetic, so a second call restores every value bit for bit, and repeated rotation
        // cannot drift.
        int savedTopSectionAltX = topSectionAltX;
        topSectionAltX = topSectionX;
        topSectionX = savedTopSectionAltX;
        int savedTopSectionAltY = topSectionAltY;
        topSectionAltY = topSectionY;
        topSectionY = savedTopSectionAltY;
        int savedTopSectionAltWidth = topSectionAltWidth;
        topSectionAltWidth = topSectionWidth;
        topSectionWidth = savedTopSectionAltWidth;
        int savedTopSectionAltHeight = topSectionAltHeight;
        topSectionAltHeight = topSectionHeight;
        topSectionHeight = savedTopSectionAltHeight;
        long savedTopSectionAltBounds = topSectionAltBounds;
        topSectionAltBounds = topSectionBounds;
        topSectionBounds = savedTopSectionAltBounds;
        int savedMiddleBandUpperAltX = middleBandUpperAltX;
        middleBandUpperAltX = middleBandUpperX;
        middleBandUpperX = savedMiddleBandUpperAltX;
        int savedMiddleBandUpperAltY = middleBandUpperAltY;
        middleBandUpperAltY = middleBandUpperY;
        middleBandUpperY = savedMiddleBandUpperAltY;
        int savedMiddleBandUpperAltWidth = middleBandUpperAltWidth;
        middleBandUpperAltWidth = middleBandUpperWidth;
        middleBandUpperWidth = savedMiddleBandUpperAltWidth;
        int savedMiddleBandUpperAltHeight = middleBandUpperAltHeight;
        middleBandUpperAltHeight = middleBandUpperHeight;
        middleBandUpperHeight = savedMiddleBandUpperAltHeight;
        long savedMiddleBandUpperAltBounds = middleBandUpperAltBounds;
        middleBandUpperAltBounds = middleBandUpperBounds;
        middleBandUpperBounds = savedMiddleBandUpperAltBounds;
        int savedLowerLabelAltX = lowerLabelAltX;
        lowerLabelAltX = lowerLabelX;
        lowerLabelX = savedLowerLabelAltX;
        int savedLowerLabelAltY = lowerLabelAltY;
        lowerLabelAltY = lowerLabelY;
        lowerLabelY = savedLowerLabelAltY;
        int savedLowerLabelAltWidth = lowerLabelAltWidth;
        lowerLabelAltWidth = lowerLabelWidth;
        lowerLabelWidth = savedLowerLabelAltWidth;
        int savedLowerLabelAltHeight = lowerLabelAltHeight;
        lowerLabelAltHeight = lowerLabelHeight;
        lowerLabelHeight = savedLowerLabelAltHeight;
        long savedLowerLabelAltBounds = lowerLabelAltBounds;
        lowerLabelAltBounds = lowerLabelBounds;
        lowerLabelBounds = savedLowerLabelAltBounds;
        int savedRootFillAltX = rootFillAltX;
        rootFillAltX = rootFillX;
        rootFillX = savedRootFillAltX;
        int savedRootFillAltY = rootFillAltY;
        rootFillAltY = rootFillY;
        rootFillY = savedRootFillAltY;
        int savedRootFillAltWidth = rootFillAltWidth;
        rootFillAltWidth = rootFillWidth;
        rootFillWidth = savedRootFillAltWidth;
        int savedRootFillAltHeight = rootFillAltHeight;
        rootFillAltHeight = rootFillHeight;
        rootFillHeight = savedRootFillAltHeight;
        long savedRootFillAltBounds = rootFillAltBounds;
        rootFillAltBounds = rootFillBounds;
        rootFillBounds = savedRootFillAltBounds;
        int savedBottomBarRightAltX = bottomBarRightAltX;
        bottomBarRightAltX = bottomBarRightX;
        bottomBarRightX = savedBottomBarRightAltX;
        int savedBottomBarRightAltY = bottomBarRightAltY;
        bottomBarRightAltY = bottomBarRightY;
        bottomBarRightY = savedBottomBarRightAltY;
        int savedBottomBarRightAltWidth = bottomBarRightAltWidth;
        bottomBarRightAltWidth = bottomBarRightWidth;
        bottomBarRightWidth = savedBottomBarRightAltWidth;
        int savedBottomBarRightAltHeight = bottomBarRightAltHeight;
        bottomBarRightAltHeight = bottomBarRightHeight;
        bottomBarRightHeight = savedBottomBarRightAltHeight;
        long savedBottomBarRightAltBounds = bottomBarRightAltBounds;
        bottomBarRightAltBounds = bottomBarRightBounds;
        bottomBarRightBounds = savedBottomBarRightAltBounds;
        int savedMiddleRowAltX = middleRowAltX;
        middleRowAltX = middleRowX;
        middleRowX = savedMiddleRowAltX;
        int savedMiddleRowAltY = middleRowAltY;
        middleRowAltY = middleRowY;
        middleRowY = savedMiddleRowAltY;
        int savedMiddleRowAltWidth = middleRowAltWidth;
        middleRowAltWidth = middleRowWidth;
        middleRowWidth = savedMiddleRowAltWidth;
        int savedMiddleRowAltHeight = middleRowAltHeight;
        middleRowAltHeight = middleRowHeight;
        middleRowHeight = savedMiddleRowAltHeight;
        long savedMiddleRowAltBounds = middleRowAltBounds;
        middleRowAltBounds = middleRowBounds;
        middleRowBounds = savedMiddleRowAltBounds;
        int savedDialogAltX = dialogAltX;
        dialogAltX = dialogX;
        dialogX = savedDialogAltX;
        int savedDialogAltY = dialogAltY;
        dialogAltY = dialogY;
        dialogY = savedDialogAltY;
        int savedDialogAltWidth = dialogAltWidth;
        dialogAltWidth = dialogWidth;
        dialogWidth = savedDialogAltWidth;
        int savedDialogAltHeight = dialogAltHeight;
        dialogAltHeight = dialogHeight;
        dialogHeight = savedDialogAltHeight;
        long savedDialogAltBounds = dialogAltBounds;
        dialogAltBounds = dialogBounds;
        dialogBounds = savedDialogAltBounds;
        int savedHeaderAreaAltX = headerAreaAltX;
        headerAreaAltX = headerAreaX;
        headerAreaX = savedHeaderAreaAltX;
        int savedHeaderAreaAltY = headerAreaAltY;
        headerAreaAltY = headerAreaY;
        headerAreaY = savedHeaderAreaAltY;
        int savedHeaderAreaAltWidth = headerAreaAltWidth;
        headerAreaAltWidth = headerAreaWidth;
        headerAreaWidth = savedHeaderAreaAltWidth;
        int savedHeaderAreaAltHeight = headerAreaAltHeight;
        headerAreaAltHeight = headerAreaHeight;
        headerAreaHeight = savedHeaderAreaAltHeight;
        long savedHeaderAreaAltBounds = headerAreaAltBounds;
        headerAreaAltBounds = headerAreaBounds;
        headerAreaBounds = savedHeaderAreaAltBounds;
        int savedCenterAreaTopAltX = centerAreaTopAltX;
        centerAreaTopAltX = centerAreaTopX;
        centerAreaTopX = savedCenterAreaTopAltX;
        int savedCenterAreaTopAltY = centerAreaTopAltY;
        centerAreaTopAltY = centerAreaTopY;
        centerAreaTopY = savedCenterAreaTopAltY;
        int savedCenterAreaTopAltWidth = centerAreaTopAltWidth;
        centerAreaTopAltWidth = centerAreaTopWidth;
        centerAreaTopWidth = savedCenterAreaTopAltWidth;
        int savedCenterAreaTopAltHeight = centerAreaTopAltHeight;
        centerAreaTopAltHeight = centerAreaTopHeight;
        centerAreaTopHeight = savedCenterAreaTopAltHeight;
        long savedCenterAreaTopAltBounds = centerAreaTopAltBounds;
        centerAreaTopAltBounds = centerAreaTopBounds;
        centerAreaTopBounds = savedCenterAreaTopAltBounds;
        int savedLowerStripAltX = lowerStripAltX;
        lowerStripAltX = lowerStripX;
        lowerStripX = savedLowerStripAltX;
        int savedLowerStripAltY = lowerStripAltY;
        lowerStripAltY = lowerStripY;
        lowerStripY = savedLowerStripAltY;
        int savedLowerStripAltWidth = lowerStripAltWidth;
        lowerStripAltWidth = lowerStripWidth;
        lowerStripWidth = savedLowerStripAltWidth;
        int savedLowerStripAltHeight = lowerStripAltHeight;
        lowerStripAltHeight = lowerStripHeight;
        lowerStripHeight = savedLowerStripAltHeight;
        long savedLowerStripAltBounds = lowerStripAltBounds;
        lowerStripAltBounds = lowerStripBounds;
        lowerStripBounds = savedLowerStripAltBounds;
        int savedLeftBannerAltX = leftBannerAltX;
        leftBannerAltX = leftBannerX;
        leftBannerX = savedLeftBannerAltX;
        int savedLeftBannerAltY = leftBannerAltY;
        leftBannerAltY = leftBannerY;
        leftBannerY = savedLeftBannerAltY;
        int savedLeftBannerAltWidth = leftBannerAltWidth;
        leftBannerAltWidth = leftBannerWidth;
        leftBannerWidth = savedLeftBannerAltWidth;
        int savedLeftBannerAltHeight = leftBannerAltHeight;
        leftBannerAltHeight = leftBannerHeight;
        leftBannerHeight = savedLeftBannerAltHeight;
        long savedLeftBannerAltBounds = leftBannerAltBounds;
        leftBannerAltBounds = leftBannerBounds;
        leftBannerBounds = savedLeftBannerAltBounds;
        int savedLowerHalfTopAltX = lowerHalfTopAltX;
        lowerHalfTopAltX = lowerHalfTopX;
        lowerHalfTopX = savedLowerHalfTopAltX;
        int savedLowerHalfTopAltY = lowerHalfTopAltY;
        lowerHalfTopAltY = lowerHalfTopY;
        lowerHalfTopY = savedLowerHalfTopAltY;
        int savedLowerHalfTopAltWidth = lowerHalfTopAltWidth;
        lowerHalfTopAltWidth = lowerHalfTopWidth;
        lowerHalfTopWidth = savedLowerHalfTopAltWidth;
        int savedLowerHalfTopAltHeight = lowerHalfTopAltHeight;
        lowerHalfTopAltHeight = lowerHalfTopHeight;
        lowerHalfTopHeight = savedLowerHalfTopAltHeight;
        long savedLowerHalfTopAltBounds = lowerHalfTopAltBounds;
        lowerHalfTopAltBounds = lowerHalfTopBounds;
        lowerHalfTopBounds = savedLowerHalfTopAltBounds;
        int savedBottomBarAltX = bottomBarAltX;
        bottomBarAltX = bottomBarX;
        bottomBarX = savedBottomBarAltX;
        int savedBottomBarAltY = bottomBarAltY;
        bottomBarAltY = bottomBarY;
        bottomBarY = savedBottomBarAltY;
        int savedBottomBarAltWidth = bottomBarAltWidth;
        bottomBarAltWidth = bottomBarWidth;
        bottomBarWidth = savedBottomBarAltWidth;
        int savedBottomBarAltHeight = bottomBarAltHeight;
        bottomBarAltHeight = bottomBarHeight;
        bottomBarHeight = savedBottomBarAltHeight;
        long savedBottomBarAltBounds = bottomBarAltBounds;
        bottomBarAltBounds = bottomBarBounds;
        bottomBarBounds = savedBottomBarAltBounds;
        int savedDialogLowerAltX = dialogLowerAltX;
        dialogLowerAltX = dialogLowerX;
        dialogLowerX = savedDialogLowerAltX;
        int savedDialogLowerAltY = dialogLowerAltY;
        dialogLowerAltY = dialogLowerY;
        dialogLowerY = savedDialogLowerAltY;
        int savedDialogLowerAltWidth = dialogLowerAltWidth;
        dialogLowerAltWidth = dialogLowerWidth;
        dialogLowerWidth = savedDialogLowerAltWidth;
        int savedDialogLowerAltHeight = dialogLowerAltHeight;
        dialogLowerAltHeight = dialogLowerHeight;
        dialogLowerHeight = savedDialogLowerAltHeight;
        long savedDialogLowerAltBounds = dialogLowerAltBounds;
        dialogLowerAltBounds = dialogLowerBounds;
        dialogLowerBounds = savedDialogLowerAltBounds;
        int savedBottomBarLeftAltX = bottomBarLeftAltX;
        bottomBarLeftAltX = bottomBarLeftX;
        bottomBarLeftX = savedBottomBarLeftAltX;
        int savedBottomBarLeftAltY = bottomBarLeftAltY;
        bottomBarLeftAltY = bottomBarLeftY;
        bottomBarLeftY = savedBottomBarLeftAltY;
        int savedBottomBarLeftAltWidth = bottomBarLeftAltWidth;
        bottomBarLeftAltWidth = bottomBarLeftWidth;
        bottomBarLeftWidth = savedBottomBarLeftAltWidth;
        int savedBottomBarLeftAltHeight = bottomBarLeftAltHeight;
        bottomBarLeftAltHeight = bottomBarLeftHeight;
        bottomBarLeftHeight = savedBottomBarLeftAltHeight;
        long savedBottomBarLeftAltBounds = bottomBarLeftAltBounds;
        bottomBarLeftAltBounds = bottomBarLeftBounds;
        bottomBarLeftBounds = savedBottomBarLeftAltBounds;
        int savedMiddleBandLowerAltX = middleBandLowerAltX;
        middleBandLowerAltX = middleBandLowerX;
        middleBandLowerX = savedMiddleBandLowerAltX;
        int savedMiddleBandLowerAltY = middleBandLowerAltY;
        middleBandLowerAltY = middleBandLowerY;
        middleBandLowerY = savedMiddleBandLowerAltY;
        int savedMiddleBandLowerAltWidth = middleBandLowerAltWidth;
        middleBandLowerAltWidth = middleBandLowerWidth;
        middleBandLowerWidth = savedMiddleBandLowerAltWidth;
        int savedMiddleBandLowerAltHeight = middleBandLowerAltHeight;
        middleBandLowerAltHeight = middleBandLowerHeight;
        middleBandLowerHeight = savedMiddleBandLowerAltHeight;
        long savedMiddleBandLowerAltBounds = middleBandLowerAltBounds;
        middleBandLowerAltBounds = middleBandLowerBounds;
        middleBandLowerBounds = savedMiddleBandLowerAltBounds;
        int savedMiddleBandAltX = middleBandAltX;
        middleBandAltX = middleBandX;
        middleBandX = savedMiddleBandAltX;
        int savedMiddleBandAltY = middleBandAltY;
        middleBandAltY = middleBandY;
        middleBandY = savedMiddleBandAltY;
        int savedMiddleBandAltWidth = middleBandAltWidth;
        middleBandAltWidth = middleBandWidth;
        middleBandWidth = savedMiddleBandAltWidth;
        int savedMiddleBandAltHeight = middleBandAltHeight;
        middleBandAltHeight = middleBandHeight;
        middleBandHeight = savedMiddleBandAltHeight;
        long savedMiddleBandAltBounds = middleBandAltBounds;
        middleBandAltBounds = middleBandBounds;
        middleBandBounds = savedMiddleBandAltBounds;
        int savedDialogInnerAltX = dialogInnerAltX;
        dialogInnerAltX = dialogInnerX;
        dialogInnerX = savedDialogInnerAltX;
        int savedDialogInnerAltY = dialogInnerAltY;
        dialogInnerAltY = dialogInnerY;
        dialogInnerY = savedDialogInnerAltY;
        int savedDialogInnerAltWidth = dialogInnerAltWidth;
        dialogInnerAltWidth = dialogInnerWidth;
        dialogInnerWidth = savedDialogInnerAltWidth;
        int savedDialogInnerAltHeight = dialogInnerAltHeight;
        dialogInnerAltHeight = dialogInnerHeight;
        dialogInnerHeight = savedDialogInnerAltHeight;
        long savedDialogInnerAltBounds = dialogInnerAltBounds;
        dialogInnerAltBounds = dialogInnerBounds;
        dialogInnerBounds = savedDialogInnerAltBounds;
        int savedUpperPanelAltX = upperPanelAltX;
        upperPanelAltX = upperPanelX;
        upperPanelX = savedUpperPanelAltX;
        int savedUpperPanelAltY = upperPanelAltY;
        upperPanelAltY = upperPanelY;
        upperPanelY = savedUpperPanelAltY;
        int savedUpperPanelAltWidth = upperPanelAltWidth;
        upperPanelAltWidth = upperPanelWidth;
        upperPanelWidth = savedUpperPanelAltWidth;
        int savedUpperPanelAltHeight = upperPanelAltHeight;
        upperPanelAltHeight = upperPanelHeight;
        upperPanelHeight = savedUpperPanelAltHeight;
        long savedUpperPanelAltBounds = upperPanelAltBounds;
        upperPanelAltBounds = upperPanelBounds;
        upperPanelBounds = savedUpperPanelAltBounds;
        int savedUpperAreaAltX = upperAreaAltX;
        upperAreaAltX = upperAreaX;
        upperAreaX = savedUpperAreaAltX;
        int savedUpperAreaAltY = upperAreaAltY;
        upperAreaAltY = upperAreaY;
        upperAreaY = savedUpperAreaAltY;
        int savedUpperAreaAltWidth = upperAreaAltWidth;
        upperAreaAltWidth = upperAreaWidth;
        upperAreaWidth = savedUpperAreaAltWidth;
        int savedUpperAreaAltHeight = upperAreaAltHeight;
        upperAreaAltHeight = upperAreaHeight;
        upperAreaHeight = savedUpperAreaAltHeight;
        long savedUpperAreaAltBounds = upperAreaAltBounds;
        upperAreaAltBounds = upperAreaBounds;
        upperAreaBounds = savedUpperAreaAltBounds;
        int savedCenterAreaInnerAltX = centerAreaInnerAltX;
        centerAreaInnerAltX = centerAreaInnerX;
        centerAreaInnerX = savedCenterAreaInnerAltX;
        int savedCenterAreaInnerAltY = centerAreaInnerAltY;
        centerAreaInnerAltY = centerAreaInnerY;
        centerAreaInnerY = savedCenterAreaInnerAltY;
        int savedCenterAreaInnerAltWidth = centerAreaInnerAltWidth;
        centerAreaInnerAltWidth = centerAreaInnerWidth;
        centerAreaInnerWidth = savedCenterAreaInnerAltWidth;
        int savedCenterAreaInnerAltHeight = centerAreaInnerAltHeight;
        centerAreaInnerAltHeight = centerAreaInnerHeight;
        centerAreaInnerHeight = savedCenterAreaInnerAltHeight;
        long savedCenterAreaInnerAltBounds = centerAreaInnerAltBounds;
        centerAreaInnerAltBounds = centerAreaInnerBounds;
        centerAreaInnerBounds = savedCenterAreaInnerAltBounds;
        int savedNarrowPage1AltX = narrowPage1AltX;
        narrowPage1AltX = narrowPage1X;
        narrowPage1X = savedNarrowPage1AltX;
        int savedNarrowPage1AltY = narrowPage1AltY;
        narrowPage1AltY = narrowPage1Y;
        narrowPage1Y = savedNarrowPage1AltY;
        int savedNarrowPage1AltWidth = narrowPage1AltWidth;
        narrowPage1AltWidth = narrowPage1Width;
        narrowPage1Width = savedNarrowPage1AltWidth;
        int savedNarrowPage1AltHeight = narrowPage1AltHeight;
        narrowPage1AltHeight = narrowPage1Height;
        narrowPage1Height = savedNarrowPage1AltHeight;
        long savedNarrowPage1AltBounds = narrowPage1AltBounds;
        narrowPage1AltBounds = narrowPage1Bounds;
        narrowPage1Bounds = savedNarrowPage1AltBounds;
        int savedNarrowPage2AltX = narrowPage2AltX;
        narrowPage2AltX = narrowPage2X;
        narrowPage2X = savedNarrowPage2AltX;
        int savedNarrowPage2AltY = narrowPage2AltY;
        narrowPage2AltY = narrowPage2Y;
        narrowPage2Y = savedNarrowPage2AltY;
        int savedNarrowPage2AltWidth = narrowPage2AltWidth;
        narrowPage2AltWidth = narrowPage2Width;
        narrowPage2Width = savedNarrowPage2AltWidth;
        int savedNarrowPage2AltHeight = narrowPage2AltHeight;
        narrowPage2AltHeight = narrowPage2Height;
        narrowPage2Height = savedNarrowPage2AltHeight;
        long savedNarrowPage2AltBounds = narrowPage2AltBounds;
        narrowPage2AltBounds = narrowPage2Bounds;
        narrowPage2Bounds = savedNarrowPage2AltBounds;
        int savedWidePage1AltX = widePage1AltX;
        widePage1AltX = widePage1X;
        widePage1X = savedWidePage1AltX;
        int savedWidePage1AltY = widePage1AltY;
        widePage1AltY = widePage1Y;
        widePage1Y = savedWidePage1AltY;
        int savedWidePage1AltWidth = widePage1AltWidth;
        widePage1AltWidth = widePage1Width;
        widePage1Width = savedWidePage1AltWidth;
        int savedWidePage1AltHeight = widePage1AltHeight;
        widePage1AltHeight = widePage1Height;
        widePage1Height = savedWidePage1AltHeight;
        long savedWidePage1AltBounds = widePage1AltBounds;
        widePage1AltBounds = widePage1Bounds;
        widePage1Bounds = savedWidePage1AltBounds;
        int savedWidePage2AltX = widePage2AltX;
        widePage2AltX = widePage2X;
        widePage2X = savedWidePage2AltX;
        int savedWidePage2AltY = widePage2AltY;
        widePage2AltY = widePage2Y;
        widePage2Y = savedWidePage2AltY;
        int savedWidePage2AltWidth = widePage2AltWidth;
        widePage2AltWidth = widePage2Width;
        widePage2Width = savedWidePage2AltWidth;
        int savedWidePage2AltHeight = widePage2AltHeight;
        widePage2AltHeight = widePage2Height;
        widePage2Height = savedWidePage2AltHeight;
        long savedWidePage2AltBounds = widePage2AltBounds;
        widePage2AltBounds = widePage2Bounds;
        widePage2Bounds = savedWidePage2AltBounds;
        int savedLeftColumnAltX = leftColumnAltX;
        leftColumnAltX = leftColumnX;
        leftColumnX = savedLeftColumnAltX;
        int savedLeftColumnAltY = leftColumnAltY;
        leftColumnAltY = leftColumnY;
        leftColumnY = savedLeftColumnAltY;
        int savedLeftColumnAltWidth = leftColumnAltWidth;
        leftColumnAltWidth = leftColumnWidth;
        leftColumnWidth = savedLeftColumnAltWidth;
        int savedLeftColumnAltHeight = leftColumnAltHeight;
        leftColumnAltHeight = leftColumnHeight;
        leftColumnHeight = savedLeftColumnAltHeight;
        long savedLeftColumnAltBounds = leftColumnAltBounds;
        leftColumnAltBounds = leftColumnBounds;
        leftColumnBounds = savedLeftColumnAltBounds;
        int savedCenterAreaBottomAltX = centerAreaBottomAltX;
        centerAreaBottomAltX = centerAreaBottomX;
        centerAreaBottomX = savedCenterAreaBottomAltX;
        int savedCenterAreaBottomAltY = centerAreaBottomAltY;
        centerAreaBottomAltY = centerAreaBottomY;
        centerAreaBottomY = savedCenterAreaBottomAltY;
        int savedCenterAreaBottomAltWidth = centerAreaBottomAltWidth;
        centerAreaBottomAltWidth = centerAreaBottomWidth;
        centerAreaBottomWidth = savedCenterAreaBottomAltWidth;
        int savedCenterAreaBottomAltHeight = centerAreaBottomAltHeight;
        centerAreaBottomAltHeight = centerAreaBottomHeight;
        centerAreaBottomHeight = savedCenterAreaBottomAltHeight;
        long savedCenterAreaBottomAltBounds = centerAreaBottomAltBounds;
        centerAreaBottomAltBounds = centerAreaBottomBounds;
        centerAreaBottomBounds = savedCenterAreaBottomAltBounds;
        int savedLowerAreaAltX = lowerAreaAltX;
        lowerAreaAltX = lowerAreaX;
        lowerAreaX = savedLowerAreaAltX;
        int savedLowerAreaAltY = lowerAreaAltY;
        lowerAreaAltY = lowerAreaY;
        lowerAreaY = savedLowerAreaAltY;
        int savedLowerAreaAltWidth = lowerAreaAltWidth;
        lowerAreaAltWidth = lowerAreaWidth;
        lowerAreaWidth = savedLowerAreaAltWidth;
        int savedLowerAreaAltHeight = lowerAreaAltHeight;
        lowerAreaAltHeight = lowerAreaHeight;
        lowerAreaHeight = savedLowerAreaAltHeight;
        long savedLowerAreaAltBounds = lowerAreaAltBounds;
        lowerAreaAltBounds = lowerAreaBounds;
        lowerAreaBounds = savedLowerAreaAltBounds;
        int savedMiddleBandTrimmedAltX = middleBandTrimmedAltX;
        middleBandTrimmedAltX = middleBandTrimmedX;
        middleBandTrimmedX = savedMiddleBandTrimmedAltX;
        int savedMiddleBandTrimmedAltY = middleBandTrimmedAltY;
        middleBandTrimmedAltY = middleBandTrimmedY;
        middleBandTrimmedY = savedMiddleBandTrimmedAltY;
        int savedMiddleBandTrimmedAltWidth = middleBandTrimmedAltWidth;
        middleBandTrimmedAltWidth = middleBandTrimmedWidth;
        middleBandTrimmedWidth = savedMiddleBandTrimmedAltWidth;
        int savedMiddleBandTrimmedAltHeight = middleBandTrimmedAltHeight;
        middleBandTrimmedAltHeight = middleBandTrimmedHeight;
        middleBandTrimmedHeight = savedMiddleBandTrimmedAltHeight;
        long savedMiddleBandTrimmedAltBounds = middleBandTrimmedAltBounds;
        middleBandTrimmedAltBounds = middleBandTrimmedBounds;
        middleBandTrimmedBounds = savedMiddleBandTrimmedAltBounds;
        int savedLowerHalfAltX = lowerHalfAltX;
        lowerHalfAltX = lowerHalfX;
        lowerHalfX = savedLowerHalfAltX;
        int savedLowerHalfAltY = lowerHalfAltY;
        lowerHalfAltY = lowerHalfY;
        lowerHalfY = savedLowerHalfAltY;
        int savedLowerHalfAltWidth = lowerHalfAltWidth;
        lowerHalfAltWidth = lowerHalfWidth;
        lowerHalfWidth = savedLowerHalfAltWidth;
        int savedLowerHalfAltHeight = lowerHalfAltHeight;
        lowerHalfAltHeight = lowerHalfHeight;
        lowerHalfHeight = savedLowerHalfAltHeight;
        long savedLowerHalfAltBounds = lowerHalfAltBounds;
        lowerHalfAltBounds = lowerHalfBounds;
        lowerHalfBounds = savedLowerHalfAltBounds;
        int savedWidePage3AltX = widePage3AltX;
        widePage3AltX = widePage3X;
        widePage3X = savedWidePage3AltX;
        int savedWidePage3AltY = widePage3AltY;
        widePage3AltY = widePage3Y;
        widePage3Y = savedWidePage3AltY;
        int savedWidePage3AltWidth = widePage3AltWidth;
        widePage3AltWidth = widePage3Width;
        widePage3Width = savedWidePage3AltWidth;
        int savedWidePage3AltHeight = widePage3AltHeight;
        widePage3AltHeight = widePage3Height;
        widePage3Height = savedWidePage3AltHeight;
        long savedWidePage3AltBounds = widePage3AltBounds;
        widePage3AltBounds = widePage3Bounds;
        widePage3Bounds = savedWidePage3AltBounds;
        int savedWidePage4AltX = widePage4AltX;
        widePage4AltX = widePage4X;
        widePage4X = savedWidePage4AltX;
        int savedWidePage4AltY = widePage4AltY;
        widePage4AltY = widePage4Y;
        widePage4Y = savedWidePage4AltY;
        int savedWidePage4AltWidth = widePage4AltWidth;
        widePage4AltWidth = widePage4Width;
        widePage4Width = savedWidePage4AltWidth;
        int savedWidePage4AltHeight = widePage4AltHeight;
        widePage4AltHeight = widePage4Height;
        widePage4Height = savedWidePage4AltHeight;
        long savedWidePage4AltBounds = widePage4AltBounds;
        widePage4AltBounds = widePage4Bounds;
        widePage4Bounds = savedWidePage4AltBounds;
        int savedMiddleRowRightAltX = middleRowRightAltX;
        middleRowRightAltX = middleRowRightX;
        middleRowRightX = savedMiddleRowRightAltX;
        int savedMiddleRowRightAltY = middleRowRightAltY;
        middleRowRightAltY = middleRowRightY;
        middleRowRightY = savedMiddleRowRightAltY;
        int savedMiddleRowRightAltWidth = middleRowRightAltWidth;
        middleRowRightAltWidth = middleRowRightWidth;
        middleRowRightWidth = savedMiddleRowRightAltWidth;
        int savedMiddleRowRightAltHeight = middleRowRightAltHeight;
        middleRowRightAltHeight = middleRowRightHeight;
        middleRowRightHeight = savedMiddleRowRightAltHeight;
        long savedMiddleRowRightAltBounds = middleRowRightAltBounds;
        middleRowRightAltBounds = middleRowRightBounds;
        middleRowRightBounds = savedMiddleRowRightAltBounds;
        int savedNarrowPage3AltX = narrowPage3AltX;
        narrowPage3AltX = narrowPage3X;
        narrowPage3X = savedNarrowPage3AltX;
        int savedNarrowPage3AltY = narrowPage3AltY;
        narrowPage3AltY = narrowPage3Y;
        narrowPage3Y = savedNarrowPage3AltY;
        int savedNarrowPage3AltWidth = narrowPage3AltWidth;
        narrowPage3AltWidth = narrowPage3Width;
        narrowPage3Width = savedNarrowPage3AltWidth;
        int savedNarrowPage3AltHeight = narrowPage3AltHeight;
        narrowPage3AltHeight = narrowPage3Height;
        narrowPage3Height = savedNarrowPage3AltHeight;
        long savedNarrowPage3AltBounds = narrowPage3AltBounds;
        narrowPage3AltBounds = narrowPage3Bounds;
        narrowPage3Bounds = savedNarrowPage3AltBounds;
        int savedWidePage5AltX = widePage5AltX;
        widePage5AltX = widePage5X;
        widePage5X = savedWidePage5AltX;
        int savedWidePage5AltY = widePage5AltY;
        widePage5AltY = widePage5Y;
        widePage5Y = savedWidePage5AltY;
        int savedWidePage5AltWidth = widePage5AltWidth;
        widePage5AltWidth = widePage5Width;
        widePage5Width = savedWidePage5AltWidth;
        int savedWidePage5AltHeight = widePage5AltHeight;
        widePage5AltHeight = widePage5Height;
        widePage5Height = savedWidePage5AltHeight;
        long savedWidePage5AltBounds = widePage5AltBounds;
        widePage5AltBounds = widePage5Bounds;
        widePage5Bounds = savedWidePage5AltBounds;
        int savedMiddlePanelAltX = middlePanelAltX;
        middlePanelAltX = middlePanelX;
        middlePanelX = savedMiddlePanelAltX;
        int savedMiddlePanelAltY = middlePanelAltY;
        middlePanelAltY = middlePanelY;
        middlePanelY = savedMiddlePanelAltY;
        int savedMiddlePanelAltWidth = middlePanelAltWidth;
        middlePanelAltWidth = middlePanelWidth;
        middlePanelWidth = savedMiddlePanelAltWidth;
        int savedMiddlePanelAltHeight = middlePanelAltHeight;
        middlePanelAltHeight = middlePanelHeight;
        middlePanelHeight = savedMiddlePanelAltHeight;
        long savedMiddlePanelAltBounds = middlePanelAltBounds;
        middlePanelAltBounds = middlePanelBounds;
        middlePanelBounds = savedMiddlePanelAltBounds;
        int savedWidePage6AltX = widePage6AltX;
        widePage6AltX = widePage6X;
        widePage6X = savedWidePage6AltX;
        int savedWidePage6AltY = widePage6AltY;
        widePage6AltY = widePage6Y;
        widePage6Y = savedWidePage6AltY;
        int savedWidePage6AltWidth = widePage6AltWidth;
        widePage6AltWidth = widePage6Width;
        widePage6Width = savedWidePage6AltWidth;
        int savedWidePage6AltHeight = widePage6AltHeight;
        widePage6AltHeight = widePage6Height;
        widePage6Height = savedWidePage6AltHeight;
        long savedWidePage6AltBounds = widePage6AltBounds;
        widePage6AltBounds = widePage6Bounds;
        widePage6Bounds = savedWidePage6AltBounds;
        int savedWidePage7AltX = widePage7AltX;
        widePage7AltX = widePage7X;
        widePage7X = savedWidePage7AltX;
        int savedWidePage7AltY = widePage7AltY;
        widePage7AltY = widePage7Y;
        widePage7Y = savedWidePage7AltY;
        int savedWidePage7AltWidth = widePage7AltWidth;
        widePage7AltWidth = widePage7Width;
        widePage7Width = savedWidePage7AltWidth;
        int savedWidePage7AltHeight = widePage7AltHeight;
        widePage7AltHeight = widePage7Height;
        widePage7Height = savedWidePage7AltHeight;
        long savedWidePage7AltBounds = widePage7AltBounds;
        widePage7AltBounds = widePage7Bounds;
        widePage7Bounds = savedWidePage7AltBounds;
        int savedNarrowPage4AltX = narrowPage4AltX;
        narrowPage4AltX = narrowPage4X;
        narrowPage4X = savedNarrowPage4AltX;
        int savedNarrowPage4AltY = narrowPage4AltY;
        narrowPage4AltY = narrowPage4Y;
        narrowPage4Y = savedNarrowPage4AltY;
        int savedNarrowPage4AltWidth = narrowPage4AltWidth;
        narrowPage4AltWidth = narrowPage4Width;
        narrowPage4Width = savedNarrowPage4AltWidth;
        int savedNarrowPage4AltHeight = narrowPage4AltHeight;
        narrowPage4AltHeight = narrowPage4Height;
        narrowPage4Height = savedNarrowPage4AltHeight;
        long savedNarrowPage4AltBounds = narrowPage4AltBounds;
        narrowPage4AltBounds = narrowPage4Bounds;
        narrowPage4Bounds = savedNarrowPage4AltBounds;
        int savedLowerPanelAltX = lowerPanelAltX;
        lowerPanelAltX = lowerPanelX;
        lowerPanelX = savedLowerPanelAltX;
        int savedLowerPanelAltY = lowerPanelAltY;
        lowerPanelAltY = lowerPanelY;
        lowerPanelY = savedLowerPanelAltY;
        int savedLowerPanelAltWidth = lowerPanelAltWidth;
        lowerPanelAltWidth = lowerPanelWidth;
        lowerPanelWidth = savedLowerPanelAltWidth;
        int savedLowerPanelAltHeight = lowerPanelAltHeight;
        lowerPanelAltHeight = lowerPanelHeight;
        lowerPanelHeight = savedLowerPanelAltHeight;
        long savedLowerPanelAltBounds = lowerPanelAltBounds;
        lowerPanelAltBounds = lowerPanelBounds;
        lowerPanelBounds = savedLowerPanelAltBounds;
        int savedCenterAreaAltX = centerAreaAltX;
        centerAreaAltX = centerAreaX;
        centerAreaX = savedCenterAreaAltX;
        int savedCenterAreaAltY = centerAreaAltY;
        centerAreaAltY = centerAreaY;
        centerAreaY = savedCenterAreaAltY;
        int savedCenterAreaAltWidth = centerAreaAltWidth;
        centerAreaAltWidth = centerAreaWidth;
        centerAreaWidth = savedCenterAreaAltWidth;
        int savedCenterAreaAltHeight = centerAreaAltHeight;
        centerAreaAltHeight = centerAreaHeight;
        centerAreaHeight = savedCenterAreaAltHeight;
        long savedCenterAreaAltBounds = centerAreaAltBounds;
        centerAreaAltBounds = centerAreaBounds;
        centerAreaBounds = savedCenterAreaAltBounds;
        int savedLowerHalfCenterAltX = lowerHalfCenterAltX;
        lowerHalfCenterAltX = lowerHalfCenterX;
        lowerHalfCenterX = savedLowerHalfCenterAltX;
        int savedLowerHalfCenterAltY = lowerHalfCenterAltY;
        lowerHalfCenterAltY = lowerHalfCenterY;
        lowerHalfCenterY = savedLowerHalfCenterAltY;
        int savedLowerHalfCenterAltWidth = lowerHalfCenterAltWidth;
        lowerHalfCenterAltWidth = lowerHalfCenterWidth;
        lowerHalfCenterWidth = savedLowerHalfCenterAltWidth;
        int savedLowerHalfCenterAltHeight = lowerHalfCenterAltHeight;
        lowerHalfCenterAltHeight = lowerHalfCenterHeight;
        lowerHalfCenterHeight = savedLowerHalfCenterAltHeight;
        long savedLowerHalfCenterAltBounds = lowerHalfCenterAltBounds;
        lowerHalfCenterAltBounds = lowerHalfCenterBounds;
        lowerHalfCenterBounds = savedLowerHalfCenterAltBounds;
        int savedTopStripAltX = topStripAltX;
        topStripAltX = topStripX;
        topStripX = savedTopStripAltX;
        int savedTopStripAltY = topStripAltY;
        topStripAltY = topStripY;
        topStripY = savedTopStripAltY;
        int savedTopStripAltWidth = topStripAltWidth;
        topStripAltWidth = topStripWidth;
        topStripWidth = savedTopStripAltWidth;
        int savedTopStripAltHeight = topStripAltHeight;
        topStripAltHeight = topStripHeight;
        topStripHeight = savedTopStripAltHeight;
        long savedTopStripAltBounds = topStripAltBounds;
        topStripAltBounds = topStripBounds;
        topStripBounds = savedTopStripAltBounds;
        int savedLowerAreaRaisedAltX = lowerAreaRaisedAltX;
        lowerAreaRaisedAltX = lowerAreaRaisedX;
        lowerAreaRaisedX = savedLowerAreaRaisedAltX;
        int savedLowerAreaRaisedAltY = lowerAreaRaisedAltY;
        lowerAreaRaisedAltY = lowerAreaRaisedY;
        lowerAreaRaisedY = savedLowerAreaRaisedAltY;
        int savedLowerAreaRaisedAltWidth = lowerAreaRaisedAltWidth;
        lowerAreaRaisedAltWidth = lowerAreaRaisedWidth;
        lowerAreaRaisedWidth = savedLowerAreaRaisedAltWidth;
        int savedLowerAreaRaisedAltHeight = lowerAreaRaisedAltHeight;
        lowerAreaRaisedAltHeight = lowerAreaRaisedHeight;
        lowerAreaRaisedHeight = savedLowerAreaRaisedAltHeight;
        long savedLowerAreaRaisedAltBounds = lowerAreaRaisedAltBounds;
        lowerAreaRaisedAltBounds = lowerAreaRaisedBounds;
        lowerAreaRaisedBounds = savedLowerAreaRaisedAltBounds;
        int savedRightColumnTopAltX = rightColumnTopAltX;
        rightColumnTopAltX = rightColumnTopX;
        rightColumnTopX = savedRightColumnTopAltX;
        int savedRightColumnTopAltY = rightColumnTopAltY;
        rightColumnTopAltY = rightColumnTopY;
        rightColumnTopY = savedRightColumnTopAltY;
        int savedRightColumnTopAltWidth = rightColumnTopAltWidth;
        rightColumnTopAltWidth = rightColumnTopWidth;
        rightColumnTopWidth = savedRightColumnTopAltWidth;
        int savedRightColumnTopAltHeight = rightColumnTopAltHeight;
        rightColumnTopAltHeight = rightColumnTopHeight;
        rightColumnTopHeight = savedRightColumnTopAltHeight;
        long savedRightColumnTopAltBounds = rightColumnTopAltBounds;
        rightColumnTopAltBounds = rightColumnTopBounds;
        rightColumnTopBounds = savedRightColumnTopAltBounds;
        int savedCenterLabelAltX = centerLabelAltX;
        centerLabelAltX = centerLabelX;
        centerLabelX = savedCenterLabelAltX;
        int savedCenterLabelAltY = centerLabelAltY;
        centerLabelAltY = centerLabelY;
        centerLabelY = savedCenterLabelAltY;
        int savedCenterLabelAltWidth = centerLabelAltWidth;
        centerLabelAltWidth = centerLabelWidth;
        centerLabelWidth = savedCenterLabelAltWidth;
        int savedCenterLabelAltHeight = centerLabelAltHeight;
        centerLabelAltHeight = centerLabelHeight;
        centerLabelHeight = savedCenterLabelAltHeight;
        long savedCenterLabelAltBounds = centerLabelAltBounds;
        centerLabelAltBounds = centerLabelBounds;
        centerLabelBounds = savedCenterLabelAltBounds;
        int savedRightBannerAltX = rightBannerAltX;
        rightBannerAltX = rightBannerX;
        rightBannerX = savedRightBannerAltX;
        int savedRightBannerAltY = rightBannerAltY;
        rightBannerAltY = rightBannerY;
        rightBannerY = savedRightBannerAltY;
        int savedRightBannerAltWidth = rightBannerAltWidth;
        rightBannerAltWidth = rightBannerWidth;
        rightBannerWidth = savedRightBannerAltWidth;
        int savedRightBannerAltHeight = rightBannerAltHeight;
        rightBannerAltHeight = rightBannerHeight;
        rightBannerHeight = savedRightBannerAltHeight;
        long savedRightBannerAltBounds = rightBannerAltBounds;
        rightBannerAltBounds = rightBannerBounds;
        rightBannerBounds = savedRightBannerAltBounds;
        int savedUpperHalfCenterAltX = upperHalfCenterAltX;
        upperHalfCenterAltX = upperHalfCenterX;
        upperHalfCenterX = savedUpperHalfCenterAltX;
        int savedUpperHalfCenterAltY = upperHalfCenterAltY;
        upperHalfCenterAltY = upperHalfCenterY;
        upperHalfCenterY = savedUpperHalfCenterAltY;
        int savedUpperHalfCenterAltWidth = upperHalfCenterAltWidth;
        upperHalfCenterAltWidth = upperHalfCenterWidth;
        upperHalfCenterWidth = savedUpperHalfCenterAltWidth;
        int savedUpperHalfCenterAltHeight = upperHalfCenterAltHeight;
        upperHalfCenterAltHeight = upperHalfCenterHeight;
        upperHalfCenterHeight = savedUpperHalfCenterAltHeight;
        long savedUpperHalfCenterAltBounds = upperHalfCenterAltBounds;
        upperHalfCenterAltBounds = upperHalfCenterBounds;
        upperHalfCenterBounds = savedUpperHalfCenterAltBounds;
        int savedUpperHalfAltX = upperHalfAltX;
        upperHalfAltX = upperHalfX;
        upperHalfX = savedUpperHalfAltX;
        int savedUpperHalfAltY = upperHalfAltY;
        upperHalfAltY = upperHalfY;
        upperHalfY = savedUpperHalfAltY;
        int savedUpperHalfAltWidth = upperHalfAltWidth;
        upperHalfAltWidth = upperHalfWidth;
        upperHalfWidth = savedUpperHalfAltWidth;
        int savedUpperHalfAltHeight = upperHalfAltHeight;
        upperHalfAltHeight = upperHalfHeight;
        upperHalfHeight = savedUpperHalfAltHeight;
        long savedUpperHalfAltBounds = upperHalfAltBounds;
        upperHalfAltBounds = upperHalfBounds;
        upperHalfBounds = savedUpperHalfAltBounds;
        int savedTopAreaAltX = topAreaAltX;
        topAreaAltX = topAreaX;
        topAreaX = savedTopAreaAltX;
        int savedTopAreaAltY = topAreaAltY;
        topAreaAltY = topAreaY;
        topAreaY = savedTopAreaAltY;
        int savedTopAreaAltWidth = topAreaAltWidth;
        topAreaAltWidth = topAreaWidth;
        topAreaWidth = savedTopAreaAltWidth;
        int savedTopAreaAltHeight = topAreaAltHeight;
        topAreaAltHeight = topAreaHeight;
        topAreaHeight = savedTopAreaAltHeight;
        long savedTopAreaAltBounds = topAreaAltBounds;
        topAreaAltBounds = topAreaBounds;
        topAreaBounds = savedTopAreaAltBounds;
        int savedBottomBarInnerAltX = bottomBarInnerAltX;
        bottomBarInnerAltX = bottomBarInnerX;
        bottomBarInnerX = savedBottomBarInnerAltX;
        int savedBottomBarInnerAltY = bottomBarInnerAltY;
        bottomBarInnerAltY = bottomBarInnerY;
        bottomBarInnerY = savedBottomBarInnerAltY;
        int savedBottomBarInnerAltWidth = bottomBarInnerAltWidth;
        bottomBarInnerAltWidth = bottomBarInnerWidth;
        bottomBarInnerWidth = savedBottomBarInnerAltWidth;
        int savedBottomBarInnerAltHeight = bottomBarInnerAltHeight;
        bottomBarInnerAltHeight = bottomBarInnerHeight;
        bottomBarInnerHeight = savedBottomBarInnerAltHeight;
        long savedBottomBarInnerAltBounds = bottomBarInnerAltBounds;
        bottomBarInnerAltBounds = bottomBarInnerBounds;
        bottomBarInnerBounds = savedBottomBarInnerAltBounds;
        int savedRightColumnAltX = rightColumnAltX;
        rightColumnAltX = rightColumnX;
        rightColumnX = savedRightColumnAltX;
        int savedRightColumnAltY = rightColumnAltY;
        rightColumnAltY = rightColumnY;
        rightColumnY = savedRightColumnAltY;
        int savedRightColumnAltWidth = rightColumnAltWidth;
        rightColumnAltWidth = rightColumnWidth;
        rightColumnWidth = savedRightColumnAltWidth;
        int savedRightColumnAltHeight = rightColumnAltHeight;
        rightColumnAltHeight = rightColumnHeight;
        rightColumnHeight = savedRightColumnAltHeight;
        long savedRightColumnAltBounds = rightColumnAltBounds;
        rightColumnAltBounds = rightColumnBounds;
        rightColumnBounds = savedRightColumnAltBounds;
        int savedMiddleRowCenterAltX = middleRowCenterAltX;
        middleRowCenterAltX = middleRowCenterX;
        middleRowCenterX = savedMiddleRowCenterAltX;
        int savedMiddleRowCenterAltY = middleRowCenterAltY;
        middleRowCenterAltY = middleRowCenterY;
        middleRowCenterY = savedMiddleRowCenterAltY;
        int savedMiddleRowCenterAltWidth = middleRowCenterAltWidth;
        middleRowCenterAltWidth = middleRowCenterWidth;
        middleRowCenterWidth = savedMiddleRowCenterAltWidth;
        int savedMiddleRowCenterAltHeight = middleRowCenterAltHeight;
        middleRowCenterAltHeight = middleRowCenterHeight;
        middleRowCenterHeight = savedMiddleRowCenterAltHeight;
        long savedMiddleRowCenterAltBounds = middleRowCenterAltBounds;
        middleRowCenterAltBounds = middleRowCenterBounds;
        middleRowCenterBounds = savedMiddleRowCenterAltBounds;
        int savedDialogUpperAltX = dialogUpperAltX;
        dialogUpperAltX = dialogUpperX;
        dialogUpperX = savedDialogUpperAltX;
        int savedDialogUpperAltY = dialogUpperAltY;
        dialogUpperAltY = dialogUpperY;
        dialogUpperY = savedDialogUpperAltY;
        int savedDialogUpperAltWidth = dialogUpperAltWidth;
        dialogUpperAltWidth = dialogUpperWidth;
        dialogUpperWidth = savedDialogUpperAltWidth;
        int savedDialogUpperAltHeight = dialogUpperAltHeight;
        dialogUpperAltHeight = dialogUpperHeight;
        dialogUpperHeight = savedDialogUpperAltHeight;
        long savedDialogUpperAltBounds = dialogUpperAltBounds;
        dialogUpperAltBounds = dialogUpperBounds;
        dialogUpperBounds = savedDialogUpperAltBounds;
        int savedNarrowPage5AltX = narrowPage5AltX;
        narrowPage5AltX = narrowPage5X;
        narrowPage5X = savedNarrowPage5AltX;
        int savedNarrowPage5AltY = narrowPage5AltY;
        narrowPage5AltY = narrowPage5Y;
        narrowPage5Y = savedNarrowPage5AltY;
        int savedNarrowPage5AltWidth = narrowPage5AltWidth;
        narrowPage5AltWidth = narrowPage5Width;
        narrowPage5Width = savedNarrowPage5AltWidth;
        int savedNarrowPage5AltHeight = narrowPage5AltHeight;
        narrowPage5AltHeight = narrowPage5Height;
        narrowPage5Height = savedNarrowPage5AltHeight;
        long savedNarrowPage5AltBounds = narrowPage5AltBounds;
        narrowPage5AltBounds = narrowPage5Bounds;
        narrowPage5Bounds = savedNarrowPage5AltBounds;
        int savedLowerSectionAltX = lowerSectionAltX;
        lowerSectionAltX = lowerSectionX;
        lowerSectionX = savedLowerSectionAltX;
        int savedLowerSectionAltY = lowerSectionAltY;
        lowerSectionAltY = lowerSectionY;
        lowerSectionY = savedLowerSectionAltY;
        int savedLowerSectionAltWidth = lowerSectionAltWidth;
        lowerSectionAltWidth = lowerSectionWidth;
        lowerSectionWidth = savedLowerSectionAltWidth;
        int savedLowerSectionAltHeight = lowerSectionAltHeight;
        lowerSectionAltHeight = lowerSectionHeight;
        lowerSectionHeight = savedLowerSectionAltHeight;
        long savedLowerSectionAltBounds = lowerSectionAltBounds;
        lowerSectionAltBounds = lowerSectionBounds;
        lowerSectionBounds = savedLowerSectionAltBounds;
        // root is exchanged like the rest rather than recomputed, so its place in this sequence
        // does not matter; nothing here reads one rectangle to build another.
        int savedRootAltX = rootAltX;
        rootAltX = rootX;
        rootX = savedRootAltX;
        int savedRootAltY = rootAltY;
        rootAltY = rootY;
        rootY = savedRootAltY;
        int savedRootAltWidth = rootAltWidth;
        rootAltWidth = rootWidth;
        rootWidth = savedRootAltWidth;
        int savedRootAltHeight = rootAltHeight;
        rootAltHeight = rootHeight;
        rootHeight = savedRootAltHeight;
        long savedRootAltBounds = rootAltBounds;
        rootAltBounds = rootBounds;
        rootBounds = savedRootAltBounds;
        int savedLowerHalfBottomAltX = lowerHalfBottomAltX;
        lowerHalfBottomAltX = lowerHalfBottomX;
        lowerHalfBottomX = savedLowerHalfBottomAltX;
        int savedLowerHalfBottomAltY = lowerHalfBottomAltY;
        lowerHalfBottomAltY = lowerHalfBottomY;
        lowerHalfBottomY = savedLowerHalfBottomAltY;
        int savedLowerHalfBottomAltWidth = lowerHalfBottomAltWidth;
        lowerHalfBottomAltWidth = lowerHalfBottomWidth;
        lowerHalfBottomWidth = savedLowerHalfBottomAltWidth;
        int savedLowerHalfBottomAltHeight = lowerHalfBottomAltHeight;
        lowerHalfBottomAltHeight = lowerHalfBottomHeight;
        lowerHalfBottomHeight = savedLowerHalfBottomAltHeight;
        long savedLowerHalfBottomAltBounds = lowerHalfBottomAltBounds;
        lowerHalfBottomAltBounds = lowerHalfBottomBounds;
        lowerHalfBottomBounds = savedLowerHalfBottomAltBounds;
        int savedMiddleRowLeftAltX = middleRowLeftAltX;
        middleRowLeftAltX = middleRowLeftX;
        middleRowLeftX = savedMiddleRowLeftAltX;
        int savedMiddleRowLeftAltY = middleRowLeftAltY;
        middleRowLeftAltY = middleRowLeftY;
        middleRowLeftY = savedMiddleRowLeftAltY;
        int savedMiddleRowLeftAltWidth = middleRowLeftAltWidth;
        middleRowLeftAltWidth = middleRowLeftWidth;
        middleRowLeftWidth = savedMiddleRowLeftAltWidth;
        int savedMiddleRowLeftAltHeight = middleRowLeftAltHeight;
        middleRowLeftAltHeight = middleRowLeftHeight;
        middleRowLeftHeight = savedMiddleRowLeftAltHeight;
        long savedMiddleRowLeftAltBounds = middleRowLeftAltBounds;
        middleRowLeftAltBounds = middleRowLeftBounds;
        middleRowLeftBounds = savedMiddleRowLeftAltBounds;
        int savedBottomLeftBoxAltX = bottomLeftBoxAltX;
        bottomLeftBoxAltX = bottomLeftBoxX;
        bottomLeftBoxX = savedBottomLeftBoxAltX;
        int savedBottomLeftBoxAltY = bottomLeftBoxAltY;
        bottomLeftBoxAltY = bottomLeftBoxY;
        bottomLeftBoxY = savedBottomLeftBoxAltY;
        int savedBottomLeftBoxAltWidth = bottomLeftBoxAltWidth;
        bottomLeftBoxAltWidth = bottomLeftBoxWidth;
        bottomLeftBoxWidth = savedBottomLeftBoxAltWidth;
        int savedBottomLeftBoxAltHeight = bottomLeftBoxAltHeight;
        bottomLeftBoxAltHeight = bottomLeftBoxHeight;
        bottomLeftBoxHeight = savedBottomLeftBoxAltHeight;
        long savedBottomLeftBoxAltBounds = bottomLeftBoxAltBounds;
        bottomLeftBoxAltBounds = bottomLeftBoxBounds;
        bottomLeftBoxBounds = savedBottomLeftBoxAltBounds;
        int savedMiddleLabelAltX = middleLabelAltX;
        middleLabelAltX = middleLabelX;
        middleLabelX = savedMiddleLabelAltX;
        int savedMiddleLabelAltY = middleLabelAltY;
        middleLabelAltY = middleLabelY;
        middleLabelY = savedMiddleLabelAltY;
        int savedMiddleLabelAltWidth = middleLabelAltWidth;
        middleLabelAltWidth = middleLabelWidth;
        middleLabelWidth = savedMiddleLabelAltWidth;
        int savedMiddleLabelAltHeight = middleLabelAltHeight;
        middleLabelAltHeight = middleLabelHeight;
        middleLabelHeight = savedMiddleLabelAltHeight;
        long savedMiddleLabelAltBounds = middleLabelAltBounds;
        middleLabelAltBounds = middleLabelBounds;
        middleLabelBounds = savedMiddleLabelAltBounds;
        int savedMiddleBandFrameAltX = middleBandFrameAltX;
        middleBandFrameAltX = middleBandFrameX;
        middleBandFrameX = savedMiddleBandFrameAltX;
        int savedMiddleBandFrameAltY = middleBandFrameAltY;
        middleBandFrameAltY = middleBandFrameY;
        middleBandFrameY = savedMiddleBandFrameAltY;
        int savedMiddleBandFrameAltWidth = middleBandFrameAltWidth;
        middleBandFrameAltWidth = middleBandFrameWidth;
        middleBandFrameWidth = savedMiddleBandFrameAltWidth;
        int savedMiddleBandFrameAltHeight = middleBandFrameAltHeight;
        middleBandFrameAltHeight = middleBandFrameHeight;
        middleBandFrameHeight = savedMiddleBandFrameAltHeight;
        long savedMiddleBandFrameAltBounds = middleBandFrameAltBounds;
        middleBandFrameAltBounds = middleBandFrameBounds;
        middleBandFrameBounds = savedMiddleBandFrameAltBounds;
        // Compared after ScreenSize has been exchanged: starting at 854 by 480, the first call
        // leaves the screen 480 wide and 854 high and sets portrait true, and a second call sets
        // it back to false.
        portrait = ScreenSize.height > ScreenSize.width;
        // Called last, once every pair has been exchanged, so the named values are taken from the
        // new layout; called earlier, it would copy the old one.
        setNamedValues();
    }

    /**
     * Reads only plain fields, so it must follow initValues or swapValues. Nothing here computes,
     * so each named value equals its source exactly until the next swap.
     */
    static final void setNamedValues() {
        // Reset to false on every call, in either orientation, so no layout in this class turns it
        // on.
        compactLayout = false;
        layoutWidth = rootWidth;
        screenWidth = rootWidth;
        // The menu row: arrow cells at both ends, the item in the centre cell.
        menuLeft = middleRowCenterX;
        menuRight = middleRowRightX;
        rowHeight = middleRowHeight;
        listHeight = middleBandHeight;
        // leftButtonX and panelX come from different panels, middlePanel and upperPanel, but their
        // X formulas are the same in each layout (rootX + 65 plain, rootAltX + 0 Alt), so the two
        // always match.
        leftButtonX = middlePanelX;
        panelX = upperPanelX;
        panelWidth = upperPanelWidth;
        // The busy ring fills the small box at the top of the dialog; the progress bar is the
        // thin bar across the middle of the screen, where the next-level page names the level.
        busyArea = dialogUpperBounds;
        // Width and height are copied separately from the packed busyArea, so either one gives the
        // same figure as unpacking that long.
        busyAreaWidth = dialogUpperWidth;
        busyAreaHeight = dialogUpperHeight;
        progressArea = centerLabelBounds;
        levelLabelArea = centerLabelBounds;
        // lineHeight is the centre label's height, 26 in the plain layout and 33 in the Alt one.
        lineHeight = centerLabelHeight;
        barWidth = lowerLabelWidth;
        // The transition squares start at the edges of the centre box and run to the screen
        // edges.
        transitionBoxX = centerAreaTopX;
        transitionBoxWidth = centerAreaTopWidth;
        // barLeft and barSpan are an X and a width from lowerHalfTop; on 854 by 480 the span runs
        // from 383 to 471, centred because both of its insets are 383.
        barLeft = lowerHalfTopX;
        barSpan = lowerHalfTopWidth;
        // titleTop and headerTop read headerArea and topArea, whose formulas match in both
        // layouts, so the two pairs are always equal.
        titleTop = headerAreaY;
        titleHeight = headerAreaHeight;
        headerTop = topAreaY;
        headerHeight = topAreaHeight;
        // menuTop and menuHeight describe the whole centre area, a wider region than the menu row
        // that menuLeft and menuRight mark.
        menuTop = centerAreaY;
        menuHeight = centerAreaHeight;
        // footerY and softkeyY agree because bottomBarLeft sits inside bottomBarInner, which sits
        // inside bottomBar, with no vertical inset at either step; the two heights agree for the
        // same reason.
        footerY = bottomBarY;
        buttonHeight = bottomBarHeight;
        softkeyY = bottomBarLeftY;
        softkeyHeight = bottomBarLeftHeight;
        // Only lowerArea's top is copied, 286 plain and 508 Alt; its height has no named field.
        statusY = lowerAreaY;
        // These two calls come after every named value above has been assigned, so anything they
        // read from this class already reflects the layout just chosen.
        Layout.set();
        ResourceTable.set();
    }

    static {
        // initValues reads ScreenSize as it stands when this class is initialized; within this
        // class nothing recomputes the layouts afterwards, and later changes arrive only through
        // the exchange in swapValues.
        initValues();
        // portrait starts false here whatever the sides are; only swapValues compares them.
        portrait = false;
        // Publishes the plain layout into the named fields, so Layout.set and ResourceTable.set
        // also run during class initialization, before any swap.
        setNamedValues();
    }
}
