/*
 * Loads and saves the user's chosen concern items for the current area and reports results through
 * the nested callback. Both public methods take the same path. They resolve the current area and
 * its weather detail, pick coordinates and build a request stored in a field. The request then
 * runs synchronously on an RxJava io thread, its stream is parsed as a protobuf ConcernInfo, and
 * the result is delivered on the Android main thread. A missing area or detail fails at once,
 * before any request is built; the load path passes on the whole ConcernInfo, while the save path
 * also checks the response status and passes on only its data list.
 */
package com.dradenix.mjpersonalmodule.presenter;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.pb.PersonalEditRequest;
import com.dradenix.http.pb.PersonalEditUpdateRequest;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.mpc.personal.vo.pb.MojiConcern;
import com.dradenix.tool.AppDelegate;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.util.List;

public class PersonalCustomPresenter extends MJPresenter<PersonalCustomPresenter.PersonalCustomPresenterCallBack> {
    private PersonalEditRequest personalEditRequest;
    private PersonalEditUpdateRequest personalEditUpdateRequest;

    public PersonalCustomPresenter(PersonalCustomPresenterCallBack callBack) {
        super(callBack);
    }

    /**
     * Failure is reported through getPersonalDataFail, either synchronously when the area or its
     * detail is missing or later on the main thread.
     */
    public void requestPersonalCustomData() {
        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
        if (areaInfo == null) {
            mCallback.getPersonalDataFail();
            return;
        }
        Detail detail = WeatherProvider.getInstance().getWeather(areaInfo).mDetail;
        if (detail == null) {
            mCallback.getPersonalDataFail();
            return;
        }
        // Coordinates start at 0 and stay 0 when the area is a located one but no stored AMAP
        // location exists, so the request is then sent with 0, 0.
        double lng = 0;
        double lat = 0;
        // Located areas use the last stored location fix; fixed cities use the coordinates carried
        // in their weather detail.
        if (areaInfo.isLocation) {
            MJLocation mjLocation = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION);
            if (mjLocation != null) {
                lng = mjLocation.getLongitude();
                lat = mjLocation.getLatitude();
            }
        } else {
            lng = detail.lon;
            lat = detail.lat;
        }
        // Kept in a field because the anonymous subscriber below reads it later, on the io thread.
        personalEditRequest = new PersonalEditRequest(areaInfo.cityId,lng,lat,1);
        Observable.create(new ObservableOnSubscribe<MojiConcern.ConcernInfo>() {
            @Override
            public void subscribe(ObservableEmitter<MojiConcern.ConcernInfo> emitter) throws Exception {
                // Runs on the io scheduler because of subscribeOn, so the blocking executeSync
                // call stays off the main thread.
                InputStream is = personalEditRequest.executeSync();
                if (is == null) {
                    // A null stream becomes an error; RxJava's create emitter ignores the
                    // onComplete that follows once an error has been sent.
                    emitter.onError(new Throwable("数据为空"));
                } else {
                    // If parseFrom throws, the exception leaves subscribe and RxJava's create
                    // operator routes it to onError, so onNext is skipped.
                    emitter.onNext(MojiConcern.ConcernInfo.parseFrom(is));
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<MojiConcern.ConcernInfo>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Delivered on the main thread because of observeOn, so the callback may
                    // update views.
                    @Override
                    public void onNext(MojiConcern.ConcernInfo info) {
                        if (info == null) {
                            mCallback.getPersonalDataFail();
                        } else {
                            mCallback.getPersonalDataSuccess(info);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error, including a parse failure, is passed to the callback.
                        mCallback.getPersonalDataFail();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Saves the given concern ids for the current area; failures arrive as a message string
     * through updatePersonalDataFail.
     */
    public void updatePersonalEdit(final int[] concernIds) {
        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
        if (areaInfo == null) {
            mCallback.updatePersonalDataFail("保存失败");
            return;
        }
        Detail detail = WeatherProvider.getInstance().getWeather(areaInfo).mDetail;
        if (detail == null) {
            mCallback.updatePersonalDataFail("保存失败");
            return;
        }
        // Same coordinate choice as in requestPersonalCustomData, including the 0, 0 fallback for
        // a located area with no stored fix.
        double lng = 0;
        double lat = 0;
        if (areaInfo.isLocation) {
            MJLocation mjLocation = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION);
            if (mjLocation != null) {
                lng = mjLocation.getLongitude();
                lat = mjLocation.getLatitude();
            }
        } else {
            lng = detail.lon;
            lat = detail.lat;
        }
        // Stored in a field for the io-thread subscriber, as with the load request.
        personalEditUpdateRequest = new PersonalEditUpdateRequest(areaInfo.cityId,lng,lat,concernIds);
        Observable.create(new ObservableOnSubscribe<MojiConcern.ConcernInfo>() {
            @Override
            public void subscribe(ObservableEmitter<MojiConcern.ConcernInfo> emitter) throws Exception {
                InputStream is = personalEditUpdateRequest.executeSync();
                if (is == null) {
                    emitter.onError(new Throwable("数据为空"));
                } else {
                    emitter.onNext(MojiConcern.ConcernInfo.parseFrom(is));
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<MojiConcern.ConcernInfo>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MojiConcern.ConcernInfo info) {
                        // A parsed response still counts as failed unless its status is 0, and the
                        // server's own message is then passed on; for example, status 1 with
                        // message m calls updatePersonalDataFail(m).
                        if (info == null || info.getStatus() != 0) {
                            mCallback.updatePersonalDataFail(info == null ? "服务器异常" : info.getMsg());
                        } else {
                            // Only the concern list is passed on, not the whole response.
                            mCallback.updatePersonalDataSuccess(info.getDataList());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // As in the load path, every error gives a failure callback.
                        if ("数据为空".equals(e.getMessage())) {
                            // This branch depends on matching the exact text of the Throwable
                            // built in subscribe above, so changing that text sends empty
                            // responses to the else branch; parse and network errors always land
                            // in the else branch.
                            mCallback.updatePersonalDataFail( "服务器异常");
                        } else {
                            mCallback.updatePersonalDataFail("保存失败");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Methods are called on the main thread when a request has run, or on the caller's thread when
     * the area or detail was missing.
     */
    public interface PersonalCustomPresenterCallBack extends MJPresenter.ICallback {
        void getPersonalDataSuccess(MojiConcern.ConcernInfo concernInfo);

        void getPersonalDataFail();

        void updatePersonalDataSuccess(List<MojiConcern.ConcernInfo.Concern> concernList);

        void updatePersonalDataFail(String error);
    }
}
