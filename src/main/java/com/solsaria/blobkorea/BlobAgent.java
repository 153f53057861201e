/*
 * Drives the player blob (kind 0) and the creatures (kinds 9 to 12) on the tile map: steering,
 * chases that eat a creature, wall bounces, tile painting and all of their drawing. The player's
 * motion state is held in static fields (energy, angle, targetDir, the chase fields and the input
 * fields), so every BlobAgent shares one set of it, and creatures read the same target. For the
 * player, pollControls (called from render) gathers input, tick turns that input into energy and
 * targetDir and commits nextPosition with moveTo, and updateMovement (called from update) turns
 * the heading, applies drag and proposes the next nextPosition. probeTile and handleTileContact
 * may bounce that proposed move or let it through. Creatures of kinds 9 and 10 choose a step in
 * update and commit it in render, then clear nextPosition back to -1.
 */
package com.solsaria.blobkorea;

import javax.microedition.lcdui.Graphics;

public class BlobAgent extends MapObject {
    /**
     * Upper bound for energy. tick clamps energy to it after every steering step, and a dash uses
     * it as the ceiling instead of the usual 1089536.
     */
    private static final int MAX_ENERGY = 2179072;
    /**
     * Per-tick stride of the chasing creatures in whole units, indexed by kind minus 9: kind 9
     * moves 1 and kind 10 moves 2. It is shifted left by 12 before use, both for straight moves
     * and for sliding along a wall.
     */
    private static final byte[] creatureSteps = {1, 2};
    /**
     * Divisors for scaledSpeed, indexed by sizeLevel. A larger entry divides the doubled push by
     * more, so a bigger blob gains less speed from the same push.
     */
    private static final int[] speedTable = {4096, 5120, 6144, 8192};
    /**
     * Indexed by sizeLevel, so sizeLevel must stay within 0 to 3 here and in speedTable.
     */
    static final int[] playerSizes = {13680, 19620, 23560, 27500};
    /**
     * The squash animation keeps two channels in these arrays. Channel 0 scales the body width in
     * drawBlob and channel 1 scales its height. setTimer starts a channel, updateTimers decays it
     * and writes deltas, and drawBlob averages deltas into smoothed.
     */
    static int[] animOffset = new int[2];
    static int[] decayRates = new int[2];
    static int[] timers = new int[2];
    static int[] deltas = new int[2];
    static int[] smoothed = new int[2];
    /**
     * Set to facing by drawBlob before the feature, eye and end sprites use it.
     */
    private static int lastDirection = -1;
    /**
     * Per-axis stretch out of 256: index 0 is the width and index 1 the height. drawBlob eases
     * each value an eighth of the way per paint toward its goal, so a fast blob becomes narrower
     * across its direction of travel.
     */
    static int[] axisStretch = {255, 255};
    /**
     * Heading in 512 steps per turn. For the player, as angleForDirections and pollControls read
     * the keys, 0 is right, 128 up, 256 left and 384 down.
     */
    int facing;
    /**
     * Packed position this object moves to next. For creatures, -1 means no move is pending;
     * render commits a pending move and then clears it back to -1.
     */
    private long nextPosition;
    private boolean mustRecalc;
    /**
     * Object the player is chasing, shared by every instance. While it is set, the player follows
     * positionAt, canInteract returns false for this object, and creatures of kinds 9 and 10 on
     * its team stand still.
     */
    static MapObject target;
    /**
     * Chase state set by startChase: the packed start point, the number of steps, the current
     * step, and the fixed-point reciprocal of the step count that positionAt and getJumpHeight
     * multiply by.
     */
    private static long chaseStart;
    private static int chaseSteps;
    private static int chaseStep;
    private static int chaseStepFraction;
    /**
     * The nextPosition recorded by each tick after its move. restorePosition returns the player to
     * it.
     */
    private static long savedPosition;
    /**
     * Set when a sharp reversal at speed halves energy. tick then ignores the same direction for a
     * few ticks, and releasing every direction clears the flag.
     */
    private static boolean braking;
    /**
     * When energy last became zero or stopped being zero, and which of the two happened. drawBlob
     * grows or shrinks the feature sprites from this pair. prevEnergy is the previous tick's
     * energy and is used to spot the change.
     */
    private static int energyChangeTime;
    private static boolean energyWasZero;
    private static int prevEnergy;
    /**
     * Player speed in fixed point, shared by all instances. Steering in tick raises it, drag in
     * updateMovement lowers it by a set amount per update, setFacing scales it down when asked to,
     * and reset zeroes it.
     */
    static int energy;
    /**
     * Swell of the body after a kill. tick sets the flag when a chase eats its target;
     * tickCooldown counts up and ends the swell after 8 counts.
     */
    private static int cooldownTicks;
    private static boolean postKillCooldown;
    /**
     * True when the last updateMovement found the proposed move unblocked.
     */
    static boolean moving;
    /**
     * Heading the player steers toward. updateMovement turns angle halfway toward it on each
     * update.
     */
    static int targetDir;
    /**
     * Heading of the current velocity. updateMovement derives it from facing and targetDir, and
     * tick copies it into facing.
     */
    private static int angle;
    private static int wallHitFrame;
    /**
     * Direction bits from keys or touch: 1 up, 2 right, 4 down, 8 left, as pollControls and
     * angleForDirections read them. 0 means nothing is held.
     */
    static int heldDirections;
    /**
     * The directions used by the last steering step and the frame in which they were released (-1
     * when there is none). Together they detect a double tap in tick.
     */
    private static int lastSteerDirections;
    private static int lastReleaseTime;
    /**
     * Heading before the latest setFacing. setFacing uses it to drop a turn that would undo the
     * previous frame's turn.
     */
    static int prevDir;
    /**
     * Engage was pressed during a chase. When the current chase ends, a new one starts on
     * activeSprite. While the flag is set, tick also skips steering.
     */
    static boolean chaseQueued;
    /**
     * The directions held when the brake started, and the ticks counted since then, for the brake
     * window in tick.
     */
    private static int brakeDirections;
    private static int brakeTicks;
    /**
     * Set by requestDash. The next steering step uses the dash push and the dash ceiling, then
     * clears the flag.
     */
    private static boolean dashPending;
    /**
     * Frame of the last turn that setFacing applied or refreshed.
     */
    private static int lastTurnTime;
    /**
     * Steering vector with 8 fraction bits and y pointing up. Touch steering eases it toward the
     * touch offset, while keys or auto aim set it outright. tick also scales energy by its length.
     */
    static int offsetX;
    static int offsetY;
    /**
     * Set by updateMovement when the proposed move collides. tick then skips steering and aborts
     * any chase, and render commits a creature's pending move only while this flag is clear.
     */
    boolean moveBlocked;

    /**
     * Maps direction bits to a heading. The single bits 1, 2 and 4 and the four diagonal pairs map
     * to their own eighth of the turn. Bit 8 alone, and any other mix such as up with down (5) or
     * three bits, falls through to 256.
     */
    static final int angleForDirections(int i) {
        if (i == 9) {
            return 192;
        }
        if (i == 3) {
            return 64;
        }
        if (i == 12) {
            return 320;
        }
        if (i == 6) {
            return 448;
        }
        if (i == 1) {
            return 128;
        }
        if (i == 2) {
            return 0;
        }
        return i == 4 ? 384 : 256;
    }

    /**
     * b is the kind. Building the player (kind 0) also clears the static steering, brake, dash,
     * chase and cooldown state, so nothing carries over from an earlier player.
     */
    BlobAgent(byte b, int i) {
        super(AppTHQblob.instance, b, 0L, i);
        // Objects of one team never collide: fixtures stay in team 0, the player is team 1 and
        // the creatures team 2, so creatures touch the player and the fixtures but not each other.
        this.team = (byte) (b == 0 ? 1 : 2);
        if (b == 0) {
            lastSteerDirections = 0;
            brakeDirections = 0;
            lastReleaseTime = -1;
            prevDir = -1;
            braking = false;
            brakeTicks = 0;
            dashPending = false;
            target = null;
            chaseQueued = false;
            postKillCooldown = false;
            cooldownTicks = 0;
            energyWasZero = true;
            energyChangeTime = 0;
            prevEnergy = 0;
            wallHitFrame = 0;
            return;
        }
        // Creatures start with no pending move.
        this.nextPosition = -1L;
        this.mustRecalc = false;
    }

    @Override // com.solsaria.blobkorea.MapObject
    public final int getSize() {
        // The player's size grows with sizeLevel through playerSizes, which also sets the probe
        // distance in tryMoveAlongSides.
        switch (this.kind) {
            case 0:
                return playerSizes[AppTHQblob.sizeLevel];
            // Kinds 9 to 11 share one size, and kind 12 uses 48 instead of 12. Any other kind
            // reports 0.
            case 9:
            case 10:
            case 11:
                return AppTHQblob.toFixed(12);
            case 12:
                return AppTHQblob.toFixed(48);
            default:
                return 0;
        }
    }

