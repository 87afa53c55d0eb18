/*
 * Fetches calendar and constellation details for a city and date over HTTP and passes the outcome
 * to a view callback. getCalendarInfo builds a ConstellationRequest from its arguments and runs it
 * with an MJHttpCallback. On success the parsed DailyDetailEntity goes to
 * loadCalendarAndConstellSuccess. Both failure paths call loadCalendarAndConstellFailed: a network
 * or request failure passes the exception's code, and a response that fails its check passes a
 * fixed code. The callback is given to the MJPresenter superclass and also kept in a field here.
 */
package com.dradenix.mjweather.dailydetail.presenter;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.sch.ConstellationRequest;
import com.dradenix.http.sch.DailyDetailEntity;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.IResult;

public class CalendarAndConstellationPresenter extends MJPresenter<CalendarAndConstellationPresenter.CalendarConstellAtionCallBack> {


    /**
     * Each response handler reads this field and skips delivery when it is null, so a presenter
     * built with a null callback drops every result.
     */
    private CalendarConstellAtionCallBack callback;

    public CalendarAndConstellationPresenter(CalendarConstellAtionCallBack callback) {
        super(callback);
        this.callback = callback;
    }

    public void getCalendarInfo(int cityId, int date, String solarTerm, long zodiacId, String num) {

        ConstellationRequest constellationRequest = new ConstellationRequest(cityId, date, solarTerm, zodiacId, num);
        constellationRequest.execute(new MJHttpCallback<DailyDetailEntity>() {
            @Override
            protected void onSuccess(DailyDetailEntity dailyDetailEntity) {
                if (null != callback) {
                    callback.loadCalendarAndConstellSuccess(dailyDetailEntity);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                if (null != callback) {
                    callback.loadCalendarAndConstellFailed(e.getCode());
                }
            }

            @Override
            protected void onResponseCheckFail(IResult iResult) {
                if (null != callback) {
                    // A failed response check has no exception to take a code from, so the fixed
                    // value 602 keeps it apart from failures that carry an MJException code.
                    callback.loadCalendarAndConstellFailed(602);
                }
            }
        });
    }


    public interface CalendarConstellAtionCallBack extends MJPresenter.ICallback {
        void loadCalendarAndConstellSuccess(DailyDetailEntity entity );
        void loadCalendarAndConstellFailed(int errCode);
    }
}
