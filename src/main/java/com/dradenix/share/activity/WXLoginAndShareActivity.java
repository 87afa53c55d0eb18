/*
 * One activity serves three entries: WeChat's own reply intent, a sign-in request and a share
 * request. Each launch registers the app id, then lets the SDK try the intent; if it is WeChat's
 * reply, onResp or onReq handles it and finishes. Otherwise the activity sends a request and stays
 * open, waiting for the reply through onNewIntent; it finishes early only when sending fails.
 * Sign-in failures go to WXLoginPresenter as code 2 and cancels as 3, share results to IAPIShare.
 */
package com.dradenix.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dradenix.api.APIManager;
import com.dradenix.share.IAPIShare;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareNewConfig;
import com.dradenix.share.entity.ShareRealContent;
import com.dradenix.share.presenter.WXLoginPresenter;
import com.dradenix.share.presenter.WXSharePresenter;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands a share (extras shareContent, shareType 0 friend / 1 timeline) or, without shareContent,
 * a sign-in request to WeChat through its open SDK, and passes WeChat's answer on: a share's to
 * IAPIShare, a sign-in's code to WXLoginPresenter.
 */
public class WXLoginAndShareActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXLoginAndShare";
    private IWXAPI api;
    private WXLoginPresenter loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = ShareNewConfig.getKeyWeixin();
        api = WXAPIFactory.createWXAPI(this, appId, true);
        api.registerApp(appId);
        loginPresenter = new WXLoginPresenter(this);
        // True when this intent is WeChat's reply, which is then handled through onResp or onReq.
        if (api.handleIntent(getIntent(), this)) {
            return;
        }
        // After recreation the request was already sent, so the activity just waits for the reply.
        if (savedInstanceState != null) {
            return;
        }
        final ShareRealContent content = (ShareRealContent) getIntent().getSerializableExtra("shareContent");
        if (content == null) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = String.valueOf(System.currentTimeMillis());
            if (!api.sendReq(req)) {
                // 2 is the same failure code onResp uses; the activity finishes because no reply
                // will come.
                loginPresenter.loginBack(2, null);
                finish();
            }
            return;
        }
        // Only shareType 1 picks the timeline; a missing extra or any other value gives a friend
        // share.
        final ShareChannelType channel = getIntent().getIntExtra("shareType", 0) == 1
                ? ShareChannelType.WX_TIMELINE : ShareChannelType.WX_FRIEND;
        // Building may fetch network images, so it runs off the main thread.
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                boolean sent = false;
                try {
                    SendMessageToWX.Req req = new WXSharePresenter().createShareRequest(content, channel);
                    sent = req != null && api.sendReq(req);
                } catch (Exception e) {
                    MJLogger.e(TAG, e);
                }
                final boolean handed = sent;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A successful send leaves the activity open for WeChat's reply; a failed
                        // build or send reports an error, since ERR_SENT_FAILED is neither OK nor
                        // cancel, and finishes.
                        if (!handed) {
                            reportShare(BaseResp.ErrCode.ERR_SENT_FAILED);
                            finish();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                loginPresenter.handlerLoginResp(((SendAuth.Resp) resp).code);
            } else {
                // A user cancel maps to 3, every other error code to 2.
                loginPresenter.loginBack(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? 3 : 2, null);
            }
        } else {
            reportShare(resp.errCode);
        }
        finish();
    }

    /**
     * Maps WeChat's error codes to the three share outcomes; with no IAPIShare registered the
     * result is dropped.
     */
    private static void reportShare(int errCode) {
        IAPIShare share = APIManager.get(IAPIShare.class);
        if (share == null) {
            return;
        }
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            share.onShareSuccess();
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            share.onShareCancel();
        } else {
            share.onShareError();
        }
    }
}
