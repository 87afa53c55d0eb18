package com.dradenix.mjad.base.network;

import com.dradenix.http.log.MojiAdBaseRequest;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.RequestBuilder;
import com.dradenix.mjad.common.data.AdParamsFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * One call to the ad server: posts the parameters (with the device's ad parameters) and hands
 * back the answer's JSON when its rc.c is 0. A failed connection is SOCKET_FAIL, a timeout
 * TIMEOUT, and a bad or refused answer NODATA.
 */
public class AdServerRequest extends MojiAdBaseRequest {
    /** The ad server; the request core sends it to the configured server (mj.server). */
    public static final String HOST = "https://ad.api.dradenix.com";
    /** Ads for a position: params position (AdCommonInterface.AdPosition number), city_id, ... */
    public static final String PATH_POSITION = "/json/ad/position";
    /** The splash ad: params position, today_ids, showed_ids, background. */
    public static final String PATH_SPLASH = "/json/ad/splash";
    /** The avatar's ads and shop: param kind (card, suit, suit_list, assist, download_stat, star). */
    public static final String PATH_AVATAR = "/json/ad/avatar";

    /** What the caller hears. */
    public interface Answer {
        void onAnswer(JSONObject answer);

        void onFailed(ERROR_CODE errorCode);
    }

    public AdServerRequest(String path, Map<String, Object> params, long totalTimeMillis) {
        super(HOST + path);
        addCommonKeyValue("identifier", AdParamsFactory.getIdentifier());
        addCommonKeyValue("pkgname", AdParamsFactory.getPkgName());
        addCommonKeyValue("phone_type", AdParamsFactory.getPhoneType());
        addCommonKeyValue("os_type", 1);
        addParamWithMap(params);
        if (totalTimeMillis > 0) {
            int seconds = (int) Math.max(1, (totalTimeMillis + 999) / 1000);
            setRequestBuilder(new RequestBuilder.Builder().connectTimeout(seconds).readTimeout(seconds).writeTimeout(seconds).build());
        }
    }

    public void send(final Answer answer) {
        execute(new MJBaseHttpCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                JSONObject json;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    answer.onFailed(ERROR_CODE.NODATA);
                    return;
                }
                JSONObject rc = json.optJSONObject("rc");
                if (rc != null && rc.optInt("c", 0) != 0) {
                    answer.onFailed(ERROR_CODE.NODATA);
                    return;
                }
                answer.onAnswer(json);
            }

            @Override
            protected void onFailed(MJException e) {
                answer.onFailed(toErrorCode(e));
            }
        });
    }

    static ERROR_CODE toErrorCode(MJException e) {
        Throwable cause = e.getCause();
        if (cause instanceof java.net.SocketTimeoutException || cause instanceof java.io.InterruptedIOException) {
            return ERROR_CODE.TIMEOUT;
        }
        if (e.getCode() == 1001) {
            return ERROR_CODE.SOCKET_FAIL;
        }
        return ERROR_CODE.NODATA;
    }
}
