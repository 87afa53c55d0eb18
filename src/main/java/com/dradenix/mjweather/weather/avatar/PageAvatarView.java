/*
 * Shows the avatar for one area. updateAreaInfo subscribes the view to that area's LiveData in
 * AvatarBridge, and each AvatarDataHolder delivered to onChanged sets the image, alpha and tag of
 * the avatar image view and swaps in an optional extra child view. Separately, while attached
 * under a FragmentActivity, the view follows scene height changes and positions itself by margins
 * at the bottom-right of the scene. currentAvatarView is the one extra child it manages at a time.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.weather.WeatherSizeHelper;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weathersence.avatar.AvatarConfig;

import kotlin.Unit;

import moji.com.mjweather.R;

public class PageAvatarView extends AvatarView implements Observer<AvatarBridge.AvatarDataHolder> {
    @Nullable
    private AreaInfo areaInfo;
    /**
     * The extra view added from the last model. It is removed from its parent before any
     * replacement and when the model or area goes away.
     */
    private View currentAvatarView;

    public PageAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        MJLogger.d("PageAvatarView", "addView: " + child.getTag());
    }



    private void hasPropsAd() {
        // If the scene height is 1200, AVATAR_HEIGHT 300 and the dimen 40, the top margin is 860.
        // The left margin makes a view AVATAR_WIDTH wide end rightMargin from the screen's right
        // edge.
        int top = (int) (WeatherSizeHelper.getSceneHeight() - BaseAvatar.AVATAR_HEIGHT - DeviceTool.getDeminVal(R.dimen.avatar_fix_height));
        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        layoutParams.leftMargin = DeviceTool.getScreenWidth() - BaseAvatar.AVATAR_WIDTH - layoutParams.rightMargin;
        // setLayoutParams, which requests a new layout, runs only when the top actually changes.
        if (layoutParams.topMargin != top) {
            layoutParams.topMargin = top;
            setLayoutParams(layoutParams);
        }
    }

    @Override
    protected CityImageView createAvatarImageView() {
        return new CityImageView(getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a FragmentActivity context gets the scene height observer; it stays registered
        // while this view is attached.
        hasRemoteAdLayer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WeatherSizeHelper.getSceneHeightChangeLiveData().removeObserver(sceneHeightObserver);
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        MJLogger.d("PageAvatarView", "removeView: " + view.getTag());
    }

    @Override
    public void setVisibility(int visibility) {
        // Only a request to become VISIBLE is dropped during quick change; hiding always goes
        // through.
        if (visibility == VISIBLE && AvatarConfig.getInstance().isQuickChangeShow()) {
            //pageview的竖向切换时，avatarview不需要变更visibility
        } else {
            //不是竖向切换或者竖向切换结束时
            super.setVisibility(visibility);
        }
    }

    public void updateAreaInfo(AreaInfo areaInfo) {
        // The previous area's observer, image and extra view are cleared first, so the old area's
        // data cannot show after the switch.
        if (this.areaInfo != null) {
            AvatarBridge.getInstance().getOrCreateLiveData(this.areaInfo).removeObserver(this);
            getmAvatarIV().setImageDrawable(null);
            if (currentAvatarView != null) {
                removeFromParent(currentAvatarView);
            }
        }
        this.areaInfo = areaInfo;
        // Observes with the hosting activity as lifecycle owner, so the context must be a
        // FragmentActivity. The subscription ends with that lifecycle or at the next
        // updateAreaInfo call.
        AvatarBridge.getInstance().getOrCreateLiveData(areaInfo).observe((FragmentActivity) this.getContext(), this);
    }

    private void hasRemoteAdLayer() {
        Context context = getContext();
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            WeatherSizeHelper.getSceneHeightChangeLiveData().observe(activity, sceneHeightObserver);
        }
    }

    /**
     * Kept in a field so onDetachedFromWindow can remove the very same observer instance that was
     * registered.
     */
    private final Observer<Unit> sceneHeightObserver = (unit) -> hasPropsAd();

    @Override
    public void onChanged(AvatarBridge.AvatarDataHolder avatarDataHolder) {
        if (avatarDataHolder.model != null) {
            // The image starts fully transparent when a dynamic effect is drawn for this area, and
            // opaque otherwise.
            boolean hasDynamicEffect = AvatarConfig.getInstance().isDrawAvatarDynamic(areaInfo);
            getmAvatarIV().setAlpha(hasDynamicEffect ? 0f : 1f);
            getmAvatarIV().setTag(avatarDataHolder.model.mAdRect);
            getmAvatarIV().setImageDrawable(avatarDataHolder.model.mDrawable);
            // The new extra view is first detached from any parent, since a view that has a parent
            // cannot be added again. Position 0 puts it at index 0, beneath the other children;
            // any other value appends it on top.
            if (avatarDataHolder.model.view != null) {
                removeFromParent(currentAvatarView);
                removeFromParent(avatarDataHolder.model.view);
                currentAvatarView = avatarDataHolder.model.view;
                if (avatarDataHolder.model.position == 0) {
                    this.addView(currentAvatarView, 0);
                } else {
                    this.addView(currentAvatarView);
                }
            } else {
                removeFromParent(currentAvatarView);
            }
        } else {
            // A holder without a model clears both the image and the extra view.
            getmAvatarIV().setImageDrawable(null);
            removeFromParent(currentAvatarView);
        }
    }

    private void removeFromParent(View view) {
        // Null views and views without a parent are ignored, so currentAvatarView can be passed
        // before any view was set.
        if (view != null) {
            ViewGroup viewParent = (ViewGroup) view.getParent();
            if (viewParent != null) {
                viewParent.removeView(view);
            }
        }
    }

    public void updateAssist(AssistDataEntity data, int type) {
    }

}
