/*
 * Shows a list of pictures from the launching intent full screen in a ViewPager, entering with an
 * animated transition from a thumbnail and leaving through the same transition in reverse. The
 * adapter is created only after the enter animation ends, and its load callback hides the
 * thumbnail and progress bar and reveals the download button. dispatchTouchEvent sits in front of
 * the pager: a near-vertical drag shrinks and fades the content and exits past a threshold, and a
 * single tap exits after a 300 ms wait. The tap wait runs on a pool thread and shares
 * pendingExitStart and lastInteractionTime with the UI thread. The download button saves the
 * current picture with a watermark and logs an analytics event.
 */
package com.dradenix.newliveview.dynamic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.http.snsforum.entity.IPicture;
import com.dradenix.imageview.TouchImageView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseLiveViewActivity;
import com.dradenix.prelollipop.ActivityTransition;
import com.dradenix.prelollipop.ExitActivityTransition;
import com.dradenix.prelollipop.ViewState;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;
import com.dradenix.tool.thread.MJPools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看大图的类
 */
public class PreViewImageActivity extends BaseLiveViewActivity implements PreViewImageAdapter.OnLoadFinishListener {
    public static final String EXTRA_DATA_POSITION = "extra_data_position";
    public static final String EXTRA_DATA_PICTURE_LIST = "extra_data_picture_list";
    /**
     * Target of the enter transition and the view animated by the exit; it shows the current
     * page's picture while the full image loads and while leaving.
     */
    private ImageView thumbView;
    private ProgressBar progressBar;
    private ViewPager viewPager;
    private ArrayList<IPicture> pictures = new ArrayList<>();
    private PreViewImageAdapter adapter;
    private TextView indicatorView;
    /**
     * Saved instance state stored by initWindow(Bundle) and handed to the enter transition's
     * start.
     */
    private Bundle savedState;
    private ExitActivityTransition exitTransition;
    private ImageView downloadButton;
    private View bottomView;
    private View contentLayout;
    private int startPosition;
    /**
     * Updated on each page selection and read by the download button to pick the picture to save.
     */
    private int currentIndex;
    /**
     * Zero means no vertical drag is in progress. Otherwise it is vertical distance * 2 / screen
     * height: on a 2000 px screen, a 300 px drag gives 0.3, which exits on release because it is
     * above 0.25.
     */
    private float dragProgress;
    private float touchDownX;
    private float touchDownY;
    /**
     * Set by a second finger going down and cleared on ACTION_UP; while set, moves never start or
     * update a drag.
     */
    private boolean multiTouch = false;

    /**
     * Returns false when no pager child is shown at the center of the pager.
     */
    private boolean isCurrentImageZoomed() {
        int childViewCount = viewPager.getChildCount();
        // Pages sit side by side in the pager's scrolled coordinates, so the child straddling
        // scrollX plus half the width is the page on screen; the first such TouchImageView decides
        // the result.
        int centerX = viewPager.getScrollX() + viewPager.getWidth() / 2;
        for (int i = 0; i < childViewCount; i++) {
            View view = viewPager.getChildAt(i);
            if (view.getLeft() <= centerX && centerX < view.getRight() && view instanceof TouchImageView) {
                TouchImageView touchImageView = (TouchImageView) view;
                return touchImageView.isZoomed();
            }
        }
        return false;
    }

    /**
     * Wall-clock time of the last ACTION_DOWN, compared on ACTION_UP against the 300 ms tap limit.
     */
    private long touchDownTime;

