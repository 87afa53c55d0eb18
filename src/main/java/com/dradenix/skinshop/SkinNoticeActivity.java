/*
 * A fixed page that shows the shop's notice text under a titled bar; it loads no data and handles
 * no events.
 */
package com.dradenix.skinshop;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

/** The shop's notice to its users, opened from the banner above the local skins. */
public class SkinNoticeActivity extends SkinBaseFragmentActivity {

    /**
     * A null activity is ignored, so callers need no check.
     */
    public static void start(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, SkinNoticeActivity.class));
        }
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_skin_notice);
    }

    @Override
    protected void initActionBar() {
        initTitleBar();
        mTitleName.setTitleText(R.string.skin_notice);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.skin_notice_text)).setText(R.string.skin_notice_text);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
    }
}
