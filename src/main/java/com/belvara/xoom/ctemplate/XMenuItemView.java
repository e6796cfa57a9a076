/*
 * A View whose layout attributes name a menu XML resource. It copies each item's id, title, icon
 * and showAsAction into an XMenuItemViewModel, together with text size, text color and badge
 * color. Every constructor funnels into Load, which reads the styleable values and then hands off
 * to LoadAttributes to walk the menu with a pull parser. A view built without attributes, or
 * without XMIMenu, keeps xmodel null.
 */
package com.belvara.xoom.ctemplate;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;

import com.belvara.xoom.R;
import com.belvara.xoom.models.XMenuItemViewModel;

public class XMenuItemView extends View {
    private static final String XML_Android = "http://schemas.android.com/apk/res/android";
    private static final String XML_Auto = "http://schemas.android.com/apk/res-auto";

    /**
     * Order matters: LoadAttributes reads index 0 as the id resource and index 1 as the title.
     */
    private final int[] itemAttrs = new int[]{
            android.R.attr.id,
            android.R.attr.title
    };

    private XMenuItemViewModel xmodel = null;

    public XMenuItemView(Context context) {
        super(context);

        Load(context, null);
    }

    public XMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Load(context, attrs);
    }

    public XMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Load(context, attrs);
    }

    @TargetApi(21)
    public XMenuItemView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        Load(context, attrs);
    }

    private void Load(final Context context, final AttributeSet attrs) {
        // Construction from code supplies no attributes, so xmodel stays null.
        if (attrs == null) return;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XMenuItemView, 0, 0);
        // -1 marks a missing XMIMenu. The model is created only when a menu is set, and
        // LoadAttributes relies on that because it writes into xmodel without a null check.
        int menu = a.getResourceId(R.styleable.XMenuItemView_XMIMenu, -1);
        // Defaults when unset: text size 0, text color white, badge color red.
        float ts = a.getDimension(R.styleable.XMenuItemView_XMITextSize, 0);
        int tc = a.getColor(R.styleable.XMenuItemView_XMITextColor, Color.WHITE);
        int bc = a.getColor(R.styleable.XMenuItemView_XMIBadgeColor, Color.RED);
        // Recycled before parsing, since every needed value is already copied into locals.
        a.recycle();

        if (menu == -1) return;

        xmodel = new XMenuItemViewModel();
        xmodel.textSize = ts;
        xmodel.textColor = tc;
        xmodel.badgeColor = bc;
        LoadAttributes(context, menu);
    }

    private void LoadAttributes(final Context context, final int menuRes) {
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(menuRes);

            boolean parsingItem = false;

            // parsingItem is true from a start tag until the next end tag. The loop ends only on
            // END_DOCUMENT or an exception.
            while (true) {
                int eventType = parser.next();
                if (eventType == XmlResourceParser.START_TAG) {
                    parsingItem = true;
                } else if (eventType == XmlResourceParser.END_TAG) {
                    parsingItem = false;
                } else if (eventType == XmlResourceParser.END_DOCUMENT) {
                    break;
                }

                if (parsingItem) {
                    String name = parser.getName();

                    // Text events inside a tag have no name and are skipped here.
                    if (name == null) continue;

                    if (name.equals("item")) {
                        AttributeSet a = Xml.asAttributeSet(parser);

                        // The icon is resolved by itself against android.R.attr.icon and is -1
                        // when absent.
                        TypedArray attrs = context.obtainStyledAttributes(a, new int[]{android.R.attr.icon});
                        int icon = attrs.getResourceId(0, -1);
                        attrs.recycle();

                        // showAsAction may be declared in the app namespace or the android namespace
                        int show = a.getAttributeIntValue(XML_Auto, "showAsAction", -1);
                        if (show == -1) {
                            show = a.getAttributeIntValue(XML_Android, "showAsAction", -1);
                        }

                        // Each TypedArray is recycled before the next one is obtained from the
                        // same attribute set.
                        attrs = context.obtainStyledAttributes(a, itemAttrs);
                        int id = attrs.getResourceId(0, -1);
                        String title = attrs.getString(1);
                        attrs.recycle();

                        xmodel.addAttribute(id, title, icon, show);

                    }
                }
            }
        } catch (Exception e) {
            // A parse or resource error is printed and stops the reading. Items added before the
            // failure stay in the model.
            e.printStackTrace();
        } finally {
            // The parser is closed on success and on failure.
            if (parser != null) parser.close();
        }
    }
}
