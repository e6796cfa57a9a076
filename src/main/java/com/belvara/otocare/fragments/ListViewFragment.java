/*
 * Base fragment for a simple list screen: MAIN inflates the list layout and calls initialize,
 * which binds the list and its empty-state label and sends clicks to the hooks. Subclasses call
 * setAdapter once and update afterwards, and both show either the list or the label depending on
 * how many items there are.
 */
package com.belvara.otocare.fragments;

import android.view.View;

import com.belvara.otocare.R;
import com.belvara.xoom.Interfaces;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;

import java.util.List;

public class ListViewFragment extends YFragment {

    @UI
    private iListView lv_data_list;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tv_empty_list;


    // Constructor
    public ListViewFragment() {
    }

    @Override
    protected void MAIN(boolean skipLoading, int layoutResId) {
        super.MAIN(false, R.layout.fragment_listview);

        initialize();
    }

    /**
     * setAdapter and update use both fields, so this must run before either one is called.
     */
    protected void initialize(){
        lv_data_list = (iListView) ui().find(R.id.lv_data_list, iListView.class).setOnItemClickListener(this::OnItemClick).setOnItemLongClickListener(this::OnItemLongClick);
        tv_empty_list = ui().find(R.id.tv_empty_list, iTextView.class).setFont(new XCCFont("VAGRoundedStd-Light.otf"));
    }

    protected void setAdapter(List<?> items, int layout, Interfaces.ModelsAdapter adapter){
        lv_data_list.setAdapter(items, layout, adapter);
        // An empty list hides the list view and shows the label; a null items list throws a
        // NullPointerException.
        if(items.size() < 1){
            lv_data_list.setVisibility(android.view.View.GONE);
            tv_empty_list.setVisibility(android.view.View.VISIBLE);
        }else {
            lv_data_list.setVisibility(android.view.View.VISIBLE);
            tv_empty_list.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * Swaps the items of an adapter that already exists, with the same empty-state switch as
     * setAdapter.
     */
    protected void update(List<?> items){
        lv_data_list.update(items);
        if(items.size() < 1){
            lv_data_list.setVisibility(android.view.View.GONE);
            tv_empty_list.setVisibility(android.view.View.VISIBLE);
        }else {
            lv_data_list.setVisibility(android.view.View.VISIBLE);
            tv_empty_list.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * Does nothing here; subclasses override it to handle taps.
     */
    protected void OnItemClick(View view, Object item, int position){

    }

    protected void OnItemLongClick(View view, Object item, int position){

    }

}
