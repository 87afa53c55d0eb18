/*
 * A cell that shows a title and a PointImageView icon, with its width set from outside through
 * setWidth and forced in onMeasure. refresh(module) fills it from a plain module. refresh(module,
 * adControl) fills it from the ad control's info when the module is an ad, binds the views to the
 * control, records a show and forwards clicks to it. Otherwise it fills the cell from the module
 * and removes the click listener.
 */
package com.dradenix.newliveview.home.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.http.snsforum.entity.HomePageInfoV8;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.newliveview.R;

import java.util.ArrayList;
import java.util.List;

/**
* @Description 竖版图标
*/
public class ImageTextVerView extends LinearLayout {

    private TextView titleView;
    private PointImageView iconView;
    /**
     * Width in pixels that onMeasure applies exactly; it stays 0 until setWidth is called.
     */
    int width;

    public ImageTextVerView(Context context) {
        this(context, null);
    }

    private void initViews(Context context) {
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        View.inflate(context, R.layout.v_image_text_ver, this);
        titleView = (TextView) findViewById(R.id.tv);
        iconView = (PointImageView) findViewById(R.id.iv);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's width constraint with an exact one, so after setWidth(200) the
        // cell measures 200 px wide whatever the parent allows; the height constraint passes
        // through unchanged.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void refresh(HomePageInfoV8.Module module) {
        // If either child was not found in the inflated layout, this refresh does nothing.
        if (titleView == null || iconView == null) {
            return;
        }
        titleView.setText(module.title);
        // An empty colour, or one that Color.parseColor rejects such as a misspelt name, falls
        // back to dark grey 0xFF323232.
        if (!TextUtils.isEmpty(module.text_color)) {
            try {
                int color = Color.parseColor(module.text_color);
                titleView.setTextColor(color);
            } catch (Exception e) {
                titleView.setTextColor(0xFF323232);
            }
        } else {
            titleView.setTextColor(0xFF323232);
        }
        iconView.refreshData(module.path, module.corner_title, module.id);
    }

    public void setWidth(int width) {
        this.width = width;
        this.requestLayout();
    }

    public ImageTextVerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextVerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void refresh(HomePageInfoV8.Module module, CommonAdControl adControl) {
        // The ad branch needs module.isAd, a control and that control's ad info; if any of these
        // is missing, the module's own data is used instead.
        if (module.isAd && adControl != null && adControl.getAdInfo() != null) {
            String title = "";
            if (!TextUtils.isEmpty(adControl.getAdInfo().title)) {
                // Titles longer than four chars are cut, so "ABCDEF" becomes "ABCD"; a null or
                // empty ad title leaves the text empty.
                if (adControl.getAdInfo().title.length() > 4) {
                    title = adControl.getAdInfo().title.substring(0, 4);
                } else {
                    title = adControl.getAdInfo().title;
                }
            }
            titleView.setText(title);
            if (!TextUtils.isEmpty(module.text_color)) {
                try {
                    int color = Color.parseColor(module.text_color);
                    titleView.setTextColor(color);
                } catch (Exception e) {
                    titleView.setTextColor(0xFF323232);
                }
            } else {
                titleView.setTextColor(0xFF323232);
            }
            // Without icon info the icon is cleared.
            if (adControl.getAdInfo().iconInfo != null) {
                iconView.refreshData(adControl.getAdInfo().iconInfo.iconUrl, "", 0);
            } else {
                iconView.refreshData("", "", 0);
            }
            // The title and icon are handed to the ad control together with this view, and then a
            // show is recorded for the view.
            List<View> bindViews = new ArrayList<>();
            if (titleView != null) {
                bindViews.add(titleView);
            }
            if (iconView != null) {
                bindViews.add(iconView);
            }
            adControl.bindToutiaoData(this, bindViews, false);
            adControl.recordShow(this);
            final CommonAdControl finalAdControl = adControl;
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalAdControl.setClick(v);
                }
            });
        } else {
            // This branch leaves the text colour as previously set and clears the click listener, so an
            // earlier ad's listener does not stay.
            titleView.setText(module.title);
            iconView.refreshData(module.url, module.corner_title, module.id);
            this.setOnClickListener(null);
        }
    }

}