    @Override // com.solsaria.blobkorea.MapObject
    public final boolean canInteract(MapObject mapObject) {
        switch (this.kind) {
            case 0:
                // Contact with the current target returns false, unlike every other case for the
                // player.
                if (target == mapObject) {
                    return false;
                }
                // Touching a kind 7 object outside a mission stops the blob dead through reset.
                if (mapObject.kind == 7 && AppTHQblob.missionId == -1) {
                    reset();
                    return true;
                }
                // Solid objects that bounce the player turn its heading. contactAngle is the
                // direction between the object and the blob's next position. For objects using the
                // radius test, the heading becomes 256 minus that angle. Other objects bounce
                // through side 8 when the contact is near horizontal, and through side 1
                // otherwise.
                if (mapObject.isSolid() && mapObject.bouncesPlayer) {
                    int contactAngle = AppTHQblob.toAngle(AppTHQblob.diffLongs(mapObject.position, this.nextPosition));
                    if (mapObject.usesRadiusTest()) {
                        setFacing(256 - contactAngle, true, false);
                        return true;
                    }
                    if (!isNearHorizontal(contactAngle)) {
                        bounce(1, false);
                        return true;
                    }
                    bounce(8, false);
                    return true;
                }
                return true;
            case 9:
            case 10:
            case 11:
            case 12:
                // A creature touching the player outside a chase sets blobState to 8. The sound
                // and the hitCount increment happen only on the first such contact, while the
                // state is not already 8.
                if (mapObject.kind == 0 && !hasTarget()) {
                    if (AppTHQblob.blobState != 8) {
                        AppTHQblob.playSoundIfOn(32, 100);
                        // A hit: the level's "no hits" medal is lost.
                        AppTHQblob.hitCount++;
                    }
                    AppTHQblob.blobState = 8;
                    if (AppTHQblob.missionId == -1 || (AppTHQblob.missionId != -1 && (AppTHQblob.bonusWon || AppTHQblob.bonusFailed))) {
                        AppTHQblob.setStatusTextId(170, 0);
                    }
                    // In tutorial phase 6, the first hit opens dialog 160 and moves on to phase 7.
                    if (AppTHQblob.inTutorial && AppTHQblob.tutorialPhase == 6) {
                        AppTHQblob.openDialog(false, 160, false);
                        AppTHQblob.tutorialPhase = 7;
                        AppTHQblob.selectMatching(43, 15319296, true, -1);
                    }
                }
                // Creatures report false only for the player.
                return mapObject.kind != 0;
            default:
                return true;
        }
    }

    final void tick() {
        boolean z;
        // A chase runs until chaseStep reaches chaseSteps. A blocked move aborts it and points
        // facing, angle and targetDir along the current velocity, using the same negated toAngle
        // conversion as updateMovement.
        if (target != null) {
            if (this.moveBlocked) {
                target = null;
                chaseQueued = false;
                angle = AppTHQblob.wrapAngle(-AppTHQblob.toAngle(this.velocity));
                this.facing = angle;
                targetDir = this.facing;
            } else {
                // The blob advances one step per tick along the line from chaseStart, so a
                // chase lasts chaseSteps ticks.
                chaseStep++;
                if (chaseStep >= chaseSteps) {
                    // Eating leaves the blob some speed. Energy at or above 327680 is halved, and
                    // anything less is raised to 327680: 1089536 becomes 544768 and 0 becomes
                    // 327680.
                    if (energy >= 327680) {
                        energy >>= 1;
                    } else {
                        energy = 327680;
                    }
                    AppTHQblob.startEffect(3, target.position);
                    // Kinds 11 and 12 get a second effect and 100 points instead of 40.
                    if (target.kind == 11 || target.kind == 12) {
                        AppTHQblob.startEffect(3, target.position);
                    }
                    AppTHQblob.addPoints((target.kind == 11 || target.kind == 12) ? 100 : 40, false);
                    AppTHQblob.setTimeLeft(5000, true);
                    // An eaten creature makes the blob one size bigger.
                    AppTHQblob.growBlob();
                    target.remove();
                    target = null;
                    postKillCooldown = true;
                    cooldownTicks = 0;
                    // A queued engage chains straight into a chase on activeSprite, if there is
                    // one. The queue is cleared either way.
                    if (chaseQueued) {
                        if (AppTHQblob.activeSprite != null) {
                            startChase(AppTHQblob.activeSprite);
                        }
                        chaseQueued = false;
                    }
                }
            }
        }
        // Records the moment energy drops to zero or leaves zero. drawBlob uses this time and
        // the flag to grow or shrink the body features over 400 clock units.
        if (prevEnergy != 0 && energy == 0) {
            z = true;
            energyChangeTime = AppTHQblob.clock.getTime();
            energyWasZero = z;
        } else {
            if (energy != 0 && prevEnergy == 0) {
                z = false;
                energyChangeTime = AppTHQblob.clock.getTime();
                energyWasZero = z;
            }
        }
        // The move computed by updateMovement is committed here, and angle becomes the facing.
        prevEnergy = energy;
        moveTo(this.nextPosition);
        this.facing = angle;
        savedPosition = this.nextPosition;
        // Steering happens only outside a chase and while the move is unblocked.
        if (target == null) {
            AppTHQblob.trackCell(getGridX(), getGridY());
            if (!this.moveBlocked) {
                // Being fast ends any brake window.
                if (energy > 327680) {
                    brakeTicks = 0;
                }
                // No steering without held directions or a pending dash, while lockedTarget is
                // set, or while an engage is queued.
                if ((heldDirections == 0 && !dashPending) || AppTHQblob.lockedTarget != -1 || chaseQueued) {
                    return;
                }
                int frameCounter = AppTHQblob.getFrameCounter();
                // With no directions held (a dash on its own), the steer angle starts as facing,
                // unless the offsets below replace it.
                int steerAngle = heldDirections != 0 ? angleForDirections(heldDirections) : this.facing;
                if (!AppTHQblob.autoAim || AppTHQblob.instance.isBusy()) {
                    // steer towards the touch point relative to the blob on screen
                    int i2 = AppTHQblob.player.screenX - AppTHQblob.viewScrollX;
                    int i3 = AppTHQblob.player.screenY - AppTHQblob.viewScrollY;
                    // i2 and i3 above are the blob's position on screen. i4 and i5 are the touch
                    // offset from that position, scaled by 300/256.
                    int i4 = ((AppTHQblob.touchX - i2) * 300) >> 8;
                    int i5 = ((AppTHQblob.touchY - i3) * 300) >> 8;
                    // Offsets no farther than sqrt(1000), about 31, keep the steer angle
                    // unchanged. Otherwise each offset moves 200/256 of the way toward the new
                    // one, with y flipped to point up. For example, from offsetX 0 with i4 at 100
                    // the goal is 25600, offsetX becomes 20000, and the steer x is 78.
                    if ((i4 * i4) + (i5 * i5) > 1000) {
                        offsetX += (((i4 << 8) - offsetX) * 200) >> 8;
                        offsetY += ((((-i5) << 8) - offsetY) * 200) >> 8;
                        steerAngle = AppTHQblob.toAngle(AppTHQblob.packPosition(offsetX >> 8, offsetY >> 8));
                    }
                } else {
                    AppTHQblob.setAimActive(false);
                    // Keys or auto aim set the offsets directly. A full deflection of 256 gives
                    // 38400, which is 150 after the shift by 8.
                    offsetX = AppTHQblob.aimX * 150;
                    offsetY = (-AppTHQblob.aimY) * 150;
                    steerAngle = AppTHQblob.toAngle(AppTHQblob.packPosition(offsetX >> 8, offsetY >> 8));
                }
                // Starts a squash on the channel that matches the steer direction.
                setTimer(isNearHorizontal(steerAngle) ? 1 : 0, 192, 8);
                // The current motion vector: heading targetDir with length energy.
                long currentVelocity = AppTHQblob.polarOffset(targetDir, energy);
                // Double tap: if the same direction is pressed again within 125 frames of its
                // release, this step becomes a dash. pollControls sets lastReleaseTime on
                // release.
                if (lastReleaseTime != -1 && frameCounter - lastReleaseTime < 125 && lastSteerDirections == heldDirections) {
                    requestDash();
                }
                lastReleaseTime = -1; // only the first step of a press can dash
                if (!dashPending) {
                    // At speed, adding the requested vector (same length, new heading) to the
                    // current one measures the turn. A near reversal makes the sum shorter than
                    // 100 whole units, so instead of turning, energy is halved, braking starts,
                    // and this tick's steering stops.
                    if (energy > 327680) {
                        long sumVector = AppTHQblob.addLong(currentVelocity, AppTHQblob.polarOffset(steerAngle, energy));
                        int sumX = AppTHQblob.highInt(sumVector) >> 12;
                        int sumY = AppTHQblob.lowInt(sumVector) >> 12;
                        // a sharp reversal at speed brakes instead of turning
                        if ((sumX * sumX) + (sumY * sumY) < 10000) {
                            energy >>= 1;
                            braking = true;
                            brakeDirections = heldDirections;
                            return;
                        }
                    } else if (braking) {
                        // While slow after a brake, holding the same direction is ignored for
                        // three more ticks. A different direction ends the brake at once. From the
                        // fourth tick on, the held direction steers again. brakeTicks is cleared
                        // only when energy rises above 327680.
                        int i7 = brakeTicks + 1;
                        brakeTicks = i7;
                        if (i7 < 4) {
                            if (heldDirections == brakeDirections) {
                                return;
                            } else {
                                brakeTicks = 0;
                                braking = false;
                            }
                        }
                    }
                }
                // From here on the request steers: targetDir takes the steer angle, and
                // updateMovement turns toward it.
                targetDir = steerAngle;
                // Ceiling for the new energy. A dash uses MAX_ENERGY; otherwise it is whichever of
                // energy and 1089536 is larger. Steering therefore cannot push the blob past
                // 1089536, but it does not cut a faster blob down.
                int i8 = dashPending ? MAX_ENERGY : (energy > 1089536 ? 1 : (energy == 1089536 ? 0 : -1)) <= 0 ? 1089536 : energy;
                // Push along the steer angle, reduced with size through scaledSpeed. A dash pushes
                // with 921600 instead of 409600.
                int pushSpeed = dashPending ? scaledSpeed(921600) : scaledSpeed(409600);
                if (!dashPending) {
                    // Slow but moving halves the push. Below 327680, including at rest, the
                    // heading snaps to the steer angle at once instead of turning gradually.
                    if (energy <= 327680 && energy != 0) {
                        pushSpeed >>= 1;
                    }
                    if (energy < 327680) {
                        this.facing = steerAngle;
                        angle = steerAngle;
                    }
                }
                // The new vector is the current motion plus the push. Its components pass through
                // divFixed with 20480 before the squared length is taken. The normal path
                // multiplies the root by 20480 again. A dash instead scales the squared length by
                // 20480 plus 8192 per sizeLevel before taking the root.
                long newVelocity = AppTHQblob.addLong(currentVelocity, AppTHQblob.polarOffset(steerAngle, pushSpeed));
                long scaledVelocity = AppTHQblob.packPosition(AppTHQblob.divFixed(AppTHQblob.highInt(newVelocity), 20480), AppTHQblob.divFixed(AppTHQblob.lowInt(newVelocity), 20480));
                int speedSquared = AppTHQblob.dotProduct(scaledVelocity, scaledVelocity);
                energy = dashPending ? AppTHQblob.sqrtFixed(AppTHQblob.mulFixed(speedSquared, (AppTHQblob.sizeLevel << 1 << 12) + 20480)) : AppTHQblob.mulFixed(AppTHQblob.sqrtFixed(speedSquared), 20480);
                // Energy is scaled by the offset length as a fraction of 512, capped at the whole.
                // A small steering offset therefore gives a slower blob.
                int i9 = offsetX >> 8;
                int i10 = offsetY >> 8;
                if (AppTHQblob.autoAim) {
                }
                energy = (energy * AppTHQblob.min(512, AppTHQblob.sqrtFixed((i9 * i9) + (i10 * i10)) >> 4)) >> 9;
                // Clamp to the ceiling, consume the dash, then clamp to MAX_ENERGY in any case.
                if (energy > i8) {
                    energy = i8;
                }
                if (dashPending) {
                    dashPending = false;
                }
                if (energy > MAX_ENERGY) {
                    energy = MAX_ENERGY;
                }
                // Remembered for the double-tap check on the next press.
                lastSteerDirections = heldDirections;
            }
        }
    }

