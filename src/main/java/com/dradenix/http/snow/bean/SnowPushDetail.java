package com.dradenix.http.snow.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;

/** The snow reminder of this client: the place it watches and whether it is on. */
public class SnowPushDetail extends MJBaseRespRc {

    /** Null when the client has no reminder yet. */
    public SubPush sub_push;

    public static class SubPush implements Serializable {
        private static final long serialVersionUID = 1L;

        public String address;
        public double lat;
        public double lon;
        /** 0 subscribed, 1 cancelled. */
        public int status;
    }
}
