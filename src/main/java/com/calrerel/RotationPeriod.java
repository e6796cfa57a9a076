package com.calrerel;

import com.zenbevex.Clocks;

import java.util.concurrent.TimeUnit;

/**
 * The period between automatic log rollovers is controlled by an instance
 * of RotationPeriod.
 */
public enum RotationPeriod {
    DEBUG(TimeUnit.MINUTES.toMillis(5L)),
    DAILY(TimeUnit.DAYS.toMillis(1L)),
    HOURLY(TimeUnit.HOURS.toMillis(1L));
    private int durationInMs;

    RotationPeriod(long period) {
        // Narrowed to int. DAILY, 86,400,000, fits, but a period longer than about 24.8 days would
        // overflow.
        this.durationInMs = (int) period;
    }

    public long nextRotationTime() {
        return Clocks.wallClockMillis() + durationInMs;
    }

    public long getDurationInMs() {
        return durationInMs;
    }
}
