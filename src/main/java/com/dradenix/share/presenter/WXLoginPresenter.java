/*
 * Completes a WeChat sign-in from an authorization code. It exchanges the code for tokens, fetches
 * the user profile with the access token, packs both into a ThirdLoginInfo, and passes the result
 * to the IAPILogin obtained from APIManager. Results are coded 1 for success, 2 for error and 3
 * for cancel. The listener is called on the main thread, and the stored Activity is used to post
 * there when the callback arrives on another thread.
 */
package com.dradenix.share.presenter;

import android.app.Activity;
import android.os.Looper;

import com.dradenix.api.APIListener;
import com.dradenix.api.APIManager;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.share.IAPILogin;
import com.dradenix.share.entity.ShareNewConfig;
import com.dradenix.share.entity.ThirdLoginInfo;
import com.dradenix.share.http.GetAccessTokenForWX;
import com.dradenix.share.http.GetUserInfoForWX;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class WXLoginPresenter {
	/**
	 * Used only to reach the UI thread. If it is null and the result arrives off the main thread,
	 * nothing is dispatched.
	 */
	Activity activity;

	public WXLoginPresenter(Activity entryActivity) {
		activity = entryActivity;
	}

	/**
	 * 获取用户openid
	 */
	public void handlerLoginResp(String code) {
		String appId = ShareNewConfig.getKeyWeixin();
		String secret = ShareNewConfig.getKeyWeixinSecret();
		// Any failure of this token exchange is reported as error code 2.
		new GetAccessTokenForWX(appId, secret, code, "authorization_code").execute(new MJBaseHttpCallback<String>() {

			@Override
			protected void onFailed(MJException e) {
				loginBack(2, null);
			}

			@Override
			protected void onSuccess(String s) {
				// the response carries access and refresh tokens, so it is not logged
				MJLogger.i("WXLoginPresenter", "wx result received");
				try {
					JSONObject result = new JSONObject(s);
					// getString throws JSONException when any key is absent, unionid included.
					// That missing key turns the whole login into error code 2.
					String accessToken = result.getString("access_token");
					String openId = result.getString("openid");
					String unionId = result.getString("unionid");
					String refreshToken = result.getString("refresh_token");
					String scope = result.getString("scope");
					long expiresIn = result.getLong("expires_in");
					requestUserInfo(accessToken, openId, unionId, refreshToken, scope, expiresIn);
				} catch (JSONException e) {
					MJLogger.e("WXLoginPresenter", e);
					loginBack(2, null);
				}
			}
		});
	}

	public void loginBack(final int error, final ThirdLoginInfo info) {
		APIManager.getAsync(IAPILogin.class, new APIListener<IAPILogin>() {
			@Override
			public void onSuccess(final IAPILogin apiLogin) {
				if (Looper.getMainLooper() == Looper.myLooper()) {
					dispatchLoginResult(error, info, apiLogin);
				} else if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dispatchLoginResult(error, info, apiLogin);
						}
					});
				}
			}

			// If the IAPILogin lookup fails, no result is reported to anyone.
			@Override
			public void onFailed(int errorCode) {

			}
		});
	}

	/**
	 * 获取用户信息
	 */
	private void requestUserInfo(final String accessToken, final String openId, final String unionId, final String refreshToken, final String scope, final long expiresIn) {
		new GetUserInfoForWX(accessToken, openId).execute(new MJBaseHttpCallback<String>() {
			@Override
			protected void onSuccess(String s) {
				ThirdLoginInfo loginInfo = new ThirdLoginInfo();
				loginInfo.access_token = accessToken;
				// login_name takes the openid from the token response, while the openid field
				// below is read from the profile response.
				loginInfo.login_name = openId;
				loginInfo.login_pwd = "acme";
				loginInfo.user_type = 6;
				// extractJsonField returns "" when a key is missing or the body is not JSON.
				// Missing profile fields therefore come back empty instead of failing the login.
				loginInfo.nick = extractJsonField(s, "nickname");
				loginInfo.face = extractJsonField(s, "headimgurl");
				// On Android, org.json's getString turns a numeric value into its text form, so a
				// number such as 1 is stored as "1".
				loginInfo.sex = extractJsonField(s, "sex");
				loginInfo.openid = extractJsonField(s, "openid");
				loginInfo.unionid = unionId;
				loginInfo.refresh_token = refreshToken;
				loginInfo.scope = scope;
				loginInfo.expires_in = expiresIn;
				loginBack(1, loginInfo);
			}

			@Override
			protected void onFailed(MJException e) {
				loginBack(2, null);
			}
		});
	}

	/**
	 * The whole body is parsed again for each field requested.
	 */
	private String extractJsonField(String gson, String fileName) {
		String value = "";
		try {
			JSONObject callbackObject = new JSONObject(gson);
			value = callbackObject.getString(fileName);
		} catch (Exception e) {
			MJLogger.e("WEIXIN", e);
		}
		return value;
	}

	final void dispatchLoginResult(final int error, final ThirdLoginInfo info, final IAPILogin apiLogin) {
		// Codes other than 1, 2 and 3 are ignored, so the listener gets no callback for them.
		switch (error) {
			case 1:
				apiLogin.onSuccess(info);
				break;
			case 2:
				apiLogin.onError();
				break;
			case 3:
				apiLogin.onCancel();
				break;
		}
	}
}
