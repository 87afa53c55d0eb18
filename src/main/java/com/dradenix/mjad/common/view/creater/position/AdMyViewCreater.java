/*
 * Builds the ad view for the "my" page. It inflates its own layout, binds its child views, sizes
 * the icon square to ad_my_width, then fills the data. Self-priority ads with an image URL load
 * that image with Picasso, then show either the image or a red-dot area depending on success or
 * failure. Every other ad goes straight to the red-dot area. Third-party ads show a randomly
 * chosen default icon instead of the ad's icon. A badge whose type depends on the ad position is
 * attached to either the image or the red-dot container.
 */
package com.dradenix.mjad.common.view.creater.position;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.badge.BadgeBuilder;
import com.dradenix.badge.BadgeType;
import com.dradenix.badge.BadgeView;
import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdIconViewCreater;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Random;

public class AdMyViewCreater extends AbsAdIconViewCreater {
    /**
     * fallbackBadge sits in the red-dot container and successBadge sits on the ad image. Each is
     * built at most once per creator because of the null checks before building.
     */
    private BadgeView fallbackBadge;
    private BadgeView successBadge;

    private RelativeLayout redDotContainer;
    private LinearLayout imageContainer;
    private ImageView clickImageView;

    /**
     * These are the four fallback icons. fillData picks one at random when defaultDrawable is
     * still -1.
     */
    private int[] defaultIcons = {R.drawable.ad_me_icon_one, R.drawable.ad_me_icon_two,
            R.drawable.ad_me_icon_three, R.drawable.ad_me_icon_four};

    public AdMyViewCreater(Context context) {
        super(context);
    }

    @Override
    public void setGifIconView(AdCommon ad, String resId) {
        // Third-party SDK and API priority ads always show the default drawable in gifView and
        // notify the visibility listener. Other ads use the base behaviour.
        if (ad != null && (ad.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY || ad.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY)) {
            if (gifView == null) {
                return;
            }
            gifView.setVisibility(View.VISIBLE);
            gifView.setImageResource(defaultDrawable);
            if (adViewVisiblelistener != null) {
                adViewVisiblelistener.onAdViewVisible(this);
            }
        } else {
            super.setGifIconView(ad, resId);
        }
    }

    @Override
    protected void setUpView(View view) {
        // Lookups go through mView, not the view parameter, so mView must already be inflated. The
        // super setUpView is not called, so the fields bound here are the only ones set.
        redDotContainer = (RelativeLayout) mView.findViewById(R.id.rl_red_dot);
        imageContainer = (LinearLayout) mView.findViewById(R.id.ll_image);
        gifView = (ImageView) mView.findViewById(R.id.gf_icon);
        mAdTitle = (TextView) mView.findViewById(R.id.tv_my_ad_title);
        mAdImage = (ImageView) mView.findViewById(R.id.iv_adert_small_icon);
        clickImageView = (ImageView) mView.findViewById(R.id.iv_adert_click);
        mAdContent = (TextView) mView.findViewById(R.id.tv_adert_des);
    }


