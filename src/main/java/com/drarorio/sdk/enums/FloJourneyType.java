/*
 * Journey types, each carrying a numeric typeId; fromTypeId scans the constants to map an id back
 * to its type.
 */
package com.drarorio.sdk.enums;

public enum FloJourneyType {

    NOT_YET_TAGGED(-1),

    CAR(0),
    BUS(1),
    PASSENGER(2),
    TRAIN(3),
    BOAT(4),
    PLANE(5),
    BIKE(6),
    WALKING(7),
    PERSONAL(8),
    OTHER(9);

    private int typeId;

    FloJourneyType(final int typeId) {
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }


    public static FloJourneyType fromTypeId(int typeId) {

        // Ids that match no constant fall back to CAR, so fromTypeId(42) and fromTypeId(0) both
        // return CAR, while -1 gives NOT_YET_TAGGED.
        FloJourneyType type = CAR;

        for(FloJourneyType t : FloJourneyType.values()) {
            if(t.getTypeId() == typeId) {
                type = t;
                break;
            }
        }

        return type;
    }
}