    /**
     * Moves the player back to savedPosition and stops it.
     */
    final void restorePosition() {
        moveTo(savedPosition);
        reset();
    }

    @Override // com.solsaria.blobkorea.MapObject
    public final void update() {
        int gridX = getGridX();
        int gridY = getGridY();
        // Visibility is updated for every kind before any movement.
        updateVisibility(gridX, gridY);
        switch (this.kind) {
            case 0:
                updateMovement();
                return;
            case 9:
            case 10: {
                // Creatures stand still while the player chases one of their own team. Because
                // target is static, this stops all of them at once.
                this.moveBlocked = false;
                if (target != null && this.team == target.team) {
                    this.velocity = 0L;
                    return;
                }
                // Kind 9 reacts within 100 whole units and kind 10 within 130. Distances are
                // compared squared, after dropping the 12 fraction bits.
                int range = this.kind == 9 ? 100 : 130;
                int rangeSquared = range * range;
                // Vector to the player or to the nearest marker. It is -1 when neither counts, and
                // the creature then stops.
                long toNearest = findNearestTarget();
                if (toNearest == -1L) {
                    this.velocity = 0L;
                    return;
                }
                int deltaX = AppTHQblob.highInt(toNearest) >> 12;
                int deltaY = AppTHQblob.lowInt(toNearest) >> 12;
                int distance = (deltaX * deltaX) + (deltaY * deltaY);
                // Beyond range, or at a squared distance of 4 or less, the creature sets no new
                // position this update.
                if (distance < rangeSquared && distance > 4) {
                    this.facing = AppTHQblob.toAngle(toNearest);
                    // blocked holds the closed neighbours in the direction of travel. With none
                    // closed, the creature steps its full stride along facing.
                    int blocked = blockedMask(gridX, gridY, this.facing);
                    int i2 = this.kind - 9;
                    if (blocked == 0) {
                        int i3 = creatureSteps[i2] << 12;
                        this.velocity = AppTHQblob.packPosition(AppTHQblob.scaledCos(this.facing, i3), AppTHQblob.scaledSin(this.facing, i3));
                        this.nextPosition = AppTHQblob.addLong(this.position, this.velocity);
                        break;
                    }
                    int x = this.pixelX;
                    int y = this.pixelY;
                    // blocked head-on: slide along the wall instead
                    if (blocked != 2 && blocked != 8) {
                        if (blocked != 1 && blocked != 4) {
                            break;
                        }
                        int step = deltaX > 0 ? creatureSteps[i2] << 12 : -(creatureSteps[i2] << 12);
                        if (Math.abs(deltaX) > 4) {
                            this.nextPosition = AppTHQblob.packPosition(step + x, y);
                        }
                        break;
                    }
                    int step = deltaY > 0 ? creatureSteps[i2] << 12 : -(creatureSteps[i2] << 12);
                    if (Math.abs(deltaY) > 4) {
                        this.nextPosition = AppTHQblob.packPosition(x, step + y);
                    }
                }
                break;
            }
            default:
                break;
        }
        if (this.nextPosition == position) {
        }
        // A proposed position that collides is replaced by the current one. With nothing proposed,
        // the current position itself is tested.
        if (collidesAt(this.nextPosition != -1 ? this.nextPosition : position)) {
            this.nextPosition = position;
        }
    }

    /**
     * Shortest signed turn from i to i2 on the 512-step circle, crossing 0 when that way is
     * shorter. From 500 to 10 gives 22, from 10 to 500 gives -22, and from 100 to 200 gives 100.
     */
    private static final int signedDelta(int i, int i2) {
        if (i > 256 && i2 < i - 256) {
            return (512 - i) + i2;
        }
        if (i2 > 256 && i < i2 - 256) {
            return -((512 - i2) + i);
        }
        return i2 - i;
    }

    @Override // com.solsaria.blobkorea.MapObject
    public final void render() {
        // The player only reads input here. Creatures commit the move chosen in update, unless
        // blocked, and then drop it.
        if (this.kind == 0) {
            pollControls();
        } else if (!this.moveBlocked && this.nextPosition != -1) {
            moveTo(this.nextPosition);
            this.nextPosition = -1L;
        }
    }

    @Override // com.solsaria.blobkorea.MapObject
    final void remove() {
        // Kinds 9 and 10 count toward the mission and extra-mode tallies only while clockState is
        // 1. Removing the player clears its target.
        if (AppTHQblob.clockState == 1 && (this.kind == 9 || this.kind == 10)) {
            if (AppTHQblob.altMode == 1) {
                AppTHQblob.bestCombo++;
            }
            // A type 3 mission counts kills of the creature whose tile minus 85 equals this
            // subtype, the same test drawMissionRing uses.
            if (AppTHQblob.missionId != -1 && AppTHQblob.missionTypes[AppTHQblob.cellCursor] == 3 && AppTHQblob.missionCreatureTiles[AppTHQblob.cellCursor] - 85 == this.subtype) {
                AppTHQblob.countMissionKill();
            }
            if (AppTHQblob.inTutorial) {
                AppTHQblob.tutorialEatenCount++;
                // The third creature eaten in tutorial phase 6 or 7 opens dialog 161 and moves on
                // to phase 8.
                if (AppTHQblob.tutorialEatenCount == 3 && (AppTHQblob.tutorialPhase == 6 || AppTHQblob.tutorialPhase == 7)) {
                    AppTHQblob.openDialog(false, 161, false);
                    AppTHQblob.tutorialPhase = 8;
                    AppTHQblob.markTutorial(26);
                    AppTHQblob.markTutorial(27);
                    AppTHQblob.selectMatching(44, 15319296, true, -1);
                }
            }
            // Sound 16 for kind 9 and sound 17 for kind 10.
            AppTHQblob.playSoundRandomVolume(16 + ((this.kind - 9) % 2), true);
        } else if (this.kind == 0) {
            target = null;
        }
        // Every kind is taken off the sprite list, whatever the branch above.
        AppTHQblob.removeSprite(this);
    }

    /**
     * Effect slot i, i2 particles, colour index i3. Reseeding from the slot's seed before drawing
     * makes each paint repeat the same particle layout, which only spreads and shrinks with the
     * slot's progress. This burst asks drawParticles to release the slot once past half progress.
     */
    static final void drawParticleBurst(int i, int i2, int i3) {
        AppTHQblob.setRandomSeed(AppTHQblob.effectSeeds[i]);
        drawParticles(i, AppTHQblob.spriteX[i], AppTHQblob.spriteY[i], AppTHQblob.getSlotProgress(i), AppTHQblob.spriteColors[i3], i2, AppTHQblob.clamp(24, 2, 99), 96, true);
    }

    /**
     * Three particles in colour 11 with a smaller spread (48) and no release.
     */
    static final void drawShadow(int i) {
        AppTHQblob.setRandomSeed(AppTHQblob.effectSeeds[i]);
        drawParticles(i, AppTHQblob.spriteX[i], AppTHQblob.spriteY[i], AppTHQblob.getSlotProgress(i), AppTHQblob.spriteColors[11], 3, AppTHQblob.clamp(24, 2, 99), 48, false);
    }

    /**
     * Three particles in the slot's own colour, with a larger disk (32) and a spread of 72.
     */
    static final void drawTrail(int i) {
        AppTHQblob.setRandomSeed(AppTHQblob.effectSeeds[i]);
        drawParticles(i, AppTHQblob.spriteX[i], AppTHQblob.spriteY[i], AppTHQblob.getSlotProgress(i), AppTHQblob.spriteColors[AppTHQblob.effectColorIndices[i]], 3, AppTHQblob.clamp(32, 2, 99), 72, false);
    }

