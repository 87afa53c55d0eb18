package com.dradenix.http.pb;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the services a user follows in a city, in their order; the answer is a
 * MojiConcern.ConcernInfo whose data lists them.
 */
public class PersonalEditUpdateRequest extends PbBaseRequest {

    public PersonalEditUpdateRequest(int cityId, double lon, double lat, int[] concernIds) {
        super("personal/edit/update");
        addKeyValue("cityId", cityId);
        PersonalEditRequest.addLocation(this, lon, lat);
        List<Integer> codes = new ArrayList<>();
        if (concernIds != null) {
            for (int id : concernIds) {
                codes.add(id);
            }
        }
        addKeyValue("codes", codes);
    }
}