    private void handleSingleTap() {
        // 单击后等待300ms，期间没有其他触摸操作才执行退出动画
        if (pendingExitStart > 0) {
            lastInteractionTime = SystemClock.uptimeMillis();
            return;
        }
        pendingExitStart = SystemClock.uptimeMillis();
        // The wait sleeps on a pool thread so the UI thread is not blocked, and the exit is posted
        // back through bottomView so it runs on the UI thread.
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                    if (lastInteractionTime == 0) {
                        bottomView.post(new Runnable() {
                            @Override
                            public void run() {
                                exitAnimation();
                            }
                        });
                    }
                    // Both stamps are cleared after every window, whether or not it exited, so the
                    // next tap opens a fresh window.
                    pendingExitStart = 0;
                    lastInteractionTime = 0;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uptime at which a tap window opened; zero means no window is open.
     */
    long pendingExitStart = 0;

    /**
     * Non-zero when any touch arrived during an open tap window, which cancels that window's exit.
     */
    long lastInteractionTime = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Until initView has bound the views, events go straight to the default dispatch.
        if (bottomView == null || viewPager == null) {
            return super.dispatchTouchEvent(event);
        } else if (isCurrentImageZoomed()) {
            lastInteractionTime = SystemClock.uptimeMillis();
            return super.dispatchTouchEvent(event);
        } else {
            // Runs before handleSingleTap on the tap's own ACTION_UP, so that event sees no open
            // window and leaves the stamp at zero; only later events stamp it.
            lastInteractionTime = pendingExitStart > 0 ? SystemClock.uptimeMillis() : 0;
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_DOWN) { // 记录点击坐标
                touchDownX = event.getX();
                touchDownY = event.getY();
                touchDownTime = System.currentTimeMillis();
            } else if (action == MotionEvent.ACTION_UP) { // up恢复
                if (isWithinDownloadButton(event)) { // 点击的是下载按钮，不在这里消费事件
                    dragProgress = 0;
                    multiTouch = false;
                    return super.dispatchTouchEvent(event);
                }
                float currentX = event.getX();
                float currentY = event.getY();
                // A tap is shorter than 300 ms and moves under 8 dp on both axes.
                if (System.currentTimeMillis() - touchDownTime < 300 && Math.abs(currentX - touchDownX) < DeviceTool.dp2px(8) && Math.abs(currentY - touchDownY) < DeviceTool.dp2px(8)) {
                    handleSingleTap();
                } else {
                    if (dragProgress > 0.25f) {
                        exitAnimation();
                    } else {
                        // A drag released at or below 0.25 springs back to full size and no
                        // offset.
                        applyDragTransform(AlphaFull, 0, 0);
                    }
                }
                dragProgress = 0;
                multiTouch = false;
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (multiTouch) { // 2个手指滑动或手势缩放可以忽略
                    // During multi-touch, events reach the pager only if no drag has started, so
                    // pinch zoom still works; otherwise they are swallowed.
                    return dragProgress == 0 ? super.dispatchTouchEvent(event) : false;
                }
                float currentX = event.getX();
                float currentY = event.getY();
                float deltaX = Math.abs(currentX - touchDownX);
                float deltaY = Math.abs(currentY - touchDownY);
                if (dragProgress == 0) {
                    // A drag starts only when horizontal movement is under 2 dp and vertical
                    // movement exceeds 1.8 times it. That first move only sets dragProgress; the
                    // transform is applied from the next move on.
                    if (deltaX < DeviceTool.dp2px(2) && deltaX * 1.8f < deltaY) { // 接近竖直方向滑动
                        dragProgress = deltaY * 2 / DeviceTool.getScreenHeight();
                    }
                } else {
                    dragProgress = deltaY * 2 / DeviceTool.getScreenHeight();
                    // The same value sets both fade and scale, and the content follows the finger.
                    // On a 2000 px screen, 400 px down gives progress 0.4, so alpha and scale are
                    // 0.6. Upward drags count too because deltaY is absolute.
                    applyDragTransform(AlphaFull - dragProgress, currentX - touchDownX, currentY - touchDownY);
                }
            } else if (action == MotionEvent.ACTION_POINTER_DOWN) { // 第二个手指按下
                multiTouch = true;
            }
            // While dragging, events are withheld from the pager so it cannot swipe pages at the
            // same time.
            if (dragProgress == 0) {
                return super.dispatchTouchEvent(event);
            } else {
                return false;
            }
        }
    }


    /**
     * Full opacity, also used as unit scale in applyDragTransform.
     */
    private static final float AlphaFull = 1.0f;

    @Override
    protected void initView() {
        downloadButton = (ImageView) findViewById(R.id.download_picture);
        bottomView = findViewById(R.id.bottom_view);
        thumbView = (ImageView) findViewById(R.id.iv_thumb);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        contentLayout = findViewById(R.id.content_layout);
        viewPager = (ViewPager) findViewById(R.id.vp_image);
        indicatorView = (TextView) findViewById(R.id.view_indicator);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // The list stays null when the extra is absent; later code checks it before counting.
        pictures = intent.getParcelableArrayListExtra(PreViewImageActivity.EXTRA_DATA_PICTURE_LIST);
        startPosition = intent.getIntExtra(PreViewImageActivity.EXTRA_DATA_POSITION, 0);
        currentIndex = startPosition;
        if (pictures != null && pictures.size() > 1) {
            indicatorView.setVisibility(View.VISIBLE);
            indicatorView.setText("1" + "/" + pictures.size());
        }
        startEnterTransition();
    }

    private void startEnterTransition() {
        // The returned exit transition is reused by exitAnimation and by page selection.
        exitTransition = ActivityTransition //
                .with(getIntent()) //
                .duration(300) //
                .enterListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        progressBar.setVisibility(View.VISIBLE);
                        // Pages start loading only after the thumbnail has animated into place;
                        // the progress bar stays up until loadFinish.
                        adapter = new PreViewImageAdapter(getApplicationContext(), pictures, startPosition);
                        adapter.setOnLoadFinishListener(PreViewImageActivity.this);
                        viewPager.setAdapter(adapter);
                        viewPager.setCurrentItem(startPosition);
                    }
                }) //
                .to(thumbView) //
                .resizeView() //
                .start(savedState);
    }

    /**
     * Alpha is reused as scale on both the pager and the thumbnail so they stay aligned; the
     * bottom view only fades.
     */
    private void applyDragTransform(float alpha, float translationX, float translationY) {
        if (bottomView != null) {
            bottomView.setAlpha(alpha);
        }
        if (viewPager != null) {
            viewPager.setTranslationX(translationX);
            viewPager.setTranslationY(translationY);
            viewPager.setScaleX(alpha);
            viewPager.setScaleY(alpha);
        }
        if (thumbView != null) {
            thumbView.setTranslationX(translationX);
            thumbView.setTranslationY(translationY);
            thumbView.setScaleX(alpha);
            thumbView.setScaleY(alpha);
        }
    }

    @Override
    protected void initWindow() {
    }

    @Override
    protected void initWindow(Bundle savedInstanceState) {
        this.savedState = savedInstanceState;
        setContentView(R.layout.layout_pre_view_image);
    }

    @Override
    protected void initEvent() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (PreViewImageActivity.this.pictures != null && PreViewImageActivity.this.pictures.size() > 0) {
                    indicatorView.setText((position + 1) + "/" + PreViewImageActivity.this.pictures.size());
                }
                // Loads the selected page's picture into the thumbnail so the exit animation
                // starts from the picture now on screen; RGB_565 uses half the memory of
                // ARGB_8888.
                Picasso.get().load(pictures.get(position).url())//
                        .config(Bitmap.Config.RGB_565).centerInside().fit().noFade().noPlaceholder()//
                        .into(thumbView);
                // Passes the signed page offset from the entry picture; starting at 2 and
                // selecting 4 gives step(2).
                exitTransition.step(position - startPosition);
                PreViewImageActivity.this.currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int pageState) {

            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early, before saving, when Utils.canClick() rejects the click.
                if (!Utils.canClick()) {
                    return;
                }
                IPicture picture = pictures.get(currentIndex);
                // The progress bar stays visible until the save call runs the Runnable that hides
                // it.
                progressBar.setVisibility(View.VISIBLE);
                final String nick = picture.getNick();
                ImageUtils.saveBitmapToLocalAddWaterMark(picture.url(), R.drawable.water_mark_moji_logo_v1,
                        ImageUtils.POSITION_BOTTOM_CENTER, "- " + nick + " -", new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                // Analytics property holding the picture id; a JSONException leaves it without
                // that key and the event is still sent.
                JSONObject property = new JSONObject();
                try {
                    property.put("property3", picture.id());
                } catch (JSONException e) {
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PIC_SAVE_CLICK, "2", property);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The adapter exists only after the enter animation ends, so an earlier configuration
        // change skips the refresh.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter and detaches it from the pager so the pager holds no reference to
        // it after destruction.
        if (viewPager != null && adapter != null) {
            adapter.onDestroy();
            viewPager.setAdapter(null);
            adapter = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back plays the exit animation instead of finishing directly, and every key-down is
        // reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitAnimation();
        }
        return true;
    }

    /**
     * 回到界面时恢复拖动中的视图状态
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (dragProgress != 0) {
            applyDragTransform(AlphaFull, 0, 0);
        }
    }

    private void exitAnimation() {
        // Hides the controls and clears the bottom view's background, then shows only the
        // thumbnail so it alone animates back. Called on drag release, after the tap wait, and on
        // back.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (downloadButton != null) {
            downloadButton.setVisibility(View.GONE);
        }
        if (bottomView != null) {
            bottomView.setBackgroundResource(R.color.transparent);
        }
        thumbView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        exitTransition.exit(this, new ViewState(thumbView));
    }

    /**
     * @return 是否在下载按钮包含范围内
     */
    private boolean isWithinDownloadButton(MotionEvent ev) {
        // Compares event coordinates with the button's bounds in its parent; both the press and
        // the release must fall inside for the tap to go to the button.
        float x = ev.getX();
        float y = ev.getY();
        int left = downloadButton.getLeft();
        int right = downloadButton.getRight();
        int top = downloadButton.getTop();
        int bottom = downloadButton.getBottom();
        if (left <= x && x <= right && top <= y && y <= bottom) {
            if (left <= touchDownX && touchDownX <= right && top <= touchDownY && touchDownY <= bottom) {
                return true;
            }
        }
        return false;
    }

    /**
     * 图片加载完成
     */
    @Override
    public void loadFinish() {
        // Called by the adapter when an image has loaded; it swaps the placeholder and progress
        // bar for the download button.
        thumbView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        downloadButton.setVisibility(View.VISIBLE);
    }
}