    /**
     * Draws 15 sparks for slot i from a reseeded generator. As progress runs from 0 to 1024, the
     * scatter of up to 96 pixels, the cross arms (48 down to 5) and the core's alpha byte (80 down
     * to 16) all shrink. The middle colour blends the two palette entries by progress / 4.
     */
    static final void drawSparks(int i) {
        AppTHQblob.setRandomSeed(AppTHQblob.effectSeeds[i]);
        int itemProgress = AppTHQblob.getSlotProgress(i);
        int i2 = AppTHQblob.spriteColors[9];
        int i3 = AppTHQblob.spriteColors[10];
        int blendColor = AppTHQblob.blendColor(i3, i2, itemProgress >> 2);
        Graphics surface = AppTHQblob.graphics;
        int armLength = AppTHQblob.clamp(((1024 - itemProgress) * 48) >> 10, 5, 48);
        int i4 = armLength >> 2;
        int i5 = AppTHQblob.clamp(((1024 - itemProgress) * 80) >> 10, 16, 80) << 24;
        for (int i7 = 0; i7 < 15; i7++) {
            int randomValue = AppTHQblob.nextRandom(192) - 96;
            int randomValue2 = AppTHQblob.nextRandom(192) - 96;
            int i8 = ((randomValue * (1024 - itemProgress)) >> 10) + AppTHQblob.spriteX[i];
            int i9 = ((randomValue2 * (1024 - itemProgress)) >> 10) + AppTHQblob.spriteY[i];
            // Each spark is a faint cross, a rounded square half the arm length wide, and a
            // 4-pixel core.
            AppTHQblob.setArgbColor(surface, 0x30000000 | i2);
            AppTHQblob.fillRect(surface, i8 - armLength, i9 - 1, armLength << 1, 3);
            AppTHQblob.fillRect(surface, i8 - 1, i9 - armLength, 3, armLength << 1);
            AppTHQblob.setArgbColor(surface, 0x40000000 | blendColor);
            AppTHQblob.fillRect(surface, i8 - i4, i9 - (i4 - 1), i4 + i4, (i4 + i4) - 2);
            AppTHQblob.fillRect(surface, i8 - (i4 - 1), i9 - i4, (i4 + i4) - 2, 1);
            AppTHQblob.fillRect(surface, i8 - (i4 - 1), i9 + i4, (i4 + i4) - 2, 1);
            AppTHQblob.setArgbColor(surface, i5 | i3);
            AppTHQblob.fillRect(surface, i8 - 2, i9 - 2, 4, 4);
        }
    }

    static final void drawLayers(int i) {
        int clamp = AppTHQblob.clamp(24, 2, 99);
        int itemProgress = AppTHQblob.getSlotProgress(i);
        AppTHQblob.setRandomSeed(AppTHQblob.effectSeeds[i]);
        // Three passes of 40 particles in colours 0, 1 and 2. The seed offsets 666 and 999 give
        // each pass its own layout, which stays the same from paint to paint.
        drawParticles(i, AppTHQblob.spriteX[i], AppTHQblob.spriteY[i], itemProgress, AppTHQblob.spriteColors[0], 40, clamp, 144, false);
        AppTHQblob.setRandomSeed(AppTHQblob.effectSeeds[i] + 666);
        drawParticles(i, AppTHQblob.spriteX[i], AppTHQblob.spriteY[i], itemProgress, AppTHQblob.spriteColors[1], 40, clamp, 144, false);
        AppTHQblob.setRandomSeed(AppTHQblob.effectSeeds[i] + 999);
        drawParticles(i, AppTHQblob.spriteX[i], AppTHQblob.spriteY[i], itemProgress, AppTHQblob.spriteColors[2], 40, clamp, 144, false);
    }

    static final void applyPaint(int i) {
        int i2;
        // A splat always lands at the player's position before the state changes.
        AppTHQblob.spawnSplatAt(AppTHQblob.player.position, i);
        int i3 = AppTHQblob.blobState;
        // State 7 adopts the requested mode directly, and state 8 is washed off. Other states look up
        // the next state in colorMixTable, using column 1 for mode 2, column 2 for mode 4, and column
        // 0 otherwise.
        if (i3 == 7) {
            AppTHQblob.blobState = i;
            AppTHQblob.playSoundRandomVolume(12, false);
            return;
        }
        if (i3 == 8) {
            AppTHQblob.playSoundIfOn(32, 80);
            // The pot washes the stain off, for one size: the blob is colourless again.
            AppTHQblob.shrinkBlob();
            return;
        }
        AppTHQblob.playMixSound();
        switch (i) {
            case 2:
                i2 = 1;
                break;
            case 4:
                i2 = 2;
                break;
            default:
                i2 = 0;
                break;
        }
        AppTHQblob.blobState = AppTHQblob.colorMixTable[i3][i2];
        // The tutorial counts the colours mixed: the first mix gets its message.
        if (AppTHQblob.inTutorial && AppTHQblob.blobState != i3) {
            AppTHQblob.tutorialMixCount++;
            if (AppTHQblob.tutorialMixCount == 1) {
                AppTHQblob.openDialog(false, 153, false);
                AppTHQblob.markTutorial(22);
                AppTHQblob.selectMatching(38, 15319296, true, -1);
            }
        }
    }

    /**
     * Parameters: slot i, centre (i2, i3), progress i4 from 0 to 1024, colour i5, particle count
     * i6, largest disk size i7, radius base i8, and z to release the slot. Each particle gets a
     * random angle and a radius from i8/2 to below 3*i8/2. Its offset grows from a quarter of that
     * radius at progress 0 to five quarters at 1024, and progress squared over 65536 is added to y
     * before scaling.
     */
    static final void drawParticles(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, boolean z) {
        Graphics surface = AppTHQblob.graphics;
        boolean z2 = z && i4 > 512;
        for (int i9 = 0; i9 < i6; i9++) {
            int particleAngle = AppTHQblob.nextRandom(512);
            int particleRadius = AppTHQblob.nextRandom(i8) + (i8 >> 1);
            int scaleValue = AppTHQblob.scaledSin(particleAngle, particleRadius);
            int scaleSample = AppTHQblob.scaledCos(particleAngle, particleRadius) + ((i4 * i4) >> 16);
            int i10 = (scaleValue >> 2) + ((scaleValue * i4) >> 10);
            int i11 = ((scaleSample * i4) >> 10) + (scaleSample >> 2);
            // Disks shrink linearly with progress: at 512, an i7 of 24 gives 12. The coloured disk
            // is skipped at size 3 or less. The highlight, half the size and blended between white
            // and the colour at 180, is always drawn and sits up and left of the particle centre.
            int diskSize = AppTHQblob.clamp(((1024 - i4) * i7) >> 10, 1, 999);
            if (diskSize > 3) {
                surface.setColor(i5);
                AppTHQblob.drawDisk(surface, (i2 - (diskSize >> 1)) + i10, (i3 - (diskSize >> 1)) + i11, diskSize, diskSize);
            }
            surface.setColor(AppTHQblob.blendColor(16777215, i5, 180));
            int i12 = (diskSize >> 2) + (diskSize >> 3);
            AppTHQblob.drawDisk(surface, (i2 - i12) + i10, (i3 - i12) + i11, diskSize >> 1, diskSize >> 1);
            if (z2 && 0 != 0) {
                int clamp2 = AppTHQblob.clamp(AppTHQblob.nextRandom(12) + 12, 1, 99);
                int i13 = i10 + (i2 - (clamp2 >> 1));
                int i14 = i11 + (i3 - (clamp2 >> 1));
                if (AppTHQblob.absValue(AppTHQblob.viewCenterX - i13) < ScreenSize.width >> 1 && AppTHQblob.absValue(AppTHQblob.cameraCenterX - i14) < ScreenSize.height >> 1) {
                    AppTHQblob.drawDisk(null, i13 % AppTHQblob.frameIndex, i14 % AppTHQblob.mapWidth, clamp2, clamp2);
                }
            }
        }
        // Slots drawn with z are released once past half progress, after this last draw.
        if (z2) {
            AppTHQblob.releaseEffect(i);
        }
    }

    /**
     * Reacts to the blob touching a blocking tile at cell (i, i2), with tile value i3 and tile
     * byte i4. True means the blob may pass. Only bytes 1 and 2 from sizeLevel 1, and bytes 8 and
     * 9 from sizeLevel 2, allow this; passThroughTile then handles the tile. Painting and
     * unpainting return false, so probeTile still bounces.
     */
    final boolean handleTileContact(int i, int i2, int i3, int i4) {
        boolean z = false;
        switch (i4) {
            case 1:
            case 2:
                if (AppTHQblob.sizeLevel >= 1) {
                    z = true;
                    break;
                }
                break;
            case 3:
                // A blob in a state below 7 paints byte 3 into 11 for 100 points and turns tile
                // value 10 into 14. Byte 96 becomes 95 the same way below. The paint sound plays
                // at most once per 350 time units.
                if (AppTHQblob.blobState < 7) {
                    AppTHQblob.writeCell(i, i2, (byte) 11);
                    AppTHQblob.setCellByte(i, i2, (byte) 2);
                    AppTHQblob.startEffect(1, this.position);
                    AppTHQblob.markCell(i, i2);
                    AppTHQblob.addPoints(100, false);
                    if (i3 == 10) {
                        AppTHQblob.setCellType(i, i2, (byte) 14);
                    }
                    int currentTime = AppTHQblob.currentTime();
                    if (currentTime - AppTHQblob.lastPaintSoundTime > 350) {
                        AppTHQblob.lastPaintSoundTime = currentTime;
                        AppTHQblob.playSoundIfOn(31, 100);
                        break;
                    }
                }
                break;
            case 8:
            case 9:
                if (AppTHQblob.sizeLevel >= 2) {
                    z = true;
                    break;
                }
                break;
            case 11:
                // A blob in state 8 reverses this: 11 goes back to 3 and 95 back to 96, for minus
                // 100 points, and tile value 14 goes back to 10.
                if (AppTHQblob.blobState == 8) {
                    AppTHQblob.writeCell(i, i2, (byte) 3);
                    AppTHQblob.markCell(i, i2);
                    AppTHQblob.addPoints(-100, false);
                    AppTHQblob.setCellByte(i, i2, (byte) 2);
                    if (i3 == 14) {
                        AppTHQblob.setCellType(i, i2, (byte) 10);
                        break;
                    }
                }
                break;
            case 95:
                if (AppTHQblob.blobState == 8) {
                    AppTHQblob.writeCell(i, i2, (byte) 96);
                    AppTHQblob.setCellByte(i, i2, (byte) 4);
                    AppTHQblob.markCell(i, i2);
                    AppTHQblob.addPoints(-100, false);
                    if (i3 == 14) {
                        AppTHQblob.setCellType(i, i2, (byte) 10);
                        break;
                    }
                }
                break;
            case 96:
                if (AppTHQblob.blobState < 7) {
                    AppTHQblob.writeCell(i, i2, (byte) 95);
                    AppTHQblob.setCellByte(i, i2, (byte) 3);
                    AppTHQblob.startEffect(1, this.position);
                    AppTHQblob.markCell(i, i2);
                    AppTHQblob.addPoints(100, false);
                    if (i3 == 10) {
                        AppTHQblob.setCellType(i, i2, (byte) 14);
                    }
                    int currentTime2 = AppTHQblob.currentTime();
                    if (currentTime2 - AppTHQblob.lastPaintSoundTime > 350) {
                        AppTHQblob.lastPaintSoundTime = currentTime2;
                        AppTHQblob.playSoundIfOn(31, 100);
                        break;
                    }
                }
                break;
        }
        if (!z) {
            return false;
        }
        AppTHQblob.passThroughTile(i4, i, i2, true);
        return true;
    }

