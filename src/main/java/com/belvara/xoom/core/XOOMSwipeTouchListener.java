/*
 * Lets a user drag one view sideways and then either slides it off and collapses its height, or
 * springs it back. ACTION_DOWN records the start point and opens a VelocityTracker. ACTION_MOVE
 * starts swiping once the drag is horizontal enough, then moves and fades the view. ACTION_UP
 * chooses dismiss or spring-back by distance or fling speed, and ACTION_CANCEL restores the view.
 * After the slide and collapse, both callbacks run and the view's alpha, offset and height are
 * restored for reuse.
 */
package com.belvara.xoom.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XTypes;

public class XOOMSwipeTouchListener implements View.OnTouchListener {
    private long mAnimationTime;

    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private VelocityTracker mVelocityTracker;
    /**
     * Horizontal offset of the current drag, added to each event's location and cleared at the end
     * of a gesture.
     */
    private float mTranslationX;
    private int mViewWidth = 1;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    /**
     * The slop carrying the drag's sign. It is subtracted from the translation so the view does
     * not jump by the slop distance when swiping begins.
     */
    private int mSwipingSlop;
    private int mSlop;

    private Interfaces.ISwipe mCallbacks;
    private Interfaces.iRun0 xcallbacks;
    private View mView;
    /**
     * Direction of the latest swiping move, reported to mCallbacks after a dismiss.
     */
    private XTypes.SwipeDirection swipeDirection=XTypes.SwipeDirection.RightToLeft;

    public XOOMSwipeTouchListener(View view, Interfaces.ISwipe callbacks,Interfaces.iRun0 xcallbacks) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        mSlop = vc.getScaledTouchSlop();
        // Multiplying the platform minimum by 16 means only a fast flick counts as a fling; for
        // example, 50 px/s becomes 800 px/s.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        // The platform's short animation duration is used for the slide-off, the spring-back and
        // the height collapse.
        mAnimationTime = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        mView = view;
        mCallbacks = callbacks;
        this.xcallbacks=xcallbacks;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        event.offsetLocation(mTranslationX, 0);

        // The width is read again on each event until it is at least 2, because the view may not
        // be laid out when the listener is built.
        if (mViewWidth < 2) {
            mViewWidth = mView.getWidth();
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                // Creates a fresh tracker for each gesture, recycled on UP or CANCEL. Events
                // arriving while it is null are ignored.
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(event);
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (mVelocityTracker == null) {
                    break;
                }

                // Measured from the raw DOWN position, so this is the total drag distance.
                float deltaX = event.getRawX() - mDownX;
                mVelocityTracker.addMovement(event);
                // A unit of 1000 gives velocities in pixels per second, the same unit as the fling
                // limits.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(mVelocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // Dragging past half the width dismisses regardless of speed; on a 600 px view, a
                // 310 px drag to the right dismisses to the right. The half uses integer division.
                if (Math.abs(deltaX) > mViewWidth / 2 && mSwiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (mMinFlingVelocity <= absVelocityX && absVelocityX <= mMaxFlingVelocity
                        && absVelocityY < absVelocityX
                        && absVelocityY < absVelocityX
                        && mSwiping) {
                    // dismiss only if flinging in the same direction as dragging
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    // A fling against the drag direction leaves dismiss false, so the spring-back
                    // branch below runs instead. The side is taken from the sign of the fling
                    // velocity.
                    dismissRight = mVelocityTracker.getXVelocity() > 0;
                }
                // Slides a full width off in the chosen direction while fading out, then collapses
                // the height in performDismiss.
                if (dismiss) {
                    // dismiss
                    mView.animate()
                            .translationX(dismissRight ? mViewWidth : -mViewWidth)
                            .alpha(0)
                            .setDuration(mAnimationTime)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    performDismiss();
                                }
                            });
                } else if (mSwiping) {
                    // cancel
                    mView.animate()
                            .translationX(0)
                            .alpha(1)
                            .setDuration(mAnimationTime)
                            .setListener(null);
                }
                // Tracker and gesture state are reset after both dismiss and spring-back; the
                // view's animation carries on by itself.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mTranslationX = 0;
                mDownX = 0;
                mDownY = 0;
                mSwiping = false;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (mVelocityTracker == null) {
                    break;
                }

                // CANCEL springs the view back whether or not swiping had started.
                mView.animate()
                        .translationX(0)
                        .alpha(1)
                        .setDuration(mAnimationTime)
                        .setListener(null);
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mTranslationX = 0;
                mDownX = 0;
                mDownY = 0;
                mSwiping = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker == null ) {
                    break;
                }

                mVelocityTracker.addMovement(event);
                float deltaX = event.getRawX() - mDownX;
                float deltaY = event.getRawY() - mDownY;
                // Swiping starts when horizontal travel passes the slop and vertical travel is
                // under half the horizontal. With slop 16 and deltaX 40, deltaY 15 qualifies but
                // deltaY 25 does not. Once set, mSwiping stays true until UP or CANCEL.
                if (Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    mSwiping = true;
                    mSwipingSlop = (deltaX > 0 ? mSlop : -mSlop);
                    // Stops the parent, such as a scrolling list, from taking over the rest of the
                    // gesture.
                    mView.getParent().requestDisallowInterceptTouchEvent(true);

                    // Cancel listview's touch
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    // A copy of the event, marked CANCEL with the pointer index kept, goes to the
                    // view itself so it drops its own press handling. The copy is recycled after
                    // use.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (event.getActionIndex()
                                    << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    mView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (mSwiping) {
                    swipeDirection=deltaX < 0?XTypes.SwipeDirection.RightToLeft:XTypes.SwipeDirection.LeftToRight;
                    mTranslationX = deltaX;
                    // Subtracting the signed slop makes the view start from zero offset at the
                    // point where the drag crossed the slop.
                    mView.setTranslationX(deltaX - mSwipingSlop);
                    // Alpha falls linearly to 0 at half the width and is clamped to [0,1]; with
                    // width 600 and deltaX 150 it is 0.5.
                    mView.setAlpha(Math.max(0f, Math.min(1f,
                            1f - 2f * Math.abs(deltaX) / mViewWidth)));
                    // Moves are consumed only while swiping; otherwise the method falls through
                    // and returns false.
                    return true;
                }
                break;
            }
        }
        return false;
    }
    private void performDismiss() {
        final ViewGroup.LayoutParams lp = mView.getLayoutParams();
        // Captured before the animation so the height can be restored once it ends.
        final int originalHeight = mView.getHeight();

        // The height is animated down to 1, not 0, over the same short duration.
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(mAnimationTime);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // xcallbacks runs before mCallbacks. The view is then reset to full alpha, zero
                // offset and its original height.
                xcallbacks.run();
                mCallbacks.run(swipeDirection);
                mView.setAlpha(1f);
                mView.setTranslationX(0);
                lp.height = originalHeight;
                mView.setLayoutParams(lp);
            }
        });

        animator.addUpdateListener(valueAnimator -> {
            // Each frame writes the animated height into the shared LayoutParams and reapplies
            // them so the view is laid out again.
            lp.height = (Integer) valueAnimator.getAnimatedValue();
            mView.setLayoutParams(lp);
        });

        animator.start();
    }
}
