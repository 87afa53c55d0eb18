/*
 * Provides a blank view whose size is always 13 by 84 dp and draws nothing of its own. It ignores
 * whatever size its parent offers.
 */
package com.dradenix.zodiac.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dradenix.tool.DeviceTool;

/**
 * @desc 固定尺寸的空白占位视图
 */
public class EntranceEmptyView extends View {
    /**
     * Both measure specs are ignored, so settings such as match_parent or an exact size from the
     * parent have no effect.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //宽度13dp,高度为84dp
        setMeasuredDimension(DeviceTool.dp2px(13), DeviceTool.dp2px(84));
    }

    public EntranceEmptyView(Context context) {
        super(context);
    }

    public EntranceEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EntranceEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