    // Bit flags of the non-walkable neighbours in the direction of travel: 1 up, 4 down, 8 left, 2 right.
    private final int blockedMask(int i, int i2, int i3) {
        int i4 = 0;
        // The mirrored angle, 512 minus i3, picks one vertical neighbour and one horizontal
        // neighbour. Below 256 it tests the cell at i2 - 1 (bit 1), otherwise i2 + 1 (bit 4). From
        // 128 to 384 it tests i - 1 (bit 8), otherwise i + 1 (bit 2). Facing 0 gives 512 and tests
        // i2 + 1 and i + 1.
        int i5 = 512 - i3;
        if (i5 < 256) {
            if (!AppTHQblob.isOpenTile(i, i2 - 1)) {
                i4 = 0 | 1;
            }
        } else if (!AppTHQblob.isOpenTile(i, i2 + 1)) {
            i4 |= 4;
        }
        if (i5 < 128 || i5 > 384) {
            if (!AppTHQblob.isOpenTile(i + 1, i2)) {
                i4 |= 2;
            }
        } else if (!AppTHQblob.isOpenTile(i - 1, i2)) {
            i4 |= 8;
        }
        return i4;
    }

    static final void setTimer(int i, int i2, int i3) {
        // Starts or extends squash channel i. The timer rises to i2 if it is lower and is never
        // shortened, and the decay per updateTimers call becomes i3. With 192 and 8, a fresh
        // channel runs 24 calls.
        if (i2 > timers[i]) {
            timers[i] = i2;
        }
        decayRates[i] = i3;
    }

    static final int getJumpHeight() {
        // Height of the chase hop, 0 outside a chase. Otherwise it is a sine whose angle climbs
        // from 0 toward 255, half of the 512-step turn, as chaseStep nears chaseSteps, so the blob
        // rises and lands. Chases longer than 5 steps peak at 255, shorter ones at 127.
        if (chaseStep < 0 || chaseStep >= chaseSteps || target == null) {
            return 0;
        }
        return AppTHQblob.scaledSin(AppTHQblob.mulFixed(AppTHQblob.mulFixed(chaseStep << 12, chaseStepFraction), 1044480) >> 12, chaseSteps > 5 ? 255 : 127);
    }

    /**
     * Called from drawBlob, so the squash animation advances once per paint of the player.
     */
    static final void updateTimers() {
        for (int i = 0; i < 2; i++) {
            // While channel i runs, its phase is animOffset times 4 divided by sizeLevel + 1, so
            // bigger blobs wobble more slowly. The amplitude is the timer value before this call's
            // decay. animOffset advances 48 per call, and the whole channel is zeroed when its
            // timer runs out.
            if (timers[i] > 0) {
                int i2 = (animOffset[i] << 2) / (AppTHQblob.sizeLevel + 1);
                int i3 = timers[i];
                timers[i] = timers[i] - decayRates[i];
                if (timers[i] <= 0) {
                    timers[i] = 0;
                    deltas[i] = 0;
                    animOffset[i] = 0;
                } else {
                    deltas[i] = AppTHQblob.scaledCos(i2, i3);
                    animOffset[i] = animOffset[i] + 48;
                }
            }
        }
    }

    private static final int scaledSpeed(int i) {
        // Doubles i and divides by the size's speedTable entry.
        return AppTHQblob.divFixed(i << 1, speedTable[AppTHQblob.sizeLevel]);
    }

    // Reflects the heading off a wall on the given side.
    private final void bounce(int i, boolean z) {
        // Sides 1 and 4 turn the heading to 512 minus angle, so 64 becomes 448. Sides 2 and 8 turn
        // it to 256 minus angle, so 64 becomes 192. Each also starts the squash on its own
        // channel, and z records a wall hit.
        switch (i) {
            case 1:
            case 4:
                setFacing(512 - angle, true, z);
                setTimer(1, 192, 8);
                break;
            case 2:
            case 8:
                setFacing(256 - angle, true, z);
                setTimer(0, 192, 8);
                break;
            default:
                break;
        }
    }

    private final void setFacing(int i, boolean z, boolean z2) {
        // Sets facing, angle and targetDir together to i, wrapped. z slows the blob: above 81920,
        // energy is scaled by 3276 through mulFixed, and if the result is under 817152 it is
        // scaled again by 1638.
        int newFacing = AppTHQblob.wrapAngle(i);
        // ignore a near-identical turn in the very next frame
        if (lastTurnTime == AppTHQblob.frameCounter - 1 && AppTHQblob.absValue(newFacing - prevDir) <= 2) {
            // prevDir is the heading before the last turn, so a turn that comes back within 2
            // steps of it one frame later is dropped. Only the frame is refreshed.
            lastTurnTime = AppTHQblob.frameCounter;
            return;
        }
        if (z2) {
            // z2 records the frame of a wall contact in wallHitFrame.
            wallHitFrame = AppTHQblob.getFrameCounter();
        }
        prevDir = this.facing;
        this.facing = newFacing;
        angle = this.facing;
        targetDir = this.facing;
        if (z) {
            if (energy > 81920) {
                energy = AppTHQblob.mulFixed(energy, 3276);
            }
            if (energy < 817152) {
                energy = AppTHQblob.mulFixed(energy, 1638);
            }
        }
        lastTurnTime = AppTHQblob.frameCounter;
    }

    static final boolean isNearHorizontal(int i) {
        // True within 64 steps of 0 or of 256. Exactly 64, 192, 320 and 448 count as not
        // horizontal.
        return i < 64 || (i > 192 && i < 320) || i > 448;
    }

    private final void pollControls() {
        int buttonTouched;
        // After a won level the blob walks itself off the map. It heads toward the first edge
        // found within 5 cells, checking left, top, bottom, then right. Away from every edge,
        // heldDirections keeps its last value.
        if (AppTHQblob.loadingDone && AppTHQblob.levelWon) {
            if (getGridX() < 5) {
                heldDirections = 8;
            } else if (getGridY() < 5) {
                heldDirections = 1;
            } else if (getGridY() > AppTHQblob.gridHeight - 5) {
                heldDirections = 4;
            } else if (getGridX() > AppTHQblob.gridWidth - 5) {
                heldDirections = 2;
            }
        } else {
            // Keys come first; touch directions count only when no key is held.
            int heldKeys = AppTHQblob.readInput(true);
            if (heldKeys != 0) {
                // Held keys steer through the aim offsets at full deflection (tick then reads
                // aimX/aimY instead of the touch point): right and down are positive.
                AppTHQblob.aimX = ((heldKeys & 2) != 0 ? 256 : 0) - ((heldKeys & 8) != 0 ? 256 : 0);
                AppTHQblob.aimY = ((heldKeys & 4) != 0 ? 256 : 0) - ((heldKeys & 1) != 0 ? 256 : 0);
                AppTHQblob.setAimActive(true);
            }
            if (heldKeys == 0) {
                heldKeys = AppTHQblob.touchDirectionFlags();
                AppTHQblob.redrawNeeded = false;
            }
            // Letting go stamps lastReleaseTime for the double-tap check and ends any brake.
            if (heldKeys != 0) {
                heldDirections = heldKeys;
            } else if (heldDirections != 0) {
                lastReleaseTime = AppTHQblob.getFrameCounter();
                heldDirections = 0;
                braking = false;
            }
            if (AppTHQblob.isPressFrame()) {
                AppTHQblob.restoreFlag = 2;
                int i2 = AppTHQblob.engageButtonTop;
                // touch inside the round engage button
                int i3 = AppTHQblob.touchX - (16 + 52);
                int i5 = AppTHQblob.touchY - (i2 + 52);
                // The button is centred at (68, engageButtonTop + 52) with radius 105.
                buttonTouched = (i5 * i5) + (i3 * i3) < 105 * 105 ? 1 : 0;
            } else {
                buttonTouched = 0;
            }
            // Fire or the button starts or queues a chase, except in state 8, and the pending
            // input is then cleared.
            if ((AppTHQblob.isFirePressed() || buttonTouched != 0) && AppTHQblob.blobState != 8) {
                tryEngage();
                AppTHQblob.clearBits();
                AppTHQblob.clearUsed();
            }
        }
    }

