/*
 * Provides the helpers DSpinner builds on: dp-to-pixel conversion, version-dependent drawable
 * lookup, arrow rotation, keyboard hiding, and measuring how far the content area starts from the
 * window top. It also defines iListView, which binds a ListView to a ListViewAdapter over its own
 * model list. buildLvContent creates the iListView that subclasses reach through the protected
 * listView field, which stays null until then. When a row is tapped, iListView calls the internal
 * trigger first and then the optional external listener.
 */
package com.belvara.xdesign.dspinner;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ContentFrameLayout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.core.ListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class DSpinnerBase extends LinearLayout {
    //////////////////////////////////Widget////////////////////////////
    protected iListView listView;

    protected static class ViewHolder {
    }

    public DSpinnerBase(Context context) {
        super(context);
    }

    public DSpinnerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DSpinnerBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DSpinnerBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected int convertDpToPixels(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The float result is truncated, e.g. 10 dp at density 2.625 gives 26.25 and returns 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    protected Drawable getDrawable(Context context, int resource) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(resource);
        } else {
            return context.getResources().getDrawable(resource);
        }
    }

    /**
     * Always animates from a fixed start angle (0 up, 180 down) over 500 ms, so a call that
     * repeats the current direction makes the arrow jump back before turning.
     */
    protected void animateArrow(boolean shouldRotateUp, ImageView ivArrow) {
        float start = 0;
        float end = 0;
        if (shouldRotateUp) {
            start = 0;
            end = 180;
        } else {
            start = 180;
            end = 0;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivArrow, "rotation", start, end);
        animator.setDuration(500);
        animator.start();
    }

    protected void clearShowKeyboard(EditText etKeyboardHide) {
        // The hidden field must take focus first so that its window token names the window whose
        // keyboard is hidden.
        etKeyboardHide.requestFocus();
        InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(etKeyboardHide.getWindowToken(), 0);
    }

    protected int getTopHeight() {
        boolean isInActivity = false;
        boolean isInsideLayout = false;
        View temp = this;
        int topBar = 0;
        int statusBar = 0;
        // walk up until the activity content frame, a plain FrameLayout or the root is reached
        while (!isInsideLayout) {
            // The stop test matches FrameLayout exactly, so subclasses of FrameLayout other than
            // ContentFrameLayout are walked past.
            View parent = (View) temp.getParent();
            if (parent != null) {
                if (parent instanceof ContentFrameLayout) {
                    isInActivity = true;
                    isInsideLayout = true;
                }else if (parent.getClass() == FrameLayout.class){
                    isInsideLayout = true;
                } else {
                    temp = parent;
                }
            } else {
                break;
            }
        }
        int[] coordinate = new int[2];
        // temp is the view just inside the frame that stopped the walk, or the root if none did,
        // so its window y is the height above the content area.
        temp.getLocationInWindow(coordinate);
        statusBar = coordinate[1];
        // Inside a ContentFrameLayout, getContext() may not be an Activity (e.g. in a dialog). The
        // framework action bar is checked before the AppCompat one.
        if (isInActivity) {
            if (getContext() instanceof Activity && ((Activity) getContext()).getActionBar() != null) {
                topBar = ((Activity) getContext()).getActionBar().getHeight();
            } else if (getContext() instanceof AppCompatActivity
                    && ((AppCompatActivity) getContext()).getSupportActionBar() != null) {
                topBar = ((AppCompatActivity) getContext()).getSupportActionBar().getHeight();
            }
            statusBar += topBar;
        }
        return statusBar;
    }

    protected void buildLvContent(Context context,
                                ListView lvContent,
                                int itemRes,
                                Interfaces.ModelsAdapter adapter,
                                Interfaces.VoidIVoid triggerAE) {
        // Each call makes a new wrapper and installs a new adapter and click listener on the same
        // ListView.
        listView = new iListView(context, lvContent, itemRes, adapter, triggerAE);
    }

    //////////////////////////////////Widget////////////////////////////
    protected static class iListView {
        private ListView listView;
        private ListViewAdapter adapter;
        /**
         * The list handed to ListViewAdapter.create; update refills it in place so row positions
         * in the click handler index the same models.
         */
        private List<Object> models = new ArrayList<>();
        private Interfaces.VoidIObjectInt clickAE = null;
        Object selectedModel = null;

        private iListView(Context context,
                        ListView listView,
                        int itemRes,
                        Interfaces.ModelsAdapter adapter,
                        Interfaces.VoidIVoid clickTriggerAE) {
            this.listView = listView;
            this.adapter = ListViewAdapter.create(context, models, itemRes).buildItemListener(adapter);
            this.listView.setAdapter(this.adapter);
            this.clickTriggerAE = clickTriggerAE;
            this.listView.setOnItemClickListener((parent, view, position, id) -> {
                // Reads from this class's models list, so it relies on update having kept that
                // list and the adapter's contents in step.
                selectedModel = models.get(position);
                // The internal trigger runs before the external listener, so in DSpinner the text
                // is set and the popup closes before the caller is notified.
                this.clickTriggerAE.run();
                if (this.clickAE != null) {
                    this.clickAE.run(selectedModel, position);
                }
            });
        }

        public void update(List models) {
            this.models.clear();
            this.models.addAll(models);
            // The adapter gets a separate copy, so later changes to the caller's list or to models
            // do not reach it until the next update.
            this.adapter.update(new ArrayList<>(this.models));
        }

        public int getItemHeight() {
            int count = adapter.getCount();
            if (count > 0) {
                int topHeight =0;
                // Position 0 is measured (the variable is only a position, not a height), with no
                // parent width or height limit.
                View view = adapter.getView(topHeight, null, listView);
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                return view.getMeasuredHeight();
            } else {
                return 0;
            }
        }

        public int getTotalItem() {
            return adapter.getCount();
        }

        /**
         * Declared here but assigned in the constructor; a field's position in the class does not
         * affect that.
         */
        private Interfaces.VoidIVoid clickTriggerAE = null;

        public void setOnItemClickListener(Interfaces.VoidIObjectInt clickAE) {
            this.clickAE = clickAE;
        }

        public void setPaddingTop(int topPadding) {
            // Resets left, right and bottom padding to 0 along with setting the top.
            listView.setPadding(0, topPadding, 0, 0);
        }
    }
}
