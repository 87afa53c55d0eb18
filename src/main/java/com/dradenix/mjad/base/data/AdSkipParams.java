package com.dradenix.mjad.base.data;

import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.enumdata.MojiAdPosition;

import java.io.Serializable;

/** The parameters of one jump of an ad click (see AdDispatcher.getSkipParamsFromAd). */
public class AdSkipParams implements Serializable {
    public MojiAdPosition position;
    public int skipType;
    public int sdkType;
    public MojiAdOpenType openType;
    public String clickUrl;
    public MojiClickData.WeChatMiniProgram weChatMiniProgram;
    public String clickMonitoringConnection;
}