    final void tryEngage() {
        // During a chase the request waits in chaseQueued. Otherwise a chase starts at once on
        // activeSprite, if there is one.
        if (target != null) {
            chaseQueued = true;
        } else if (AppTHQblob.activeSprite != null) {
            startChase(AppTHQblob.activeSprite);
            chaseQueued = false;
        }
    }

    public final void reset() {
        // Stops the player: no energy, no velocity, targetDir and angle aligned with facing, and
        // the camera lead reset. Used on spawn, before a chase, on kind 7 contact and by
        // restorePosition.
        energy = 0;
        targetDir = this.facing;
        angle = this.facing;
        this.velocity = 0L;
        this.moveBlocked = false;
        AppTHQblob.resetCameraLead();
    }

    public final void spawnAt(int i, int i2, int i3) {
        // Places the player at the centre of cell (i, i2), facing i3. An inactive object is placed
        // with setPosition and an active one is moved with moveTo. nextPosition is set to the
        // spawn point so that the next tick's moveTo stays there.
        this.kind = 0;
        this.facing = i3;
        lastTurnTime = 0;
        energyChangeTime = 0;
        energyWasZero = true;
        prevEnergy = 0;
        long spawnKey = AppTHQblob.cellCenterPosition(i, i2);
        if (!this.active) {
            setPosition(spawnKey);
        } else {
            moveTo(spawnKey);
        }
        AppTHQblob.lastCellPos = spawnKey;
        AppTHQblob.updateViewport(spawnKey, true);
        this.nextPosition = this.position;
        reset();
        moving = false;
        AppTHQblob.resetAim();
        updateVisibility(i, i2);
    }

    /**
     * chaseSteps is at least 1 here because target is already set, so the divisor below is never
     * zero.
     */
    final void startChase(MapObject mapObject) {
        // reset zeroes energy first, and nothing adds to it while target is set, so a finished
        // chase always leaves energy at 327680.
        reset();
        target = mapObject;
        chaseStart = this.position;
        chaseSteps = distanceToTarget();
        chaseStep = 0;
        chaseStepFraction = AppTHQblob.divFixed(4096, chaseSteps << 12);
        AppTHQblob.playSoundRandomVolume(23, true);
    }

    static final int distanceToTarget() {
        // Chase length in ticks: the player-to-target distance in whole units divided by 4. It is
        // at least 1 while a target exists and 0 without one. A root of 50 gives 12 steps.
        int i = 0;
        if (target != null) {
            int i2 = (AppTHQblob.player.pixelX >> 12) - (target.pixelX >> 12);
            int i3 = (AppTHQblob.player.pixelY >> 12) - (target.pixelY >> 12);
            i = AppTHQblob.intSqrt((i2 * i2) + (i3 * i3)) >> 2;
            if (i <= 1) {
                return 1;
            }
        }
        return i;
    }

    private final long findNearestTarget() {
        // Vector from this creature to its nearest goal. The player counts unless blobState is 8.
        // Then each marker in the chain from activeHandler with a nonzero subtype is tried, and
        // only a strictly closer one wins, so ties keep the earlier goal. Returns -1 when nothing
        // counted.
        long nearestDelta = AppTHQblob.diffLongs(AppTHQblob.player.position, this.position);
        int i = Integer.MAX_VALUE;
        if (AppTHQblob.blobState != 8) {
            i = ((AppTHQblob.highInt(nearestDelta) >> 12) * (AppTHQblob.highInt(nearestDelta) >> 12)) + ((AppTHQblob.lowInt(nearestDelta) >> 12) * (AppTHQblob.lowInt(nearestDelta) >> 12));
        }
        for (MapObject markerObject = AppTHQblob.activeHandler.findNextMarker(); markerObject != null; markerObject = markerObject.findNextMarker()) {
            if (markerObject.subtype != 0) {
                long markerDelta = AppTHQblob.diffLongs(markerObject.position, this.position);
                int highInt = (AppTHQblob.highInt(markerDelta) >> 12) * (AppTHQblob.highInt(markerDelta) >> 12);
                int lowInt = (AppTHQblob.lowInt(markerDelta) >> 12) * (AppTHQblob.lowInt(markerDelta) >> 12);
                if (lowInt + highInt < i) {
                    this.mustRecalc = false;
                    nearestDelta = markerDelta;
                    i = lowInt + highInt;
                }
            }
        }
        return i == Integer.MAX_VALUE ? -1L : nearestDelta;
    }

    // Point on the straight line from the spawn position to the target after i steps.
    static final long positionAt(int i) {
        // chaseProgress climbs toward 511 as i nears chaseSteps. The point blends chaseStart and
        // the target's current pixel position with weights 511 minus progress and progress, over
        // 512. Because the target's position is read each step, a moving target is followed.
        int chaseProgress = AppTHQblob.mulFixed(AppTHQblob.mulFixed(i << 12, chaseStepFraction), 2093056) >> 12;
        int chaseStartX = AppTHQblob.highInt(chaseStart);
        int chaseStartY = AppTHQblob.lowInt(chaseStart);
        return AppTHQblob.packPosition(((chaseStartX * (511 - chaseProgress)) + (target.pixelX * chaseProgress)) >> 9, ((chaseProgress * target.pixelY) + (chaseStartY * (511 - chaseProgress))) >> 9);
    }

