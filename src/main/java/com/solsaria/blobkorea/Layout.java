package com.solsaria.blobkorea;

/**
 * The text panel, message box and soft key areas, taken from TimingConstants' current layout
 * each time it is set or swapped.
 */
final class Layout {
    // The message box over the top of the screen is not drawn in this version.
    static boolean overlayEnabled;
    static int messageBoxLeft, messageBoxRight, messageBoxHeight;
    static long alertMessageBounds, normalMessageBounds, textBoxBounds;
    static int panelX, panelY, panelWidth, panelHeight, panelMaxHeight, panelTextWidth;
    // The colour the text panel is cleared with.
    static final int panelColor = 16777215;
    static long leftSoftkeyText, leftSoftkeyAlt, leftSoftkeyDefault;
    static long rightSoftkeyText, rightSoftkeyAlt, rightSoftkeyDefault;

    static final void set() {
        messageBoxLeft = TimingConstants.lowerLabelX;
        messageBoxRight = TimingConstants.lowerLabelX + TimingConstants.lowerLabelWidth;
        messageBoxHeight = TimingConstants.lowerLabelHeight;
        alertMessageBounds = TimingConstants.middleLabelBounds;
        normalMessageBounds = TimingConstants.lowerLabelBounds;
        textBoxBounds = TimingConstants.dialogInnerBounds;
        panelX = TimingConstants.dialogX;
        panelY = TimingConstants.dialogY;
        panelWidth = TimingConstants.dialogWidth;
        panelHeight = TimingConstants.dialogHeight;
        panelMaxHeight = TimingConstants.dialogInnerHeight;
        panelTextWidth = TimingConstants.dialogInnerWidth;
        leftSoftkeyText = TimingConstants.bottomBarLeftBounds;
        leftSoftkeyAlt = TimingConstants.bottomBarLeftBounds;
        leftSoftkeyDefault = TimingConstants.bottomBarLeftBounds;
        rightSoftkeyText = TimingConstants.bottomBarRightBounds;
        rightSoftkeyAlt = TimingConstants.bottomBarRightBounds;
        rightSoftkeyDefault = TimingConstants.bottomBarRightBounds;
    }
}
