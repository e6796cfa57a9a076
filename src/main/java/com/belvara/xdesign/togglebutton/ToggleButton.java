/*
 * Wraps a switch button that is built by reflection and added to this RelativeLayout. The
 * constructors each call LoadButton once, passing how many arguments they received. LoadButton
 * reads styling from the caller's attributes, then swaps the attribute set for one parsed from a
 * bundled XML template before building the switch. Once the switch exists, its private SBI field
 * is read and used to apply background colour, thumb drawable, padding and enabled state.
 */
package com.belvara.xdesign.togglebutton;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvara.xdesign.R;
import com.belvara.xoom.core.XCore;
import com.belvara.xoom.core.helper.DimensionConverter;
import com.kyleduo.switchbutton.SwitchButtonInterface;

import java.lang.reflect.Constructor;

import org.xmlpull.v1.XmlPullParser;

public class ToggleButton extends RelativeLayout {
    /**
     * Fully qualified name handed to Class.forName. The class must offer public constructors
     * taking (Context), (Context, AttributeSet) and (Context, AttributeSet, int), plus a field
     * named SBI.
     */
    private String SBPath = "com.belvara.xdesign.togglebutton.SwitchButton";
    /**
     * Pixel size of 10dp for the current display density. It is rounded to an int and later used
     * as a negative top padding.
     */
    private int dp10 = 0;
    /**
     * Set only when reflective construction succeeds; all styling after construction goes through
     * it.
     */
    SwitchButtonInterface.SBI SBI;

