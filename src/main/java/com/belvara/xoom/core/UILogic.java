package com.belvara.xoom.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toolbar;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.annotations.Click;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.ccontrols.CircleImageView;
import com.belvara.xoom.ccontrols.RefreshFrame;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iCheckBox;
import com.belvara.xoom.controls.iCircleImageView;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iGridView;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iRadioButton;
import com.belvara.xoom.controls.iRefreshFrame;
import com.belvara.xoom.controls.iSpinner;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.controls.iView;
import com.belvara.xoom.support.ActivitySupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The view binding behind ui(): @UI fields get the view whose id is the annotation's value or the
 * field's name (wrapped in the field's control type, with the font applied), @Click methods run on
 * a click of their views; plus the finders, fragments, tab bar and action-bar tabs of ui().
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class UILogic {
    Object objectReflection;
    ActivitySupport AS;
    int rootViewID;
    ViewGroup rootView;
    Class rootClass;
    String rootName;
    Resources resources;
    String packageName;
    private int animationEnter = 0, animationExit = 0;

    UILogic(XKey key) throws Exception {
        if (!XKey.IsValid(key)) {
            throw new Exception("");
        }
        AS = ActivitySupport.create(key);
    }

    /**
     * Binds the @UI fields and @Click methods declared by rootClass on objectReflection. A field
     * whose view is not in the layout, or whose type can't hold it, keeps its value.
     */
    void loadAnnotations() {
        if (rootView == null || rootClass == null) return;
        Context context = rootView.getContext();
        for (Field f : rootClass.getDeclaredFields()) {
            UI ui = f.getAnnotation(UI.class);
            if (ui == null) continue;
            int id = ui.value() != 0 ? ui.value() : idOf(f.getName());
            View view = id == 0 ? null : rootView.findViewById(id);
            if (view == null) continue;
            Object value = wrap(f.getType(), view, id, XCore.Utils.getFont(context, ui.font()));
            if (value == null) continue;
            try {
                f.setAccessible(true);
                f.set(objectReflection, value);
            } catch (IllegalAccessException ignored) {
            }
        }
        for (Method m : rootClass.getDeclaredMethods()) {
            Click click = m.getAnnotation(Click.class);
            if (click == null) continue;
            m.setAccessible(true);
            for (int id : click.viewID()) {
                View view = rootView.findViewById(id);
                if (view == null) continue;
                view.setOnClickListener(v -> {
                    if (!click.isEnableKeyboard()) hideKeyboard(v);
                    try {
                        m.invoke(objectReflection);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                });
            }
        }
    }

    /**
     * Puts the new layout where the old root was, then binds the annotations again.
     */
    void ViewChanger(View newRoot) {
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            int index = parent.indexOfChild(rootView);
            parent.removeViewAt(index);
            parent.addView(newRoot, index, rootView.getLayoutParams());
        }
        rootView = (ViewGroup) newRoot;
        loadAnnotations();
    }

    private int idOf(String name) {
        Resources res = resources != null ? resources : rootView.getResources();
        String pkg = packageName != null && !packageName.isEmpty() ? packageName : rootView.getContext().getPackageName();
        return res.getIdentifier(name, "id", pkg);
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * The view itself when the type can hold it (with the font on a TextView), else a control of
     * that type built around it (constructor (view, id, Context, Typeface)); null when neither fits.
     */
    static Object wrap(Class<?> type, View view, int id, Typeface font) {
        if (type.isInstance(view)) {
            if (font != null && view instanceof TextView) ((TextView) view).setTypeface(font);
            return view;
        }
        for (Constructor<?> c : type.getConstructors()) {
            Class<?>[] p = c.getParameterTypes();
            if (p.length == 4 && p[0].isInstance(view) && p[1] == int.class && p[2] == Context.class && p[3] == Typeface.class) {
                try {
                    return c.newInstance(view, id, view.getContext(), font);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return null;
    }

    /**
     * The control that fits the view's class, the most specific first.
     */
    static Object control(View v) {
        if (v == null) return null;
        Class<?> type = v instanceof EditText ? iEditText.class
                : v instanceof CheckBox ? iCheckBox.class
                : v instanceof RadioButton ? iRadioButton.class
                : v instanceof Button ? iButton.class
                : v instanceof TextView ? iTextView.class
                : v instanceof CircleImageView ? iCircleImageView.class
                : v instanceof ImageView ? iImageView.class
                : v instanceof Spinner ? iSpinner.class
                : v instanceof ListView ? iListView.class
                : v instanceof GridView ? iGridView.class
                : v instanceof RefreshFrame ? iRefreshFrame.class
                : v instanceof LinearLayout ? iLinearLayout.class
                : iView.class;
        if (type == iView.class) return new iView<>(v, v.getId(), v.getContext(), null);
        return wrap(type, v, v.getId(), null);
    }

    Object cast(View source, int id) {
        return control(id == 0 ? source : source.findViewById(id));
    }

    Object find(int id) {
        return rootView.findViewById(id);
    }

    Object find(int id, View views) {
        return views.findViewById(id);
    }

    <T> T find(int id, Class<T> type) {
        return find(id, rootView, type);
    }

    <T> T find(int id, View views, Class<T> type) {
        View v = views.findViewById(id);
        return v == null ? null : (T) wrap(type, v, id, null);
    }

    Object iFind(int id) {
        return control(rootView.findViewById(id));
    }

    Object iFind(int id, View views) {
        return control(views.findViewById(id));
    }

    Toolbar findXToolbar(ViewGroup views) {
        return findFirst(views, Toolbar.class);
    }

    android.support.v7.widget.Toolbar findYToolbar(ViewGroup views) {
        return findFirst(views, android.support.v7.widget.Toolbar.class);
    }

    /**
     * Depth first, in child order.
     */
    private static <T> T findFirst(ViewGroup parent, Class<T> type) {
        if (parent == null) return null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (type.isInstance(v)) return (T) v;
            if (v instanceof ViewGroup) {
                T t = findFirst((ViewGroup) v, type);
                if (t != null) return t;
            }
        }
        return null;
    }

    void changeFont(String fontName, int... ids) {
        Typeface tf = XCore.Utils.getFont(rootView.getContext(), fontName);
        for (int id : ids) {
            View v = rootView.findViewById(id);
            if (tf != null && v instanceof TextView) ((TextView) v).setTypeface(tf);
        }
    }

    /**
     * Shows the fragment in XConfig.DefaultFragmentContainer, with the animations of
     * transitionEffect.
     */
    void changeFragment(Fragment fragment) {
        FragmentTransaction ft = AS.fragmentManager().beginTransaction();
        if (animationEnter != 0 || animationExit != 0) ft.setCustomAnimations(animationEnter, animationExit);
        ft.replace(XConfig.DefaultFragmentContainer, fragment).commitAllowingStateLoss();
    }

    <S> S findFragmentById(int id) {
        return (S) AS.fragmentManager().findFragmentById(id);
    }

    void transitionEffect(int animationEnter, int animationExit) {
        this.animationEnter = animationEnter;
        this.animationExit = animationExit;
    }

    /**
     * Builds the tab bar (a TabBar and a TabBarViewPager in the layout) from what the callback sets
     * on the xdesign TabBarInterface.
     */
    void buildTabBar(Interfaces.IATabBarInterface tabBarInterface) {
        try {
            Object tbi = Class.forName(XConfig.XDesignPackageName + ".xinterface.TabBarInterface").newInstance();
            tabBarInterface.run((com.belvara.xoom.ainterface.ATabBarInterface) tbi);
            Method getModel = tbi.getClass().getDeclaredMethod("getModel");
            getModel.setAccessible(true);
            com.belvara.xoom.acontrols.ATabBarManager manager = (com.belvara.xoom.acontrols.ATabBarManager)
                    Class.forName(XConfig.XDesignPackageName + ".TabBarManager").newInstance();
            manager.build(getModel.invoke(tbi), rootView, AS.fragmentManager());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    void ActionBarAddTab(int position, String title, Interfaces.ActionBar.TabListener listener) {
        addTab(position, title, null, listener);
    }

    void ActionBarAddTab(int position, int titleRes, Interfaces.ActionBar.TabListener listener) {
        addTab(position, AS.getResources().getString(titleRes), null, listener);
    }

    void ActionBarAddTab(int position, String title, Drawable icon, Interfaces.ActionBar.TabListener listener) {
        addTab(position, title, icon, listener);
    }

    void ActionBarAddTab(int position, int titleRes, Drawable icon, Interfaces.ActionBar.TabListener listener) {
        addTab(position, AS.getResources().getString(titleRes), icon, listener);
    }

    void ActionBarAddTab(int position, int titleRes, int iconRes, Interfaces.ActionBar.TabListener listener) {
        addTab(position, AS.getResources().getString(titleRes), AS.getResources().getDrawable(iconRes), listener);
    }

    /**
     * A navigation tab at position on the activity's action bar (the support one of a YActivity).
     */
    private void addTab(int position, String title, Drawable icon, Interfaces.ActionBar.TabListener listener) {
        if (AS.YActivity() != null && AS.YActivity().getSupportActionBar() != null) {
            android.support.v7.app.ActionBar bar = AS.YActivity().getSupportActionBar();
            bar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_TABS);
            bar.addTab(bar.newTab().setText(title).setIcon(icon).setTabListener(new android.support.v7.app.ActionBar.TabListener() {
                public void onTabSelected(android.support.v7.app.ActionBar.Tab tab, FragmentTransaction ft) {
                    listener.onTabSelected(tab.getPosition());
                }

                public void onTabUnselected(android.support.v7.app.ActionBar.Tab tab, FragmentTransaction ft) {
                    listener.onTabUnselected(tab.getPosition());
                }

                public void onTabReselected(android.support.v7.app.ActionBar.Tab tab, FragmentTransaction ft) {
                    listener.onTabReselected(tab.getPosition());
                }
            }), position);
        } else if (AS.XActivity() != null && AS.XActivity().getActionBar() != null) {
            android.app.ActionBar bar = AS.XActivity().getActionBar();
            bar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_TABS);
            bar.addTab(bar.newTab().setText(title).setIcon(icon).setTabListener(new android.app.ActionBar.TabListener() {
                public void onTabSelected(android.app.ActionBar.Tab tab, android.app.FragmentTransaction ft) {
                    listener.onTabSelected(tab.getPosition());
                }

                public void onTabUnselected(android.app.ActionBar.Tab tab, android.app.FragmentTransaction ft) {
                    listener.onTabUnselected(tab.getPosition());
                }

                public void onTabReselected(android.app.ActionBar.Tab tab, android.app.FragmentTransaction ft) {
                    listener.onTabReselected(tab.getPosition());
                }
            }), position);
        }
    }
}