    /**
     * Third-party ads hide the description and show the click hint only for the GDT partner. Other
     * ads show the description only when it is non-empty and always hide the click hint. A null ad
     * changes nothing.
     */
    private void updateAdViews(AdCommon adCommon) {
        if (adCommon != null) {
            if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY || adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY) {
                if (mAdContent != null) {
                    mAdContent.setVisibility(View.GONE);
                }
                if (clickImageView != null && adCommon.partener == ThirdAdPartener.PARTENER_GDT) {
                    clickImageView.setVisibility(View.VISIBLE);
                } else {
                    if (clickImageView != null) {
                        clickImageView.setVisibility(View.GONE);
                    }
                }
            } else {
                if (mAdContent != null) {
                    if (!TextUtils.isEmpty(adCommon.description)) {
                        mAdContent.setVisibility(View.VISIBLE);
                    } else {
                        mAdContent.setVisibility(View.GONE);
                    }
                }
                if (clickImageView != null) {
                    clickImageView.setVisibility(View.GONE);
                }

            }
        }
    }


    @Override
    public View createView(AdCommon adCommon, String resId) {
        mView = getView(R.layout.layout_my_ad_item);
        setUpView(mView);
        // This sizing runs after setUpView because gifView is only assigned there.
        int wh = (int) DeviceTool.getDeminVal(R.dimen.ad_my_width);
        gifView.setMaxWidth(wh);
        gifView.setMaxHeight(wh);
        setIconWH(wh, wh);
        fillData(adCommon, resId);
        return mView;
    }


    @Override
    public void fillData(AdCommon adCommon, String resId) {
        // defaultDrawable of -1 means no icon has been chosen yet. nextInt(4) gives 0 to 3, which
        // matches the four entries. Once chosen, the icon stays for later fills.
        Random mRandom = new Random();
        if (defaultDrawable == -1) {
            defaultDrawable = defaultIcons[mRandom.nextInt(4)];
        }
        // The default icon is chosen before the base fill runs, so defaultDrawable already holds a
        // real resource by the time the base fill executes.
        super.fillData(adCommon, resId);
        loadAdImage(adCommon);
        updateAdViews(adCommon);
    }

    private void loadAdImage(final AdCommon adCommon) {
        // Only a self-priority ad with a non-empty image URL, a bound image view and a context
        // loads a picture. Everything else falls back to the red-dot layout.
        if (mAdImage != null
                && adCommon != null
                && adCommon.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY
                && adCommon.imageInfo != null
                && !TextUtils.isEmpty(adCommon.imageInfo.imageUrl)
                && mContext != null) {
            Picasso.get()
                    .load(adCommon.imageInfo.imageUrl)
                    .into(mAdImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (mAdImage != null) {
                                mAdImage.setVisibility(View.VISIBLE);
                            }

                            if(imageContainer != null){
                                imageContainer.setVisibility(View.VISIBLE);
                            }

                            if(redDotContainer != null){
                                redDotContainer.setVisibility(View.GONE);
                            }
                            if(adCommon != null){
                                BadgeType badgeType = getBadgeType(adCommon);
                                if(badgeType != null && successBadge == null){
                                    successBadge = BadgeBuilder.context(mContext)
                                            .position(1)
                                            .style(12)
                                            .type(badgeType)
                                            .targetView(mAdImage)
                                            .build()
                                            .show();
                                }
                            }

                        }


                        @Override
                        public void onError(Exception e) {
                            // On failure, the layout switches to the same red-dot state as the
                            // no-image branch, and the fallback badge is added to the red-dot
                            // container.
                            mAdImage.setVisibility(View.GONE);
                            if(imageContainer != null){
                                imageContainer.setVisibility(View.GONE);
                            }
                            if(redDotContainer != null){
                                redDotContainer.setVisibility(View.VISIBLE);
                            }

                            if(adCommon != null){
                                BadgeType badgeType = getBadgeType(adCommon);
                                if(badgeType != null && fallbackBadge == null){
                                    fallbackBadge = BadgeBuilder.context(mContext)
                                            .position(1)
                                            .style(13)
                                            .type(badgeType)
                                            .container(redDotContainer)
                                            .build()
                                            .show();
                                }
                            }
                        }
                    });

        } else {
            // The fallback layout is applied only when the image view exists. The badge
            // additionally needs a context.
            if(mAdImage != null){
                mAdImage.setVisibility(View.GONE);
                if(imageContainer != null){
                    imageContainer.setVisibility(View.GONE);
                }
                if(redDotContainer != null){
                    redDotContainer.setVisibility(View.VISIBLE);
                }


                if(adCommon != null){
                    if(mContext != null) {
                        BadgeType badgeType = getBadgeType(adCommon);
                        if (badgeType != null && fallbackBadge == null) {
                            fallbackBadge = BadgeBuilder.context(mContext)
                                    .position(1)
                                    .style(13)
                                    .type(badgeType)
                                    .container(redDotContainer)
                                    .build()
                                    .show();
                        }
                    }
                }
            }
        }
    }



    /**
     * Maps the ad's position to a red-dot badge type through AdUtil. A null result means no badge
     * is built.
     */
    private BadgeType getBadgeType(AdCommon adCommon) {
        if (adCommon != null) {
            return AdUtil.getRedDotType(adCommon.position);
        }
        return null;
    }
}
