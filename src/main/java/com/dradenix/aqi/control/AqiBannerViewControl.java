/*
 * Shows one tappable banner image for an entrance item. The root view is hidden when created.
 * Binding loads picture_path with Picasso, fitted to the image view, and fades the image in over
 * 500 ms. A tap reads the bound item through getData, jumps using its link fields and logs a click
 * event, and does nothing when no item is bound.
 */
package com.dradenix.aqi.control;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradenix.aqi.R;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.viewcontrol.MJViewControl;
import com.squareup.picasso.Picasso;

public class AqiBannerViewControl extends MJViewControl<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> {
    private ImageView bannerImage;

    public AqiBannerViewControl(Context context) {
        super(context);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.aqi_banner_view;
    }

    @Override
    protected void onCreatedView(View contentView) {
        bannerImage = contentView.findViewById(R.id.iv_banner);
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeServiceEntity.EntranceRegionResListBean.EntranceResListBean data = getData();
                if (data != null) {
                    EventJumpTool.processJump(data.link_type, data.link_sub_type, data.link_param);
                    EventManager.getInstance().notifEvent(EVENT_TAG.AQI_BANNER_CLICK);
                }
            }
        });
        // The whole view starts hidden, and nothing in this class sets it visible again.
        getView().setVisibility(View.GONE);
    }

    @Override
    protected ViewGroup.LayoutParams onGenerateLayoutParams(View contentView) {
        // Full width of a LinearLayout parent, with height wrapping the image.
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onBindViewData(MeServiceEntity.EntranceRegionResListBean.EntranceResListBean data) {
        Picasso.get().load(data.picture_path).fit().into(bannerImage);
        // The fade starts at once, while Picasso loads the image asynchronously, so the animation
        // can run before the picture arrives.
        ObjectAnimator animator = ObjectAnimator.ofFloat(bannerImage, "alpha", 0f, 1f);
        animator.setDuration(500);
        animator.start();
    }
}
