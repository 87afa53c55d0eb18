/*
 * Presenter for the city AQI ranking screen. loadData fetches the ranking for an area and finds
 * the current city in it, and shareView shares an image of the ranked view. rankList and
 * currentCityIndex are filled by loadData and read by the share text builders. Sharing before any
 * load has completed therefore gives a text with only its heading, plus a toast. Sharing starts
 * the base class's ShareImageTask to compose the image on a background thread, while the text is
 * built and handed to MJThirdShareManager straight away.
 */
package com.dradenix.aqi.presenter;

import android.content.pm.PackageManager;
import android.view.View;

import com.dradenix.aqi.AqiRankActivity;
import com.dradenix.aqi.R;
import com.dradenix.aqi.view.IRankView;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.weather.entity.CityRankEntity;
import com.dradenix.mvpframe.SimpleHttpHttpCallback;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadType;

import java.util.ArrayList;
import java.util.List;

public class RankPresenter extends BaseAqiPresenter<IRankView> {
    private List<CityRankEntity.ResultBean> rankList;
    /**
     * -1 means no entry in rankList is flagged as the current city.
     */
    private int currentCityIndex = -1;
    public static final String WEBSITE_OF_AQI_SORT = "http://share.example/pm25/rank/html/index.php";

    public RankPresenter(IRankView view) {
        super(view);
    }

    public void loadData(final AreaInfo areaInfo) {
        // A null area does nothing: no request is sent and the view is not updated.
        if (areaInfo == null) {
            return;
        }
        mApi.getCityRank(areaInfo.cityId, new SimpleHttpHttpCallback<CityRankEntity>(this) {
            @Override
            protected void onConvertNotUI(CityRankEntity data) throws PackageManager.NameNotFoundException {
                super.onConvertNotUI(data);
                rankList = data.result;
                // Reset on each load so an index from an older list never carries over. The first
                // entry with is_currentCity == 1 wins, and the loop stops there.
                currentCityIndex = -1;
                int size = rankList.size();
                for (int i = 0; i < size; i++) {
                    CityRankEntity.ResultBean bean = rankList.get(i);
                    if (bean.is_currentCity == 1) {
                        currentCityIndex = i;
                        // The matching entry is marked is_located only when the area came from
                        // location.
                        if (areaInfo.isLocation) {
                            bean.is_located = true;
                        }
                        break;
                    }
                }
            }

            @Override
            protected void checkResultSuccess(CityRankEntity cityRankEntity) {
                // Hands the view the list and index stored by onConvertNotUI.
                mView.fillRankList(rankList, currentCityIndex);
            }

        });
    }

    public void shareView(View view, MJTitleBar bar, long aqi_creattime) {
        if (shareManager == null) {
            // The cast requires the presenter's context to be an AqiRankActivity, otherwise it
            // throws ClassCastException. The manager is reused on later shares, and ShareImageTask
            // reports to it once the image is written.
            shareManager = new MJThirdShareManager(((AqiRankActivity) getContext()), null);
        }
        ShareContentConfig config = buildShareConfig(view, bar, aqi_creattime);
        if (config != null) {
            // Called as soon as the config exists, while the image task may still be running. The
            // task's onPostExecute later calls prepareSuccess(true).
            shareManager.doShare(ShareFromType.AqiSortAct, config, true);
        }
    }

    /**
     * Takes the last ten entries, walking back from the worst end, joined by "、" with "；" after
     * the final one. With 12 entries it uses indices 11 down to 2, and index 2 closes with "；".
     * Fewer than 11 entries yield an empty string.
     */
    private String getWorstCityNames() {
        StringBuilder builder = new StringBuilder();
        if (rankList != null && 10 < rankList.size()) {
            for (int i = rankList.size() - 1; i > rankList.size() - 11; i--) {
                if (i == (rankList.size() - 10)) {
                    builder.append(rankList.get(i).city_name);
                    builder.append("；");
                } else {
                    builder.append(rankList.get(i).city_name);
                    builder.append("、");
                }
            }
        }
        return builder.toString();
    }


    private ShareContentConfig buildShareConfig(final View view, final MJTitleBar titleBar, long aqi_update_time) {
        List<ShareImageManager.BitmapCompose> bitmapComposes = new ArrayList<>();
        // This cache supplies the first content bitmap. The listener destroys it, together with
        // the title bar cache, once the task finishes writing.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        bitmapComposes.add(ShareImageManager.BitmapCompose.getInstance(view.getDrawingCache()));
        final String path = FileTool.getFilesDir(getContext(), "share").getAbsolutePath();
        String imagePath = path + "/picture_weather_aqi_rank.png";
        ShareImageTask shareImageTask = new ShareImageTask(imagePath, "", titleBar, bitmapComposes);
        shareImageTask.setListener(new OnImageDealFinish() {
            @Override
            public void onFinish() {
                titleBar.destroyDrawingCache();
                view.destroyDrawingCache();
            }
        });
        // The task runs on a CPU thread. The config below already points at imagePath before that
        // file has been written.
        shareImageTask.execute(ThreadType.CPU_THREAD);

        String shareTitle = Utils.getString(R.string.aqi_sort);
        String shareContent = Utils.getString(R.string.aqi_sort_share_head);
        // Gives the month, the day and the 24-hour time of the data update, placed before the
        // "publish" text.
        String timeMsg = DateFormatTool.format(aqi_update_time, "M月d日 HH:mm");
        try {

            // More than 10 entries are needed for the worst-ten list. With 10 or fewer, the text
            // stays at its heading and a toast explains why. Any exception is logged, and the text
            // built up to that point is kept.
            if (rankList != null && rankList.size() > 10) {
                //最差城市
                shareContent += Utils.getString(R.string.aqi_sort_share_worst);
                shareContent += getWorstCityNames();
                //最优城市
                shareContent += Utils.getString(R.string.aqi_sort_share_best);
                shareContent += checkApi();

                shareContent += timeMsg + Utils.getString(R.string.publish) + "。   ";
            } else {
                ToastTool.showToast(Utils.getString(R.string.aqi_sort_share_noinfo));
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }


        // WX_FRIEND is mapped to a picture share, and the local image path is the file that
        // ShareImageTask writes.
        ShareContentConfig.Builder builder = new ShareContentConfig.Builder(shareTitle, shareContent);
        builder.shareUrl(WEBSITE_OF_AQI_SORT)
                .localImagePath(imagePath)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC);
        return builder.build();
    }


    /**
     * Joins the first three entries, the best cities, with "、" and closes them with "；", giving
     * A、B、C；. Fewer than three entries yield an empty string.
     */
    private String checkApi() {
        StringBuilder builder = new StringBuilder();
        if (rankList != null && 2 < rankList.size()) {
            for (int i = 0; i < 3; i++) {
                if (i == 2) {
                    builder.append(rankList.get(i).city_name);
                    builder.append("；");
                } else {
                    builder.append(rankList.get(i).city_name);
                    builder.append("、");
                }
            }
        }
        return builder.toString();
    }
}
