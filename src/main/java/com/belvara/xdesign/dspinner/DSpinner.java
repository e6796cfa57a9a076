/*
 * Implements a drop-down selector: a tap on the view toggles a PopupWindow holding a ListView,
 * which opens above or below the view depending on where it sits on screen, while an arrow image
 * rotates to match. The constructors read the attributes, build the popup and a hidden EditText,
 * and install the click handler and command dispatcher. The text view, the arrow and the screen
 * metrics are resolved only later, in a posted runnable. The list exists only once
 * setBuildItemListener has built it, so update and setOnItemClickListener must come after that
 * call. isShow is shared by the click handler, the popup's dismiss listener, expand and collapse.
 */
package com.belvara.xdesign.dspinner;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvara.xdesign.R;
import com.belvara.xoom.Interfaces;

import java.util.List;

public class DSpinner extends DSpinnerBase {
    /**
     * Passed to setElevation, which takes pixels, so the shadow depth does not scale with screen
     * density.
     */
    final private int windowElevation = 16;
    //////////////////////////////////Attribute////////////////////////////////
    private int itemRes = 0;
    //////////////////////////////////End Attribute////////////////////////////

    ////////////////////////////////Widget/////////////////////////////////////
    private EditText etKeyboardHide;
    private TextView tvSelected;
    private ImageView ivArrow;
    private PopupWindow popupWindow;
    //////////////////////////////////End Widget////////////////////////////
    private Interfaces.ObjectIObjects dispatcher;
    /**
     * Whether the popup is open as far as this class knows; flipped by onclickAE, including when
     * the popup is dismissed.
     */
    private boolean isShow = false;
    /**
     * This and the next two fields stay 0 until the posted runnable in xinitControl runs, so an
     * expand before then measures against a zero-height screen.
     */
    private int  topBarHeight = 0;
    private int  contentHeight = 0;
    private int  screenHeight = 0;
    private boolean isCustomItem = false;

    /**
     * Gap kept between the popup and the top bar or screen bottom, e.g. 30 px at density 3.
     */
    private int dp10 = 0;
    public DSpinner(Context context) {
        super(context);
        xinit(context, null);
    }

