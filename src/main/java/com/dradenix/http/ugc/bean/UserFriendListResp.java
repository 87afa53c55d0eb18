package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

/**
 * A page of a user's follows or fans.
 */
public class UserFriendListResp extends MJBaseRespRc {
    public ArrayList<SearchUserResultItem> user_list;
    public boolean has_more;
}
