/*
 * Lets the user pick the widgets' skin from one single-choice list. loadSkins fills mSkinIds and
 * the shown names in step: the built-in IDs first, then each installed folder with its prefix
 * stripped. It then checks the entry that matches the stored current skin. A tap stores that ID,
 * asks the widgets to reload and posts the applied event. An install event rebuilds the list, and
 * the title action swaps the list for a local-skins fragment that is added on first use.
 */
package com.dradenix.skinshop;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.dradenix.appwidget.MainThreadSkinUpdate;
import com.dradenix.bus.Bus;
import com.dradenix.skinshop.entiy.BusEvent;
import com.dradenix.skinshop.entiy.ILocalWidget;
import com.dradenix.skinshop.entiy.SkinInstallEvent;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.SkinUtil;
import com.dradenix.skinshop.widget.LocalWidgetManager;
import com.dradenix.titlebar.MJTitleBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The skins the widgets can wear: the built-in ones, the app's local widgets and the skins
 * installed from packages, the one in use checked. Tapping a skin puts it on the widgets; the
 * button installs more from the SD card. The title bar's action shows the local skins with their
 * details instead.
 */
public class SkinSelectorActivity extends SkinBaseFragmentActivity {

    /**
     * The built-in skin IDs in list order; builtInName gives each its label, and any ID it doesn't
     * name, such as "ORG", gets the plain default label.
     */
    private static final String[] BUILT_IN = {"ORG", "ORG_8006_02", "ORG_WHITE", "ORG_BLACK", "ORG_7910"};

    private ListView mListView;
    private Button mInstallButton;
    /**
     * Lines up with the adapter's names, so a row's position gives its skin ID.
     */
    private final List<String> mSkinIds = new ArrayList<>();
    private final LocalWidgetManager mLocalWidgets = new LocalWidgetManager();

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_skin_selector);
    }

    @Override
    protected void initActionBar() {
        initTitleBar();
        mTitleName.setTitleText(R.string.skin_selector_title);
        mTitleName.addAction(new MJTitleBar.ActionText(R.string.skin_local_details) {
            @Override
            public void performAction(View view) {
                toggleLocalSkins();
            }
        });
    }

    /** Shows the local skins with their details (SkinLocalFragment) instead of the list, or the list again. */
    private void toggleLocalSkins() {
        View local = findViewById(R.id.skin_selector_local);
        if (local.getVisibility() == View.VISIBLE) {
            local.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            return;
        }
        // The fragment is added only once and afterwards just shown or hidden; commitNow makes
        // sure it exists before its container is shown.
        if (getSupportFragmentManager().findFragmentById(R.id.skin_selector_local) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.skin_selector_local, new SkinLocalFragment()).commitNow();
        }
        mListView.setVisibility(View.GONE);
        local.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView() {
        mListView = (ListView) findViewById(R.id.skin_selector_list);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mInstallButton = (Button) findViewById(R.id.skin_selector_install);
    }

    @Override
    protected void initData() {
        loadSkins();
    }

    @Override
    protected void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header, so the position indexes mSkinIds directly.
                applySkin(mSkinIds.get(position));
            }
        });
        mInstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SkinSelectorActivity.this, SkinInstallerActivity.class);
                intent.putExtra("from", 1);
                startActivity(intent);
            }
        });
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinInstallEvent(SkinInstallEvent event) {
        // Any install event reloads the whole list, so a new package shows up at once.
        loadSkins();
    }

    private void loadSkins() {
        mSkinIds.clear();
        List<String> names = new ArrayList<>();
        for (String id : BUILT_IN) {
            mSkinIds.add(id);
            names.add(builtInName(id));
        }
        for (String dir : SkinUtil.getSkinDirList()) {
            // The folder "skin123" becomes the ID "123"; applySkin stores that same stripped form,
            // so the check below can match it.
            String id = dir.startsWith("skin") ? dir.substring(4) : dir;
            mSkinIds.add(id);
            ILocalWidget widget = mLocalWidgets.findLocalSkin(id);
            // Falls back to the raw ID when no local widget knows this skin.
            names.add(widget != null ? widget.getSkinName() : id);
        }
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // Matching ignores case. If nothing matches, no row is checked; in single-choice mode each
        // setItemChecked clears the others, so only the last match stays checked.
        String current = SkinShopPref.getsInstance().getCurrentSkinDir();
        for (int i = 0; i < mSkinIds.size(); i++) {
            if (mSkinIds.get(i).equalsIgnoreCase(current)) {
                mListView.setItemChecked(i, true);
            }
        }
    }

    private String builtInName(String id) {
        switch (id) {
            case "ORG_WHITE":
                return getString(R.string.skin_default_white);
            case "ORG_BLACK":
                return getString(R.string.skin_default_black);
            case "ORG_7910":
                return getString(R.string.skin_default_7910);
            case "ORG_8006_02":
                return getString(R.string.skin_default_8006);
            default:
                return getString(R.string.skin_default);
        }
    }

    private void applySkin(String id) {
        // The stored folder is what isInUse in the skin lists and the check in loadSkins compare
        // against.
        SkinShopPref.getsInstance().setCurrentSkinDir(id);
        new MainThreadSkinUpdate().sendReLoadSkinBroadcast(this);
        String name = BusEvent.SKIN_APPLY_SUCCESS.name();
        // Posted under its own name, the string that skinRefreshState in the skin lists tests
        // before redrawing its in-use marks.
        Bus.getInstance().post(name, name);
    }
}
