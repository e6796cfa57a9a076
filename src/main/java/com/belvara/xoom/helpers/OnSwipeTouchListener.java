/*
 * Turns touch events on a view into callbacks registered through chainable setters. Swipes, taps,
 * double taps and long presses come from an Android GestureDetector. A separate snap callback is
 * worked out by hand in onTouch. It records the press position and time, flags any movement, and
 * on release fires the snap listener when the touch stayed still for longer than
 * LONG_PRESS_THRESHOLD. Every event is then forwarded to the detector and reported as consumed,
 * and unset callbacks are skipped.
 */
package com.belvara.xoom.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.belvara.xoom.Interfaces;

import java.util.Calendar;

public class OnSwipeTouchListener implements View.OnTouchListener
{
  private final GestureDetector gestureDetector;
  /**
   * Minimum travel in pixels along the dominant axis before a fling counts as a swipe.
   */
  private static final int SWIPE_THRESHOLD = 25;
  /**
   * Compared with the fling velocity the detector reports, in pixels per second.
   */
  private static final int SWIPE_VELOCITY_THRESHOLD = 10;
  /**
   * Compared with pixel differences, so only a release at practically the same point as the press
   * clears the movement flag.
   */
  private static final float TOUCH_THRESHOLD = 0.005f;
  /**
   * Milliseconds a still touch must last before release to fire the snap listener.
   */
  private static final int LONG_PRESS_THRESHOLD = 500;

  private Interfaces.iRun0 onSwipeRightListener;
  private Interfaces.iRun0 onSwipeLeftListener;
  private Interfaces.iRun0 onSwipeTopListener;
  private Interfaces.iRun0 onSwipeBottomListener;
  private Interfaces.iRun0 onClickListener;
  private Interfaces.iRun0 onDoubleClickListener;
  private Interfaces.iRun0 onLongClickListener;
  private Interfaces.iRun0 onSnapListener;

  /**
   * Set by any ACTION_MOVE and always false again after ACTION_UP, so each gesture starts as not
   * moving.
   */
  private boolean isMove = false;
  private float positionXDown;
  private float positionYDown;
  private float positionXUp;
  private float positionYUp;
  private long timeOnDown;

  public OnSwipeTouchListener(Context ctx){
    gestureDetector = new GestureDetector(ctx, new GestureListener());
  }

  /**
   * Each setter stores one callback, replacing any earlier one, and returns this for chaining.
   * Passing null disables it because execListener skips null.
   */
  public OnSwipeTouchListener onSwipeRight(Interfaces.iRun0 listener) {
    onSwipeRightListener = listener;
    return this;
  }
  public OnSwipeTouchListener onSwipeLeft(Interfaces.iRun0 listener) {
    onSwipeLeftListener = listener;
    return this;
  }
  public OnSwipeTouchListener onSwipeTop(Interfaces.iRun0 listener) {
    onSwipeTopListener = listener;
    return this;
  }
  public OnSwipeTouchListener onSwipeBottom(Interfaces.iRun0 listener) {
    onSwipeBottomListener = listener;
    return this;
  }
  public OnSwipeTouchListener onSnap(Interfaces.iRun0 listener) {
    onSnapListener = listener;
    return this;
  }
  public OnSwipeTouchListener onClick(Interfaces.iRun0 listener) {
    onClickListener = listener;
    return this;
  }
  public OnSwipeTouchListener onDoubleClick(Interfaces.iRun0 listener) {
    onDoubleClickListener = listener;
    return this;
  }
  public OnSwipeTouchListener onLongClick(Interfaces.iRun0 listener) {
    onLongClickListener = listener;
    return this;
  }

  @Override
  @SuppressLint("ClickableViewAccessibility")
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_MOVE:
        isMove = true;
        break;

      case MotionEvent.ACTION_DOWN:
        positionXDown = event.getX();
        positionYDown = event.getY();
        // Wall-clock milliseconds, compared with the release time to measure how long the touch
        // lasted.
        timeOnDown = Calendar.getInstance().getTimeInMillis();
        break;

      case MotionEvent.ACTION_UP:
        positionXUp = event.getX();
        positionYUp = event.getY();
        if (isMove) {
          float xDiff = positionXUp - positionXDown;
          float yDiff = positionYUp - positionYDown;

          // Any ACTION_MOVE marks the touch as moving. If both axes moved less than
          // TOUCH_THRESHOLD, it is treated as still again.
          if ((Math.abs(xDiff) < TOUCH_THRESHOLD) && (Math.abs(yDiff) < TOUCH_THRESHOLD)) {
            isMove = false;
          }
        }

        if(!isMove){
          long timeOnUp = Calendar.getInstance().getTimeInMillis();
          long touchTime = timeOnUp - timeOnDown;
          // Example: press at 1000 ms and release at 1600 ms gives 600 > 500, so snap fires;
          // exactly 500 ms does not.
          if(touchTime > LONG_PRESS_THRESHOLD) {
            execListener(onSnapListener);
          }
        }else{
          // Clears the flag for the next gesture after a real move.
          isMove = false;
        }
        break;
    }

    // Forwarded for every action, after the snap check, so the same touch can also trigger click
    // or long-press callbacks.
    gestureDetector.onTouchEvent(event);
    // Always consumed so the view keeps receiving the rest of the gesture.
    return true;
  }

  private void execListener(Interfaces.iRun0 listener){
    if(null != listener) listener.run();
  }

  private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onDown(MotionEvent e) {
      // Returning true here is needed for the detector to go on reporting taps and flings for this
      // gesture.
      return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      // Fires on each single tap up, including the first tap of a double tap.
      execListener(onClickListener);
      return super.onSingleTapUp(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
      execListener(onDoubleClickListener);
      return super.onDoubleTap(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
      execListener(onLongClickListener);
      super.onLongPress(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      boolean result = false;
      try {
        float diffY = e2.getY() - e1.getY();
        float diffX = e2.getX() - e1.getX();
        // Picks the axis with larger travel, and a tie goes to vertical. Example: dx 40, dy -10,
        // velocityX 200 gives 40 > 25 and 200 > 10 with dx positive, so swipe right.
        if (Math.abs(diffX) > Math.abs(diffY)) {
          if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
            if (diffX > 0) {
              execListener(onSwipeRightListener);
            } else {
              execListener(onSwipeLeftListener);
            }
          }
        } else {
          if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
            if (diffY > 0) {
              execListener(onSwipeBottomListener);
            } else {
              execListener(onSwipeTopListener);
            }
          }
        }
        // True whenever no exception occurred, even if neither threshold was met and nothing
        // fired.
        result = true;
      } catch (Exception exception) {
        exception.printStackTrace();
      }

      return result;
    }
  }
}
