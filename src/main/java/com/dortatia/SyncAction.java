package com.dortatia;

/**
 * Type ids repeat across constants (PAUSE, AUTO and DIRTY are all 0), so an id can't identify a
 * constant.
 */
public enum SyncAction {
    NONE(-1),
    PAUSE(0),
    RESUME(1),
    AUTO(0),
    MANUAL(1),
    DIRTY(0),
    SYNCED(1);

    private int typeId;

    private SyncAction(int typeId) {
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }
}
