/*
 * Connects a navigation drawer in the hosting activity to an XNDAdapter. Three views are found
 * through id names looked up at runtime. The first successful setItems call finds the views, wires
 * an ActionBarDrawerToggle through reflective calls on YActivity and creates the adapter. Later
 * calls only replace the items and the selection. The open and closed listeners are fields read
 * when the toggle fires, so they can be set at any time. Header accessors return cached wrappers
 * that forward to the adapter's headers, and they return null until the adapter exists.
 */
package com.belvara.xdesign.xinterface;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.belvara.xdesign.R;
import com.belvara.xdesign.XNDAdapter;
import com.belvara.xdesign.XNDFrameLayout;
import com.belvara.xdesign.models.XNDItem;
import com.belvara.xoom.Interfaces;
import com.belvara.xoom.ainterface.XANavigationDrawer;
import com.belvara.xoom.amodels.XANDItem;
import com.belvara.xoom.api.XActivity;
import com.belvara.xoom.api.YActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class XNavigationDrawer extends XANavigationDrawer {
    /**
     * setItems checks xActivity before yActivity, so the XActivity branch runs when both are set.
     */
    private XActivity xActivity=null;
    private YActivity yActivity=null;
    private DrawerLayout xndDL=null;
    private RecyclerView xndRV=null;
    private XNDFrameLayout xndFL=null;

    private XNDAdapter xndAdapter=null;

    /**
     * Run after the toggle's own handling; null means no callback.
     */
    private Interfaces.iRun0 onDrawerOpenedListener=null;
    private Interfaces.iRun0 onDrawerClosedListener=null;

    @Override
    public void setItems(final List<XANDItem> items) {
        // Delegates with -1 as the selection index.
        setItems(items, -1);
    }

    @Override
    public void setItems(final List<XANDItem> items,int indexMenuSelected) {
        int dlId,rvId,flId;

        // The first-time setup runs only while all three views are unset. The update branch
        // requires all three views and the adapter.
        if (xndDL==null&&xndRV==null&&xndFL==null) {
            if (xActivity!=null){
                dlId=xActivity.getResources().getIdentifier("xndDL", "id", xActivity.getPackageName());
                rvId=xActivity.getResources().getIdentifier("xndRV", "id", xActivity.getPackageName());
                flId=xActivity.getResources().getIdentifier("xndFL", "id", xActivity.getPackageName());

                // getIdentifier returns 0 when no id of that name exists; any missing id ends the
                // call with no effect.
                if (dlId==0 || rvId==0 || flId==0) return;
            }
            else if (yActivity!=null){
                dlId=yActivity.getResources().getIdentifier("xndDL", "id", yActivity.getPackageName());
                rvId=yActivity.getResources().getIdentifier("xndRV", "id", yActivity.getPackageName());
                flId=yActivity.getResources().getIdentifier("xndFL", "id", yActivity.getPackageName());

                if (dlId==0 || rvId==0 || flId==0) return;

                xndDL=(DrawerLayout) yActivity.findViewById(dlId);
                xndRV=(RecyclerView) yActivity.findViewById(rvId);
                xndFL=(XNDFrameLayout) yActivity.findViewById(flId);
                // Gives the frame layout a reference to the recycler view it sits next to.
                xndFL.recyclerView=xndRV;

                // The toolbar is kept in YActivity as object 1 and is read by reflection
                Toolbar toolbar=null;
                try {
                    Method method = YActivity.class.getDeclaredMethod("XGetObject",int.class);
                    method.setAccessible(true);
                    // A failed lookup, invocation or cast is caught and leaves toolbar null.
                    toolbar = (Toolbar)method.invoke(yActivity,1);
                } catch (Exception e) {
                    e.getMessage();
                }
                // Without a toolbar the views are stored but no adapter is made. Neither branch
                // above then matches, so later setItems calls do nothing.
                if (toolbar != null) {
                    ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(yActivity, xndDL, R.string.xnd_drawer_open, R.string.xnd_drawer_close) {
                        @Override
                        public void onDrawerOpened(View drawerView) {
                            super.onDrawerOpened(drawerView);
                            if (onDrawerOpenedListener!=null){
                                onDrawerOpenedListener.run();
                            }
                        }
                        @Override
                        public void onDrawerClosed(View drawerView) {
                            super.onDrawerClosed(drawerView);
                            if (onDrawerClosedListener!=null){
                                onDrawerClosedListener.run();
                            }
                        }
                    };

                    try {
                        // Hands the toggle back to the activity through its XSetObject method,
                        // using key 1.
                        Method method = YActivity.class.getDeclaredMethod("XSetObject",int.class,Object.class);
                        method.setAccessible(true);
                        method.invoke(yActivity,1,actionBarDrawerToggle);
                    } catch (Exception e) {
                        e.getMessage();
                    }


                    xndDL.setDrawerShadow(R.drawable.xnd_drawer_shadow, GravityCompat.START);
                    // Routes the layout's drawer events to the toggle, which forwards open and
                    // close to the listeners.
                    xndDL.setDrawerListener(actionBarDrawerToggle);


                    xndRV.setLayoutManager(new LinearLayoutManager(yActivity));
                    final List<XNDItem> items2 = convert(items);
                    xndAdapter = new XNDAdapter(items2);
                    xndAdapter.setIndexMenuSelected(indexMenuSelected);

                    // Adapter and frame layout share the same model object.
                    xndAdapter.xndModel=xndFL.xndModel;
                    xndRV.setAdapter(xndAdapter);
                    xndRV.setHasFixedSize(true);
                }
            }
        }
        else if (xndDL!=null&&xndRV!=null&&xndFL!=null&&xndAdapter!=null){
            // The selection index is set before the new list is passed to update.
            xndAdapter.setIndexMenuSelected(indexMenuSelected);
            xndAdapter.update(convert(items));
        }
    }

    @Override
    public void setSelected(int index) {
        // Ignored until setItems has created the adapter.
        if (xndAdapter==null) return;

        xndAdapter.setIndexMenuSelected(index);
    }

    @Override
    public void close() {
        // Closes every open drawer in the layout.
        xndDL.closeDrawers();
    }

    @Override
    public void setOnDrawerOpenedListener(Interfaces.iRun0 onDrawerOpened) {
        onDrawerOpenedListener=onDrawerOpened;
    }

    @Override
    public void setOnDrawerClosedListener(Interfaces.iRun0 onDrawerClosed) {
        onDrawerClosedListener=onDrawerClosed;
    }

    /**
     * Created on first request once the adapter exists, then reused.
     */
    private IHeaderA iheaderA=null;
    @Override
    public IHeaderA headerA() {
        if (xndAdapter==null) return null;
        if (iheaderA==null){
            iheaderA=new IHeaderA();
        }
        return iheaderA;
    }

    private IHeaderC iheaderC=null;
    @Override
    public AIHeaderC headerC() {
        if (xndAdapter==null) return null;
        if (iheaderC==null){
            iheaderC=new IHeaderC();
        }
        return iheaderC;
    }


    private void setActivity(XActivity xActivity){
        this.xActivity=xActivity;
    }
    private void setActivity(YActivity yActivity){
        this.yActivity=yActivity;
    }

    /**
     * Casts each element to XNDItem, keeping the order. An element of any other XANDItem subtype
     * throws ClassCastException.
     */
    private List<XNDItem> convert(List<XANDItem> items){
        List<XNDItem> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            list.add((XNDItem) items.get(i));
        }
        return list;
    }

    public class IHeaderA extends AIHeaderA  {
        public void setVisibilityVehicleIcon(int visibility) {
            if (xndAdapter==null) return;
            // Values other than VISIBLE, INVISIBLE and GONE are replaced with -1 before
            // forwarding; for example, 5 becomes -1.
            if (!(visibility==View.VISIBLE||visibility==View.INVISIBLE||visibility==View.GONE)) visibility=-1;

            xndAdapter.headerA().setVisibilityVehicleIcon(visibility);
        }

        public void setTextVehicle1(String textVehicle1) {
            if (xndAdapter==null) return;

            xndAdapter.headerA().setTextVehicle1(textVehicle1);
        }

        public void setTextVehicle2(String textVehicle2) {
            if (xndAdapter==null) return;

            xndAdapter.headerA().setTextVehicle2(textVehicle2);
        }
    }

    public class IHeaderC extends AIHeaderC {
        /**
         * Does nothing before the adapter exists; otherwise forwards the name to the adapter's
         * second header.
         */
        public void setTextName(String textName) {
            if (xndAdapter==null) return;

            xndAdapter.headerC().setTextName(textName);
        }
    }
}
