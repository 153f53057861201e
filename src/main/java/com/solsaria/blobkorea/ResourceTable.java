package com.solsaria.blobkorea;

/**
 * The boxes some texts must fit in, by text id, packed as TimingConstants packs its rectangles.
 * The menu item labels (ids below 86) fit the centre cell of the menu row; the other texts the
 * inner dialog box.
 */
final class ResourceTable {
    static long entry13, entry23, entry33, entry43, entry84, entry89, entry91, entry102, entry108, entry114;

    static final void set() {
        entry13 = TimingConstants.middleRowCenterBounds;
        entry23 = TimingConstants.middleRowCenterBounds;
        entry33 = TimingConstants.middleRowCenterBounds;
        entry43 = TimingConstants.middleRowCenterBounds;
        entry84 = TimingConstants.middleRowCenterBounds;
        entry89 = TimingConstants.dialogInnerBounds;
        entry91 = TimingConstants.dialogInnerBounds;
        entry102 = TimingConstants.dialogInnerBounds;
        entry108 = TimingConstants.dialogInnerBounds;
        entry114 = TimingConstants.dialogInnerBounds;
    }
}
