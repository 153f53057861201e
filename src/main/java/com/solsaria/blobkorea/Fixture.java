/*
 * A fixed object centred on one grid cell, whose behaviour depends on its kind. Kinds 2 to 4 apply
 * paint and then stop being solid or drawn for potCooldownFrames frames. Kinds 5 and 6 only block,
 * kind 7 gives a mission chosen by the tile under it, kind 8 counts only when its subtype equals
 * AppTHQblob.nextCheckpoint, kind 13 marks itself done and leaves, and kind 14 is set by kind 0
 * and reset by kinds 9 and 10. canInteract holds the collision effects, isSolid, getSize and
 * usesRadiusTest feed MapObject.canCollide, and lastTick is the state that canInteract, isSolid
 * and paint share.
 */
package com.solsaria.blobkorea;

import javax.microedition.lcdui.Graphics;

class Fixture extends MapObject {
    /**
     * The cell passed to the constructor; visibility, tile lookups and the kind 14 pattern all
     * read it instead of gridX and gridY.
     */
    private byte cellX;
    private byte cellY;
    /**
     * -1 means never triggered, which isSolid and paint count as solid; otherwise it holds the
     * frame counter of the last trigger.
     */
    private int lastTick = -1;

    Fixture(AppTHQblob game, byte type, int subtype, int column, int row) {
        // Velocity starts at 0 and nothing here changes it; the base constructor sets visible and
        // bouncesPlayer to true.
        super(game, type, 0, subtype);
        switch (kind) {
            // These kinds do not bounce the player. Other kinds keep the bouncesPlayer flag set by the
            // constructor.
            case 2, 3, 4, 8, 13, 14 -> bouncesPlayer = false;
        }
        // Through setPosition this centres the object on the cell and adds it to the map, before
        // cellX and cellY are assigned.
        setGridPosition(column, row);
        cellX = (byte)column;
        cellY = (byte)row;
    }

    @Override
    public final boolean canInteract(MapObject other) {
        // Only an object of kind 0 sets off the per-kind effects below.
        if (other.kind == 0) {
            switch (kind) {
                case 2:
                    BlobAgent.applyPaint(4);
                    // Recording the frame makes isSolid and paint treat this fixture as spent
                    // until potCooldownFrames frames have passed. Returning false prevents the collision.
                    lastTick = AppTHQblob.getFrameCounter();
                    return false;

                case 3:
                    BlobAgent.applyPaint(2);
                    lastTick = AppTHQblob.getFrameCounter();
                    return false;

                case 4:
                    BlobAgent.applyPaint(0);
                    lastTick = AppTHQblob.getFrameCounter();
                    return false;

                case 5, 6:
                    return true;

                case 7:
                    // Tile bytes from 37 upward select the mission, so a tile of 40 gives mission
                    // 3; returning true keeps the collision.
                    AppTHQblob.giveMission(AppTHQblob.getTileByte(cellX, cellY) - 37);
                    return true;

                case 8:
                    // A matched checkpoint breaks to super.canInteract, which in MapObject returns
                    // true, so it still counts as a collision.
                    if ((AppTHQblob.nextCheckpoint == subtype) && other.kind == 0) {
                        AppTHQblob.reachCheckpoint();
                        remove();
                    }
                    break;

                case 13:
                    AppTHQblob.markDone(subtype);
                    remove();
                    return false;

                case 14:
                    // Only an unset marker changes, and only while blobState is below 7; subtype 1
                    // stops it scoring again until a kind 9 or 10 object resets it.
                    if ((AppTHQblob.blobState < 7) && (subtype == 0)) {
                        subtype = 1;
                        AppTHQblob.addPoints(25, false);
                        AppTHQblob.startEffect(1, position);

                        int now = AppTHQblob.currentTime();
                        // lastPaintSoundTime is shared, so markers hit at times 1000 and 1200 play
                        // one sound between them.
                        if (now - AppTHQblob.lastPaintSoundTime > 350) {
                            AppTHQblob.lastPaintSoundTime = now;
                            AppTHQblob.playSoundRandomVolume(31, true);
                        }
                    }
                    return false;
            }
        } else {
            // A kind 9 or 10 object sets the marker back to 0 and is not blocked by it.
            if ((kind == 14) && ((other.kind == 9) || (other.kind == 10))) {
                subtype = 0;
                return false;
            }
            // Such objects also start a paint fixture's cooldown, but the result still comes from
            // super.canInteract.
            if (((other.kind == 9) || (other.kind == 10)) && (kind >= 2) && (kind <= 4)) {
                lastTick = AppTHQblob.getFrameCounter();
            }
        }
        return super.canInteract(other);
    }

