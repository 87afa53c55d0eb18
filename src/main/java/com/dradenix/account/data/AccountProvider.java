/*
 * Holds the signed-in user as a process-wide singleton. The user is read lazily from shared
 * preferences the first time it is asked for, and login, updateUserInfo and logout write it back
 * as a Base64 string of the Java-serialized object. Changes to the user and to the loaded flag
 * happen under the instance's lock, and listeners and EventBus posts run after the lock is
 * released. The launch helpers build explicit intents by class name and route them through
 * start().
 */
package com.dradenix.account.data;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.account.data.event.UserInfoUpdateEvent;
import com.dradenix.tool.AppDelegate;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in user: none until the sign-in screen hands one over through login(). Keeps the
 * user across restarts, tells listeners and the event bus of every change, and opens the sign-in
 * and user pages.
 */
public class AccountProvider {
	private static final String TAG = "AccountProvider";
	private static final String PREF = "mj_account";
	private static final String KEY_USER = "user";
	/** The sign-in screen; the source tells it where the request came from. */
	public static final String LOGIN_ACTIVITY = "com.dradenix.account.ui.LoginActivity";
	public static final String EXTRA_LOGIN_SOURCE = "login_source";
	private static final String USER_CENTER_ACTIVITY = "com.dradenix.user.homepage.UserCenterActivity";
	private static final String EXTRA_SNS_ID = "extra_data_sns_id";
	/**
	 * The instance is created eagerly when the class loads.
	 */
	private static final AccountProvider INSTANCE = new AccountProvider();

	public interface LoginStateListener {
		void onLoginStateChanged(String accountId, boolean login);
	}

	/**
	 * A copy-on-write list lets a listener add or remove listeners during a notification without
	 * breaking the loop.
	 */
	private final List<LoginStateListener> mListeners = new CopyOnWriteArrayList<>();
	private UserInfo mUser;
	/**
	 * mLoaded is set by login and logout as well, so a later lazy read cannot replace the state
	 * they set.
	 */
	private boolean mLoaded;

	public static AccountProvider getInstance() {
		return INSTANCE;
	}

	public synchronized UserInfo getCurrentUserInfo() {
		// Until an app context exists, this returns null and does not mark the user as loaded, so
		// a later call tries the read again.
		if (!mLoaded && AppDelegate.getAppContext() != null) {
			mLoaded = true;
			mUser = read();
		}
		return mUser;
	}

	public boolean isLogin() {
		UserInfo user = getCurrentUserInfo();
		return user != null && !TextUtils.isEmpty(user.sns_id);
	}

	/** The signed-in user's id, "" when nobody is signed in. */
	public String getSnsId() {
		UserInfo user = getCurrentUserInfo();
		return user == null || user.sns_id == null ? "" : user.sns_id;
	}

	public String getAccessToken() {
		UserInfo user = getCurrentUserInfo();
		return user == null || user.access_token == null ? "" : user.access_token;
	}

	public boolean getIsVip() {
		UserInfo user = getCurrentUserInfo();
		return user != null && user.isVip();
	}

	public boolean getIsFreeAd() {
		UserInfo user = getCurrentUserInfo();
		return user != null && user.is_free_ad == 1;
	}

	public String getBindMobile() {
		UserInfo user = getCurrentUserInfo();
		return user == null ? null : user.mobile;
	}

	/** Makes the user the signed-in one (the sign-in screen calls this). */
	public void login(UserInfo user) {
		// A user without an id is ignored, since isLogin would never count such a user as signed
		// in.
		if (user == null || TextUtils.isEmpty(user.sns_id)) {
			return;
		}
		synchronized (this) {
			mUser = user;
			mLoaded = true;
			write(user);
		}
		notifyChanged(user.sns_id, true);
	}

	/** Replaces the signed-in user's profile, e.g. after an edit. */
	public void updateUserInfo(UserInfo user) {
		// The profile is replaced only while someone is signed in. Login-state listeners are not
		// told; only a UserInfoUpdateEvent is posted.
		if (!isLogin() || user == null) {
			return;
		}
		synchronized (this) {
			mUser = user;
			write(user);
		}
		EventBus.getDefault().post(new UserInfoUpdateEvent(mUser));
	}

