/*
 * Holds a coverage period as two Date values plus a coverage type string. The values can be
 * reached both as public fields and through getters and setters that read and write those same
 * fields.
 */
package com.belvara.otocare.models.internal;

import java.util.Date;

public class CoverageItem {

    public Date StartPeriod;
    public Date EndPeriod;
    public String CoverageType;

    /**
     * Returns the stored Date object itself, not a copy, so changing it through the returned
     * reference also changes this item.
     */
    public Date getStartPeriod() {
        return StartPeriod;
    }

    public void setStartPeriod(Date startPeriod) {
        StartPeriod = startPeriod;
    }

    public Date getEndPeriod() {
        return EndPeriod;
    }

    public void setEndPeriod(Date endPeriod) {
        EndPeriod = endPeriod;
    }

    public String getCoverageType() {
        return CoverageType;
    }

    public void setCoverageType(String coverageType) {
        CoverageType = coverageType;
    }
}
