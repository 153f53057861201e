package com.solsaria.blobkorea;

/**
 * Base class of a game object on the map.
 * Keeps the position as a packed 64-bit key and the coordinates derived from it,
 * the object's kind and the links of the object lists.
 *
 *  - {@link #screenX}/{@link #screenY}: the coordinates it is drawn at (updated in moveTo).
 *  - {@link #pixelX}/{@link #pixelY}: AppTHQblob.highInt/lowInt of position.
 *  - {@link #gridX}/{@link #gridY}: the grid cell (pixel / 0xC000).
 *  - {@link #position}: the packed 64-bit key; setGridPosition writes it.
 *  - {@link #active} / {@link #parent} / {@link #next} / {@link #linkIndex}: the object lists.
 */
abstract class MapObject {
    protected AppTHQblob game;
    protected byte kind;
    protected int subtype;
    protected boolean bouncesPlayer;
    protected boolean visible;
    protected long velocity;
    private byte linkIndex;
    int screenX;
    int screenY;
    long position;
    int pixelX;
    int pixelY;
    byte gridX; // pixelX / 49152
    byte gridY; // pixelY / 49152
    byte team;
    boolean active;
    private MapObject parent;
    private MapObject next;
    byte slotTag; // -(slot + 1) in the object registry, see AppTHQblob.insertEntity
    boolean removed; // set by dispose; the object loop then calls destroy

    MapObject(AppTHQblob game, byte type, long initialVelocity, int subtype) {
        this.game = game;
        this.kind = type;
        this.subtype = subtype;
        this.velocity = initialVelocity;
        this.visible = true;
        this.bouncesPlayer = true;
    }

    /**
     * Either argument may be null; each link is set only on the non-null side, so this can start
     * or end a chain.
     */
    static final void linkObjects(MapObject first, MapObject second) {
        if (first != null)
            first.setNext(second);
        if (second != null)
            second.setParent(first);
    }

    /**
     * A negative linkIndex refers to another object's slot, and the type is taken from that
     * object, recursively. A non-negative index is the type itself.
     */
    final byte resolveLinkType() {
        return linkIndex < 0
                ? AppTHQblob.getSlot(linkIndex).resolveLinkType()
                : linkIndex;
    }

    /**
     * Returns null for a non-negative index. collidesAt relies on this to end its walk along a
     * cell's chain.
     */
    final MapObject getLinkedObject() {
        return linkIndex >= 0
                ? null
                : AppTHQblob.getSlot(linkIndex);
    }

    final void activate() {
        active = true;
    }

    /**
     * Clears both links, so walks along parent or next stop at this object once it is inactive.
     */
    final void deactivate() {
        active = false;
        parent = null;
        next = null;
    }

    /**
     * The default branch sits before case 12, but that does not change the result: 12 still gives
     * 3.
     */
    public final int getLevel() {
        return switch (kind) {
            case 9, 10 -> 0;
            case 11 -> 2;
            default -> 0;
            case 12 -> 3;
        };
    }

    public final boolean isCreature() {
        return kind >= 9 && kind <= 12;
    }

    // Creatures (kinds 9..12) are the objects the player may engage and eat.
    final boolean isTargetable() {
        return isCreature();
    }

    final int getRequiredLevel() {
        return getLevel();
    }

    final void setLinkIndex(byte index) {
        linkIndex = index;
    }

    /**
     * Allows a margin of one cell beyond the visible range on every side.
     */
    public void updateVisibility(int column, int row) {
        visible = column >= AppTHQblob.colLeft - 1
               && column <= AppTHQblob.colRight + 1
               && row >= AppTHQblob.rowTop - 1
               && row <= AppTHQblob.rowBottom + 1;
    }

    /**
     * moveTo runs first, so updateNodePosition still sees the old key when the object is active.
     * addToMap is called afterwards.
     */
    void setPosition(long pos) {
        moveTo(pos);
        AppTHQblob.addToMap(self());
    }

    public abstract void update();

    /**
     * Fixture.canInteract has side effects. Because of short-circuiting, other.canInteract runs
     * only if this side accepted first.
     */
    final boolean canCollide(MapObject other, long pos) {
        if (other.isSolid() && other.team != team) {
            boolean near;
            // Objects of the radius test are tested against the summed sizes through withinRadius.
            // The others use the box test in isNear.
            if (other.usesRadiusTest())
                near = isWithin(other, pos, 0);
            else
                near = isNear(other, pos);
            if (near) {
                return canInteract(other) && other.canInteract(this);
            }
        }
        return false;
    }

    final boolean isWithin(MapObject other, long pos, int extra) {
        if (!other.active)
            return false;
        // An inactive object is never within range, whatever its stored position.
        long diff = AppTHQblob.diffLongs(pos, other.position);
        int combined = getSize() + other.getSize() + extra;
        return AppTHQblob.withinRadius(diff, combined);
    }

