package com.belvara.otocare.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.belvara.otocare.models.internal.TimelineBannerListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The older timeline's banner pager (Timeline2Fragment): the same pages as AdapterBannerPager,
 * filled through addList.
 */
public class CustomPageAdapter extends AdapterBannerPager {

    public CustomPageAdapter(Context context, Fragment fragment) {
        super(context, 0, new ArrayList<>(), fragment);
    }

    public void addList(List<TimelineBannerListItem> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }
}
