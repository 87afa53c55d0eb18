/*
 * Builds one list row per hot spot from the parallel SIZES and POSITIONS arrays, each row showing
 * the saved app name, and a tap opens a dialog of launchable apps. The chosen label and its
 * package|class action are saved in SkinShopPref under that size and position. initData then
 * rebuilds the list so the new label shows.
 */
package com.dradenix.skinshop;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.hotspot.AWCustomAction;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.skinshop.preference.SkinShopPref;

import java.util.ArrayList;
import java.util.List;

/**
 * The widget hot areas the user may point at another app: the 4x1 left and right spots and the
 * 4x2 left, right, bottom-left and bottom-right spots (the 5x1 and 5x2 widgets follow them). Each
 * row shows its choice; tapping it offers the launchable apps, or the widget's own action.
 */
public class WidgetHotAreaSettingActivity extends SkinBaseFragmentActivity {

    /**
     * Parallel to POSITIONS: index i names one hot spot, and that index is also the list row, so
     * both arrays must keep the same length and order.
     */
    private static final EWidgetSize[] SIZES = {EWidgetSize.ST_4x1, EWidgetSize.ST_4x1,
            EWidgetSize.ST_4x2, EWidgetSize.ST_4x2, EWidgetSize.ST_4x2, EWidgetSize.ST_4x2};
    private static final EHotspotPosition[] POSITIONS = {EHotspotPosition.LEFT, EHotspotPosition.RIGHT,
            EHotspotPosition.LEFT, EHotspotPosition.RIGHT, EHotspotPosition.BOTTOM_LEFT, EHotspotPosition.BOTTOM_RIGHT};

    private ListView mListView;

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_widget_hot_area);
    }

    @Override
    protected void initActionBar() {
        initTitleBar();
        mTitleName.setTitleText(R.string.skin_hot_area_title);
    }

    @Override
    protected void initView() {
        mListView = (ListView) findViewById(R.id.hot_area_list);
    }

    @Override
    protected void initData() {
        SkinShopPref pref = SkinShopPref.getsInstance();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < SIZES.length; i++) {
            // Row text is the two enum names plus the saved label, e.g. "ST_4x2 BOTTOM_LEFT:
            // <label>".
            rows.add(SIZES[i].name() + " " + POSITIONS[i].name() + ": "
                    + pref.getHotAreaCustomLoaderName(SIZES[i], POSITIONS[i]));
        }
        // A fresh adapter on each call lets chooseApp refresh the rows just by calling initData
        // again.
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    protected void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position doubles as the index into SIZES and POSITIONS.
                chooseApp(position);
            }
        });
    }

    private void chooseApp(final int row) {
        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Only activities in the launcher category are offered, and this final list is the
        // snapshot the dialog callback indexes later.
        final List<ResolveInfo> apps = pm.queryIntentActivities(launcher, 0);
        // Slot 0 holds the default entry, so the apps shift by one: with 3 apps names has 4
        // entries, and tapping entry 2 picks apps.get(1).
        final String[] names = new String[apps.size() + 1];
        names[0] = getString(R.string.skin_hot_area_default);
        for (int i = 0; i < apps.size(); i++) {
            names[i + 1] = String.valueOf(apps.get(i).loadLabel(pm));
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starts as AWCustomAction.DEFAULT on both sides of the separator and stays that
                // way when the default entry (0) is picked.
                String action = AWCustomAction.DEFAULT + "|" + AWCustomAction.DEFAULT;
                if (which > 0) {
                    ResolveInfo app = apps.get(which - 1);
                    action = app.activityInfo.packageName + "|" + app.activityInfo.name;
                }
                SkinShopPref pref = SkinShopPref.getsInstance();
                // The saved label is the dialog text that was tapped, which initData then shows in
                // the row.
                pref.saveHotAreaCustomLoaderName(names[which], SIZES[row], POSITIONS[row]);
                pref.saveHotAreaCustomLoaderValue(SIZES[row], POSITIONS[row], new AWCustomAction(action));
                initData();
            }
        }).show();
    }
}