    void setGridPosition(int column, int row) {
        setPosition(AppTHQblob.cellCenterPosition(column, row));
    }

    final void moveTo(long newPosition) {
        // A move to the same key does nothing, so updateNodePosition is not called.
        if (position != newPosition) {
            long oldPosition = position;
            position = newPosition;
            pixelX = AppTHQblob.highInt(position);
            pixelY = AppTHQblob.lowInt(position);
            // The cell is the coordinate divided by 49152. For example, a pixelX of 100000 gives
            // gridX 2.
            gridX = (byte) (AppTHQblob.highInt(position) / 49152);
            gridY = (byte) (AppTHQblob.lowInt(position) / 49152);
            screenX = AppTHQblob.toScreenX(position);
            screenY = AppTHQblob.toScreenY(position);
            if (active)
                AppTHQblob.updateNodePosition(self(), oldPosition);
        }
    }

    public boolean canInteract(MapObject other) {
        return true;
    }

    public final boolean isNear(MapObject other, long v) {
        // The shift binds after the addition, so the limit is half the summed sizes. Sizes 12 and
        // 6 give 9.
        int limit = getSize() + other.getSize() >> 1;
        // Strict comparison: an object exactly on the limit is not near.
        return other.active
                && AppTHQblob.absValue(other.getPixelX() - AppTHQblob.highInt(v)) < limit
                && AppTHQblob.absValue(other.getPixelY() - AppTHQblob.lowInt(v)) < limit;
    }

    int getSize() {
        return 0;
    }

    public abstract void paint();

    final void draw() {
        paint();
    }

    public abstract void render();

    final void setNext(MapObject next) {
        this.next = next;
    }

    /**
     * Scans the 3x3 block of cells around pos. Each max bound is exclusive, so it is the cell
     * index plus 2.
     */
    final boolean collidesAt(long pos) {
        int cellX = AppTHQblob.toCell(AppTHQblob.highInt(pos));
        int cellY = AppTHQblob.toCell(AppTHQblob.lowInt(pos));
        int minX, maxX, minY, maxY;
        minY = cellY - 1;
        maxY = cellY + 2;
        minX = cellX - 1;
        maxX = cellX + 2;
        if (minY < 0)
            minY = 0;
        else if (maxY > AppTHQblob.gridHeight)
            maxY = AppTHQblob.gridHeight;
        if (minX < 0)
            minX = 0;
        else if (maxX > AppTHQblob.gridWidth)
            maxX = AppTHQblob.gridWidth;
        for (int gy = minY; gy < maxY; gy++) {
            for (int gx = minX; gx < maxX; gx++) {
                MapObject head = AppTHQblob.headAt(gx, gy);
                while (head != null) {
                    // The object itself is skipped, since it may already be linked in one of these
                    // cells.
                    if (head != this && canCollide(head, pos))
                        return true;
                    head = head.getLinkedObject();
                }
            }
        }
        return false;
    }

    public boolean isSolid() {
        return false;
    }

    final void setParent(MapObject parent) {
        this.parent = parent;
    }

    boolean usesRadiusTest() {
        return true;
    }

    void remove() {
        AppTHQblob.removeSprite(self());
    }

    final MapObject self() {
        return this;
    }

    /**
     * Climbs the parent chain recursively and returns the first active ancestor, or null if there
     * is none.
     */
    final MapObject findActiveParent() {
        return parent == null
            ? null
            : parent.active ? parent : parent.findActiveParent();
    }

    final MapObject next() {
        return findNextActive();
    }

    final MapObject previous() {
        return findActiveParent();
    }

    final boolean isLinked() {
        return active;
    }

    /**
     * Takes the object out of play. The links are kept, so a walk of the object list that stands
     * on it can still step on; destroy clears them once the walk has passed.
     */
    final void dispose() {
        active = false;
        removed = true;
    }

    final void destroy() {
        deactivate();
    }

    // Unlinks the object from the object list.
    final void unlink() {
        AppTHQblob.unlink(self());
    }

    final MapObject findNextActive() {
        MapObject n = next;
        while (n != null) {
            if (n.active)
                return n;
            n = n.next;
        }
        return null;
    }

    /**
     * Returns the first active object of kind 14 after this one, skipping inactive ones.
     */
    final MapObject findNextMarker() {
        MapObject n = next;
        while (n != null) {
            if (n.active && n.kind == 14)
                return n;
            n = n.next;
        }
        return null;
    }

    final byte getLinkIndex() {
        return linkIndex;
    }

    final int getGridX() {
        return gridX;
    }

    final int getGridY() {
        return gridY;
    }

    final int getPixelX() {
        return pixelX;
    }

    final int getPixelY() {
        return pixelY;
    }
}
