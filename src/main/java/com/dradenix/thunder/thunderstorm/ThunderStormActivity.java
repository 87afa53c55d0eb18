/*
 * Entry page for the thunderstorm map route. The window is set to translucent before the layout is
 * inflated. If inflation throws, the error is logged, a map load error toast is shown,
 * MapboxLoader.initMapbox is called, and the activity finishes. The page-show event is sent after
 * the try block, so it fires even when inflation failed.
 */
package com.dradenix.thunder.thunderstorm;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.widget.Toast;

import com.dradenix.base.MJActivity;
import com.dradenix.base.mapbox.MapboxLoader;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.thunder.R;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;

@Router(path = "thunder/thunderStorm")
public class ThunderStormActivity extends MJActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		try {
			setContentView(R.layout.activity_thunder_storm);
		} catch (Throwable e) {
			MJLogger.e("ThunderStormActivity", e);
			PatchedToast.makeText(this, R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show();
			MapboxLoader.initMapbox(this, MJLogger.isDevelopMode()) ;
			finish();
		}
		EventManager.getInstance().notifEvent(EVENT_TAG.THUNDERSTORM_PAGE_SHOW);
	}

}
