/*
 * Variant of the native ad window that always inflates the style-five layout, whatever the card's
 * adStyle. The layout has a button, a text block and a clickable banner that takes the icon image.
 * setWindowData runs a shorter sequence than its parent: it loads the icon into the banner instead
 * of an image view, and it records no image statistics. Button colours become a rounded background
 * with a darker pressed state.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.avatar.data.AvatarCard;
import com.dradenix.mjweather.weather.view.PicassoButton;
import com.dradenix.mjweather.weather.view.PicassoLinearLayout;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;

import moji.com.mjweather.R;

public class AdWindowFive extends AdWindowNative {

    /**
     * Target for the icon image and a second click area; getTransView also returns it.
     */
    protected PicassoLinearLayout mBanner;

    public AdWindowFive(Context context, ViewGroup parent){
        super(context,parent);
    }

    public AdWindowFive(Context context, ViewGroup parent, AvatarCard data) {
        super(context, parent, data);
    }

    @Override
    public View getTransView() {
        return mBanner;
    }

    @Override
    protected void initLayout() {
        mLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_ad_window_style_five, parent, false);
        mButton = (PicassoButton) mLayout.findViewById(R.id.big_window_button);
        mBanner = (PicassoLinearLayout) mLayout.findViewById(R.id.ll_ad_banner);
        mBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the superclass onClick, so banner taps follow the same click path as the
                // button and the whole layout.
                AdWindowFive.super.onClick(v);
            }
        });
        mContent = (TextView) mLayout.findViewById(R.id.big_window_text);
        mLayout.setVisibility(View.GONE);
        mTextLayout = (PicassoLinearLayout) mLayout.findViewById(R.id.ll_big_window_text);
        // No title, image view or text background is set up here. Later setters that need a
        // missing view are not called by this class's setWindowData.
        mShowType = SHOW_TYPE.AUTO;
    }

    @Override
    public void setButton() {
        if (mButton != null) {
            if (mAvatarCard != null && !TextUtils.isEmpty(mAvatarCard.buttonContent)) {
                mButton.setVisibility(View.VISIBLE);
                mButton.setText(mAvatarCard.buttonContent);
                // Records whether a colour background was applied, so the default selector is used
                // only when neither an image nor a colour is available.
                boolean colored = false;
                if (!TextUtils.isEmpty(mAvatarCard.buttonColor)&& mAvatarCard.buttonColor.startsWith("#")) {
                    try {
                        MJLogger.d("jdoe", "setButton: "+mAvatarCard.buttonColor);
                        int color = Color.parseColor(mAvatarCard.buttonColor);
                        GradientDrawable shape=new GradientDrawable();
                        shape.setColor(color);
                        shape.setCornerRadius(DeviceTool.dp2px(4));

                        GradientDrawable shapePressed=new GradientDrawable();
                        // The pressed colour is the parsed colour with each channel lowered by 50
                        // and clamped at 0, and full alpha. For example, #FF8040 (255,128,64)
                        // becomes (205,78,14), and #203040 becomes (0,0,14).
                        shapePressed.setColor(Color.argb(255, Color.red(color)-50>0?Color.red(color)-50:0, Color.green(color)-50>0?Color.green(color)-50:0, Color.blue(color)-50>0?Color.blue(color)-50:0));
                        shapePressed.setCornerRadius(DeviceTool.dp2px(4));

                        StateListDrawable drawable=new StateListDrawable();
                        // The pressed state is added before the empty state set, because a
                        // StateListDrawable uses the first matching entry and the empty set
                        // matches every state.
                        drawable.addState(new int[]{android.R.attr.state_pressed},shapePressed);
                        drawable.addState(new int[]{},shape);

                        // setBackground only exists from API 16, so older devices use
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            mButton.setBackgroundDrawable(drawable);
                        } else {
                            mButton.setBackground(drawable);
                        }
                        colored = true;

                    } catch (Exception e) {
                        MJLogger.e("AdWindowFive", e);
                    }
                }
                // A button image URL takes precedence: it is loaded even when a colour background
                // was already set.
                if (mAvatarCard.buttonImg != null && !TextUtils.isEmpty(mAvatarCard.buttonImg.imageUrl)) {
                    Picasso.get().load(mAvatarCard.buttonImg.imageUrl).into(mButton);
                }else if (!colored) {
                    mButton.setBackgroundResource(R.drawable.big_window_button_selector);
                }
            } else {
                mButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setWindowData(AvatarCard adArea) {
        // Mirrors the parent's order: the ad info is set first, initLayout runs before every view
        // setter, and setShowType runs after initLayout's AUTO default. loadBannerIcon takes the
        // place of the icon step.
        mAvatarCard = adArea;
        avatarCardAdControl.setAdInfo(mAvatarCard);
        initLayout();
        setShowType();
        setButton();
        setContent();
        loadBannerIcon();
        setOnClickListener();
    }

    private void loadBannerIcon() {
        // With no icon URL the banner keeps the background from the layout.
        if(mAvatarCard !=null && mAvatarCard.iconInfo !=null && !TextUtils.isEmpty(mAvatarCard.iconInfo.iconUrl)) {
            Picasso.get().load(mAvatarCard.iconInfo.iconUrl).into(mBanner);
        }
    }
}
