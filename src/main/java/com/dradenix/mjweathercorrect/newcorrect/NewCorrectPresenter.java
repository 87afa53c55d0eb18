/*
 * Requests correction percentages for a scene and pid and reports the outcome to a
 * NewCorrectCallback. On success it turns the first three correction entries into PercentModels,
 * remapping weather ids when the location's current weather is not daytime. Too few entries is
 * reported as a failure. A network failure shows a toast for two specific codes when the view is
 * still alive, and always forwards the code and message.
 */
package com.dradenix.mjweathercorrect.newcorrect;

import android.annotation.SuppressLint;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.wcr.WeatherCorrectPercentBaseRequest;
import com.dradenix.http.wcr.WeatherCorrectPercentResult;
import com.dradenix.mjweathercorrect.model.WeatherCorrectPercentModel;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.R;
import com.dradenix.tool.ToastTool;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.ArrayList;

public class NewCorrectPresenter extends MJPresenter<NewCorrectPresenter.NewCorrectCallback> {
    public NewCorrectPresenter(NewCorrectCallback callback) {
        super(callback);
    }

    /**
     * Each call sends one request and ends in exactly one onSuccess or onFail call.
     */
    public void requestData(int scene, int pid) {
        WeatherCorrectPercentBaseRequest request = new WeatherCorrectPercentBaseRequest(scene, pid);
        request.execute(new MJHttpCallback<WeatherCorrectPercentResult>() {
            @Override
            protected void onSuccess(WeatherCorrectPercentResult weatherCorrectPercentResult) {
                // Day or night is decided when the response arrives, from the location area's
                // weather.
                ArrayList<WeatherCorrectPercentModel.PercentModel> data = convertPercentModels(isDay(),
                        weatherCorrectPercentResult);
                if (data != null) {
                    mCallback.onSuccess(data, weatherCorrectPercentResult);
                } else {
                    // A null result or fewer than three entries is reported as code 0 with an
                    // empty message.
                    mCallback.onFail(0, "");
                }
            }

            @SuppressLint("SwitchIntDef")
            @Override
            protected void onFailed(MJException e) {
                // Only codes 1001 and 1002 show a toast, and only while the callback isn't
                // destroyed. onFail runs for every code, even after destruction.
                switch (e.getCode()) {
                    case 1001:
                        if (!mCallback.isDestroyed()) {
                            ToastTool.showToast(R.string.network_exception);
                        }
                        break;
                    case 1002:
                        if (!mCallback.isDestroyed()) {
                            ToastTool.showToast(R.string.network_permission);
                        }
                        break;
                    default:
                        break;
                }
                mCallback.onFail(e.getCode(), e.getMessage());
            }
        });
    }

    /**
     * Uses exactly the first three entries and ignores the rest. At night it rewrites each entry's
     * weather_id in place. The percent text is parsed after removing '%', so "45.5%" gives 45.5f,
     * and text that is not a number throws NumberFormatException.
     */
    private ArrayList<WeatherCorrectPercentModel.PercentModel> convertPercentModels(boolean isDay,
                                                                                    WeatherCorrectPercentResult
                                                                                            weatherCorrectPercentResult) {
        if (weatherCorrectPercentResult == null || weatherCorrectPercentResult.correct_info_list == null || weatherCorrectPercentResult.correct_info_list.size() < 3)
            return null;
        ArrayList<WeatherCorrectPercentModel.PercentModel> mModelList = new ArrayList<>();
        int count = 3;
        for (int i = 0; i < count; i++) {
            WeatherCorrectPercentResult.CorrectInfoList info = weatherCorrectPercentResult.correct_info_list.get(i);
            info.weather_id = isDay ? info.weather_id : mapWeatherId(info.weather_id);
            WeatherCorrectPercentModel.PercentModel mPercentModel = new WeatherCorrectPercentModel.PercentModel(info
                    .weather_id, info.correct_percent, Float.valueOf(info.correct_percent.replace("%", "")));
            mModelList.add(mPercentModel);
        }
        return mModelList;
    }

    /**
     * Defaults to day when there is no cached weather or detail for the location area.
     */
    private boolean isDay() {
        AreaInfo areaInfo = MJAreaManager.getLocationArea();
        Weather currentWeather = WeatherProvider.getInstance().getWeather(areaInfo);
        if (currentWeather != null) {
            Detail currentDetail = currentWeather.mDetail;
            if (currentDetail != null) {
                return currentDetail.isDay();
            } else {
                return true;
            }
        } else {
            return true;
        }

    }

    // 非白天时的天气ID映射
    private int mapWeatherId(int id) {
        // Listed ids map to fixed values, for example 0 to 30 and 29 to 35, and some listed ids
        // map to themselves. Any id not listed becomes 0.
        switch (id) {
            case 0:
                return 30;
            case 1:
                return 31;
            case 2:
                return 2;
            case 8:
                return 8;
            case 15:
                return 15;
            case 29:
                return 35;
            case 45:
                return 45;
            default:
                return 0;
        }
    }


    /**
     * isDestroyed lets the presenter skip toasts once the view is gone.
     */
    public interface NewCorrectCallback extends ICallback {
        void onSuccess(ArrayList<WeatherCorrectPercentModel.PercentModel> data, WeatherCorrectPercentResult result);

        void onFail(int code, String message);

        boolean isDestroyed();
    }
}
