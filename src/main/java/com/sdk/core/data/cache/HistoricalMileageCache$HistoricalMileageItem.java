/*
 * Serializable holder of two nullable Double values, mileage and journey count.
 */
package com.sdk.core.data.cache;

import java.io.Serializable;

public class HistoricalMileageCache$HistoricalMileageItem implements Serializable {
    public Double mileage;
    public Double journeyCount;
}
