package com.dradenix.mjad.base.data;

import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.enumdata.MojiAdPosition;

import java.io.Serializable;

/** Where a click on an ad leads and where the click is reported. */
public class MojiClickData implements Serializable {
    public MojiAdPosition position;
    public String clickUrl;
    public String clickStaticsUrl;
    public MojiAdOpenType openType;
    /** How clickUrl is opened: 0 in the app's web page, 1 in a browser, 2 as an app download. */
    public int skipType;
    /** The SDK that handles the click, 0 for none. */
    public int sdkType;
    /** The mini program to open when openType is OPEN_MINI_PROGRAM. */
    public WeChatMiniProgram weChatMiniProgram;

    /** A WeChat mini program: its user name and the page path in it. */
    public static class WeChatMiniProgram implements Serializable {
        public String miniProgramUserName;
        public String miniProgramPath;
    }
}
