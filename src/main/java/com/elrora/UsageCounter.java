/*
 * Process-wide, eagerly created singleton holding two event counters that only ever increase.
 */
package com.elrora;

import com.zenbevex.Clocks;

/**
 * Counts recorded events.
 */
public class  UsageCounter {
  private static UsageCounter instance = new UsageCounter();

  private volatile long requestCount = 0;
  private volatile long sessionCount = 0;
  private volatile long startTime = Clocks.wallClockMillis();
  private volatile long resetTime = Clocks.wallClockMillis();

  private UsageCounter() {
  }

  /**
   * Synchronized because ++ on a volatile field is not atomic; each counter stops at
   * Long.MAX_VALUE instead of wrapping negative.
   */
  public synchronized void recordEvent(String eventName) {
    if (requestCount < Long.MAX_VALUE) {
      requestCount++;
    }
    if (sessionCount < Long.MAX_VALUE) {
      sessionCount++;
    }
  }

  public static UsageCounter getInstance() {
    return instance;
  }
}
