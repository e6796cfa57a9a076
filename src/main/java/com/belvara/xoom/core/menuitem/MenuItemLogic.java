/*
 * Builds a menu from item definitions held by an XMenuItemView found inside a view, and later puts
 * count badges on those items' icons. generate reads the view's model and adds one MenuItem per
 * attribute entry. It wraps each icon in a layered template that also holds a badge layer.
 * setBadge finds that badge layer and fills it with a BadgeDrawable, and the model kept by
 * generate supplies the badge's text size and colors.
 */
package com.belvara.xoom.core.menuitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.belvara.xoom.R;
import com.belvara.xoom.core.XCore;
import com.belvara.xoom.ctemplate.XMenuItemView;
import com.belvara.xoom.models.XMenuItemViewModel;

import java.util.ArrayList;
import java.util.List;

public class MenuItemLogic {
    public List<MenuItem> menuItems = new ArrayList<MenuItem>();
    private XMenuItemViewModel xmodel = null;

    public void generate(View view, Menu menu) {
        Context context = view.getContext();
        menu.clear();
        // getIdentifier returns 0 when no id named "xmiv" exists, and in that case the menu is
        // left empty.
        int id = context.getResources().getIdentifier("xmiv", "id", context.getPackageName());
        if (id > 0) {
            View v = view.findViewById(id);
            if (v != null && v instanceof XMenuItemView) {
                // The model is read from the view's private field xmodel through XCore.Utils and
                // stays in this object for setBadge.
                xmodel = (XMenuItemViewModel)XCore.Utils.getValuePrivateField(v,  "xmodel");
                if (xmodel != null) {
                    menu.clear();
                    for (XMenuItemViewModel.MenuItemAttributesModel model : xmodel.attrs) {
                        MenuItem menuItem = menu.add(Menu.NONE, model.menuItemId, Menu.NONE, model.menuItemText);
                        menuItems.add(menuItem);
                        menuItem.setShowAsAction(model.showAsActionMode);

                        // An iconResId of -1 means no icon. Any exception while loading or
                        // layering the drawable leaves the item without one.
                        if (model.iconResId != -1) {
                            try {
                                Drawable drawable = ContextCompat.getDrawable(context, model.iconResId);
                                LayerDrawable cl = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.xoom_menu_item_template);
                                cl.setDrawableByLayerId(R.id.xmiIcon, drawable);
                                menuItem.setIcon(cl);

                            } catch (Exception ex) { }


                        }
                    }
                }
            }
        }
    }

    public void setBadge(Context context, MenuItem item, int count) {
        Drawable drawable = item.getIcon();
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            Drawable badgeDrawable = layerDrawable.findDrawableByLayerId(R.id.xmiBadge);
            // Returns when the layered icon has no xmiBadge layer.
            if (badgeDrawable == null) return;

            BadgeDrawable badgeDrawabld =null;
            if (badgeDrawable != null && badgeDrawable instanceof BadgeDrawable) {
                badgeDrawabld = (BadgeDrawable) badgeDrawable;
            } else {
                // The first call for an item replaces the template's placeholder layer with a new
                // BadgeDrawable, and later calls reuse it. The new badge is styled from the model
                // when generate found one and uses default values otherwise.
                badgeDrawabld = (xmodel == null) ?
                    new BadgeDrawable(context):
                    new BadgeDrawable(context, xmodel.textSize, xmodel.textColor, xmodel.badgeColor);
            }

            badgeDrawabld.setCount(count);
            // mutate stops the layer change from reaching other drawables that share this one's
            // constant state.
            layerDrawable.mutate();
            layerDrawable.setDrawableByLayerId(R.id.xmiBadge, badgeDrawabld);


        }

    }
}
