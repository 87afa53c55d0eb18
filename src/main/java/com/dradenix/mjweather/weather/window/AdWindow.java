/*
 * Shows a home-page ad popup built from an AvatarCard. setWindowData inflates one of three
 * layouts, chosen by adStyle. It then fills the button, text, icon and background images, and
 * wires clicks to AvatarCardAdControl, which also records shows and clicks. The owner attaches the
 * layout with attachView and toggles it with show, hide and stop. It reads the card's manual and
 * auto queue start points and limits, and keeps its own show indexes for both queues. Image loads
 * go through Picasso, and their request start, end or failure is reported to AdStatistics when the
 * card has a position.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.avatar.AvatarCardAdControl;
import com.dradenix.mjad.avatar.data.AvatarCard;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjweather.weather.view.PicassoButton;
import com.dradenix.mjweather.weather.view.PicassoLinearLayout;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Date;

import moji.com.mjweather.R;

/**
 * 基础的天气页卡首页广告弹窗. 样式一
 */
public class AdWindow implements IWindow, View.OnClickListener {
    /**
     * Used for inflation and by the ad control. The layout stays null until setWindowData runs,
     * either from the three-argument constructor or later.
     */
    protected Context mContext;
    /**
     * 父容器
     */
    protected ViewGroup parent;
    /**
     * 显示布局
     */
    protected RelativeLayout mLayout;
    /**
     * 点击按钮
     */
    protected PicassoButton mButton;
    /**
     * 图标
     */
    protected ImageView mImageView;
    /**
     * 文案
     */
    protected TextView mContent;
    /**
     * 标题
     */
    protected TextView mTitle;
    /**
     * 类型
     */
    protected SHOW_TYPE mShowType;
    /**
     * 数据
     */
    protected AvatarCard mAvatarCard;
    /**
     * 广告的控制类
     */
    protected AvatarCardAdControl avatarCardAdControl;

    /**
     * 文案信息
     */
    protected PicassoLinearLayout mTextLayout;
    /**
     * Stored by setEnd and returned by getEnd; no other code in this class reads it.
     */
    private boolean end;

    /**
     * 手动队列起始点
     */
    private long handShowIndex;
    /**
     * 自动队列起始点
     */
    private long autoShowIndex;

    public AdWindow(Context context, ViewGroup parent) {
        this(context, parent, null);
    }

    public AdWindow(Context context, ViewGroup parent, AvatarCard data) {
        this.parent = parent;
        mContext = context;
        avatarCardAdControl = new AvatarCardAdControl(context);
        if (data != null) {
            setWindowData(data);
        }
        // Runs after setWindowData, so the indexes start from the card's queue start points.
        // Without a card they start from zero.
        resetShowIndex();
    }

    @Override
    public void attachView(ViewGroup parent) {
        // A View can only have one parent, so the layout is removed from any other container
        // before it is added here. If it is already in this parent, nothing changes.
        if (mLayout.getParent() == null) {
            parent.addView(mLayout);
        } else if (mLayout.getParent() != parent) {
            ((ViewGroup) mLayout.getParent()).removeView(mLayout);
            parent.addView(mLayout);
        }

    }

    public long getAutoLimit() {
        if (mAvatarCard != null) {
            return mAvatarCard.popQueueLimit;
        }
        return 0;
    }

    public long getAutoShowIndex() {
        return autoShowIndex;
    }

    public long getAutoStartIndex() {
        if (mAvatarCard != null) {
            return mAvatarCard.popQueueStart;
        }
        return 0;
    }

    public boolean getEnd() {
        return end;
    }

    /**
     * 获取手动队列的限制
     */
    public long getHandLimit() {
        if (mAvatarCard != null) {
            return mAvatarCard.manualQueueLimit;
        }
        return 0;
    }

    public long getHandShowIndex() {
        return handShowIndex;
    }

    /**
     * 获取手动队列起始点
     */
    public long getHandStartIndex() {
        if (mAvatarCard != null) {
            return mAvatarCard.manualQueueStart;
        }
        return 0;
    }