    // Creates the switch button by reflection, using the constructor matching t (1, 2 or 3 arguments)
    private void LoadButton(int t, Context context, AttributeSet attrs, int defStyleAttr) {
        dp10 = Math.round(DimensionConverter.stringToDimension("10dp", context.getResources().getDisplayMetrics()));
        // Null when no attribute set was passed, as in the one-argument constructor. The
        // background and thumb blocks below then skip, because attributes stays null and the thumb
        // colours stay -1.
        TypedArray attributes  = attrs == null ? null : getContext().obtainStyledAttributes(attrs, R.styleable.ToggleButton);

        boolean isEnabled=true;
        // -1 marks an unset colour. A thumb colour resolving to opaque white (0xFFFFFFFF) also
        // equals -1 and is skipped.
        int backColor=-1;
        int thumbColorChecked=-1;
        int thumbColorUnChecked=-1;

        if (attributes != null) {
            isEnabled = attributes.getBoolean(R.styleable.ToggleButton_TBEnabled, true);
            backColor = attributes.getColor(R.styleable.ToggleButton_TBBackgroundColor, Color.parseColor("#e1e5e8"));
            thumbColorChecked = attributes.getColor(R.styleable.ToggleButton_TBThumbColorChecked, ContextCompat.getColor(getContext(), R.color.switchbutton_ksw_md_solid_checked));
            thumbColorUnChecked = attributes.getColor(R.styleable.ToggleButton_TBThumbColorUnChecked, ContextCompat.getColor(getContext(), R.color.switchbutton_ksw_md_solid_normal));
            // All values are already copied into locals, so the array can be recycled before the
            // switch is built.
            attributes.recycle();
        }

        // The switch button always takes its attributes from the template, not from the caller
        XmlResourceParser parser = null;
        try {
            // The parser is moved to a start tag so Xml.asAttributeSet exposes that element's
            // attributes. If any step throws, attrs keeps the caller's set.
            parser = getResources().getXml(R.xml.switchbutton_template);
            parser.next();
            parser.nextTag();
            attrs = Xml.asAttributeSet(parser);
        }
        catch (Exception ignored){

        }

        // Picks the constructor matching t; any other value builds nothing. Case 1 never passes
        // attrs, so the template is unused there.
        switch (t) {
            case 1:
                try {
                    Class _class;
                    Constructor constructor;
                    Object switchButton=null;

                    if ((_class = Class.forName(SBPath))!=null)
                        if ((constructor=_class.getConstructor(Context.class))!=null) {
                            constructor.setAccessible(true);

                            if ((switchButton = constructor.newInstance(context)) != null) {
                                // The handle is read by field name from the new instance before
                                // the view is added as a child. Any exception in this case leaves
                                // no child and SBI unset.
                                SBI = (SwitchButtonInterface.SBI) XCore.Utils.getValuePrivateField(switchButton, "SBI");
                                addView((View) switchButton);
                            }
                        }
                }
                catch (Exception ex){

                }
                break;
            case 2:
                try {
                    Class _class;
                    Constructor constructor;
                    Object switchButton=null;

                    if ((_class = Class.forName(SBPath))!=null)
                        if ((constructor=_class.getConstructor(Context.class,AttributeSet.class))!=null) {
                            constructor.setAccessible(true);

                            if ((switchButton = constructor.newInstance(context, attrs)) != null) {
                                SBI = (SwitchButtonInterface.SBI) XCore.Utils.getValuePrivateField(switchButton, "SBI");
                                addView((View) switchButton);
                            }
                        }
                }
                catch (Exception ex){

                }
                break;
            case 3:
                try {
                    Class _class;
                    Constructor constructor;
                    Object switchButton=null;

                    if ((_class = Class.forName(SBPath))!=null)
                        if ((constructor=_class.getConstructor(Context.class,AttributeSet.class,int.class))!=null) {
                            constructor.setAccessible(true);

                            if ((switchButton = constructor.newInstance(context, attrs, defStyleAttr)) != null) {
                                SBI = (SwitchButtonInterface.SBI) XCore.Utils.getValuePrivateField(switchButton, "SBI");
                                addView((View) switchButton);
                            }
                        }
                }
                catch (Exception ex){

                }
                break;
        }

        // Closed only after construction, since the attribute set built by Xml.asAttributeSet
        // reads from this parser.
        if (parser != null) parser.close();

        if (attributes != null) {
            // The same colour is mapped to the checked and unchecked states, so the track colour
            // does not change when toggled.
            int[][] states = new int[][] {
                    new int[] { android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_checked},
            };
            int[] colors = new int[] {
                    backColor,
                    backColor
            };
            ColorStateList colorStateList = new ColorStateList(states,colors);
            SBI.setBackColor(colorStateList);
        }

        // Two copies of the thumb layer are loaded, and the gradient layer of each is tinted: one
        // for unchecked, one for checked.
        if (thumbColorChecked!=-1 && thumbColorUnChecked!=-1) {
            StateListDrawable sd;
            LayerDrawable ld;
            GradientDrawable gd;

            sd = new StateListDrawable();
            ld = (LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.switchbutton_thumb_layer);
            gd = (GradientDrawable) ld.findDrawableByLayerId(R.id.gradientThumb);
            gd.setColor(thumbColorUnChecked);
            sd.addState(new int[]{-android.R.attr.state_checked}, ld);

            ld = (LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.switchbutton_thumb_layer);
            gd = (GradientDrawable) ld.findDrawableByLayerId(R.id.gradientThumb);
            gd.setColor(thumbColorChecked);
            sd.addState(new int[]{android.R.attr.state_checked}, ld);

            SBI.setThumbDrawable(sd);

            // Shifts content up by 10dp; at density 3.0, dp10 is 30, so the top padding is -30.
            // The enabled flag is applied only inside this block.
            SBI.setPadding(0,dp10 * -1,0,0);
            SBI.setEnabled(isEnabled);
        }
    }


    public ToggleButton(Context context) {
        super(context);
        LoadButton(1, context,null, 0);

    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LoadButton(2, context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LoadButton(3, context, attrs, defStyleAttr);
    }

    /**
     * defStyleRes reaches only the superclass; the switch is built with the three-argument
     * constructor.
     */
    @TargetApi(21)
    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LoadButton(3, context, attrs, defStyleAttr);

    }

}
