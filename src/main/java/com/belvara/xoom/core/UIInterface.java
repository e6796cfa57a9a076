/*
 * Wraps a validated key in a chainable facade that forwards its calls to a UILogic and a
 * UILogicExtra built in the constructor. Setters return this and store their values either on the
 * logic object or, for the inflater, container and dynamic-layout flag, on this instance. The
 * inner classes are non-static, so user, xoomi and the action bar all work on the same logic pair
 * and the same cached drawer. A setSupport overload should be called early, because it gives both
 * helpers their activity and starts the one-time permission request. ViewChanger needs the
 * inflater and root view ID to be set before it runs.
 */
package com.belvara.xoom.core;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.ainterface.XANavigationDrawer;
import com.belvara.xoom.api.XActivity;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.api.XTabFragment;
import com.belvara.xoom.api.YActivity;
import com.belvara.xoom.api.YTabFragment;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.support.XActivitySupport;
import com.belvara.xoom.support.XFragmentSupport;
import com.belvara.xoom.support.YActivitySupport;
import com.belvara.xoom.support.YFragmentSupport;

import java.lang.reflect.Method;
import java.util.List;

@SuppressWarnings("unused")
public class UIInterface {
    private UILogic logic;
    private UILogicExtra logicExtra;

    /**
     * Read by UserInterface.create, which dereferences it, so it must be set before any inflation.
     */
    private LayoutInflater inflater = null;
    /**
     * When this is null, views are inflated with no parent; otherwise the container supplies
     * layout parameters without the view being attached.
     */
    private ViewGroup container = null;
    /**
     * ViewChanger does nothing unless this is true.
     */
    private boolean isDynamicLayout = false;
    /**
     * Filled lazily by user.drawer(). It stays null until a load succeeds and is reset to null
     * after a failure, so the next call tries again.
     */
    private XANavigationDrawer drawer = null;
    /**
     * An invalid key aborts construction before any helper is built. The inner-class instances
     * only reach logic when their methods are called, so creating them before logic is harmless.
     */
    private UIInterface(XKey key) throws Exception {
        if (!XKey.IsValid(key)) {
            throw new Exception("");
        }
        xoomi = new XOOMInterface();
        user = new UserInterface();
        logic = new UILogic(key);
        logicExtra = new UILogicExtra(key);
    }