    /**
     * intervalTime is taken as minutes and converted to milliseconds, so an interval of 5 gives
     * 300000. The result is 0 when no ad info is set.
     */
    public long getIntervalTime() {
        if (avatarCardAdControl != null && avatarCardAdControl.getAdInfo() != null) {
            return avatarCardAdControl.getAdInfo().intervalTime * 60L * 1000L;
        } else {
            return 0;
        }
    }

    @Override
    public long getShowTime() {
        // cardShowTime is in seconds, so a value of 8 gives 8000 ms. A zero or negative value
        // gives 0.
        if (mAvatarCard != null && mAvatarCard.cardShowTime > 0) {
            return mAvatarCard.cardShowTime * 1000L;
        }
        return 0;
    }

    @Override
    public SHOW_TYPE getShowType() {
        return mShowType;
    }

    @Override
    public View getView() {
        return mLayout;
    }

    @Override
    public void hide() {
        mLayout.setVisibility(View.GONE);
    }

    protected void initLayout() {
        // Style 1 has both a button and an icon, style 2 only a button, and style 3 only an icon.
        // Any other value falls back to the style-one layout. A view left null here makes
        // setButton and setIcon take their branches for a missing view.
        switch (mAvatarCard.adStyle) {
            case 1:
                mLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_ad_window_style_one, parent, false);
                mButton = (PicassoButton) mLayout.findViewById(R.id.big_window_button);
                mImageView = (ImageView) mLayout.findViewById(R.id.iv_big_window_icon);
                break;
            case 2:
                mLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_ad_window_style_two, parent, false);
                mButton = (PicassoButton) mLayout.findViewById(R.id.big_window_button);
                mImageView = null;
                break;
            case 3:
                mLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_ad_window_style_three,
                        parent, false);
                mButton = null;
                mImageView = (ImageView) mLayout.findViewById(R.id.iv_big_window_icon);
                break;
            default:
                mLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_ad_window_style_one, parent, false);
                mButton = (PicassoButton) mLayout.findViewById(R.id.big_window_button);
                mImageView = (ImageView) mLayout.findViewById(R.id.iv_big_window_icon);
                break;
        }
        mContent = (TextView) mLayout.findViewById(R.id.big_window_text);
        // The window starts hidden until show is called.
        mLayout.setVisibility(View.GONE);
        mTitle = (TextView) mLayout.findViewById(R.id.big_window_title);
        mTextLayout = (PicassoLinearLayout) mLayout.findViewById(R.id.ll_big_window_text);
        mTextLayout.setBackgroundDrawable(new MJStateDrawable(R.drawable.big_label_window2));
        // AUTO is the default; setShowType runs after this and may change it to MANUAL.
        mShowType = SHOW_TYPE.AUTO;
    }

    /**
     * endTime is read as epoch milliseconds. The result is true while the current time is at or
     * before it, and false when no ad info is set.
     */
    public boolean isBeforeEndTime() {
        if (avatarCardAdControl != null && avatarCardAdControl.getAdInfo() != null) {
            Date show = new Date(avatarCardAdControl.getAdInfo().endTime);
            Date now = new Date();
            return !now.after(show);
        } else {
            return false;
        }
    }

    @Override
    public boolean isInPlayList() {
        // Any parent counts, not only the one last passed to attachView.
        return mLayout.getParent() != null;
    }

    @Override
    public void onClick(View v) {
        // A style-1 card with no button text ignores clicks on the whole window. Other styles,
        // including the fallback layout for unknown styles, still pass clicks to the control.
        if (mAvatarCard != null && mAvatarCard.adStyle == 1 && TextUtils.isEmpty(mAvatarCard.buttonContent)) {
            //No Button
            return;
        }
        if (avatarCardAdControl != null) {
            avatarCardAdControl.setClick(v);
        }
    }

    public void resetShowIndex() {
        if (mAvatarCard != null) {
            handShowIndex = mAvatarCard.manualQueueStart;
            autoShowIndex = mAvatarCard.popQueueStart;
        } else {
            handShowIndex = 0;
            autoShowIndex = 0;
        }
    }

    public void setAutoShowIndex(long autoShowIndex) {
        this.autoShowIndex = autoShowIndex;
    }

    /**
     * 设置按钮
     */
    public void setButton() {
        if (mButton != null) {
            // The button is hidden when the card has no button text. The colour is applied only
            // for values starting with '#'. A value that fails to parse is logged and the default
            // colour stays.
            if (mAvatarCard != null && !TextUtils.isEmpty(mAvatarCard.buttonContent)) {
                mButton.setVisibility(View.VISIBLE);
                mButton.setText(mAvatarCard.buttonContent);
                if (!TextUtils.isEmpty(mAvatarCard.buttonColor) && mAvatarCard.buttonColor.startsWith("#")) {
                    try {
                        mButton.setTextColor(Color.parseColor(mAvatarCard.buttonColor));
                    } catch (Exception e) {
                        MJLogger.e("AdWindow", e);
                    }
                }
                // With a button image URL, the start of the image request is recorded and the
                // image is loaded into the button. Otherwise the default selector background is
                // used.
                if (mAvatarCard.buttonImg != null && !TextUtils.isEmpty(mAvatarCard.buttonImg.imageUrl)) {
                    if (mAvatarCard.position != null) {
                        AdStatistics.getInstance().startRequestCommonImg(mAvatarCard.sessionId, mAvatarCard.position.value,
                                System.currentTimeMillis());
                    }
                    Picasso.get().load(mAvatarCard.buttonImg.imageUrl).into(mButton);

                } else {
                    mButton.setBackgroundResource(R.drawable.big_window_button_selector);
                }
            } else {
                mButton.setVisibility(View.GONE);
            }
        }
    }

    public void setButtonVisibility(int visibility) {
        mButton.setVisibility(visibility);
    }

    /**
     * 设置文案
     */
    public void setContent() {
        // Hides the text view when there is no card or the text is empty. The colour rule matches
        // the button: only '#' values are parsed, and parse failures are logged.
        if (mAvatarCard != null && !TextUtils.isEmpty(mAvatarCard.wordsContent)) {
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(mAvatarCard.wordsContent);
            if (!TextUtils.isEmpty(mAvatarCard.wordsColor) && mAvatarCard.wordsColor.startsWith("#")) {
                try {
                    mContent.setTextColor(Color.parseColor(mAvatarCard.wordsColor));
                } catch (Exception e) {
                    MJLogger.e("AdWindow", e);
                }
            }
        } else {
            mContent.setVisibility(View.GONE);
        }
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public void setHandShowIndex(long index) {
        handShowIndex = index;
    }

    /**
     * 设置小图标
     */
    public void setIcon() {
        // A non-null image view means style 1, 3 or the fallback layout. In that case the icon is
        // shown and loaded, and the text block's spacing is adjusted. Without an icon URL the
        // image view is hidden and the spacing is reset.
        if (mImageView != null) {
            if (mAvatarCard != null && mAvatarCard.iconInfo != null && !TextUtils.isEmpty(mAvatarCard.iconInfo.iconUrl)) {
                applyImageVisibility(View.VISIBLE);
                if (mAvatarCard.position != null) {
                    AdStatistics.getInstance().startRequestCommonImg(mAvatarCard.sessionId, mAvatarCard.position.value,
                            System.currentTimeMillis());
                }
                Picasso.get().load(mAvatarCard.iconInfo.iconUrl).into(mImageView, new Callback() {
                    @Override
                    public void onError(Exception e) {
                        // Reports a failed image request for this card's session and position.
                        if (null != mAvatarCard && null != mAvatarCard.position) {
                            AdStatistics.getInstance().requestCommonAdFail(mAvatarCard.sessionId, mAvatarCard.position.value);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // Records when the icon request finished, closing the timing started
                        // before the load.
                        if (mAvatarCard.position != null) {
                            AdStatistics.getInstance().endRequestCommonImg(mAvatarCard.sessionId, mAvatarCard.position.value,
                                    System.currentTimeMillis());
                        }
                    }
                });
            } else {
                applyImageVisibility(View.GONE);
            }

        } else {
            // Only style 2 has no image view. Its text block gets the no-icon spacing: 10dp top
            // and bottom padding, 6dp right padding, and no margins.
            if (mAvatarCard != null && mAvatarCard.adStyle == 2) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTextLayout.getLayoutParams();
                mTextLayout.setPadding(DeviceTool.dp2px(0), DeviceTool.dp2px(10), DeviceTool.dp2px(6), DeviceTool.dp2px(10));
                params.setMargins(0, 0, 0, 0);
            }
        }

    }

    /**
     * 设置点击
     */
    public void setOnClickListener() {
        // Without a clickUrl no listener is set, so the window does not react to taps. With one,
        // both the button and the whole layout route to onClick.
        if (mAvatarCard != null && !TextUtils.isEmpty(mAvatarCard.clickUrl)) {
            if (mButton != null) {
                mButton.setOnClickListener(this);
            }
            if (mLayout != null) {
                mLayout.setOnClickListener(this);
            }
        }
    }

    protected void setShowType() {
        // MANUAL only when the card is neither an eject card nor a carousel card. Every other
        // case, including a missing card, is AUTO.
        if (mAvatarCard != null && !mAvatarCard.isEject && !mAvatarCard.isCarousel) {
            mShowType = SHOW_TYPE.MANUAL;
        } else {
            mShowType = SHOW_TYPE.AUTO;
        }
    }

    public void setWindowData(AvatarCard adArea) {
        // The control gets the card first. initLayout must come before all the setters because
        // they use the views it inflates. setShowType runs after initLayout so its result is not
        // overwritten by the AUTO default. loadWordsImage replaces the background that initLayout
        // set. Each call inflates a fresh layout.
        mAvatarCard = adArea;
        avatarCardAdControl.setAdInfo(mAvatarCard);
        initLayout();
        setShowType();
        loadWordsImage();
        setButton();
        setContent();
        setIcon();
        setOnClickListener();
    }

    @Override
    public void show() {
        mLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void show(boolean isInit, boolean canShowEjectCard) {
        // Both flags are ignored here; the window is shown and the show is recorded by the ad
        // control.
        show();
        if (avatarCardAdControl != null) {
            avatarCardAdControl.recordShow();
        }
    }

    @Override
    public void stop() {
        mLayout.setVisibility(View.GONE);
    }

    private void applyImageVisibility(int visibility) {
        mImageView.setVisibility(visibility);
        // Only styles 0 and 1 move the text block. With the icon visible, it gets a 20.5dp top
        // margin and 30.5dp top padding. Hidden, it returns to 10dp top padding and no margin. The
        // layout params are changed in place.
        if (null != mAvatarCard && (mAvatarCard.adStyle == 1 || mAvatarCard.adStyle == 0)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTextLayout.getLayoutParams();
            if (visibility == View.VISIBLE) {
                mTextLayout.setPadding(DeviceTool.dp2px(0), DeviceTool.dp2px(30.5f), DeviceTool.dp2px(6), DeviceTool.dp2px(10));
                params.setMargins(0, DeviceTool.dp2px(20.5f), 0, 0);
            } else {
                mTextLayout.setPadding(DeviceTool.dp2px(0), DeviceTool.dp2px(10), DeviceTool.dp2px(6), DeviceTool.dp2px(10));
                params.setMargins(0, 0, 0, 0);
            }
        }
    }

    private void loadWordsImage() {
        // A words image URL is loaded as the text block's background. Without one, style 3 uses
        // the label background with 10/10/15/10dp padding, and every other style uses the plain
        // window background.
        if (null != mAvatarCard && null != mAvatarCard.wordsImg && !TextUtils.isEmpty(mAvatarCard.wordsImg.imageUrl)) {
            if (mAvatarCard.position != null) {
                AdStatistics.getInstance().startRequestCommonImg(mAvatarCard.sessionId, mAvatarCard.position.value,
                        System.currentTimeMillis());
            }
            Picasso.get().load(mAvatarCard.wordsImg.imageUrl).into(mTextLayout);
        } else {
            if (null != mAvatarCard && mAvatarCard.adStyle == 3) {
                mTextLayout.setBackgroundResource(R.drawable.big_label_window2);
                mTextLayout.setPadding(DeviceTool.dp2px(10), DeviceTool.dp2px(10), DeviceTool.dp2px(15), DeviceTool.dp2px(10));
            } else {
                mTextLayout.setBackgroundResource(R.drawable.big_window2);
            }
        }
    }
}
