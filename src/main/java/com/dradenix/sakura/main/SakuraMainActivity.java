/*
 * Hosts the sakura main fragment under a title bar and starts the presenter that posts the banner
 * and live-picture events the fragment listens for.
 */
package com.dradenix.sakura.main;

import android.os.Bundle;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.sakura.R;
import com.dradenix.titlebar.MJTitleBar;

/** The sakura main page (route moji/sakura): its tab, with the banner and live pictures it loads. */
public class SakuraMainActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sakura_main);
        ((MJTitleBar) findViewById(R.id.sakura_main_title)).setTitleText(R.string.sakura_main_title);
        // After recreation the fragment manager restores the fragment, so it is added only on a
        // fresh start. commitNow adds it at once, so the fragment is registered on the event bus
        // before loading starts.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.sakura_main_container, new SakuraMainFragment()).commitNow();
        }
        AreaInfo area = MJAreaManager.getCurrentArea();
        // Without a current area nothing is requested, and the fragment shows its spots with no
        // banner or live-picture row.
        if (area != null) {
            new SakuraMainActivityPresenter().load(area);
        }
    }
}