    private final void drawBlob(int i, boolean z) {
        Graphics surface = AppTHQblob.graphics;
        int i2 = this.screenX;
        int i3 = this.screenY;
        int i4 = AppTHQblob.bodySizes[AppTHQblob.sizeLevel];
        // Advances the squash, then averages the new deltas into smoothed to soften jumps. i5 and
        // i6 turn them into width and height factors, out of 1024, of the size's body size.
        updateTimers();
        smoothed[0] = (smoothed[0] + deltas[0]) >> 1;
        smoothed[1] = (smoothed[1] + deltas[1]) >> 1;
        int i5 = 1023 - smoothed[0];
        int i6 = 1023 - smoothed[1];
        int i7 = (i5 * i4) >> 10;
        int i8 = (i4 * i6) >> 10;
        // min is the stretch goal for fast motion: 255 at rest, falling by 192/256 of energy >> 13
        // (capped at 255). At 1089536 that is 133, so min becomes 156; from 2088960 up, min
        // bottoms out at 64.
        int i9 = energy >> 13;
        int min = 255 - (((i9 > 255 ? 255 : i9) * 192) >> 8);
        int i10 = AppTHQblob.spriteColors[AppTHQblob.blobState];
        boolean timerRunning = AppTHQblob.timerRunning();
        // No puddle in state 7 or while timerRunning is true. timerRunning also hides the shadow
        // and body below, leaving only the features.
        if (AppTHQblob.blobState != 7 && !timerRunning) {
            AppTHQblob.drawPuddle(this.screenX, this.screenY, i10);
        }
        // stretch the body along the axis of movement
        if (!isNearHorizontal(this.facing)) {
            axisStretch[0] = (min + (axisStretch[0] * 7)) >> 3;
            axisStretch[1] = ((axisStretch[1] * 7) + 255) >> 3;
        } else {
            axisStretch[1] = (min + (axisStretch[1] * 7)) >> 3;
            axisStretch[0] = ((axisStretch[0] * 7) + 255) >> 3;
        }
        int i11 = (i7 * axisStretch[0]) >> 8;
        int i12 = (i8 * axisStretch[1]) >> 8;
        int jumpHeight = getJumpHeight();
        // A chase lifts and enlarges the body: a jumpHeight of 255 adds about half the size and 47
        // pixels of lift.
        int i13 = i11 + ((i11 * jumpHeight) >> 9);
        int i14 = i12 + ((i12 * jumpHeight) >> 9);
        if (!timerRunning) {
            // The shadow shifts further out as the hop rises: an offset of 6 at rest and 13 at a
            // jump height of 255.
            int shadowOffset = (((jumpHeight >> 2) + 48) * 32) >> 8;
            AppTHQblob.drawSpriteFrame(surface, 167, i2 - shadowOffset, shadowOffset + i3, 3 - AppTHQblob.sizeLevel);
            int cooldownStep = tickCooldown();
            // After a kill the body swells and then settles. Cooldown step 1 adds half the size
            // (8*16/256), and step 8 adds a sixteenth.
            if (cooldownStep != -1) {
                int i15 = 9 - cooldownStep;
                i13 += ((i15 << 4) * i13) >> 8;
                i14 += ((i15 << 4) * i14) >> 8;
            }
            i3 -= (jumpHeight * 48) >> 8;
            // The outline disk is drawn first, one pixel larger, and the body is drawn over it.
            surface.setColor(AppTHQblob.outlineColors[AppTHQblob.blobState]);
            AppTHQblob.drawDisk(surface, (i2 - (i13 >> 1)) - 1, (i3 - (i14 >> 1)) - 1, i13 + 1, i14 + 2);
            surface.setColor(AppTHQblob.bodyColors[AppTHQblob.blobState][0]);
            AppTHQblob.drawDisk(surface, i2 - (i13 >> 1), i3 - (i14 >> 1), i13 - 1, i14);
        }
        lastDirection = this.facing;
        // Eight facing sectors, offset by 32 so each is centred on its heading, times 2 for a left
        // and a right frame.
        int sectorFrame = (AppTHQblob.wrapAngle(this.facing + 32) >> 6) << 1;
        // Three layers, each 224, 208 and then 192 out of 256 of the one before. They are offset
        // from the centre by 8, 32 and 56 out of 256 of their size along a fixed diagonal.
        for (int i16 = 0; i16 < 3; i16++) {
            i13 = (i13 * (224 - (i16 << 4))) >> 8;
            i14 = (i14 * (224 - (i16 << 4))) >> 8;
            int i17 = -(80 - ((3 - i16) * 24));
            int segmentX = AppTHQblob.scaledCos(320, (i13 * i17) >> 8) + i2;
            int segmentY = i3 - AppTHQblob.scaledSin(320, (i17 * i14) >> 8);
            surface.setColor(AppTHQblob.bodyColors[AppTHQblob.blobState][i16 + 1]);
            if (i16 == 0) {
                // With z (energy just reached zero), the feature pair grows over 400 clock units
                // from i and then stays. Without z, it shrinks over the 400 units after i and then
                // disappears.
                int now = AppTHQblob.clock.getTime();
                int elapsed = now - i;
                if (!z) {
                    elapsed = 400 - elapsed;
                }
                if (z || i + 400 > now) {
                    int halfWidth = i13 >> 1;
                    int halfHeight = i14 >> 1;
                    int scaleSample = AppTHQblob.scaledCos(lastDirection, i14 >> 2);
                    int scaleValue = AppTHQblob.scaledSin(lastDirection, i13 >> 2);
                    if (i + 400 > now) {
                        halfWidth = (halfWidth * elapsed) / 400;
                        halfHeight = (halfHeight * elapsed) / 400;
                        scaleSample = (scaleSample * elapsed) / 400;
                        scaleValue = (elapsed * scaleValue) / 400;
                    }
                    int scaleValue2 = AppTHQblob.scaledSin(lastDirection, (halfWidth * 230) >> 8);
                    int scaleSample2 = AppTHQblob.scaledCos(lastDirection, (halfHeight * 230) >> 8);
                    AppTHQblob.drawSpriteFrame(surface, AppTHQblob.blobState + 126, (i2 - scaleValue2) + scaleSample, (i3 - scaleSample2) - scaleValue, sectorFrame);
                    AppTHQblob.drawSpriteFrame(surface, AppTHQblob.blobState + 126, scaleSample + (scaleValue2 + i2), (scaleSample2 + i3) - scaleValue, sectorFrame + 1);
                }
            }
            AppTHQblob.drawDisk(surface, segmentX - (i13 >> 1), segmentY - (i14 >> 1), i13, i14);
            // Each layer's rim blends its colour half and half with the previous layer's colour.
            surface.setColor(AppTHQblob.blendColor(AppTHQblob.bodyColors[AppTHQblob.blobState][i16 + 1], AppTHQblob.bodyColors[AppTHQblob.blobState][i16], 128));
            AppTHQblob.drawDiskOutline(surface, segmentX - (i13 >> 1), segmentY - (i14 >> 1), i13, i14);
            if (i16 == 3 - 1) {
                // eyes, with a periodic blink
                int scaleValue3 = AppTHQblob.scaledSin(lastDirection, (i13 >> 2) + 1);
                int scaleSample3 = AppTHQblob.scaledCos(lastDirection, (i14 >> 2) + 1);
                // blinkPhase runs from 0 to 18. At 1 the eyes are hidden, at 0 and 2 they are 2
                // pixels, and otherwise 4; a blob above 1089536 keeps them at 2. A 4-pixel eye is
                // drawn as a plus from two rectangles and a 2-pixel eye as a square.
                int blinkPhase = (AppTHQblob.animPhase >> 1) % 19;
                if (blinkPhase != 1) {
                    int pupil = 4 - (blinkPhase > 2 ? 0 : 2);
                    if (energy > 1089536) {
                        pupil = 2;
                    }
                    int scaleSample4 = AppTHQblob.scaledCos(lastDirection, (i14 - (pupil >> 1)) >> 1);
                    int scaleValue4 = AppTHQblob.scaledSin(lastDirection, (i13 - (pupil >> 1)) >> 1);
                    surface.setColor(16777215);
                    if (pupil > 2) {
                        AppTHQblob.fillRect(surface, (((i2 - scaleValue3) + scaleSample4) - (pupil >> 1)) + (pupil >> 2), ((i3 - scaleSample3) - scaleValue4) - (pupil >> 1), pupil >> 1, pupil);
                        AppTHQblob.fillRect(surface, ((i2 - scaleValue3) + scaleSample4) - (pupil >> 1), (((i3 - scaleSample3) - scaleValue4) - (pupil >> 1)) + (pupil >> 2), pupil, pupil >> 1);
                        AppTHQblob.fillRect(surface, (((i2 + scaleValue3) + scaleSample4) - (pupil >> 1)) + (pupil >> 2), ((i3 + scaleSample3) - scaleValue4) - (pupil >> 1), pupil >> 1, pupil);
                        AppTHQblob.fillRect(surface, ((scaleValue3 + i2) + scaleSample4) - (pupil >> 1), (((scaleSample3 + i3) - scaleValue4) - (pupil >> 1)) + (pupil >> 2), pupil, pupil >> 1);
                    } else {
                        AppTHQblob.fillRect(surface, ((i2 - scaleValue3) + scaleSample4) - 1, ((i3 - scaleSample3) - scaleValue4) - 1, pupil, pupil);
                        AppTHQblob.fillRect(surface, ((scaleValue3 + i2) + scaleSample4) - 1, ((scaleSample3 + i3) - scaleValue4) - 1, pupil, pupil);
                    }
                }
                // The last sprite pair sits 10/16 of the layer size out to each side and half its
                // size back. Small blobs (sizeLevel below 2) and fast ones use the frame set 16
                // further on.
                int i18 = (i13 * 10) >> 4;
                int i19 = (i14 * 10) >> 4;
                int scaleSample6 = AppTHQblob.scaledCos(lastDirection, i14 >> 1);
                int scaleValue6 = AppTHQblob.scaledSin(lastDirection, i13 >> 1);
                int scaleValue7 = AppTHQblob.scaledSin(lastDirection, i18);
                int scaleSample7 = AppTHQblob.scaledCos(lastDirection, i19);
                if (AppTHQblob.sizeLevel < 2 || energy > 1089536) {
                    sectorFrame += 16;
                }
                AppTHQblob.drawSpriteFrame(surface, AppTHQblob.blobState + 135, (i2 - scaleValue7) - scaleSample6, (i3 - scaleSample7) + scaleValue6, sectorFrame);
                AppTHQblob.drawSpriteFrame(surface, AppTHQblob.blobState + 135, (scaleValue7 + i2) - scaleSample6, (scaleSample7 + i3) + scaleValue6, sectorFrame + 1);
            }
        }
    }

    static final void requestDash() {
        dashPending = true;
    }

    static final boolean hasTarget() {
        return target != null;
    }

    /**
     * While the cooldown is active, each call advances it and returns 1 to 8; otherwise the result
     * is -1. drawBlob calls it only when the timer is not running, so the cooldown counts those
     * paints.
     */
    static final int tickCooldown() {
        if (postKillCooldown) {
            cooldownTicks++;
            if (cooldownTicks >= 8) {
                postKillCooldown = false;
            }
            return cooldownTicks;
        }
        return -1;
    }

    private final void updateMovement() {
        // Passes half the signed difference to targetDir into turnAngle, so headings 100 steps
        // apart turn by 50 this update. From energy 393216 up (energy >> 17 above 2), a random
        // wobble of up to energy >> 17 either way is added.
        int signedDelta = signedDelta(this.facing, targetDir);
        angle = AppTHQblob.turnAngle(this.facing, signedDelta >> 1);
        int i = energy >> 17;
        if (i > 2) {
            angle = (angle + i) - AppTHQblob.nextRandom(i << 1);
        }
        angle = AppTHQblob.wrapAngle(angle);
        // friction: fast blobs lose more energy per tick
        int drag = 38400;
        // Drag is 38400 per update above 1089536 and 20480 at or below it. While timerRunning is
        // true it is eight times that, and a blob above 327680 also leaves effect 6. From 327680
        // at the low rate, the blob stops after 16 updates.
        if (energy <= 1089536) {
            drag = 20480;
        }
        if (AppTHQblob.timerRunning()) {
            drag <<= 3;
            if (energy > 327680) {
                AppTHQblob.startEffect(6, this.position);
            }
        }
        energy -= drag;
        if (energy < 0) {
            energy = 0;
        }
        // During a chase, the step comes from positionAt and the heading follows the step.
        // Otherwise velocity is angle with length energy through divFixed by toFixed(50), and zero
        // energy proposes staying put.
        if (target != null) {
            this.nextPosition = positionAt(chaseStep);
            this.velocity = AppTHQblob.diffLongs(this.nextPosition, this.position);
            angle = AppTHQblob.wrapAngle(-AppTHQblob.toAngle(this.velocity));
            this.facing = angle;
            targetDir = this.facing;
        } else if (energy != 0) {
            this.velocity = AppTHQblob.polarOffset(angle, AppTHQblob.divFixed(energy, AppTHQblob.toFixed(50)));
            this.nextPosition = AppTHQblob.addLong(this.position, this.velocity);
        } else {
            this.velocity = 0L;
            this.nextPosition = this.position;
        }
        // A blocked move keeps the current position and marks the blob as not moving.
        if (isMoveBlocked()) {
            this.moveBlocked = true;
            this.nextPosition = this.position;
            moving = false;
            return;
        }
        this.moveBlocked = false;
        moving = true;
    }

    private final boolean isMoveBlocked() {
        // Standing still only checks for a collision where the blob already is. A destination
        // outside the map removes the blob with effect 8 once loading is done, or only zeroes
        // velocity before that. Otherwise the tile probes run first, and the object collision test
        // runs only if they report no hit.
        if (this.velocity == 0L) {
            return collidesAt(this.position);
        }
        if (!AppTHQblob.isValidPosition(this.nextPosition)) {
            if (AppTHQblob.loadingDone) {
                AppTHQblob.startEffect(8, this.position);
                remove();
                return true;
            }
            this.velocity = 0L;
            return true;
        }
        return tryMoveAlongSides() || collidesAt(this.nextPosition);
    }