	public void logout() {
		// The id is taken before the user is cleared, so listeners learn which account signed out.
		String id = getSnsId();
		synchronized (this) {
			mUser = null;
			mLoaded = true;
			write(null);
		}
		notifyChanged(id, false);
	}

	public void addLoginStateListener(LoginStateListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeLoginStateListener(LoginStateListener listener) {
		mListeners.remove(listener);
	}

	private void notifyChanged(String id, boolean login) {
		for (LoginStateListener listener : mListeners) {
			listener.onLoginStateChanged(id, login);
		}
		// After logout this event carries null.
		EventBus.getDefault().post(new UserInfoUpdateEvent(mUser));
		EventBus.getDefault().post(new FreeAdUserLoginEvent(getIsFreeAd()));
	}

	public void openLoginActivity(Context context) {
		loginWithSource(context, 0);
	}

	public void openLoginActivityForResult(Activity activity, int requestCode) {
		loginForResultWithSource(activity, requestCode, 0);
	}

	public void openLoginActivityForResult(androidx.fragment.app.Fragment fragment, int requestCode) {
		loginForResultWithSource(fragment, requestCode, 0);
	}

	public void loginWithSource(Context context, int source) {
		// A request code of -1 makes start() use a plain startActivity.
		start(context, loginIntent(context, source), -1);
	}

	public void loginDynamicWithSource(Context context, int source) {
		loginWithSource(context, source);
	}

	public void loginForResultWithSource(Activity activity, int requestCode, int source) {
		start(activity, loginIntent(activity, source), requestCode);
	}

	/** Sign-in started by a fragment, whose onActivityResult gets the answer. */
	public void loginForResultWithSource(androidx.fragment.app.Fragment fragment, int requestCode, int source) {
		// A fragment that is not attached has no context, and then nothing starts.
		if (fragment.getContext() != null) {
			fragment.startActivityForResult(loginIntent(fragment.getContext(), source), requestCode);
		}
	}

	public void openUserCenterActivity(Context context, String snsId) {
		long id;
		try {
			// An id that does not parse, such as "abc" or null, makes this return silently.
			id = Long.parseLong(snsId);
		} catch (Exception e) {
			return;
		}
		openUserCenterActivity(context, id);
	}

	public void openUserCenterActivity(Context context, long snsId) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent().setClassName(context, USER_CENTER_ACTIVITY).putExtra(EXTRA_SNS_ID, snsId);
		start(context, intent, -1);
	}

	private static Intent loginIntent(Context context, int source) {
		return new Intent().setClassName(context, LOGIN_ACTIVITY).putExtra(EXTRA_LOGIN_SOURCE, source);
	}

	private static void start(Context context, Intent intent, int requestCode) {
		if (context == null) {
			return;
		}
		try {
			// A result can only be requested from an Activity.
			if (requestCode >= 0 && context instanceof Activity) {
				((Activity) context).startActivityForResult(intent, requestCode);
			} else {
				if (!(context instanceof Activity)) {
					// Starting an activity from a context that is not an Activity needs
					// FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			// A missing activity is logged rather than thrown.
			Log.e(TAG, "no activity for " + intent.getComponent(), e);
		}
	}

	private UserInfo read() {
		String data = prefs().getString(KEY_USER, null);
		if (data == null) {
			return null;
		}
		// This decodes with NO_WRAP to match the encoding in write().
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)))) {
			return (UserInfo) in.readObject();
		} catch (Exception e) {
			Log.e(TAG, "read user", e);
			return null;
		}
	}

	private void write(UserInfo user) {
		// Without an app context, the change stays in memory only.
		if (AppDelegate.getAppContext() == null) {
			return;
		}
		if (user == null) {
			// A null user removes the key, so read() returns null afterwards.
			prefs().edit().remove(KEY_USER).apply();
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(user);
			}
			prefs().edit().putString(KEY_USER, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
		} catch (Exception e) {
			Log.e(TAG, "write user", e);
		}
	}

	private SharedPreferences prefs() {
		// This assumes an app context exists. read() runs only after the check in
		// getCurrentUserInfo, and write() makes its own check.
		return AppDelegate.getAppContext().getSharedPreferences(PREF, Context.MODE_PRIVATE);
	}
}
