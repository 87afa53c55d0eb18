/*
 * A video card that sizes its cover from the screen width and fills the cover, title and time text
 * from a HomeVideo, keeping that video as its tag.
 */
package com.dradenix.newliveview.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.http.snsforum.entity.HomeVideo;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.squareup.picasso.Picasso;

public class VideoItemView extends LinearLayout {
    private ImageView coverView;
    private TextView timeView;
    private TextView titleView;
    private FrameLayout coverContainer;

    public VideoItemView(Context context) {
        this(context, null);
    }

    public VideoItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_video_item, this);
        coverView = findViewById(R.id.iv_waterfall_item_hot);
        timeView = findViewById(R.id.tv_time);
        titleView = findViewById(R.id.tv_title);
        coverContainer = findViewById(R.id.fl_img);
    }

    public void setData(HomeVideo video) {
        // The cast requires the cover container's layout parameters to be LinearLayout ones.
        LinearLayout.LayoutParams layoutParams = (LayoutParams) coverContainer.getLayoutParams();
        // The width is half the screen minus 17.5dp, and the height is width / 1.33 truncated to
        // an int. A 1080 px screen at density 3 gives about 540 - 52 = 488 px wide and 366 px
        // high.
        int width = DeviceTool.getScreenWidth() / 2 - DeviceTool.dp2px(17.5f);
        layoutParams.width = width;
        layoutParams.height = (int) (width / 1.33f);
        coverContainer.setLayoutParams(layoutParams);
        int drawableRes = ImageUtils.getDefaultDrawableRes();
        // RGB_565 decodes with two bytes per pixel instead of four, and the same default drawable
        // serves as both placeholder and error image.
        Picasso.get()
                .load(video.pic_url)
                .config(Bitmap.Config.RGB_565)
                .error(drawableRes)
                .placeholder(drawableRes)
                .into(coverView);
        titleView.setText(video.title);
        timeView.setText(video.time);
        setTag(video);
    }

}
