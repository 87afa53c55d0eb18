package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.UserPhotoListResult;

/**
 * One user's honoured pictures by month: those that became hot (type 1) or won praise (type 2).
 */
public class UserHonorPictureRequest extends BaseNewLiveRequest<UserPhotoListResult> {
    public UserHonorPictureRequest(long snsId, int type) {
        super("forum/picture/json/user_honor_list");
        addKeyValue("sns_id", snsId);
        addKeyValue("type", type);
    }
}