    @Override
    public final void update() {
        // Visible when the fixed cell lies within the shown column and row range widened by one on
        // each side.
        updateVisibility(cellX, cellY);

        switch (kind) {
            case 7:
                // The mask leaves -128 only for tile values from -128 to -1, and the giver then
                // removes itself.
                if ((AppTHQblob.getTileByte(cellX, cellY) & ~0x7f) == -128) {
                    remove();
                }
                break;

            case 8:
                // Once bonusFailed is set, every checkpoint removes itself on its next update.
                if (AppTHQblob.bonusFailed) {
                    remove();
                }
                break;
        }
    }

    @Override
    public final void render() {
    }

    @Override
    public final void paint() {
        Graphics gfx = AppTHQblob.graphics;
        int sx = screenX;
        int sy = screenY;
        switch (kind) {
            case 2, 3, 4: {
                // Same test as isSolid: with potCooldownFrames 30 and lastTick 100, the fixture is
                // drawn again from frame 131 and nothing is drawn before.
                boolean solid = (lastTick == -1)
                        || (AppTHQblob.getFrameCounter() > AppTHQblob.potCooldownFrames + lastTick);
                if (solid) {
                    // Kinds 2, 3 and 4 give frames 0, 1 and 2.
                    int frame = kind - 2;
                    if (!solid)
                        frame = 3;
                    AppTHQblob.drawSpriteFrame(gfx, 112, sx, sy, frame);
                }
                break;
            }

            case 5, 6:
                AppTHQblob.drawSpriteFrame(gfx, 113, sx, sy, kind - 5);
                break;

            case 7: {
                int baseY = sy + 66;
                // The cell marker is drawn only while missionWonFrame is -1.
                if (AppTHQblob.missionWonFrame == -1) {
                    AppTHQblob.drawCellMarker(sx, baseY, true);
                }
                // Tile values from 37 upward map into missionTypes. Cell values 1–3 choose variants
                // 3–1, and anything else chooses variant 0.
                int cellVal = AppTHQblob.missionTypes[AppTHQblob.getTileByte(cellX, cellY) - 37];
                int variant;
                switch (cellVal) {
                    default -> variant = 0;
                    case 1 -> variant = 3;
                    case 2 -> variant = 2;
                    case 3 -> variant = 1;
                }
                // For example, variant 1 with animPhase 12 gives phase 12 % 5 = 2 and index 10, so
                // dy is -8 and the frame is 4.
                int phase = AppTHQblob.animPhase % cycleLengths[variant];
                int tableIdx = (variant << 3);
                int dx = giverOffsetX[tableIdx + phase];
                int dy = giverOffsetY[tableIdx + phase];
                int baseFrame = giverFrames[tableIdx + phase];
                // When the player's pixelX is greater, the frame 10 places further along is used.
                int finalFrame = (AppTHQblob.player.pixelX > pixelX) ? baseFrame + 10 : baseFrame;
                // Sprite 144 sits 17 pixels below the base and moves down by as much as the
                // giver's dy moves it up.
                AppTHQblob.drawSpriteAt(gfx, 144, sx - dx, baseY + 17 - dy);
                AppTHQblob.drawSpriteFrame(gfx, 123, sx + dx, baseY + dy, finalFrame);
                break;
            }

            case 8:
                if (AppTHQblob.nextCheckpoint == subtype) {
                    // Rings are drawn only for the checkpoint that isSolid reports as solid.
                    AppTHQblob.drawRings(sx - 12, sy - 12, 24, 24, 4, 0xFFDD11, true);
                }
                break;

            case 13:
                AppTHQblob.drawSpriteFrame(gfx, 121, sx, sy, subtype);
                break;

            case 14: {
                // The pattern depends only on the cell, so each marker keeps one cycle; cell (1,
                // 0) gives 8191 & 7 = 7 and a 6-frame cycle.
                int pattern = (cellX * 8191 ^ cellY * 3186) & 0x07;
                int frame = AppTHQblob.animPhase % frameCount[pattern];
                boolean anchored = (subtype == 0);
                // An unset marker draws frame 0 with no offset; a set marker with pattern 7 starts
                // at frame 15 and adds frameStep.
                int startFrame = anchored ? 0 : (pattern << 1) + 1;
                int dx = 0, dy = 0;
                if (!anchored) {
                    int tableIdx = pattern << 3;
                    dx = frameOffsetX[tableIdx + frame];
                    dy = frameOffsetY[tableIdx + frame];
                    startFrame += frameStep[tableIdx + frame];
                }
                // Frames 17 places further along are used when the player's pixelX is greater.
                int finalFrame = (AppTHQblob.player.pixelX > pixelX) ? startFrame + 17 : startFrame;
                AppTHQblob.drawSpriteAt(gfx, 144, sx, sy + 17 - dy);
                AppTHQblob.drawSpriteFrame(gfx, 125, sx + dx, sy + dy, finalFrame);
                break;
            }
        }
    }

