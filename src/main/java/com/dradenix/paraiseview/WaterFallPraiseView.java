/*
 * Like button that pairs a Lottie animation with a count label, both found in an inflated layout
 * that subclasses can swap through getLayoutRes. The constructor applies optional XML sizes,
 * margin and colors. setSelected is the one place that records the praised state and moves the
 * animation and text color between its two ends, and praise plays the animation on top of that.
 */
package com.dradenix.paraiseview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.widget.R;

/**
 * 点赞动画控件
 */
public class WaterFallPraiseView extends LinearLayout {
  /**
   * 点赞状态
   */
  private boolean praised = false;
  private LottieAnimationView lottieView;
  private TextView praiseText;
  /**
   * 宽
   */
  private int praiseWidth;
  /**
   * 高
   */
  private int praiseHeight;
  /**
   * 文字大小
   */
  private int textSize;
  /**
   * 文字默认颜色
   */
  private int textColor;
  /**
   * 文字选中颜色
   */
  private int selectColor;
  /**
   * Left Margin
   */
  private int marginLeft;

  public WaterFallPraiseView(Context context) {
    this(context, null);
  }


  public WaterFallPraiseView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public WaterFallPraiseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    this.setOrientation(HORIZONTAL);
    this.setClickable(true);
    this.setFocusable(true);
    this.setClipChildren(false);
    this.setClipToPadding(false);
    // Children are kept from taking focus, so the whole view acts as one clickable control.
    this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    // Inflation must come first: getLayoutRes is called here from the constructor, and the
    // findViewById calls below need the inflated tv_praise and lottie_view.
    View.inflate(context, getLayoutRes(), this);
    //加载布局文件

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaterFallPraiseView);

    // Only attributes actually present are visited. An absent one keeps its zero default, and zero
    // later means not set.
    int index = typedArray.getIndexCount();
    for (int i = 0; i < index; i++) {
      int attr = typedArray.getIndex(i);
      if (attr == R.styleable.WaterFallPraiseView_mwidth) {
        //宽
        praiseWidth = typedArray.getDimensionPixelSize(attr, praiseWidth);

      } else if (attr == R.styleable.WaterFallPraiseView_mheight) {
        //高
        praiseHeight = typedArray.getDimensionPixelSize(R.styleable.WaterFallPraiseView_mheight, praiseHeight);

      } else if (attr == R.styleable.WaterFallPraiseView_mtextSize) {
        //文字大小
        textSize = typedArray.getDimensionPixelSize(attr, textSize);

      } else if (attr == R.styleable.WaterFallPraiseView_mtextColor) {
        //未选中文字颜色
        textColor = typedArray.getColor(attr, textColor);

      } else if (attr == R.styleable.WaterFallPraiseView_mselectColor) {
        //选中文字颜色
        selectColor = typedArray.getColor(attr, selectColor);

      } else if (attr == R.styleable.WaterFallPraiseView_mMarginLeft) {
        //LeftMargin
        marginLeft = typedArray.getDimensionPixelSize(attr, marginLeft);

      }
    }
    typedArray.recycle();
    //设置布局文件中的控件
    praiseText = findViewById(R.id.tv_praise);
    lottieView = findViewById(R.id.lottie_view);
    // Both sizes must be non-zero for either one to replace the animation's layout size.
    if (praiseWidth != 0 && praiseHeight != 0) {
      ViewGroup.LayoutParams lp = lottieView.getLayoutParams();
      lp.width = praiseWidth;
      lp.height = praiseHeight;
    }
    if (marginLeft != 0) {
      // The cast assumes the label sits directly inside this LinearLayout.
      LayoutParams layoutParams = (LayoutParams) praiseText.getLayoutParams();
      layoutParams.leftMargin = marginLeft;
    }
    if (textSize != 0) {
      // 编写代码有利于屏幕适配,需要转化成dp值
      praiseText.setTextSize(DeviceTool.px2dp(textSize));
    }
    // A color of exactly 0 counts as unset, so fully transparent cannot be chosen here.
    if (textColor != 0) {
      praiseText.setTextColor(textColor);
    }
  }

  protected int getLayoutRes() {
    return R.layout.view_waterfall_praise;
  }

  public boolean isPraised() {
    return praised;
  }

  public void pauseAnimation() {
    if (lottieView != null && lottieView.isAnimating()) {
      lottieView.cancelAnimation();
      lottieView.setProgress(100);
    }
  }


  /**
   * 点赞
   */
  public void praise() {
    // Selecting first updates the praised state and text color before the animation starts.
    setSelected(true);
    lottieView.playAnimation();
    // Clearing earlier listeners keeps repeated praises from stacking end handlers.
    lottieView.removeAllAnimatorListeners();
    lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        lottieView.setProgress(100);
      }
    });
  }

  /**
   * 点赞
   */
  public void praise(boolean useAnim) {
    // Only updates state and color through setSelected; no animation is played, whatever the
    // argument.
    setSelected(useAnim);
  }

  public void alreadyPraisedTip() {
    ToastTool.showToast(R.string.already_praised_tip);
  }

  public void setPraiseNum(long praiseNum) {
    // Zero or negative counts hide the label; for example, 12 shows "12".
    if (praiseNum <= 0) {
      praiseText.setVisibility(GONE);
    } else {
      praiseText.setVisibility(VISIBLE);
      praiseText.setText(praiseNum + "");
    }
  }

  public void setPraiseNum(String praiseNum) {
    // Only the exact string "0" hides the label; "" or "00" are shown as they are.
    if ("0".equals(praiseNum)) {
      praiseText.setVisibility(GONE);
    } else {
      praiseText.setVisibility(VISIBLE);
      praiseText.setText(praiseNum + "");
    }
  }

  public void setPraiseStr(String praiseNum) {
    // Null or empty input changes nothing and leaves the previous text and visibility.
    if (!TextUtils.isEmpty(praiseNum)) {
      praiseText.setVisibility(VISIBLE);
      praiseText.setText(praiseNum + "");
    }
  }

  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);
    praised = selected;
    // Skipped while lottieView is still unassigned; praised is updated regardless.
    if (lottieView != null) {
      if (selected) {
        lottieView.setProgress(100);
        if (selectColor != 0) {
          praiseText.setTextColor(selectColor);
        }
      } else {
        lottieView.setProgress(0);
        if (textColor != 0) {
          praiseText.setTextColor(textColor);
        }
      }
    }
  }

  /**
   * 设置点赞数字颜色
   *
   * @param color 颜色ID
   */
  public void setTextColor(int color) {
    // Expects a color resource ID, unlike the raw color value read from XML attributes.
    praiseText.setTextColor(getResources().getColor(color));
  }

  /**
   * 设置点赞数字大小
   *
   * @param size 字体大小
   */
  public void setTextSize(float size) {
    // Size is in pixels here, whereas the XML size goes through DeviceTool.px2dp first.
    praiseText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

  }


}
