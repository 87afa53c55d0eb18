/*
 * Runs the first-run area screen, hosting an AddAreaFragment flagged as first run and forwarding
 * the intent's area_page value to it. Back needs two presses within 1500 ms: the first shows a
 * toast and records the time, and the second finishes with result code 1001.
 */
package com.garvenia.area;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dradenix.base.MJActivity;
import com.dradenix.tool.toast.PatchedToast;

/**
 * first run add area
 */
public class AddAreaFirstRunActivity extends MJActivity {

    /* 按两次返回退出应用 */
    private long lastBackPressTime = 0;
    AddAreaFragment areaFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (savedInstanceState != null) {
            // Removing the saved fragment state means recreation does not restore an old fragment
            // next to the one added below.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_add_city_first_run);

        Intent intent = getIntent();
        // This value is used when there is no intent or the intent has no area_page extra.
        int areaPage = 222;
        if (intent != null) {
            areaPage = intent.getIntExtra("area_page", 222) ;
        }

        areaFragment = new AddAreaFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_first_run", true);
        bundle.putInt("area_page",areaPage);
        areaFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.rl_content, areaFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(areaFragment!=null){
            areaFragment.dismissLocateSuccessDialog();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second press less than 1500 ms after the first exits with result 1001. Otherwise
            // the toast is shown and the press time is stored. Both paths return true, so the
            // default back handling never runs.
            if (System.currentTimeMillis() - lastBackPressTime < 1500) {
                setResult(1001);
                finish();
                return true;
            }
            PatchedToast.makeText(this, R.string.first_run_add_city_exit, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
