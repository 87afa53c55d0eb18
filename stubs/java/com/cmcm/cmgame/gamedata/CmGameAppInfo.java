// Stand-in for the Cheetah mini-game SDK's app info, com.cmcm.cmgame.gamedata.CmGameAppInfo: only
// the members the app calls.
package com.cmcm.cmgame.gamedata;

public class CmGameAppInfo {
    private String appId;
    private String appHost;
    private boolean quitGameConfirmFlag;
    private TTInfo ttInfo;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppHost() {
        return appHost;
    }

    public void setAppHost(String appHost) {
        this.appHost = appHost;
    }

    public void setQuitGameConfirmFlag(boolean flag) {
        this.quitGameConfirmFlag = flag;
    }

    public void setTtInfo(TTInfo ttInfo) {
        this.ttInfo = ttInfo;
    }

    /** The Toutiao ad slots the games show ads in. */
    public static class TTInfo {
        private String rewardVideoId;
        private String fullVideoId;
        private String expressBannerId;
        private String expressInteractionId;
        private String loadingNativeId;

        public String getRewardVideoId() {
            return rewardVideoId;
        }

        public void setRewardVideoId(String id) {
            this.rewardVideoId = id;
        }

        public String getFullVideoId() {
            return fullVideoId;
        }

        public void setFullVideoId(String id) {
            this.fullVideoId = id;
        }

        public String getExpressBannerId() {
            return expressBannerId;
        }

        public void setExpressBannerId(String id) {
            this.expressBannerId = id;
        }

        public String getExpressInteractionId() {
            return expressInteractionId;
        }

        public void setExpressInteractionId(String id) {
            this.expressInteractionId = id;
        }

        public String getLoadingNativeId() {
            return loadingNativeId;
        }

        public void setLoadingNativeId(String id) {
            this.loadingNativeId = id;
        }
    }
}
