/* Stand-in for MaterialShowcaseView (not served by any registry): called members only. */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A full-screen overlay in the mask colour over the activity, with a title and a content text,
 * shown for a target view; with dismissOnTouch a touch dismisses it.
 */
public class MaterialShowcaseView extends FrameLayout {

    static final String PREFS = "material_showcaseview_prefs";

    final TextView title, content;
    boolean dismissOnTouch;
    int maskColour = Color.argb(0xDD, 0, 0, 0);
    Runnable onDismiss;

    public MaterialShowcaseView(Context context) {
        super(context);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        content = new TextView(context);
        title.setTextColor(Color.WHITE);
        content.setTextColor(Color.WHITE);
        texts.addView(title);
        texts.addView(content);
        addView(texts, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> {
            if (dismissOnTouch) hide();
        });
    }

    /** Forgets that the showcase or sequence with this id was shown, so it shows again. */
    public static void resetSingleUse(Context context, String showcaseID) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(showcaseID).apply();
    }

    void show(Activity activity) {
        setBackgroundColor(maskColour);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        if (onDismiss != null) onDismiss.run();
    }

    public static class Builder {
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            return this;
        }

        public Builder setTitleText(CharSequence text) {
            view.title.setText(text);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            view.content.setText(text);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            view.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setMaskColour(int maskColour) {
            view.maskColour = maskColour;
            return this;
        }

        public Builder setShapePadding(int padding) {
            return this;
        }

        public Builder setGravity(int gravity) {
            ((LayoutParams) view.getChildAt(0).getLayoutParams()).gravity = gravity == Gravity.NO_GRAVITY ? Gravity.CENTER : gravity;
            return this;
        }

        public Builder withRectangleShape() {
            return withRectangleShape(false);
        }

        public Builder withRectangleShape(boolean fullWidth) {
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }
    }
}