    @Override
    public final int getSize() {
        switch (kind) {
            case 2, 3, 4, 5, 6, 14:
                // isWithin adds this size to the other object's, and isNear halves that sum for
                // kinds 5 and 6.
                return AppTHQblob.toFixed(12);
            case 7:
                return AppTHQblob.toFixed(6);
            case 8, 13:
                return AppTHQblob.toFixed(48);
            default:
                return 0;
        }
    }

    @Override
    public final boolean isSolid() {
        switch (kind) {
            case 2, 3, 4:
                return (lastTick == -1) || (AppTHQblob.getFrameCounter() > AppTHQblob.potCooldownFrames + lastTick);
            case 5, 6, 7, 13, 14:
                return true;
            case 8:
                // A checkpoint blocks and collides only while it is the next one.
                return AppTHQblob.nextCheckpoint == subtype;
            default:
                return false;
        }
    }

    @Override
    final boolean usesRadiusTest() {
        switch (kind) {
            // Kinds 5 and 6 use the box test in isNear, and every other kind uses the radius test.
            case 5, 6:
                return false;
            default:
                return true;
        }
    }

    /**
     * The kind 14 tables are indexed as pattern * 8 + frame, and frameCount keeps each pattern's
     * frame below 8.
     */
    private static final byte[] frameOffsetX = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -3,
            -3, -6, -6, -3, -3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -4, -4,
            -6, -6, -2, -2, 0};
    private static final byte[] frameOffsetY = new byte[]{0, -4, -7, -13, -11, -6, -2, 0, 0, -4, -7, -13, -11, -6, -2, 0, 0, -3, 0, -3, -7,
            -11, -6, -2, 0, 0, 0, 0, 0, 0, 0, 0, 0, -5, -12, -6, -2, 0, 0, 0, 0, -1, -6, -3, 0, 0, 0, 0, 0, 0, -1, -1,
            0, 0, 0, 0, 0, -1, -1, -1, -1, 0, 0, 0};
    private static final byte[] frameStep = new byte[]{0, 0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 1, 1,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 1};
    private static final byte[] frameCount = new byte[]{8, 8, 8, 5, 7, 5, 4, 6};
    /**
     * Indexed as variant * 8 + phase for kind 7, like giverOffsetY and giverFrames.
     */
    private static final byte[] giverOffsetX = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0};
    private static final byte[] giverOffsetY = new byte[]{0, -9, -15, -17, -13, -6, 0, 0, 0, -3, -8, -4, 0, 0, 0, 0, 0, -6, -16, -15, -10,
            -3, 0, 0, 0, -7, -14, -10, -4, 0, 0, 0};
    private static final byte[] giverFrames = new byte[]{3, 3, 2, 2, 2, 2, 2, 2, 5, 5, 4, 4, 4, 4, 4, 4, 7, 7, 6, 6, 6, 6, 6, 6, 9, 9, 8, 8,
            8, 8, 8, 8};
    /**
     * Cycle length for each kind 7 variant; each is below 8, so the phase stays inside that
     * variant's row.
     */
    private static final byte[] cycleLengths = new byte[]{6, 5, 6, 5};
}
