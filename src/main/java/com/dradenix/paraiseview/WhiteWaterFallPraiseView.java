/*
 * Same praise control built from a white layout. getLayoutRes runs inside the parent constructor,
 * so the override returns a constant, and its layout needs the same tv_praise and lottie_view IDs.
 */
package com.dradenix.paraiseview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.dradenix.widget.R;

public class WhiteWaterFallPraiseView extends WaterFallPraiseView {

  public WhiteWaterFallPraiseView(Context context) {
    super(context);
  }

  public WhiteWaterFallPraiseView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public WhiteWaterFallPraiseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.view_waterfall_praise_white;
  }
}
