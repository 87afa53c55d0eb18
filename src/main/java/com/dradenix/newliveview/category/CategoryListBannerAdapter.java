/*
 * A pager adapter for a banner carousel in which each page is either a regular image banner or an
 * ad, chosen item by item. With the infinite loop on, it reports 10000 pages and maps each one to
 * a banner index through getRealPosition. An ad item with a controller at its index is inflated
 * from the ad layout and kept in mAdViews, so that recordShow can later report an impression
 * through that controller. Regular pages show the image, tag, title shade and participation count.
 * Tapping one opens the banner's target and logs a statistics event unless the finger moved more
 * than 30 pixels horizontally. Every page is inflated fresh; convertView is never reused.
 */
package com.dradenix.newliveview.category;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.http.snsforum.entity.IBanner;
import com.dradenix.mjad.base.AdClickDataControl;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.view.AdTagView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.recyclehelper.RecyclingPagerAdapter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 类别轮播
 */
public class CategoryListBannerAdapter extends RecyclingPagerAdapter {
    private Context mContext;
    private List<IBanner> mBanners;
    private boolean mInfiniteLoop;
    private long mId;
    /**
     * Raw X of the last down and up on any regular page, written by the page touch listener and
     * compared by the click listener.
     */
    private int mDownX;
    private int mUpX;
    /**
     * Ad controllers keyed by banner index, looked up in getView and recordShow.
     */
    private SparseArray<CommonAdControl> mCommonAdControls = new SparseArray<>();
    /**
     * Inflated ad pages keyed by banner index, which recordShow passes to the matching controller.
     */
    private Map<Integer, View> mAdViews = new HashMap<>();


