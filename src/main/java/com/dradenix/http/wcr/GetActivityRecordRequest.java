package com.dradenix.http.wcr;

import com.dradenix.requestcore.MJToEntityRequest;

/** Asks the user's record in the feedback activity. */
public class GetActivityRecordRequest extends MJToEntityRequest<TakePartInActivityResponse> {

    public GetActivityRecordRequest(String snsId) {
        super(WeatherCorrectPercentBaseRequest.HOST + "/json/activity/record");
        addKeyValue("sns_id", snsId);
    }
}