    /**
     * Probes one playerSizes step beyond nextPosition: straight on, then a quarter turn (128) to
     * each side. The first probe that reports a hit stops the rest. Side probes only turn the
     * heading and always report false.
     */
    private final boolean tryMoveAlongSides() {
        int i = playerSizes[AppTHQblob.sizeLevel];
        long aheadProbe = AppTHQblob.addLong(this.nextPosition, AppTHQblob.polarOffset(angle, i));
        long leftProbe = AppTHQblob.addLong(this.nextPosition, AppTHQblob.polarOffset(angle + 128, i));
        long rightProbe = AppTHQblob.addLong(this.nextPosition, AppTHQblob.polarOffset(angle - 128, i));
        // Each probe also passes a reference point one size out from the current position along
        // facing (or facing ± 128). probeTile uses it to tell which face was hit.
        boolean probeHit = probeTile(aheadProbe, AppTHQblob.addLong(this.position, AppTHQblob.polarOffset(this.facing, i)), true, false);
        if (!probeHit) {
            probeHit = probeTile(leftProbe, AppTHQblob.addLong(this.position, AppTHQblob.polarOffset(this.facing + 128, i)), false, false);
        }
        if (!probeHit) {
            return probeTile(rightProbe, AppTHQblob.addLong(this.position, AppTHQblob.polarOffset(this.facing - 128, i)), false, true);
        }
        return probeHit;
    }

    private final boolean probeTile(long j, long j2, boolean z, boolean z2) {
        // j is the probe point, j2 the reference point, z marks the ahead probe and z2 the probe
        // at angle - 128. Cells are 49152 fixed units wide, so the probe's cell is its coordinates
        // divided by 49152.
        int highInt = AppTHQblob.highInt(j);
        int lowInt = AppTHQblob.lowInt(j);
        int i = highInt / 49152;
        int i2 = lowInt / 49152;
        byte tileAt = AppTHQblob.tileAt(i, i2);
        // An empty tile (0) counts as open once loading is done. Before that, it is still checked
        // through isBlockedTile with a byte of 0.
        if (AppTHQblob.loadingDone && tileAt == 0) {
            return false;
        }
        byte tileByte = tileAt == 0 ? 0 : AppTHQblob.getTileByte(i, i2);
        if (!AppTHQblob.isBlockedTile(tileAt, tileByte)) {
            return false;
        }
        // Tiles with bit 64 are handed to paintCell but still block.
        if ((tileAt & 64) == 64) {
            AppTHQblob.paintCell(i, i2, tileAt, true);
        } else {
            // Tile bytes 1 to 12 and 95 to 96 go to handleTileContact; a true result lets the blob pass.
            if ((tileByte >= 1 && tileByte <= 12) || (tileByte >= 95 && tileByte <= 96)) {
                if (handleTileContact(i, i2, tileAt, tileByte)) {
                    return false;
                }
            }
        }
        // The ahead probe bounces off a face and always reports a hit. The box around the cell
        // centre reaches 24576 each way. A reference point inside the x span lies above or below
        // the cell, and one inside the y span lies beside it.
        if (z) {
            int highInt2 = AppTHQblob.highInt(j2);
            int lowInt2 = AppTHQblob.lowInt(j2);
            int centerX = AppTHQblob.cellCenter(i);
            int centerY = AppTHQblob.cellCenter(i2);
            int i3 = centerY + 24576;
            int i4 = centerY - 24576;
            int i5 = centerX - 24576;
            int i6 = centerX + 24576;
            boolean handled;
            // hit a face of the tile head-on
            if (highInt2 > i5 && highInt2 < i6) {
                if (lowInt2 <= i4) {
                    bounce(4, true);
                    handled = true;
                } else if (lowInt2 >= i3) {
                    bounce(1, true);
                    handled = true;
                } else {
                    handled = false;
                }
            } else if (lowInt2 > i4 && lowInt2 < i3) {
                if (highInt2 <= i5) {
                    bounce(2, true);
                    handled = true;
                } else if (highInt2 >= i6) {
                    bounce(8, true);
                    handled = true;
                } else {
                    handled = false;
                }
            } else {
                handled = false;
            }
            // hit a corner: decide by the free neighbours
            if (!handled) {
                // Off a corner, an open neighbour shows which face is exposed. When both
                // neighbours are closed, a slope test of the probe offset against 4096, or a
                // comparison of coordinate products, decides. i2 is incremented in place before
                // some neighbour tests, so those tests use the next row.
                if (highInt2 < i5) {
                    if (lowInt2 <= i4) {
                        if (AppTHQblob.isOpenTile(i - 1, i2)) {
                            bounce(4, true);
                        } else {
                            i2++;
                            if (AppTHQblob.isOpenTile(i, i2)) {
                                bounce(2, true);
                            } else if (lowInt - i4 != 0 && AppTHQblob.divFixed(highInt - i5, lowInt - i4) <= 4096) {
                                bounce(2, true);
                            } else {
                                bounce(4, true);
                            }
                        }
                    } else if (AppTHQblob.isOpenTile(i - 1, i2)) {
                        bounce(1, true);
                    } else if (AppTHQblob.isOpenTile(i, i2 - 1)) {
                        bounce(2, true);
                    } else if (AppTHQblob.mulFixed(highInt, lowInt) < AppTHQblob.mulFixed(centerX, centerY)) {
                        bounce(2, true);
                    } else {
                        bounce(1, true);
                    }
                } else if (lowInt2 <= i4) {
                    if (AppTHQblob.isOpenTile(i + 1, i2)) {
                        bounce(4, true);
                    } else {
                        i2++;
                        if (AppTHQblob.isOpenTile(i, i2)) {
                            bounce(8, true);
                        } else if (AppTHQblob.mulFixed(highInt, lowInt) < AppTHQblob.mulFixed(centerX, centerY)) {
                            bounce(4, true);
                        } else {
                            bounce(8, true);
                        }
                    }
                } else if (AppTHQblob.isOpenTile(i + 1, i2)) {
                    bounce(1, true);
                } else {
                    i2++;
                    if (AppTHQblob.isOpenTile(i, i2)) {
                        bounce(8, true);
                    } else if (lowInt - i4 != 0 && AppTHQblob.divFixed(highInt - i5, lowInt - i4) <= 4096) {
                        bounce(1, true);
                    } else {
                        bounce(8, true);
                    }
                }
            }
            return true;
        }
        // Side probes turn the heading an eighth of a turn: the probe at angle - 128 turns +64 and
        // the one at angle + 128 turns -64. They do not slow the blob, since z is false here, but
        // they do record a wall hit.
        setFacing(z2 ? this.facing + 64 : this.facing - 64, z, true);
        return false;
    }

    private final void drawMissionRing(int i, int i2) {
        // Rings only the creatures a type 3 mission asks for, matching tile minus 85 against
        // subtype as remove does.
        if (AppTHQblob.missionId == -1 || AppTHQblob.missionTypes[AppTHQblob.cellCursor] != 3 || AppTHQblob.missionCreatureTiles[AppTHQblob.cellCursor] - 85 != this.subtype) {
            return;
        }
        Graphics surface = AppTHQblob.graphics;
        surface.setColor(10182048);
        AppTHQblob.drawArcOutline(surface, i, i2, 48, 48, 0, 360);
    }

    @Override // com.solsaria.blobkorea.MapObject
    public final void paint() {
        if (this.kind == 0) {
            // The player is drawn by drawBlob with the stored energy-change time and its
            // direction.
            drawBlob(energyChangeTime, energyWasZero);
            return;
        }
        Graphics surface = AppTHQblob.graphics;
        int i6 = this.screenX;
        int i7 = this.screenY;
        // Tapping the active creature: on a press frame, a touch within 96 of its position on
        // screen (x distance plus y distance) engages it.
        if (AppTHQblob.isPressFrame() && AppTHQblob.activeSprite == this) {
            int i8 = i6 - AppTHQblob.viewScrollX;
            int i9 = i7 - AppTHQblob.viewScrollY;
            int i10 = AppTHQblob.touchX - i8;
            int i11 = AppTHQblob.touchY - i9;
            if (AppTHQblob.absValue(AppTHQblob.absValue(i10) + AppTHQblob.absValue(i11)) < 96) {
                AppTHQblob.player.tryEngage();
            }
        }
        switch (this.kind) {
            case 9:
            case 10: {
                // Row 1 for headings from 128 to 384, row 0 otherwise. A moving creature cycles
                // frames 0 to 3, one per 128 clock units, and a still one shows frame 0. Sprites
                // 115 and 116 belong to kinds 9 and 10.
                int row = (this.facing >= 128 && this.facing <= 384) ? 1 : 0;
                int frame = this.velocity != 0L ? (AppTHQblob.clock.getTime() & 0x1ff) >> 7 : 0;
                AppTHQblob.drawSpriteFrame(surface, (this.kind - 9) + 115, i6, i7, (row * 4) + frame);
                drawMissionRing(i6, i7);
                return;
            }
            case 11:
            case 12: {
                // i is positive when the sprite sits higher on screen than viewCenterY. Sprites
                // 119 and 120 belong to kinds 11 and 12.
                int i = AppTHQblob.viewCenterY - i7;
                int i2 = i > 0 ? 0 : 1;
                // Frame 2 when within 96 vertically of cameraCenterX. Otherwise frame 0 when the
                // sprite is above it and frame 1 when below.
                int i3 = AppTHQblob.absValue(i) < 96 ? 2 : i2;
                AppTHQblob.drawSpriteFrame(surface, (this.kind - 11) + 119, i6, i7, i3);
                return;
            }
            default:
                return;
        }
    }

    @Override // com.solsaria.blobkorea.MapObject
    public final boolean isSolid() {
        // Every BlobAgent counts as solid, whatever its kind.
        return true;
    }
}
