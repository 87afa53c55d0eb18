/*
 * Full-screen four-page tutorial: each page animates when it becomes current, and an indicator dot
 * follows the scroll. Leaving goes through intentToMainActivity. With no saved areas, it opens the
 * first-run add-area screen and waits for its result under request 112; otherwise it finishes at
 * once. Either path ends in finishWithResult, which stores the tutorial version as seen and
 * finishes only once. Back presses are swallowed, and all page animations are stopped on destroy.
 */
package com.dradenix.novice.tutorial;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.novice.R;
import com.dradenix.novice.data.CommonData;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.novice.tutorial.adapter.FragmentPageAdapter;
import com.dradenix.novice.tutorial.fragment.TutorialFragmentBase;
import com.dradenix.novice.tutorial.fragment.TutorialFragmentFirst;
import com.dradenix.novice.tutorial.fragment.TutorialFragmentLast;
import com.dradenix.novice.tutorial.fragment.TutorialFragmentSecond;
import com.dradenix.novice.tutorial.fragment.TutorialFragmentThird;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.SilentCityManager;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends MJActivity {
    private static final String TAG = "TutorialActivity";
    /**
     * Milliseconds to wait before the dot's margin is reset to zero in initEvent.
     */
    private static final int ANIMATION_DELAY = 50;
    private TutorialFragmentBase currentFragment;
    private ArrayList<Fragment> fragments;
    private TextView skipButton;
    private ViewPager viewPager;
    private ImageView moveDot;
    private FragmentPageAdapter pagerAdapter;
    /**
     * Pixel distance the dot moves per page; it is 30dp, converted in initView.
     */
    private int indicatorStepPx;
    /**
     * ViewPager does not call onPageSelected for the initial page, so the first onPageScrolled
     * call uses this flag to fire it for page 0.
     */
    private boolean firstScroll = true;
    /**
     * Guards finishWithResult, which both the skip path and the add-area result can reach.
     */
    private boolean finished = false;
    /**
     * Latest state from onPageScrollStateChanged; onPageScrolled reads it to detect a drag at the
     * last page.
     */
    private int scrollState;
    /**
     * Starts at 0, so selecting the initial page sends no slide event.
     */
    private int lastPage = 0;

    /**
     * 初始化控件
     */
    private void initView() {
        indicatorStepPx = DeviceTool.dp2px(30.0F);
        moveDot = (ImageView) findViewById(R.id.iv_move_dot);
        skipButton = (TextView) findViewById(R.id.tv_tutorial_skip);
        viewPager = (ViewPager) findViewById(R.id.view_group_id);
        RelativeLayout viewIndicator = (RelativeLayout) findViewById(R.id.view_indicator);
        fragments = new ArrayList<>();

        //增加的fragment
        TutorialFragmentFirst firstFragment = new TutorialFragmentFirst();
        TutorialFragmentSecond secondFragment = new TutorialFragmentSecond();
        TutorialFragmentThird thirdFragment = new TutorialFragmentThird();
        TutorialFragmentLast lastFragment = new TutorialFragmentLast();
        // List order sets the page index. The last fragment must stay at index count-1 for the
        // drag-past-end animation to fire.
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        fragments.add(thirdFragment);
        fragments.add(lastFragment);
        // onPageSelected compares adapter items with this list by identity, so the adapter must
        // hand back these same instances.
        pagerAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_TUTORIAL_SHOW);
    }

    /**
     * 拖拉图片 监听
     */
    private void initEvent() {
        //设置背景样式
        MJStateDrawable defaultBackground = new MJStateDrawable(R.drawable.skip_bg_tutorial);
        skipButton.setBackground(defaultBackground);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping takes the same exit path as finishing the tutorial.
                intentToMainActivity();
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_GUIDEPAGES2_JUMP_CLICK);
            }
        });
        viewPager.addOnPageChangeListener(new TutorialViewPagerCallback());
        if (moveDot != null) {
            // The Handler binds to the main looper, because onCreate runs on the UI thread. The
            // delayed reset puts the dot at the first page's position once layout has started.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moveDot.getLayoutParams();
                    params.leftMargin = 0;
                    moveDot.setLayoutParams(params);
                }
            }, ANIMATION_DELAY);
        }
    }

    private void initWindow() {
        // Must run before initView, because findViewById needs this layout.
        setContentView(R.layout.activity_tutorial);
    }

    /**
     * 跳转去mainActivity
     */
    public void intentToMainActivity() {
        boolean start = false;
        List<AreaInfo> list = MJAreaManager.getAllAreas();
        // No saved areas (null or empty list): the user must add one before leaving, so finishing
        // waits for the add-area result.
        if (list == null || list.isEmpty()) {
            MJLogger.d(TAG, "intentToMainActivity: ******");
            SilentCityManager.instance().cancelRequest();
            // 222 travels as the "area_page" extra, not as the request code; the result comes back
            // under 112.
            startAddAreaActivity(222);
            start = true;
        }
        if (!start) {
            // The caller receives result code 222 when areas already exist.
            finishWithResult(222);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add-area screen's result code is passed through to this activity's caller.
        if (requestCode == 112) {
            finishWithResult(resultCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, which happens later in
        // initWindow.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Order matters: initView needs the layout, and initEvent uses the views and adapter that
        // initView creates.
        initWindow();
        initView();
        initEvent();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fragments != null && !fragments.isEmpty()) {
            // The raw cast lets the Fragment list be iterated as TutorialFragmentBase, so every
            // entry must be one.
            for (TutorialFragmentBase fragment : (List<TutorialFragmentBase>) (List) fragments) {
                fragment.stopAnimation();
            }
        }
    }

    /**
     * 只执行一次:记录引导已展示,设置结果并关闭页面
     */
    private void finishWithResult(int resultCode) {
        // Exceptions from the preference writes or from finishing are logged, not thrown.
        try {
            if (!finished) {
                finished = true;
                UserGuidePrefence userGuide = new UserGuidePrefence();
                userGuide.setTutorialVersionCode(CommonData.TUTORIAL_VERSION);
                userGuide.setShowedTutorial(true);
                // Set before finish so that the caller's onActivityResult receives this code.
                setResult(resultCode);
                finish();
                // Called after finish: no enter animation, and this screen fades out.
                overridePendingTransition(0, R.anim.alpha_out);
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
    }

    private void startAddAreaActivity(int page) {
        ComponentName componentName = new ComponentName(this, "com.garvenia.area.AddAreaFirstRunActivity");
        Intent addAreaIntent = new Intent();
        addAreaIntent.putExtra("is_first_run", SilentCityManager.instance()
                .getFirstRun());
        addAreaIntent.putExtra("area_page", page);
        addAreaIntent.setComponent(componentName);
        startActivityForResult(addAreaIntent, 112);
    }

    @Override
    protected boolean checkAgreement() {
        return false;
    }

    private class TutorialViewPagerCallback implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //首次滚动时手动触发第一页的选中
            if (firstScroll && positionOffset == 0 && positionOffsetPixels == 0) {
                onPageSelected(0);
                firstScroll = false;
            }
            //移动指示点
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moveDot.getLayoutParams();
            // Example: position 1, offset 0.5 and a 90px step give a 135px margin, halfway between
            // the dots of pages 2 and 3.
            params.leftMargin = (int) ((position + positionOffset) * indicatorStepPx);
            moveDot.setLayoutParams(params);
            // True when the user is still dragging while resting fully on the last page, that is,
            // pulling past the end, where the pager cannot move further.
            boolean stopped = scrollState == ViewPager.SCROLL_STATE_DRAGGING
                    && position == pagerAdapter.getCount() - 1 && positionOffset == 0.0
                    && positionOffsetPixels == 0;
            // The enter animation plays only if the last page is the current one.
            if (stopped && currentFragment instanceof TutorialFragmentLast) {
                ((TutorialFragmentLast) currentFragment).startEnterAnimation();
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onPageSelected(int position) {
            // This cast requires each adapter item to be a TutorialFragmentBase.
            currentFragment = (TutorialFragmentBase) pagerAdapter.getItem(position);
            currentFragment.startAnimation();
            // Animations on other pages are stopped, so only the visible page animates.
            for (TutorialFragmentBase fragment : (List<TutorialFragmentBase>) (List) fragments) {
                if (fragment != currentFragment) {
                    fragment.stopAnimation();
                }
            }
            // The slide event fires only when the page index actually changes.
            if (lastPage != position) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_TUTORIAL_SLIDE);
                lastPage = position;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public void onBackPressed() {

    }

}
