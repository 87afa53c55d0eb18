/*
 * Hosts the city management screen. It attaches one AreaManageFragment into R.id.rl_content and
 * reads from the intent which screen opened it. It then passes results, back presses, finish calls
 * and account events on to that fragment. The caller decides whether a successful add reports
 * KEY_IS_ADD_ATTENTION_CITY to the opener. The fragment field is set in onCreate, and the later
 * methods use it from there.
 */
package com.garvenia.area;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.base.MJActivity;
import com.dradenix.base.event.VipUserLoginEvent;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 城市管理
 */
public class AreaManageActivity extends MJActivity {

    /**
     * Intent extra key that holds the caller as a CALLER ordinal, not as its code.
     */
    public static final String sCaller = "caller";
    private AreaManageFragment areaManageFragment;
    private boolean isAddAttentionCity;
    public static final String KEY_IS_ADD_ATTENTION_CITY = "Key_is_add_attention_city";

    /**
     * Screens that can open this page. The intent carries ordinal(), while getCode() is what gets
     * logged, so LIVE_VIEW is sent as 3 and logged as "4".
     */
    public enum CALLER {
        AREA_MANAGE(1), MAIN_TITLE(2), SLIDE(3), LIVE_VIEW(4), MOON_PHASE(5), SUNGLOW_VIEW(6);
        private int code = 1;

        private CALLER(int c) {
            this.code = c;
        }

        public int getCode() {
            return code;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_area_manage);
        // After a restore, the fragment manager has already re-added the old fragment, so it is
        // looked up here instead of adding a second one.
        if (savedInstanceState != null) {
            areaManageFragment = (AreaManageFragment) getSupportFragmentManager().findFragmentById(R.id.rl_content);
        }
        if (areaManageFragment == null) {
            areaManageFragment = new AreaManageFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.rl_content, areaManageFragment).commit();
        }
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // Defaults to ordinal 0, AREA_MANAGE, when there is no intent or extra. The extra must lie
        // in 0..5 to index values().
        int caller = CALLER.AREA_MANAGE.ordinal();
        if (intent != null) {
            caller = intent.getIntExtra(sCaller, caller);
        }
        CALLER c = CALLER.values()[caller];
        //直播和月相加城市
        isAddAttentionCity = c == CALLER.LIVE_VIEW || c == CALLER.MOON_PHASE;
        // Logs the caller's code, so a SLIDE caller (ordinal 2) reports "3".
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_CLICK_CITY, String.valueOf(c.getCode()));
    }

    @Override
    public void finish() {
        // The fragment gets updateWeatherFragment before the activity finishes and onFinish after
        // it. The close animation is set last so that it replaces the default transition.
        if (areaManageFragment != null) {
            areaManageFragment.updateWeatherFragment();

        }
        super.finish();
        if (areaManageFragment != null) {
            areaManageFragment.onFinish();
        }
        overridePendingTransition(R.anim.empty_instead, R.anim.activity_close_right_out);
    }

    /**
     * Finishes without the fragment callbacks and with no transition. It is used after results
     * from child screens.
     */
    public void finishWithoutAnimation() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 111, the only action is resyncing areas if the user is now logged in;
        // the result code is ignored.
        if (requestCode == 111) {
            if (AccountProvider.getInstance().isLogin()) {
                if (areaManageFragment != null) {
                    areaManageFragment.syncAreasAfterLogin();
                }
            }
            return;
        }
        // Result 100 marks an area as added and closes with RESULT_OK, adding
        // KEY_IS_ADD_ATTENTION_CITY only for LIVE_VIEW and MOON_PHASE callers. Result 1001 is
        // passed straight back to the opener.
        if (resultCode == 100) {
            areaManageFragment.mHasAddedArea = true;
            if (isAddAttentionCity) {
                Intent intent = new Intent();
                intent.putExtra(KEY_IS_ADD_ATTENTION_CITY, true);
                setResult(Activity.RESULT_OK, intent);
            } else {
                setResult(Activity.RESULT_OK);
            }
            finishWithoutAnimation();
        } else if (resultCode == 1001) {
            setResult(1001);
            finishWithoutAnimation();
        }

    }

    @Override
    public void onBackPressed() {
        // A back press first leaves the fragment's delete mode if resetDeleteMode reports it was
        // active; only otherwise does the screen close.
        if (areaManageFragment.resetDeleteMode()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected String getPageTag() {
        return "city_manage";
    }

    /**
     * Both subscribers run on the main thread and forward to the fragment only when it exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenMemberSuccessEvent(VipUserLoginEvent event) {
        if (areaManageFragment != null) {
            areaManageFragment.doOnOpenMemberSuccess(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeAdStateChangedEvent(FreeAdUserLoginEvent event) {
        if (areaManageFragment != null) {
            areaManageFragment.doOnFreeAdStateChanged(event);
        }
    }
}
