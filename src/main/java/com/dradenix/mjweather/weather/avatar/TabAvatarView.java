/*
 * Shows the avatar of the current tab. While attached, it registers as a java.util.Observer of
 * AvatarBridge and AvatarConfig, and each notification is posted to the UI thread to apply a model
 * or refresh the image's alpha. Under a FragmentActivity it follows scene height changes to keep
 * its top margin at the bottom of the scene. On each changed layout it reports its own and the
 * weather background's screen positions to MJSceneManager. Two EventBus handlers track the current
 * area and mirror the page avatar's visibility.
 */
package com.dradenix.mjweather.weather.avatar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.weather.WeatherSizeHelper;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.avatar.AvatarConfig;

import java.util.Observable;
import java.util.Observer;

import kotlin.Unit;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabAvatarView extends AvatarView implements Observer {
    /**
     * Reused output arrays for getLocationOnScreen, filled on each changed layout; rootPosition
     * keeps its previous values when the background view is absent.
     */
    int[] screenPosition = new int[2], rootPosition = new int[2];

    public TabAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    private void hasPropsAd() {
        // Only the top margin is adjusted here, and only a changed value triggers setLayoutParams.
        int top = (int) (WeatherSizeHelper.getSceneHeight() - BaseAvatar.AVATAR_HEIGHT - DeviceTool.getDeminVal(R.dimen.avatar_fix_height));
        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        if (layoutParams.topMargin != top) {
            layoutParams.topMargin = top;
            setLayoutParams(layoutParams);
        }
    }

    @Override
    protected CityImageView createAvatarImageView() {
        // The area is read here because the image's starting alpha depends on whether a dynamic
        // effect is drawn for it. The image view is also handed to AvatarConfig until detach
        // clears it.
        mAreaInfo = MJAreaManager.getCurrentArea();
        CityImageView imageView = new CityImageView(getContext());
        imageView.setAlpha(AvatarConfig.getInstance().isDrawAvatarDynamic(mAreaInfo) ? 0f : 1f);
        AvatarConfig.getInstance().setImageView(imageView);
        return imageView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // These registrations are paired with deleteObserver calls in onDetachedFromWindow, so a
        // detached view gets no notifications.
        AvatarBridge.getInstance().addObserver(this);
        AvatarConfig.getInstance().addObserver(this);
        hasRemoteAdLayer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarCityChange(AvatarCurrentCityChangeEvent avatarCurrentCityChangeEvent) {
        // The area changes only for a non-null event area that differs from the current one.
        if (avatarCurrentCityChangeEvent != null && avatarCurrentCityChangeEvent.mAreaInfo != null &&
                !avatarCurrentCityChangeEvent.mAreaInfo.equals(mAreaInfo)) {
            mAreaInfo = avatarCurrentCityChangeEvent.mAreaInfo;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WeatherSizeHelper.getSceneHeightChangeLiveData().removeObserver(sceneHeightObserver);
        AvatarBridge.getInstance().deleteObserver(this);
        AvatarConfig.getInstance().deleteObserver(this);
        // Clears the image view handed over in createAvatarImageView.
        AvatarConfig.getInstance().setImageView(null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // The cast requires an Activity context; positions are recomputed only when the bounds
            // changed.
            View view = ((Activity) getContext()).findViewById(R.id.weather_bg);
            if (view != null) {
                view.getLocationOnScreen(rootPosition);
            }
            this.getLocationOnScreen(screenPosition);
            MJSceneManager.getInstance().saveTabAvatarPosition(screenPosition, rootPosition);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageAvatarViewVisibleChanged(BaseAvatarView.OnPageAvatarViewChange event) {
        // The visibility comes straight from the page avatar's event.
        if (!AvatarConfig.getInstance().isQuickChangeShow())
            //仅仅不是快速切页状态时，才是改变
            this.setVisibility(event.visibity);
    }

    public void onTabChanged(@Nullable AreaInfo areaInfo) {
        // The stored area is the manager's current area, while the model is looked up for the area
        // passed in. Applying it is posted to run later on the UI thread.
        mAreaInfo = MJAreaManager.getCurrentArea();
        final AvatarBridge.AvatarModel avatarModel = AvatarBridge.getInstance().get(areaInfo);
        post(() -> applyModel(avatarModel, true));
    }

    private void applyModel(AvatarBridge.AvatarModel avatarModel, boolean updateAvatar) {

    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Work is posted to the view's thread, whatever thread sent the notification. A model
        // argument is applied; any other argument from AvatarConfig only refreshes the alpha for
        // the current area.
        post(new Runnable() {
            @Override
            public void run() {
                if (arg instanceof AvatarBridge.AvatarModel) {
                    AvatarBridge.AvatarModel avatarModel = (AvatarBridge.AvatarModel) arg;
                    applyModel(avatarModel, false);
                } else {
                    if (o instanceof AvatarConfig) {
                        boolean hasDynamicEffect = AvatarConfig.getInstance().isDrawAvatarDynamic(mAreaInfo);
                        getmAvatarIV().setAlpha(hasDynamicEffect ? 0f : 1f);
                    }
                }
            }
        });
    }


    private void hasRemoteAdLayer() {
        Context context = getContext();
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            WeatherSizeHelper.getSceneHeightChangeLiveData().observe(activity, sceneHeightObserver);
        }
    }

    /**
     * Held in a field so onDetachedFromWindow removes the same instance that hasRemoteAdLayer
     * registered.
     */
    private final androidx.lifecycle.Observer<Unit> sceneHeightObserver = (unit) -> hasPropsAd();
}
