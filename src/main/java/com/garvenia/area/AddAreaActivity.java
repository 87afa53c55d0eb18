/*
 * Hosts an AddAreaFragment on a screen that slides in from the bottom and is opened for a result,
 * passing the launcher's request_from value into the fragment's arguments. Back is refused with a
 * toast while the fragment has no added areas; otherwise the screen closes by sliding out to the
 * bottom.
 */
package com.garvenia.area;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dradenix.base.MJActivity;
import com.dradenix.router.annotation.Router;
import com.dradenix.tool.toast.PatchedToast;

@Router(path = "area/add")
public class AddAreaActivity extends MJActivity {
    public static final int ME_REQUEST_CODE = 17;
    public static final int LIVE_VIEW_REQUEST_CODE = 18;
    public static final String REQUEST_FROM = "request_from";
    private AddAreaFragment areaFragment;

    /**
     * Starts this screen for a result under the given request code, with a slide-in from the
     * bottom for it and the empty animation for the caller.
     */
    public static void startMe(Activity from, int requestCode) {
        Intent intent = new Intent(from, AddAreaActivity.class);
        from.startActivityForResult(intent, requestCode);
        from.overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.anim_empty_instead);
    }

    /**
     * Passing false closes with no transition. overridePendingTransition has to follow finish to
     * set the closing animation.
     */
    public void finishWithAnimation(boolean withAnimation) {
        super.finish();
        if (!withAnimation) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.anim_empty_instead, R.anim.close_activity_bottom_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (savedInstanceState != null) {
            // Removing the saved fragment state stops the fragment manager from restoring an old
            // fragment, so only the one added below sits in the container.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_add_city_first_run);
         areaFragment = new AddAreaFragment();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = new Bundle(1);
            // The fragment always receives a request_from entry, which is -1 when the intent lacks
            // one.
            bundle.putInt(REQUEST_FROM, intent.getIntExtra(REQUEST_FROM, -1));
            areaFragment.setArguments(bundle);
        }
        getSupportFragmentManager().beginTransaction().add(R.id.rl_content, areaFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(areaFragment!=null){
            // Any locate-success dialog still shown by the fragment is closed so it does not
            // outlive the activity.
            areaFragment.dismissLocateSuccessDialog();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Both branches return true, so the back key is consumed and the default back handling
            // never runs.
            if(areaFragment.mAddedAreas.size()==0){
                PatchedToast.makeText(this,R.string.toast_add_one_city,Toast.LENGTH_SHORT).show();
                return true;
            }
            finishWithAnimation(true);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
