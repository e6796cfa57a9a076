/*
 * Holds the single image view of a banner pager page and loads the banner's image into it with
 * Glide, showing a loading drawable until it arrives; unlike the row holders, it is a plain
 * object, not a RecyclerView holder.
 */
package com.belvara.otocare.adapters.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belvara.otocare.R;
import com.belvara.otocare.models.internal.TimelineBannerListItem;
import com.bumptech.glide.Glide;

public class HolderItemBanner{
    public static final int LAYOUT_RESOURCE = R.layout.pager_item;
    private final ImageView ivBanner;

    public HolderItemBanner(View itemView){
        ivBanner = (ImageView) itemView.findViewById(R.id.imageView);
    }

    public void bind(TimelineBannerListItem item, Context context){
        Glide.with(context)
                .load(item.image)
                .placeholder(R.drawable.loading)
                .into(ivBanner);



    }
}
