/*
 * Renders the single banner card on the member home list. The type given at construction picks the
 * title text and whether the icon shows. bindData reads only the first promotion in mData, sizes
 * the banner image from that promotion's width and height, loads it and wires a click that logs an
 * event and follows the promotion's link.
 */
package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.member.entity.MemberPromotion;
import com.dradenix.member.R;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

import java.util.List;

public class HomeBannerPresenter extends AbsHomePresenter<MJPresenter.ICallback, List<MemberPromotion>> {
    /**
     * Only TYPE_MEMBER_PROMOTION changes the output; any other value gets the same title and
     * hidden icon as TYPE_MEMBER_PLUS.
     */
    public static final int TYPE_MEMBER_PLUS = 0;
    public static final int TYPE_MEMBER_PROMOTION = 1;

    public int mType;

    public HomeBannerPresenter(Context context, int type, MJPresenter.ICallback callback, int source) {
        super(context, callback, source);
        this.mType = type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder) {
        HomeBannerViewHolder viewHolder = (HomeBannerViewHolder) holder;
        viewHolder.bindData();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new HomeBannerViewHolder(mLayoutInflater.inflate(R.layout.view_newmember_home_item_banner, null));
    }

    private class HomeBannerViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView moreText;
        private ImageView iconView;
        private ImageView bannerView;

        public HomeBannerViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_banner_title);
            moreText = itemView.findViewById(R.id.tv_banner_more);
            iconView = itemView.findViewById(R.id.iv_banner_icon);
            bannerView = itemView.findViewById(R.id.iv_banner);
        }

        public void bindData() {
            // The more link is hidden on every bind, whatever the type.
            moreText.setVisibility(View.GONE);
            titleText.setText(mType == TYPE_MEMBER_PROMOTION ? "会员活动" : "会员+");
            iconView.setVisibility(mType == TYPE_MEMBER_PROMOTION ? View.VISIBLE : View.GONE);

            // mData must hold at least one element, since get(0) throws on an empty list; a null
            // first element just leaves the image unset and logs nothing.
            final MemberPromotion banner = mData.get(0);
            if (banner != null) {
                // Height-to-width ratio used when either banner dimension is missing or not
                // positive; a 600x200 banner instead gives 200 * 1f / 600 = 0.333.
                float scaleSize = 0.33118972f;
                if (banner.ac_banner_width > 0 && banner.ac_banner_height > 0) {
                    scaleSize = banner.ac_banner_height * 1f / banner.ac_banner_width;
                }

                // Full screen width less 14 dp on each side; on a 1080 px screen where 14 dp is 42
                // px, width is 996 and the default ratio gives (int) 329.86 = 329.
                int width = DeviceTool.getScreenWidth() - DeviceTool.dp2px(14) * 2;
                int height = (int) (scaleSize * width);

                // The cast expects the banner's parent in the inflated layout to be a
                // RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                bannerView.setLayoutParams(layoutParams);
                ImageUtils.loadImage(mContext, banner.ac_banner_url, bannerView, width, height, ImageUtils.getDefaultDrawableRes());
                bannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_HOME_ACTIVITY_CK, "", null, MemberUtils.convertSource(mSource));
                        EventJumpTool.processJump(banner.link_type, banner.link_sub_type, banner.link_param);
                    }
                });
                // The show event fires on every bind, not only the first time the card appears.
                EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_HOME_ACTIVITY_SW, "", null, MemberUtils.convertSource(mSource));
            }
        }
    }
}
