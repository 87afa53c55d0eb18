package com.dradenix.novice.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.mjcore.R;
import com.dradenix.novice.preference.UserGuidePrefence;

import java.util.ArrayList;
import java.util.List;

/**
 * First-use hints: each shows once per install, as a short text by the part it explains, and
 * goes with a tap or with removeAllGuideView.
 */
public class GuideShowManager {
	private static final String PREF = "mj_guide_shown";
	private static final List<PopupWindow> SHOWN = new ArrayList<>();

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
	}

	private static boolean firstTime(Context context, String key) {
		return !prefs(context).getBoolean(key, false);
	}

	/**
	 * Shows the hint below rect (screen coordinates), or centred when there is no rect; it counts
	 * as shown (key) once the popup is up.
	 */
	private static void show(Activity activity, Rect rect, int textRes, String key) {
		if (activity == null || activity.isFinishing() || activity.getWindow() == null) {
			return;
		}
		TextView text = new TextView(activity);
		text.setText(textRes);
		text.setTextColor(Color.WHITE);
		text.setBackgroundColor(0xCC000000);
		int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		final PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setOutsideTouchable(true);
		text.setOnClickListener(v -> popup.dismiss());
		popup.setOnDismissListener(() -> SHOWN.remove(popup));
		try {
			if (rect == null) {
				popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			} else {
				popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.START, rect.left, rect.bottom);
			}
			SHOWN.add(popup);
			if (key != null) {
				prefs(activity).edit().putBoolean(key, true).apply();
			}
		} catch (RuntimeException e) {
			// The window can't hold a popup yet (e.g. not attached); the hint shows next time.
			popup.dismiss();
		}
	}

	public static void showSyncAreasGuide(Rect rect, Activity activity) {
		if (activity != null && firstTime(activity, "sync_areas")) {
			show(activity, rect, R.string.guide_sync_areas, "sync_areas");
		}
	}

	public static void showCollectionGuideView(Rect rect, Activity activity) {
		if (activity != null && firstTime(activity, "collection")) {
			show(activity, rect, R.string.guide_collection, "collection");
		}
	}

	public static void showPostCardBackgroundGuideView(Rect rect, Activity activity) {
		if (activity != null && firstTime(activity, "postcard_background")) {
			show(activity, rect, R.string.guide_postcard_background, "postcard_background");
		}
	}

	public static void showPostmarkGuideView(Rect rect, Activity activity) {
		if (activity != null && firstTime(activity, "postmark")) {
			show(activity, rect, R.string.guide_postmark, "postmark");
		}
	}

	public static void showNewNearLiveGuideView(Activity activity) {
		UserGuidePrefence prefs = new UserGuidePrefence();
		if (activity != null && !prefs.isTabNewLiveNearLiveGuideShowed()) {
			int before = SHOWN.size();
			show(activity, null, R.string.guide_near_live, null);
			if (SHOWN.size() > before) {
				prefs.saveTabNewLiveNearLiveGuideShowed();
			}
		}
	}

	/** The feed hint as a toast at location (screen x, y); null once it has been shown. */
	public static Toast showFeedGuideView(int[] location, Context context) {
		if (context == null || !firstTime(context, "feed")) {
			return null;
		}
		prefs(context).edit().putBoolean("feed", true).apply();
		Toast toast = Toast.makeText(context, R.string.guide_feed, Toast.LENGTH_LONG);
		if (location != null && location.length >= 2) {
			toast.setGravity(Gravity.TOP | Gravity.START, location[0], location[1]);
		}
		toast.show();
		return toast;
	}

	public static void removeAllGuideView() {
		for (PopupWindow popup : new ArrayList<>(SHOWN)) {
			popup.dismiss();
		}
		SHOWN.clear();
	}
}
