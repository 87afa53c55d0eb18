/*
 * Drives one settings screen: initView looks up the views, the clock switch is loaded from and
 * saved to the shared SkinShopPref singleton, and the hot-area and install rows open their own
 * activities. The installed label is only made visible, by a SkinInstallEvent delivered on the
 * main thread, and nothing here hides it again.
 */
package com.dradenix.skinshop;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.dradenix.skinshop.entiy.SkinInstallEvent;
import com.dradenix.skinshop.preference.SkinShopPref;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The settings of the widget skin named by the "title" extra: the clock animation, the widget
 * hot areas, and installing skins from the SD card; an installed skin is named under the title.
 */
public class SkinSettingActivity extends SkinBaseFragmentActivity {

    /**
     * Mirrors the stored clock-animation flag, and every toggle writes straight back to
     * preferences.
     */
    private Switch mClockAnimation;
    private TextView mHotArea;
    private TextView mInstall;
    private TextView mInstalled;

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_skin_setting);
    }

    @Override
    protected void initActionBar() {
        initTitleBar();
        // A missing or empty "title" extra falls back to the default setting title string.
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            mTitleName.setTitleText(R.string.skin_setting_title);
        } else {
            mTitleName.setTitleText(title);
        }
    }

    @Override
    protected void initView() {
        mClockAnimation = (Switch) findViewById(R.id.skin_setting_clock_animation);
        mHotArea = (TextView) findViewById(R.id.skin_setting_hot_area);
        mInstall = (TextView) findViewById(R.id.skin_setting_install);
        mInstalled = (TextView) findViewById(R.id.skin_setting_installed);
    }

    @Override
    protected void initData() {
        // Loads the stored flag without saving it. setChecked notifies any checked-change listener
        // already attached, so if this ran after initEvent the listener would write the same value
        // back.
        mClockAnimation.setChecked(SkinShopPref.getsInstance().getClockAnimationEnable());
    }

    @Override
    protected void initEvent() {
        mClockAnimation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved on each change with no confirm step, so the stored flag follows the switch
                // as soon as it moves.
                SkinShopPref.getsInstance().setClockAnimationEnable(isChecked);
            }
        });
        mHotArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SkinSettingActivity.this, WidgetHotAreaSettingActivity.class));
            }
        });
        mInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SkinSettingActivity.this, SkinInstallerActivity.class);
                intent.putExtra("from", 1);
                startActivity(intent);
            }
        });
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * MAIN thread mode makes EventBus deliver on the UI thread, so the view can be touched even
     * when the event is posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinInstallEvent(SkinInstallEvent event) {
        mInstalled.setVisibility(View.VISIBLE);
    }
}
