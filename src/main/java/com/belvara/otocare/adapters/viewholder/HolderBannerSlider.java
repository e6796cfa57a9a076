/*
 * Binds a list of timeline banners into a row that holds an auto-scrolling pager, a dot indicator
 * and next/previous arrow buttons. The constructor looks up the four child views once from the row
 * view. Each bind builds a fresh pager adapter over the given list, configures cycling and
 * touch-stopping on the pager, attaches it, and links the tab strip to it. The arrow buttons wrap
 * around at either end instead of stopping.
 */
package com.belvara.otocare.adapters.viewholder;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.belvara.otocare.R;
import com.belvara.otocare.adapters.AdapterBannerPager;
import com.belvara.otocare.custom.AutoScrollViewPager;
import com.belvara.otocare.fragments.Timeline3Fragment;
import com.belvara.otocare.models.internal.TimelineBannerListItem;

import java.util.List;

public class HolderBannerSlider extends RecyclerView.ViewHolder{
    public static final int LAYOUT_RESOURCE = R.layout.row_sliding_banner;
    private final AutoScrollViewPager vpBanner;
    private final TabLayout tabLayout;
    private final ImageButton vp_right_button;
    private final ImageButton vp_left_button;
    private final Context context;

    public HolderBannerSlider(View itemView, Context context) {
        super(itemView);
        this.context = context;
        vpBanner = (AutoScrollViewPager) itemView.findViewById(R.id.vpBanner);
        tabLayout = (TabLayout) itemView.findViewById(R.id.tabLayout);
        vp_right_button = (ImageButton) itemView.findViewById(R.id.vp_right_button);
        vp_left_button = (ImageButton) itemView.findViewById(R.id.vp_left_button);
    }

    public void bind(List<TimelineBannerListItem> data, Timeline3Fragment fragment){
        // A new adapter is created on every bind, so the pager always shows the list passed in
        // this call, and the fragment is passed through to the adapter.
        AdapterBannerPager bannerAdapter = new AdapterBannerPager(context, 0, data, fragment);
        vpBanner.startAutoScroll(5000);
        vpBanner.setInterval(3000);
        vpBanner.setCycle(true);
        vpBanner.setStopScrollWhenTouch(true);
        vpBanner.setAdapter(bannerAdapter);
        // Called after setAdapter so the tabs are built from the adapter's pages; passing true
        // makes the tab strip refresh itself when the adapter's data changes.
        tabLayout.setupWithViewPager(vpBanner, true);
        /*Banner pager Next button*/
        vp_right_button.setOnClickListener(view -> {
            int page = vpBanner.getCurrentItem();
            // Wraps from the last page to the first: with 4 banners, page 3 goes to page 0, while
            // pages 0 to 2 move one step right.
            if(page == data.size() - 1){
                vpBanner.setCurrentItem(0);
            }
            else {
                vpBanner.arrowScroll(View.FOCUS_RIGHT);
            }

        });

        /*Banner pager prev button*/
        vp_left_button.setOnClickListener(view -> {
            int page = vpBanner.getCurrentItem();
            // Wraps from the first page to the last: with 4 banners, page 0 goes to page 3, while
            // other pages move one step left.
            if (page == 0){
                vpBanner.setCurrentItem(data.size() - 1);
            }else {
                vpBanner.arrowScroll(View.FOCUS_LEFT);
            }
        });
    }
}
