/*
 * A banner that slides down from above its resting place by changing translationY between
 * -mTotalHeight (hidden) and 0 (fully shown). A caller feeds finger movement to pullDy and calls
 * endDrag on release. endDrag animates the banner fully open and fires onPullRefresh, or animates
 * it back to hidden. updateText with SUCCESS also animates it closed. Both animators drive the
 * "Pull" property, so every animation frame passes through setPull, which moves the view and
 * reports the visible fraction to each registered PullListener.
 */
package com.dradenix.mjweather.weather.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.event.CITY_STATE;

import java.util.ArrayList;

import moji.com.mjweather.R;

@Keep
public class MainPageTopBannerView extends ConstraintLayout {

  private static final String TAG = "MainPageTopBannerView";
  /**
   * Declared before the animators because their initializers read it; if it were moved below them,
   * Java would hand them 0 and both animations would have an empty range.
   */
  private float mTotalHeight = DeviceTool.getDeminVal(R.dimen.x60);
  private TextView mTextView;
  private Animator mOpenAnimator = ObjectAnimator
      .ofFloat(this, "Pull", -mTotalHeight, 0);
  private Animator mCloseAnimator = ObjectAnimator
      .ofFloat(this, "Pull", 0, -mTotalHeight);

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
  }

  /**
   * Retargets the close animation to start from the current offset, so closing mid-pull or
   * mid-open does not jump first; both animators are cancelled so they do not fight over the same
   * property.
   */
  private void closeAnimator() {
    mOpenAnimator.cancel();
    mCloseAnimator.cancel();
    ((ObjectAnimator) mCloseAnimator).setFloatValues(getTranslationY(), -mTotalHeight);
    mCloseAnimator.start();
  }

  private void init() {
    setTranslationY(-1 * mTotalHeight);
    mOpenAnimator.setDuration(1000);
    mCloseAnimator.setDuration(1000);
  }


  private void notifyListener(float totalY) {
    // Maps the offset to the visible fraction, 1 + totalY / mTotalHeight: with mTotalHeight 60,
    // totalY -15 gives 0.75, 0 gives 1 and -60 gives 0.
    float fra = ((1 - (totalY / -1) / mTotalHeight));
    MJLogger.d(TAG, "notifyListener:" + fra);
    for (PullListener listener : mPullListeners) {
      listener.onPull(fra);
    }
  }

  private void setPull(float totalY) {
    setTranslationY(totalY);
    notifyListener(totalY);
  }

  public interface PullListener {
    void onPullRefresh();

    /**
     * @param fra 拉动比例 0~1
     */
    void onPull(float fra);
  }

  public ArrayList<PullListener> mPullListeners = new ArrayList<>();

  public void addListener(PullListener listener) {
    mPullListeners.add(listener);
  }

  /**
   * Does nothing while the banner is fully hidden. Otherwise it rebuilds both animators from the
   * current offset and picks one by the halfway line: with mTotalHeight 60, an offset of -40
   * closes, while -20 opens and then calls onPullRefresh on every listener.
   */
  public void endDrag() {
    if (isPulling()) {
      mOpenAnimator.cancel();
      mCloseAnimator.cancel();
      mOpenAnimator = ObjectAnimator.ofFloat(this, "Pull", getTranslationY(), 0);
      mCloseAnimator = ObjectAnimator.ofFloat(this, "Pull", getTranslationY(), -mTotalHeight);
      if (getTranslationY() < -0.5 * mTotalHeight) {
        mCloseAnimator.start();
      } else {
        mOpenAnimator.start();
        for (PullListener listener : mPullListeners) {
          listener.onPullRefresh();
        }
      }
    }
  }

  /**
   * 是否显示
   */
  public boolean isPulling() {
    return getTranslationY() > -1 * mTotalHeight;
  }


  public MainPageTopBannerView(@NonNull Context context) {
    super(context);
    init();
  }

  public MainPageTopBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public MainPageTopBannerView(@NonNull Context context, @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public void updateText(CITY_STATE cityState, String text) {
    mTextView.setText(text);
    switch (cityState) {
    case SUCCESS:
      closeAnimator();
      break;
    default:
      break;
    }
  }


  public void pullDy(int pulledToY) {
    MJLogger.d(TAG, "pullDy() called with: pulledToY = [" + pulledToY + "]");
    MJLogger.d(TAG, "pullDy() called with: getTranslationY = [" + getTranslationY() + "]");
    // A positive pulledToY moves the banner up toward hidden and a negative one pulls it down; the
    // result is clamped to [-mTotalHeight, 0], so an offset of -60 with pulledToY -20 gives -40.
    float totalY = getTranslationY() - pulledToY;
    // Movement is applied only while the current offset already lies inside that range.
    if (getTranslationY() >= -1 * mTotalHeight && getTranslationY() <= 0) {
      if (totalY > 0) {
        totalY = 0;
      }
      setPull(totalY < -1 * mTotalHeight ? -1 * mTotalHeight : totalY);
    }
  }


}
