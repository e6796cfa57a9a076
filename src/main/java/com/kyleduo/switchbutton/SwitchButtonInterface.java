package com.kyleduo.switchbutton;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

/**
 * Only a holder for the nested interface; it has no members of its own.
 */
public class SwitchButtonInterface {

    /**
     * The last five methods match public methods of CompoundButton and View, so a CompoundButton
     * subclass already satisfies them through inheritance.
     */
    public interface SBI {

        /**
         * sets the click color and active color of the switch.
         *
         * @param backColor the click color and active color of the switch.
         */
        void setBackColor(ColorStateList backColor);


        /**
         * sets the drawable on top of the switch
         *
         * @param thumb the drawable on top of the switch
         */
        void setThumbDrawable(Drawable thumb);

        /**
         *  changes the state of the switch without animation
         *
         * @param checked  Whether or not the switch is on
         */

        void setCheckedImmediately(boolean checked);


        /**
         *  Register a callback to be invoked when the checked state of this button
         *  changes.
         *
         * @param OnCheckedChangeListener
         *            The callback that will run
         *
         */
        void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener OnCheckedChangeListener);

        void setChecked(boolean checked);
        boolean isChecked();
        void setEnabled(boolean enabled);
        boolean isEnabled();
        /**
         * Same signature as View.setPadding, with values in pixels.
         */
        void setPadding (int left, int top, int right, int bottom);
    }

}
