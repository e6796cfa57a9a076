package com.belvara.otocare.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvara.otocare.adapters.viewholder.HolderItemBanner;
import com.belvara.otocare.fragments.Timeline2Fragment;
import com.belvara.otocare.fragments.Timeline3Fragment;
import com.belvara.otocare.models.internal.TimelineBannerListItem;

import java.util.List;

/**
 * The timeline's banner slider: one pager_item page per banner; a tap hands the banner's
 * position to the timeline fragment's goToActivity.
 */
public class AdapterBannerPager extends PagerAdapter {

    private final Context context;
    protected final List<TimelineBannerListItem> items;
    private final Fragment fragment;

    /** {@code startPage} is the page the slider is expected to open at (the callers pass 0). */
    public AdapterBannerPager(Context context, int startPage, List<TimelineBannerListItem> items, Fragment fragment) {
        this.context = context;
        this.items = items;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(HolderItemBanner.LAYOUT_RESOURCE, container, false);
        new HolderItemBanner(page).bind(items.get(position), context);
        page.setOnClickListener(v -> {
            if (fragment instanceof Timeline3Fragment) ((Timeline3Fragment) fragment).goToActivity(position);
            else if (fragment instanceof Timeline2Fragment) ((Timeline2Fragment) fragment).goToActivity(position);
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
