/*
 * A LinearLayout that recolours the drawables of its ImageView children when its selected state
 * changes. The two colours come from the ToolsSelectedLayout styleable or stay at their defaults.
 * The recolouring runs only below API 21; from then on setSelected only updates the selected
 * state.
 */
package com.dradenix.shorttime.shorttimedetail.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.graphics.drawable.TintAwareDrawable;

import com.dradenix.shorttime.R;

/**
 * Tints the ImageView children in selected/unselected colours. The single-argument constructor
 * never reads attributes, so both colours keep their defaults there.
 */
public class ToolsSelectedLayout extends LinearLayout {

  private int defaultSelectedColor = Color.parseColor("#FF4294ea");
  private int defaultUnSelectedColor = Color.parseColor("#FF3B434A");
  private int selectedColor = defaultSelectedColor;
  private int unSelectedColor = defaultUnSelectedColor;

  public ToolsSelectedLayout(Context context) {
    super(context);
  }

  public ToolsSelectedLayout(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    readStyleAttrs(context, attrs);
  }

  public ToolsSelectedLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readStyleAttrs(context, attrs);
  }

  /**
   * obtainAttributes goes through Resources without a theme, so no theme or style values are
   * resolved here. Any attribute left unset keeps its default colour.
   */
  private void readStyleAttrs(Context context, AttributeSet attrs) {
    TypedArray typedArray =
        context.getResources().obtainAttributes(attrs, R.styleable.ToolsSelectedLayout);
    selectedColor =
        typedArray.getColor(
            R.styleable.ToolsSelectedLayout_selected_color,
            defaultSelectedColor);
    unSelectedColor =
        typedArray.getColor(
            R.styleable.ToolsSelectedLayout_un_selected_color,
            defaultUnSelectedColor);
    typedArray.recycle();
  }

  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);
    // On API 21 and later the tinting loop is skipped entirely.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      return;
    }
    for (int i = 0; i < getChildCount(); i++) {
      View view = getChildAt(i);
      if (view instanceof ImageView) {
        ImageView imageView = (ImageView) view;
        Drawable drawable = imageView.getDrawable();
        boolean isDrawableBackground = false;
        // An ImageView with no image falls back to its background; a child with neither is
        // skipped.
        if (drawable == null) {
          drawable = view.getBackground();
          isDrawableBackground = true;
          if (drawable == null) continue;
        }
        int color = selected ? selectedColor : unSelectedColor;
        if (drawable instanceof TintAwareDrawable) {
          ((TintAwareDrawable) (drawable)).setTint(color);
        } else {
          // Other drawables are wrapped for compat tinting and mutated so the tint does not spread
          // to other views sharing the same drawable state.
          drawable = DrawableCompat.wrap(drawable);
          drawable = drawable.mutate();
          DrawableCompat.setTint(drawable, color);
        }
        drawable.invalidateSelf();
        // The wrapped drawable can be a different object, so it is put back in the slot it came
        // from.
        if (isDrawableBackground) {
          view.setBackground(drawable);
        } else {
          imageView.setImageDrawable(drawable);
        }
      }
    }
  }
}
