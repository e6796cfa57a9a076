package com.drarorio.api.v3.definition.services;

import org.apache.thrift.TEnum;

/**
 * The integer values are the wire form. Changing one breaks reading data written earlier.
 */
public enum PushNotificationType implements TEnum
{

    GCM(1),

    FCM(2);

    private final int value;

    PushNotificationType(int value)
    {
        this.value = value;
    }

    /**
     * Get the integer value of this enum value.
     */
    public int getValue()
    {
        return value;
    }

    /**
     * Find the enum type by its integer value.
     *
     * @return null if the value is not found.
     */
    public static PushNotificationType findByValue(int value)
    {
        switch(value)
        {
            case 1:
                return GCM;
            case 2:
                return FCM;
            // Unknown values, such as 3, give null rather than an exception.
            default:
                return null;
        }
    }

}
