/*
 * Turns a server answer into an AdMojiSplash for the splash callback. sendMsg sends the request
 * and hands the answer to read, which runs on the background executor. read parses the answer,
 * downloads the own splash's file and stores the result through SplashDbManager. The callback is
 * then called on the main-thread executor. The request's session travels with every parsed ad and
 * with every statistics call.
 */
package com.dradenix.mjad.splash.network;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequest;
import com.dradenix.mjad.base.network.AdServerRequest;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.splash.data.AdMojiSplash;
import com.dradenix.mjad.splash.data.AdSplash;
import com.dradenix.mjad.splash.data.AdSplashThird;
import com.dradenix.mjad.splash.db.SplashDbManager;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.util.AdDownloader;
import com.dradenix.mjad.util.AdExecutors;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the ad server for the splash. The answer names who fills it ("position_stat"), the app's
 * own splash ("splash", AdSplash's shape) and a third party's ("third", AdSplashThird's shape),
 * and how long a third-party SDK may take ("wait_time", ms). The own splash's picture
 * (imageInfo.imageUrl) or video (videoUrl) is downloaded first and the splash kept for the next
 * start (SplashDbManager). No splash, or an own splash whose file could not be had and no third
 * party, is NODATA, and the kept splash is dropped.
 */
public class AdSplashRequest extends AdRequest<AdSplashRequestCallback> {
    private static final Gson GSON = new Gson();
    private final boolean background;

    /**
     * A foreground request: the server receives background as 0.
     */
    public AdSplashRequest(Context context) {
        this(context, false);
    }

    /** background: the splash of coming back to the app. */
    public AdSplashRequest(Context context, boolean background) {
        super(context, AdCommonInterface.AdPosition.POS_SPLASH);
        this.background = background;
    }

    @Override
    protected void sendMsg(final AdSplashRequestCallback callback) {
        // Copied into a final local so the lambdas below, which run later on other executors, can
        // use it.
        final String session = sessionId;
        MojiAdPreference preference = new MojiAdPreference();
        Map<String, Object> params = new HashMap<>();
        params.put("position", mAdPosition.getNumber());
        params.put("today_ids", preference.getTodaySplashAdIds());
        params.put("showed_ids", preference.getShowedSplashAdIds());
        // The server's timeout argument is the callback's total time, or 0 when there is no
        // callback.
        params.put("background", background ? 1 : 0);
        new AdServerRequest(AdServerRequest.PATH_SPLASH, params, callback == null ? 0 : callback.getTotalTime())
                .send(new AdServerRequest.Answer() {
                    @Override
                    public void onAnswer(final JSONObject answer) {
                        // Parsing and downloading go to the background executor; only the callback
                        // is sent on to the main-thread executor.
                        AdExecutors.getInstance().background().execute(() -> {
                            final AdMojiSplash splash = read(answer, session);
                            AdExecutors.getInstance().mainThread().execute(() -> {
                                // With no callback the work is still done: the file is downloaded
                                // and the splash record is saved or cleared; only the report is
                                // skipped.
                                if (callback == null) {
                                    return;
                                }
                                if (splash == null) {
                                    callback.onFailed(ERROR_CODE.NODATA, session);
                                } else {
                                    callback.onSuccess(splash, session);
                                }
                            });
                        });
                    }

                    // A failed server request goes straight to the callback on the thread that
                    // delivered the failure, with no executor hop.
                    @Override
                    public void onFailed(ERROR_CODE errorCode) {
                        if (callback != null) {
                            callback.onFailed(errorCode, session);
                        }
                    }
                });
    }

    /** Reads the answer and downloads the own splash's file; null when there is nothing to show. */
    static AdMojiSplash read(JSONObject answer, String session) {
        // A missing or non-positive wait_time leaves the stored wait time as it was.
        int waitTime = answer.optInt("wait_time", 0);
        if (waitTime > 0) {
            new MojiAdPreference().saveSplashRequestWaitTime(waitTime);
        }
        AdMojiSplash result = new AdMojiSplash();
        // A missing or unknown position_stat gives null here, which is filled in below.
        result.adPositionStat = parse(answer.optString("position_stat", null));
        AdSplash own = parse(answer.optJSONObject("splash"), AdSplash.class, session);
        result.adSplashThirdToShow = parse(answer.optJSONObject("third"), AdSplashThird.class, session);
        // An own splash whose file fails to download is dropped, so SplashDbManager never keeps a
        // record without a file.
        if (own != null && !download(own, session)) {
            own = null;
        }
        result.mojiSpalsh = own;
        // Example: an answer with only "third" gets AD_THIRD_SDK_PRIORITY; an answer with only
        // "splash" gets AD_SELF_PRIORITY.
        if (result.adPositionStat == null) {
            result.adPositionStat = result.adSplashThirdToShow != null ? MojiAdPositionStat.AD_THIRD_SDK_PRIORITY : MojiAdPositionStat.AD_SELF_PRIORITY;
        }
        if (own != null) {
            own.adPositionStat = result.adPositionStat;
        }
        // A null own splash clears the kept record, so the next start shows nothing stale.
        new SplashDbManager().saveData(own);
        // AD_UNAVAILABLE, or neither splash present, gives null, and sendMsg reports that as
        // NODATA.
        return result.isValid() ? result : null;
    }

    private static MojiAdPositionStat parse(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return MojiAdPositionStat.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Fills in what the JSON does not carry: the splash position, this request's session, and
     * SPLASH_IMAGE when showType is absent. Malformed JSON gives null rather than an exception.
     */
    private static <T extends AdSplash> T parse(JSONObject record, Class<T> type, String session) {
        if (record == null) {
            return null;
        }
        try {
            T splash = GSON.fromJson(record.toString(), type);
            if (splash != null) {
                splash.position = MojiAdPosition.POS_SPLASH;
                splash.sessionId = session;
                if (splash.showType == null) {
                    splash.showType = MojiAdShowType.SPLASH_IMAGE;
                }
            }
            return splash;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static boolean download(AdSplash splash, String session) {
        // Only SPLASH_VIDEO downloads videoUrl; every other show type downloads
        // imageInfo.imageUrl, which is null when imageInfo is absent.
        boolean video = splash.showType == MojiAdShowType.SPLASH_VIDEO;
        String url = video ? splash.videoUrl : (splash.imageInfo == null ? null : splash.imageInfo.imageUrl);
        // The name comes from the ad id, so a later splash with the same id writes over the same
        // file.
        File target = new File(SplashDbManager.getSplashDir(), "splash_" + splash.id + (video ? ".mp4" : ".img"));
        AdStatistics.getInstance().startRequestSplashImg(session, System.currentTimeMillis());
        // The md5 is handed to the downloader, whose boolean result alone decides success; a
        // failure is recorded as requestSplashImgFail instead of an end time.
        if (!AdDownloader.download(url, target, splash.md5)) {
            AdStatistics.getInstance().requestSplashImgFail(session);
            return false;
        }
        AdStatistics.getInstance().endRequestSplashImg(session, System.currentTimeMillis());
        // Set only after a successful download; SplashDbManager.getData needs this path to point
        // at an existing file.
        splash.filePath = target.getAbsolutePath();
        return true;
    }
}
