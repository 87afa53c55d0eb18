/*
 * A city image that publishes what it is given instead of drawing it, and can forward its tag to a
 * bound PageAvatarView. Call setCityId and set the tag before setImageDrawable, because both the
 * key and the rectangle are read at that moment.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.dradenix.common.area.AreaInfo;

public class FrontAvatarImage extends CityImageView {
    private PageAvatarView pageAvatarView;

    public FrontAvatarImage(Context context) {
        super(context);
    }

    public FrontAvatarImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FrontAvatarImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindPageAvatarView(PageAvatarView pageAvatarView) {
        this.pageAvatarView = pageAvatarView;
    }

    public void setCityId(AreaInfo areaInfo) {
        mInfo = areaInfo;
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // super is not called, so this view never shows the drawable itself. The drawable and the
        // current tag rectangle go to AvatarBridge under mInfo, which is null until setCityId
        // runs.
        AvatarBridge.AvatarModel avatarModel = new AvatarBridge.AvatarModel(drawable, (AdRect) getTag());
        AvatarBridge.getInstance().put(mInfo, avatarModel);
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        requestLayout();
        // When a page view is bound, its avatar image gets the same tag and a fresh layout, so
        // both stay in the same rectangle.
        if (pageAvatarView != null) {
            pageAvatarView.getmAvatarIV().setTag(tag);
            pageAvatarView.getmAvatarIV().requestLayout();
        }
    }
}