    private View.OnClickListener mItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (Utils.canClick()) {
                // A horizontal move of more than 30px between down and up counts as a swipe, so no
                // jump or event follows.
                if (Math.abs(mDownX - mUpX) > 30) {
                    return;
                }
                IBanner banner = (IBanner) v.getTag(R.id.id_tag);
                GlobalUtils.jumpAuto(mContext, banner.isH5(), banner.getNativeParam(),banner.getJumpUrl() );
                // The logged parameter is the jump URL for H5 banners and the native parameter
                // otherwise.
                String param = banner.isH5() ? banner.getJumpUrl() : banner.getNativeParam();
                statisticsClick(param);
            }
        }
    };

    public CategoryListBannerAdapter(Context context, List<IBanner> banners, boolean infiniteLoop) {
        this.mContext = context;
        this.mBanners = banners;
        this.mInfiniteLoop = infiniteLoop;
    }

    /**
     * This ad-capable constructor always turns on the infinite loop and uses the caller's
     * controller array in place of the default empty one.
     */
    public CategoryListBannerAdapter(Context context, List<IBanner> banners, SparseArray<CommonAdControl> commonAdControls) {
        this(context, banners, true);
        mAdViews.clear();
        mCommonAdControls = commonAdControls;
    }

    public void setId(long id) {
        this.mId = id;
    }

    /**
     * Clears the list the caller passed in, since the adapter keeps that same reference.
     */
    public void clearData() {
        if (null != mBanners) {
            mBanners.clear();
        }
    }

    @Override
    public int getCount() {
        // Reporting 0 for an empty list also avoids the modulo by zero in getRealPosition.
        if (mBanners == null || mBanners.size() == 0) {
            return 0;
        }
        // The infinite mode reports 10000 pages so swiping can go on, and each position is folded
        // back onto a real index.
        return mInfiniteLoop ? 10000 : mBanners.size();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final int index = getRealPosition(position);
        final IBanner data = mBanners.get(index);

        // The ad layout is used only when the item is an ad and a controller exists at its index;
        // an ad item without one falls through to the regular layout.
        if (data.isAd() //
                && mCommonAdControls != null //
                && mCommonAdControls.get(index) != null) {
            final ViewHolder holder = new AdViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_banner_category_ad, parent, false);
            ((AdViewHolder) holder).adView = (CommonAdView) convertView.findViewById(R.id.ad_view);
            ((AdViewHolder) holder).backImage = (ImageView) convertView.findViewById(R.id.iv_ad_back);
            convertView.setTag(holder);
            ((AdViewHolder) holder).backImage.setImageResource(ImageUtils.getDefaultDrawableRes());
            if (index >= 0 && index < mBanners.size()) {
                AdClickDataControl dataControl = mCommonAdControls.get(index);
                if (null != dataControl) {
                    AdCommon adCommon = (AdCommon) dataControl.getAdInfo();
                    // Without ad info, the page is returned showing only the backdrop and is not
                    // stored in mAdViews, so recordShow skips it.
                    if (null == adCommon) {
                        return convertView;
                    }
                    ((AdViewHolder) holder).adView.loadAdData(adCommon, new AbsCommonViewVisibleListenerImpl(((AdViewHolder) holder).adView) {
                        @Override
                        public void onAdCommonViewVisible() {
                            ((AdViewHolder) holder).adView.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onAdCommonViewGone(MojiAdGoneType goneType) {
                            ((AdViewHolder) holder).adView.setVisibility(View.GONE);
                        }
                    }, adCommon.sessionId);
                    convertView.setTag(R.id.id_tag, data);
                    // Stored by banner index so recordShow can hand this page to its controller.
                    mAdViews.put(index, convertView);
                }
            }
            return convertView;
        }

        final ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(getItemLayoutRes(), parent, false);
        convertView.findViewById(R.id.root);
        holder.image = (ImageView) convertView.findViewById(R.id.iv_banner);
        holder.adTag = (AdTagView) convertView.findViewById(R.id.tv_ad_tag);
        holder.tagView = (TextView) convertView.findViewById(R.id.tv_tag);
        holder.titleView = (TextView) convertView.findViewById(R.id.tv_banner_title);
        holder.shadeView = convertView.findViewById(R.id.v_shade);
        holder.imageParent = (FrameLayout) convertView.findViewById(R.id.iv_home_img_parent);
        holder.promotionLayout = convertView.findViewById(R.id.ll_promotion_participation);
        holder.promotionText = (TextView) convertView.findViewById(R.id.tv_promotion_participation);
        convertView.setTag(holder);

        if (index >= 0 && index < mBanners.size()) {

			if (null != holder.imageParent) {
                // A hook for subclasses to resize the image container; the base version does
                // nothing.
                refreshBannerLayout(holder.imageParent);
			}

			String url = data.getImageUrl();
            ImageUtils.loadImage(mContext, url, holder.image, ImageUtils.getDefaultDrawableRes());
            convertView.setTag(R.id.id_tag, data);
            // Records the raw X on down and up for the swipe check. Returning false lets the click
            // listener still fire.
            convertView.setOnTouchListener(new View.OnTouchListener() {

                @Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mDownX = (int) event.getRawX();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						mUpX = (int) event.getRawX();
                    }
                    return false;
                }
            });
            convertView.setOnClickListener(mItemClickListener);

            // The ad tag is always hidden on regular pages.
            holder.adTag.setVisibility(View.GONE);

			// The tag view is optional in the layout, so it is null-checked, unlike the title and
			// shade views below.
			if (holder.tagView != null) {
                String tag = data.getTag();
                if (TextUtils.isEmpty(tag)) {
                    holder.tagView.setVisibility(View.GONE);
                } else {
                    holder.tagView.setVisibility(View.VISIBLE);
                    holder.tagView.setText(tag);
                }
            }

			String title = data.getTitle();
			// The shade and the title are shown together only when a title exists.
			if (TextUtils.isEmpty(title)) {
                holder.shadeView.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.GONE);
            } else {
                holder.shadeView.setVisibility(View.VISIBLE);
                holder.titleView.setText(title);
                holder.titleView.setVisibility(View.VISIBLE);
            }

            if (data.isPromotion()) {
                holder.promotionLayout.setVisibility(View.VISIBLE);
                // The participation count is joined directly to the localized suffix string.
                holder.promotionText.setText(data.getParticipationNum() + DeviceTool.getStringById(R.string.person_participation));
            } else {
                holder.promotionLayout.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    protected void refreshBannerLayout(final FrameLayout frameLayout) {
    }


    /**
     * Subclasses can swap the regular page layout. It must contain tv_banner_title, v_shade and
     * tv_ad_tag, because getView uses them without null checks.
     */
    protected int getItemLayoutRes() {
        return R.layout.item_banner_category_list;
    }


    /**
     * Without infinite loop the position is the item index. With infinite loop, positions 0 and 1
     * both map to item 0. With 3 banners, positions 0 to 4 give 0, 0, 1, 2, 0.
     */
    private int getRealPosition(int position) {
        if (!mInfiniteLoop) {
            return position;
        }
        if (position == 0) {
            return 0;
        }
        return (position - 1) % mBanners.size();
    }

    protected void statisticsClick(String param) {
        // Pages hosted in NearLiveActivity log a moment event with the raw parameter. Others log
        // the adapter id, with the parameter wrapped under property1.
        if (mContext instanceof NearLiveActivity) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOMENT_BANNER_CLICK, param);
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_INDEX_BANNER_CLICK, "" + mId, getJSONObject(param));
        }
    }

    /**
     * A JSONException is logged, and the object is still returned, possibly without the key.
     */
    protected JSONObject getJSONObject(String key) {
        JSONObject object = new JSONObject();
        try {
            object.put("property1", key);
        } catch (JSONException e) {
            MJLogger.e("CategoryListBannerAdapter", e);
        }
        return object;
    }

    /**
     * index is a pager position and is mapped to a banner index first. An impression is recorded
     * only for hot-tab calls where both a stored ad page and a controller exist at that index.
     */
    public void recordShow(boolean isHotTab, int index) {
        int position = getRealPosition(index);
        if (isHotTab && mAdViews != null && mAdViews.containsKey(position) && mCommonAdControls != null && mCommonAdControls.get(position) != null) {
            CommonAdControl adClickDataControl = mCommonAdControls.get(position);
            View mAdView = mAdViews.get(position);
            if (adClickDataControl != null && mAdView != null) {
                adClickDataControl.recordShow(mAdView);
            }
        }
    }

    private static class ViewHolder {
        public ImageView image;
        public TextView tagView;
        public FrameLayout imageParent;
        public AdTagView adTag;
        public TextView titleView;
        public View shadeView;
        public View promotionLayout;
        public TextView promotionText;
    }

    /**
     * Adds the ad view and its backdrop image to the regular holder's fields; only getView's ad
     * branch uses it.
     */
    private static class AdViewHolder extends ViewHolder {
        CommonAdView adView;
        ImageView backImage;
    }
}
