/*
 * Feeds a RecyclerView timeline made of a payment-summary row, a banner slider row, and then one
 * row per timeline item. Position 0 is the TYPE_ASTRA_PAY row and position 1 is the banner. Any
 * position p >= 2 shows timelineActivities[p - 2], so the item count is the list size plus two.
 * The setters replace the state that onBindViewHolder reads.
 */
package com.belvara.otocare.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvara.otocare.R;
import com.belvara.otocare.adapters.viewholder.HolderBannerSlider;
import com.belvara.otocare.adapters.viewholder.HolderItemAstraPay;
import com.belvara.otocare.adapters.viewholder.HolderTimelineView;
import com.belvara.otocare.codes.Enums;
import com.belvara.otocare.fragments.Timeline3Fragment;
import com.belvara.otocare.models.internal.TimelineBannerListItem;
import com.belvara.otocare.models.internal.TimelineListItem;

import java.util.ArrayList;
import java.util.List;

public class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ASTRA_PAY     = 2;
    private static final int TYPE_BANNER        = 0;
    private static final int TYPE_NON_BANNER    = 1;
    private final Context mContext;
    private final Timeline3Fragment timeline3Fragment;
    /**
     * Row-0 state, set only through setAstraPayList and passed unchanged to
     * HolderItemAstraPay.bind.
     */
    private String _astraPayValue;
    private Boolean _isActivated;
    private Boolean _isHideValue;
    private String _defaultLanguage;

    private List<TimelineBannerListItem> bannerList;
    private List<TimelineListItem> timelineActivities;
    /**
     * Copy of the banner row's inflated layout params. It is null until a banner holder has been
     * created, and each banner bind uses it to restore the row's size after a collapse.
     */
    private RecyclerView.LayoutParams bannerLayoutParams;

    public TimelineAdapter(String astraPayValue, Boolean isActivated,
                           List<TimelineBannerListItem> bannerList, List<TimelineListItem> timelineActivities,
                           Context context, Timeline3Fragment fragment) {
        // _defaultLanguage has not been assigned yet at this point, so the language starts as null
        // and isHideValue starts as true until setAstraPayList is called again.
        setAstraPayList(astraPayValue, isActivated, true, _defaultLanguage);
        setBannerList(bannerList);
        setActivitiesList(timelineActivities);
        mContext = context;
        timeline3Fragment = fragment;
    }

    /**
     * Both list setters copy their input, so later changes to the caller's list do not alter the
     * rows. Neither setter calls notifyDataSetChanged, so the view updates only after the adapter
     * is notified.
     */
    public void setBannerList(List<TimelineBannerListItem> bannerList){
        if (bannerList == null) {
            this.bannerList = new ArrayList<>();
        } else{
            this.bannerList = new ArrayList<>(bannerList);
        }
    }
    
    public void setAstraPayList(String astraPayValue, Boolean isActivated, Boolean isHideValue, String defaultLanguage){
        _astraPayValue  = astraPayValue;
        _isActivated    = isActivated;
        _isHideValue    = isHideValue;
        _defaultLanguage= defaultLanguage;
    }

    public void setActivitiesList(List<TimelineListItem> timelineActivities){
        if (timelineActivities == null) {
            this.timelineActivities = new ArrayList<>();
        } else{
            this.timelineActivities = new ArrayList<>(timelineActivities);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        // create a new view
        if(viewType==TYPE_ASTRA_PAY) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_astra_pay, parent, false);
            return new HolderItemAstraPay(view);
        }
        else if(viewType==TYPE_BANNER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sliding_banner, parent, false);
            // The params are copied before any bind can replace them with 0x0, so the banner's
            // original size stays available.
            bannerLayoutParams = new RecyclerView.LayoutParams((RecyclerView.LayoutParams) view.getLayoutParams());
            return new HolderBannerSlider(view, mContext);
        }
        else if(viewType==TYPE_NON_BANNER){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_timeline, parent, false);
            return new HolderTimelineView(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case TYPE_ASTRA_PAY:
                HolderItemAstraPay itemAstraPay = (HolderItemAstraPay) holder;
                itemAstraPay.bind(_astraPayValue, _defaultLanguage, _isActivated, _isHideValue, timeline3Fragment);
                break;

            case TYPE_BANNER:

                HolderBannerSlider bannerSlider = (HolderBannerSlider)holder;
                //hide banner when there is nothing to show
                if(bannerList.size()>0) {
                    bannerSlider.itemView.setLayoutParams(new RecyclerView.LayoutParams(bannerLayoutParams));
                    bannerSlider.bind(bannerList, timeline3Fragment);
                }
                else                    bannerSlider.itemView.setLayoutParams(new RecyclerView.LayoutParams(0,0));

                break;

            case TYPE_NON_BANNER:
                HolderTimelineView holderTimeline = (HolderTimelineView) holder;

                boolean blnHeaderVisible = true;
                // The month header is hidden when the previous item is an ACTIVITY in the same
                // month category. Position 2, the first item, always shows it. For example, at
                // position 5 item 3 is compared with item 2.
                if(position>2 && timelineActivities.get(position - 3).getTimelineType().equalsIgnoreCase(Enums.TimelineType.ACTIVITY.toString())
                        && timelineActivities.get(position - 3).getMonthCategory().equalsIgnoreCase(timelineActivities.get(position - 2).getMonthCategory()) ){
                    blnHeaderVisible = false;
                }
                holderTimeline.bind(timelineActivities.get(position - 2), mContext, blnHeaderVisible, timeline3Fragment);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return timelineActivities.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if(position==0)         return TYPE_ASTRA_PAY;
        else if(position==1)    return TYPE_BANNER;
        else                    return TYPE_NON_BANNER;
    }
}
