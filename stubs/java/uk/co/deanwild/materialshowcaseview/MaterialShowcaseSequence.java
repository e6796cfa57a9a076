/* Stand-in for MaterialShowcaseView (not served by any registry): called members only. */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its items one after another, each when the one before is dismissed. With an id it plays
 * once: it is marked done when it starts, until MaterialShowcaseView.resetSingleUse.
 */
public class MaterialShowcaseSequence {

    public interface OnSequenceItemShownListener {
        void onShow(MaterialShowcaseView itemView, int position);
    }

    public interface OnSequenceItemDismissedListener {
        void onDismiss(MaterialShowcaseView itemView, int position);
    }

    private final Activity activity;
    private final String sequenceID;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private ShowcaseConfig config = new ShowcaseConfig();
    private OnSequenceItemShownListener shownListener;
    private OnSequenceItemDismissedListener dismissedListener;

    public MaterialShowcaseSequence(Activity activity, String sequenceID) {
        this.activity = activity;
        this.sequenceID = sequenceID;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView item) {
        items.add(item);
        return this;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public void setOnItemShownListener(OnSequenceItemShownListener listener) {
        shownListener = listener;
    }

    public void setOnItemDismissedListener(OnSequenceItemDismissedListener listener) {
        dismissedListener = listener;
    }

    public void start() {
        if (sequenceID != null) {
            android.content.SharedPreferences prefs = activity.getSharedPreferences(MaterialShowcaseView.PREFS, Context.MODE_PRIVATE);
            if (prefs.getBoolean(sequenceID, false)) return;
            prefs.edit().putBoolean(sequenceID, true).apply();
        }
        showItem(0);
    }

    private void showItem(int position) {
        if (position >= items.size() || activity.isFinishing()) return;
        MaterialShowcaseView item = items.get(position);
        item.onDismiss = () -> {
            if (dismissedListener != null) dismissedListener.onDismiss(item, position);
            showItem(position + 1);
        };
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (shownListener != null) shownListener.onShow(item, position);
            item.show(activity);
        }, config.delay);
    }
}
