/*
 * Provides millisecond clock readings through swappable Ticker sources: monotonicMillis reads
 * elapsed time since boot, and wallClockMillis reads system wall time.
 */
package com.zenbevex;

import android.os.SystemClock;

public class Clocks {
  public interface Ticker {
    public long now();
  }

  // Clock sources that return values in milliseconds for either
  // monotonic or wall clock times.

  protected static final Ticker elapsedRealtimeTicker = new Ticker() {
    @Override public long now() {
      return SystemClock.elapsedRealtime();
    }
  };

  protected static final Ticker wallTicker = new Ticker() {
    @Override public long now() {
      return System.currentTimeMillis();
    }
  };

  /**
   * These fields are not final, so subclasses or same-package code can swap in another Ticker, and
   * each later call reads the new source.
   */
  protected static Ticker monotonicTicker = elapsedRealtimeTicker;
  protected static Ticker wallClockTicker = wallTicker;

  public static long monotonicMillis() {
    return monotonicTicker.now();
  }

  public static long wallClockMillis() {
    return wallClockTicker.now();
  }

}
