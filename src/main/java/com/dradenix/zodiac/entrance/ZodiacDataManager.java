/*
 * Keeps one process-wide copy of the zodiac fortune list and its title, filled from a JSON cache
 * file and refreshed over the network at most once a day. requestZodiac is the entry point: on
 * first use, or when the cache has expired and the device is online, it runs loadFromFile and then
 * fetchFromNetwork on an I/O thread and hands the fortunes to the callback on the main thread.
 * Otherwise it answers at once with what it already holds. The time saved in preferences decides
 * freshness for both the file read and the fetch, and the loaded flag limits the file read to once
 * per process.
 */
package com.dradenix.zodiac.entrance;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.http.zodiac.ZodiacListRequest;
import com.dradenix.http.zodiac.ZodiacListResp;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZodiacDataManager {

    public static String FILE_CACHE_NAME = "zodiac_list";
    /**
     * Built once when the class loads, from the app's inner root directory plus the cache name.
     */
    private static final String cacheFilePath = FilePathUtil.getInnerRootDir() + FILE_CACHE_NAME;
    /**
     * True from the moment a background load is scheduled until its callback has run; the
     * immediate branch never sets it.
     */
    public boolean mRequesting = false;
    private String title;
    private final Gson gson = new Gson();
    /**
     * Null until a file read or a successful fetch fills it, and kept as it is when later reads
     * fail.
     */
    private List<ZodiacListResp.FortunesBean> fortunes;
    private boolean loaded = false;
    private final DefaultPrefer prefs = new DefaultPrefer();

    public static ZodiacDataManager instance() {
        return SingleHolder.instance;
    }

    /**
     * Returns a copy of the fortunes held right now (null before any load) and also starts
     * requestZodiac, so the callback may later deliver newer data than the returned list.
     */
    public List<ZodiacListResp.FortunesBean> getList(ZodiacCallback callback) {
        List<ZodiacListResp.FortunesBean> data = null;
        if (fortunes != null) {
            data = new ArrayList<>();
            data.addAll(fortunes);
        }
        requestZodiac(callback);
        return data;
    }

    public String getTitle() {
        return title;
    }

    public void requestZodiac(final ZodiacCallback zodiacCallback) {
        final boolean expired = isCacheExpired();
        // Example: the first call in a process goes to the background because loaded is false. A
        // later call with a fresh cache, or with an expired cache while offline, calls back at
        // once with the current fortunes, which may still be null.
        if (!loaded || (expired && DeviceTool.isConnected())) {
            mRequesting = true;

            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> e) {
                    loadFromFile();
                    fetchFromNetwork();
                    // Emitted only after both steps finish, because executeSync blocks this I/O
                    // thread until the request completes.
                    e.onNext(true);
                }
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (zodiacCallback != null) {
                                // Passes the shared field itself, not a copy.
                                zodiacCallback.onCallback(fortunes);
                            }
                            mRequesting = false;
                        }
                    });
        } else {
            if (zodiacCallback != null) {
                zodiacCallback.onCallback(fortunes);
            }
        }
    }

    private ZodiacDataManager() {
    }

    // The cache is stale once it is from yesterday, from the future, or older than one day.
    private boolean isCacheExpired() {
        final long lastTime = prefs.getZodiacTime();
        final long current = System.currentTimeMillis();
        // Example: saved at 08:00 today and now 20:00 today, if isYestoday returns false for it:
        // the time is not ahead of now, and 12 hours is under the 86,400,000 ms limit, so the
        // cache counts as fresh.
        return DateFormatTool.isYestoday(new Date(lastTime)) || lastTime > current || (current - lastTime) > 24 * 60 * 60 * 1000;
    }

    private void loadFromFile() {
        if (loaded) {
            return;
        }
        // An expired cache is not read at all, but loaded is still set so this check is not
        // repeated, and fortunes keeps its earlier value.
        if (isCacheExpired()) {
            loaded = true;
            return;
        }
        StringBuilder jsonStr = FileTool.readFile(cacheFilePath, "UTF-8");

        ZodiacListResp bean = null;
        try {
            // A parse failure is logged and leaves bean null, so the held list and title stay
            // unchanged.
            bean = gson.fromJson(jsonStr.toString(), ZodiacListResp.class);
        } catch (Exception e) {
            MJLogger.e("ZodiacDataManager", e.getMessage());
        }

        if (bean != null && bean.fortunes != null) {
            fortunes = bean.fortunes;
            title = bean.title;
        }
        loaded = true;
    }

    private void fetchFromNetwork() {
        if (!DeviceTool.isConnected()) return;
        // Checked again here so a fetch happens only for a stale cache; after a first load from a
        // fresh cache the network is skipped.
        if (isCacheExpired()) {
            new ZodiacListRequest().executeSync(new MJBaseHttpCallback<String>() {
                @Override
                protected void onFailed(MJException e) {
                    MJLogger.d("zodiacc", "onFailed: ");
                }

                @Override
                protected void onSuccess(String jsonStr) {
                    MJLogger.d("zodiacc", "ZodiacListRequest: " + jsonStr);
                    if (TextUtils.isEmpty(jsonStr)) {
                        // Empty bodies and unusable responses take the same failure path, which
                        // only logs and leaves the held data untouched.
                        onFailed(null);
                        return;
                    }
                    ZodiacListResp bean = null;
                    try {
                        bean = gson.fromJson(jsonStr, ZodiacListResp.class);
                    } catch (Exception e) {
                        MJLogger.e("ZodiacDataManager", e.getMessage());
                    }

                    if (bean != null && bean.OK()) {
                        // The raw response is written to the cache file before the time is
                        // stamped, so a fresh timestamp is saved only together with a cached body
                        // that parsed and passed OK().
                        FileTool.writeFile(cacheFilePath, jsonStr, false);
                        fortunes = bean.fortunes;
                        title = bean.title;
                        prefs.setZodiacTime(System.currentTimeMillis());
                    } else {
                        onFailed(null);
                    }
                }
            });
        }
    }

    public interface ZodiacCallback {
        public void onCallback(List<ZodiacListResp.FortunesBean> list);
    }

    /**
     * Holder class, so the single instance is created when instance() is first called.
     */
    private static final class SingleHolder {
        public static final ZodiacDataManager instance = new ZodiacDataManager();
    }
}