    public DSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        xinit(context, attrs);
    }

    public DSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        xinit(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        xinit(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Makes the popup exactly as wide as the size this view is offered, whatever the spec
        // mode.
        popupWindow.setWidth(MeasureSpec.getSize(widthMeasureSpec));
    }

    private void xinit(Context context, AttributeSet attrs) {
        dp10 = convertDpToPixels(10f, context);
        xinitControl(context, attrs);
        xinitDesign();
        xinitAction();
        xinitIAE();
    }

    private void xinitDesign() {
    }

    private void xinitControl(Context context, AttributeSet attrs) {
        runSafely(()->{
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XDesign_DSpinner);
            try {
                itemRes = ta.getResourceId(R.styleable.XDesign_DSpinner_xd_ds_item_res, R.layout.xd_dspinner_item_default);
                // Only a non-default item layout marks the spinner as custom.
                if (itemRes != R.layout.xd_dspinner_item_default) {
                    isCustomItem = true;
                }
            } finally {
                ta.recycle();
            }
            // Dividers are removed so that the row height times the row count, as computed in
            // expand, matches the list's real height.
            ListView lvContent = new ListView(context);
            lvContent.setDivider(null);
            lvContent.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            popupWindow = new PopupWindow(context);
            // Focusable plus outside-touchable lets a tap outside close the popup, which then runs
            // the dismiss listener.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.XDesign_DSpinner_PopupWindow);
            popupWindow.setContentView(lvContent);
            // Every dismissal, whether from collapse or an outside tap, goes through onclickAE,
            // which flips isShow back to false and rotates the arrow down without reopening.
            popupWindow.setOnDismissListener(() -> {
                onclickAE();
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow.setElevation(windowElevation);
                popupWindow.setBackgroundDrawable(getDrawable(context, R.drawable.xd_dspinner_layout_shadow));
            } else {
                popupWindow.setBackgroundDrawable(getDrawable(context, (R.drawable.xd_dspinner_drop_down_shadow)));
            }
            // A zero-size, non-editable field that only takes focus so clearShowKeyboard can hide
            // the soft keyboard through its window token.
            etKeyboardHide = new EditText(context);
            etKeyboardHide.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            etKeyboardHide.setKeyListener(null);
            this.addView(etKeyboardHide);
            // Deferred because children inflated from XML are attached after the constructor, so
            // at that point the hidden EditText is child 0 and the inflated RelativeLayout is
            // child 1.
            post(() -> {
                // The casts require the RelativeLayout to hold a TextView first and an ImageView
                // second.
                RelativeLayout relLayout = (RelativeLayout) getChildAt(1);
                tvSelected = (TextView) relLayout.getChildAt(0);
                ivArrow = (ImageView) relLayout.getChildAt(1);
                screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
                topBarHeight = getTopHeight();
                // E.g. a 1920 px screen with a 240 px top area gives a content height of 1680.
                contentHeight = (screenHeight - topBarHeight);
            });
        });
    }

    private void xinitAction() {
        setOnClickListener((v) -> {
            onclickAE();
        });
    }

    private void xinitIAE() {
        runSafely(() -> {
            // Commands arrive as an Object array: a command name, then an Object[] of parameters;
            // unknown names are ignored, and the result is always null.
            dispatcher = (args) -> {
                String cmd = args[0].toString();
                Object[] params = (Object[]) args[1];
                switch (cmd) {
                    case "setBuildItemListener":
                        setBuildItemListener((Interfaces.ModelsAdapter) params[0]);
                        break;
                    case "setOnItemClickListener":
                        setOnItemClickListener((Interfaces.VoidIObjectInt) params[0]);
                        break;
                    case "update":
                        update((List) params[0]);
                        break;
                }
                return null;
            };
        });
    }

    /**
     * Replaces any earlier list wrapper, so models passed to a previous update are not carried
     * over.
     */
    private void setBuildItemListener(Interfaces.ModelsAdapter adapterListener) {
        buildLvContent(getContext(), (ListView) popupWindow.getContentView(),
                itemRes, adapterListener, () -> {
                    // Only String models are shown in the text view; for other types the text is
                    // left unchanged and the popup still closes.
                    if (listView.selectedModel instanceof String) {
                        tvSelected.setText((String) listView.selectedModel);
                    }
                    collapse();
                });
    }

    private void setOnItemClickListener(Interfaces.VoidIObjectInt clickAE) {
        listView.setOnItemClickListener(clickAE);
    }

    private void update(List models) {
        listView.update(models);
    }

    /**
     * Flips the state and the arrow first; only an opening opens the popup, because closing is
     * left to the popup's own dismissal.
     */
    private void onclickAE() {
        runSafely(() -> {
            isShow = !isShow;
            animateArrow(isShow, ivArrow);
            if (isShow) {
                expand();
            }
        });
    }

    /**
     * The guard keeps state and arrow in step if expand is reached while isShow is still false.
     */
    private void expand() {
        runSafely(() -> {
            if (!isShow) {
                isShow = !isShow;
                animateArrow(isShow, ivArrow);
            }
            clearShowKeyboard(etKeyboardHide);
            // Assumes every row is as tall as the first; with no items this is 0, and the popup
            // opens with zero height.
            int itemsTotalHeight = listView.getItemHeight() * listView.getTotalItem();
            int[] coordinate = new int[2];
            this.getLocationInWindow(coordinate);
            int xDropDown = coordinate[0];
            int yDropDown = coordinate[1];
            // Opens upward when the view's top sits at least halfway down the content area: with
            // topBarHeight 240 and contentHeight 1680, y = 1200 gives 960 >= 840.
            boolean isDropUp = (yDropDown - topBarHeight) > 0 && (yDropDown - topBarHeight) >= contentHeight / 2;
            if (isDropUp) {
                // Continuing the example with dp10 = 30: 1200 - 240 - 30 = 930, so 10 rows of 100
                // px (1000) are capped to 930 with 8 px of top padding.
                int availableHeight = yDropDown - topBarHeight - dp10;
                if (itemsTotalHeight > availableHeight) {
                    itemsTotalHeight = availableHeight;
                    listView.setPaddingTop(8);
                } else {
                    listView.setPaddingTop(0);
                }
                // The popup's top edge is placed above the view: 1200 - 930 - 8 = 262.
                yDropDown = yDropDown - itemsTotalHeight - 8;
            } else {
                // Downward, the popup starts at the view's bottom edge and may extend to dp10
                // above the screen bottom.
                yDropDown = coordinate[1] + this.getHeight();
                int availableHeight = screenHeight - yDropDown - dp10;
                if (itemsTotalHeight > availableHeight) {
                    itemsTotalHeight = availableHeight;
                } else {
                    listView.setPaddingTop(0);
                }
            }
            popupWindow.setHeight(itemsTotalHeight);
            popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, xDropDown, yDropDown);
        });
    }

    /**
     * Only dismisses; the dismiss listener then resets isShow and the arrow.
     */
    private void collapse() {
        runSafely(() -> {
            if (isShow) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Runs the block directly on the calling thread; any exception it throws reaches the caller.
     */
    private void runSafely(Interfaces.VoidIVoid c) {
        c.run();
    }
}
