package com.zenbevex;

import com.api.ApiManager;

import java.util.concurrent.TimeUnit;

public class SimpleTimer {
  // Lifetime of timer.
  private long timeoutMillis=0L;

  // TS when timer started at.
  private long startedAt=Long.MIN_VALUE;

  // Reference to clock with custom tick source.
  private final Clocks.Ticker clock;

  /** Add a millisecond component. */
  public SimpleTimer addMillis( long millis ) {
    timeoutMillis = extendTimeout( millis );
    return this;
  }

  /** Add a minute component. */
  public SimpleTimer addMinutes( long minutes ) {
    timeoutMillis = extendTimeout( TimeUnit.MINUTES.toMillis( minutes ) );
    return this;
  }

  /** Add a seconds component. */
  public SimpleTimer addSeconds( long seconds ) {
    timeoutMillis = extendTimeout( TimeUnit.SECONDS.toMillis( seconds ) );
    return this;
  }

  /** Start the timer at the current time. */
  public void start() {
    startedAt = clock.now();
  }

  /** Only start if not running. */
  public void startIfStopped() {
    if (isRunning()) {
      return;
    }
    startedAt = clock.now();
  }

  public SimpleTimer() {
    this( Clocks.monotonicTicker );
  }

  public SimpleTimer( Clocks.Ticker ticker ) {
    clock = ticker;
  }

  private boolean isExpiredNow() {
    return isExpired( startedAt, timeoutMillis, clock.now() );
  }

  public long remainingMillis() {
    if (isRunning()) {
      return computeRemaining( startedAt, timeoutMillis, clock.now() );
    }
    return 0;
  }

  public boolean isTimedOut() {
    // A stopped timer is never timed out, although remainingMillis also returns 0 for it.
    return isRunning() && isExpiredNow();
  }

  public static boolean isExpired( long baselineTs, long timeout, long now ) {
    return (computeRemaining( baselineTs, timeout, now ) <= 0);
  }

  private long extendTimeout( long relativeTimeoutMillis ) {
    // Start with current timeout.
    long newTimeout = 0L;
    newTimeout += timeoutMillis;
    newTimeout += relativeTimeoutMillis;
    // Clamp final number if negative offset.
    if (newTimeout < 0L) {
      ApiManager.log( 4, "SimpleTimer",
        "Resulting timeout is negative, using 0." );
    }
    // Negative totals clamp to 0: 5000 ms plus -8000 gives 0, which expires at once after start.
    return Math.max( 0L, newTimeout );
  }

  /** Compute remaining time between fixed point in time in the past
    * and now with a timeout duration. */
  public static long computeRemaining(
    long baselineTs,
    long millis,
    long now ) {
    // Clamped at 0, so an expired timer reports 0, never a negative overrun: baseline 1000, 500
    // ms, now 1600 gives 0.
    return Math.max( baselineTs + millis - now, 0L );
  }

  // Check if timer was started with a baseline TS.
  public boolean isRunning() {
    // Long.MIN_VALUE marks a stopped timer, so a clock that returned exactly that value would
    // leave the timer looking stopped.
    return startedAt > Long.MIN_VALUE;
  }

  // Unset timer baseline TS, have to start again.
  public void stop() {
    startedAt = Long.MIN_VALUE;
  }

}