    /**
     * Turns a rejected key into a null result instead of an exception, so callers have to check
     * for null.
     */
    public static UIInterface create(XKey key) {
        try {
            return new UIInterface(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The activity overloads pass the support object itself to both helpers.
     */
    public UIInterface setSupport(XActivitySupport objectReflection) {
        logic.objectReflection = objectReflection;
        logic.AS.setSupport(objectReflection);
        logicExtra.AS.setSupport(objectReflection);
        performXLogPermission();
        return this;
    }

    public UIInterface setSupport(YActivitySupport objectReflection) {
        logic.objectReflection = objectReflection;
        logic.AS.setSupport(objectReflection);
        logicExtra.AS.setSupport(objectReflection);
        performXLogPermission();
        return this;
    }

    /**
     * The fragment overloads keep the fragment as logic.objectReflection but hand the fragment's
     * activity to both helpers, so those helpers are always given an activity.
     */
    public UIInterface setSupport(XFragmentSupport objectReflection) {
        logic.objectReflection = objectReflection;
        logic.AS.setSupport(objectReflection.activity());
        logicExtra.AS.setSupport(objectReflection.activity());
        performXLogPermission();
        return this;
    }

    public UIInterface setSupport(YFragmentSupport objectReflection) {
        logic.objectReflection = objectReflection;
        logic.AS.setSupport(objectReflection.activity());
        logicExtra.AS.setSupport(objectReflection.activity());
        performXLogPermission();
        return this;
    }

    /**
     * The permission state is kept in static fields of XOOMLog, so repeated setSupport calls on
     * any instance start the request at most once.
     */
    private void performXLogPermission()
    {
        logicExtra.performXLogPermission();
    }

    public UIInterface setRootViewID(int rid) {
        logic.rootViewID = rid;
        return this;
    }

    public UIInterface setRootView(ViewGroup view) {
        logic.rootView = view;
        return this;
    }

    /**
     * rClass must be non-null, because its name is read straight away.
     */
    public UIInterface setRootClass(Class rClass) {
        logic.rootClass = rClass;
        logic.rootName = rClass.getName();
        return this;
    }

    public UIInterface setIsDynamicLayout(boolean isDynamicLayout) {
        this.isDynamicLayout = isDynamicLayout;
        return this;
    }

    public UIInterface setResources(Resources resources) {
        logic.resources = resources;
        return this;
    }

    public UIInterface setPackageName(String packageName) {
        logic.packageName = packageName;
        return this;
    }

    public UIInterface loadAnnotations() {
        logic.loadAnnotations();
        return this;
    }

    public UIInterface setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
        return this;
    }

    public UIInterface setContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    /**
     * When the flag is set, the view for rootViewID is inflated through user.create and passed to
     * the logic. Otherwise the call is a no-op that still returns this.
     */
    public UIInterface ViewChanger() {
        if (this.isDynamicLayout)
            logic.ViewChanger(this.user.create(logic.rootViewID));
        return this;
    }

    /**
     * Each overload differs only in how the tab title (text or string resource) and the optional
     * icon (Drawable or resource) are given.
     */
    public class ActionBarInterface {
        public void addTab(int position,String titleText,Interfaces.ActionBar.TabListener listener)
        {
            logic.ActionBarAddTab(position,titleText,listener);
        }
        public void addTab(int position,int titleStringResource,Interfaces.ActionBar.TabListener listener)
        {
            logic.ActionBarAddTab(position,titleStringResource,listener);
        }
        public void addTab(int position,String titleText,Drawable drawableIcon,Interfaces.ActionBar.TabListener listener)
        {
            logic.ActionBarAddTab(position,titleText,drawableIcon,listener);
        }
        public void addTab(int position,int titleStringResource,Drawable drawableIcon,Interfaces.ActionBar.TabListener listener)
        {
            logic.ActionBarAddTab(position,titleStringResource,drawableIcon,listener);
        }
        public void addTab(int position,int titleStringResource,int drawableResource,Interfaces.ActionBar.TabListener listener)
        {
            logic.ActionBarAddTab(position,titleStringResource,drawableResource,listener);
        }
    }

    public class UserInterface {

        public ActionBarInterface actionBar = new ActionBarInterface();

        private UserInterface() {}

        /**
         * Delegates with an id of 0.
         */
        @SuppressWarnings("unchecked")
        public <T> T cast(View source) {
            return cast(source, 0);
        }

        @SuppressWarnings("unchecked")
        public <T> T cast(View source, int id) {
            return (T)logic.cast(source,id);
        }

        @SuppressWarnings("unchecked")
        public <T> T find(int id) {
            return (T) logic.find(id);
        }

        @SuppressWarnings({"unchecked", "UnusedDeclaration"})
        public <T> T find(int id, View nviews) {
            return (T) logic.find(id,nviews);
        }

        @SuppressWarnings({"unchecked", "UnusedDeclaration"})
        public <T> T find(int id, Class<T> utype) {
            return logic.find(id,utype);
        }

        @SuppressWarnings({"unchecked", "UnusedDeclaration"})
        public <T> T find(int id, View nviews, Class<T> utype) {
            return logic.find(id,nviews,utype);
        }

        @SuppressWarnings("unchecked")
        public <T> T iFind(int id) {
            return (T) logic.iFind(id);
        }

        @SuppressWarnings({"unchecked", "UnusedDeclaration"})
        public <T> T iFind(int id, View nviews) {
            return (T) logic.iFind(id,nviews);
        }

        public Toolbar findXToolbar(ViewGroup views)
        {
            return logic.findXToolbar(views);
        }

        public android.support.v7.widget.Toolbar findYToolbar(ViewGroup views)
        {
            return logic.findYToolbar(views);
        }

        public void changeFont(String fontName, int... ids) {
            logic.changeFont(fontName,ids);
        }

        /**
         * Inflates resourceId with create and appends the result to view, returning this so
         * several layouts can be added in a chain.
         */
        public UserInterface add(iLinearLayout view, int resourceId) {
            view.addView(create(resourceId));
            return this;
        }

        /**
         * For example, inflating with the container set gives a view sized by the container's
         * layout parameters, but adding it to a parent is left to the caller.
         */
        public View create(int id) {
            if (container == null)
                return inflater.inflate(id, null);
            else
                return inflater.inflate(id, container, false);
        }

        public void changeFragment(XTabFragment fragment) {
            logic.changeFragment(fragment);
        }

        public void changeFragment(YTabFragment fragment) {
            logic.changeFragment(fragment);
        }

        public void changeFragment(XFragmentSupport fragment)
        {
            logic.changeFragment(fragment);
        }

        public void changeFragment(YFragmentSupport fragment)
        {
            logic.changeFragment(fragment);
        }

        public <S> S findFragmentById(int id) {
            return logic.findFragmentById(id);
        }

        public void transitionEffect(int animationEnter, int animationExit) {
            logic.transitionEffect(animationEnter, animationExit);
        }

        /**
         * The drawer is created once and cached. A null result means the class could not be loaded,
         * instantiated or given its activity.
         */
        public XANavigationDrawer drawer() {
            if (drawer == null) {
                try {
                    // the drawer implementation lives in a separate module, so it is loaded by name
                    Class<?> cls = Class.forName("com.belvara.xdesign.xinterface.XNavigationDrawer");
                    drawer = (XANavigationDrawer)cls.newInstance();
                    Method m;
                    // The X activity takes precedence. If neither activity is set, the drawer is
                    // cached without setActivity ever being called on it.
                    XActivitySupport xActivity = logic.AS.AX();
                    YActivitySupport yActivity = logic.AS.AY();
                    if (xActivity != null)
                    {
                        // getDeclaredMethod only finds a method declared on the loaded class
                        // itself, not an inherited one; setAccessible lets the call reach it even
                        // when it is not public.
                        m = drawer.getClass().getDeclaredMethod("setActivity", XActivity.class);
                        m.setAccessible(true);
                        m.invoke(drawer,xActivity);
                    }
                    else if (yActivity != null) {
                        m = drawer.getClass().getDeclaredMethod("setActivity", YActivity.class);
                        m.setAccessible(true);
                        m.invoke(drawer, yActivity);
                    }
                }
                catch (Exception e)
                {
                    // Any failure, including a failed cast or a failed setActivity after
                    // instantiation succeeded, discards the instance so nothing half-set-up is
                    // cached.
                    drawer = null;
                }
            }

            return drawer;
        }

        public void setMenuItemBadge(MenuItem menuItem,int badgeCount)
        {
            logicExtra.setMenuItemBadge(menuItem,badgeCount);
        }
    }

    /**
     * Exposes menu generation and the generated items, both backed by the single menu logic in
     * UILogicExtra.
     */
    public class XOOMInterface {

        private XOOMInterface() {}

        public void generateMenuItem(View positionView, Menu menu)
        {
            logicExtra.generateMenuItem(positionView,menu);
        }

        public List<MenuItem> getMenuItems()
        {
            return logicExtra.getMenuItems();
        }

    }

    /**
     * Both are assigned in the constructor and never replaced.
     */
    public XOOMInterface xoomi;
    public UserInterface user;

    /**
     * Forwarded directly to the logic object, which receives the caller's tab bar interface.
     */
    public void buildTabBar(Interfaces.IATabBarInterface tabBarInterface)
    {
        logic.buildTabBar(tabBarInterface);
    }

}
