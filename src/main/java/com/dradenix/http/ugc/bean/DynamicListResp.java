package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

/**
 * A page of the friends' dynamics: the dynamics, the users offered to follow and fcount, the
 * number of users the reader follows.
 */
public class DynamicListResp extends MJBaseRespRc {
    public int fcount;
    public ArrayList<DynamicBean> dynamicBeanList;
    public ArrayList<UserBean> userBeanList;
}
