package com.dradenix.mjad.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dradenix.mjad.base.data.MojiRecordData;
import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.router.SecurityDialogActivity;
import com.dradenix.router.SecurityRouter;
import com.dradenix.tool.log.MJLogger;

/**
 * A control whose ads lead somewhere when clicked: setClick reports the click and opens the ad's
 * clickUrl, in the app's web page (route web/activity, skipType 0) or outside the app (skipType 1
 * browser, 2 download), as EventJumpTool opens H5 links.
 */
public class AdClickDataControl<T extends MojiRecordData> extends AbsAdDataControl<T> {
    private static final String TAG = "AdClickDataControl";
    /** Extras the in-app page opened by the current click receives, or null. */
    protected Bundle clickExtras;

    public AdClickDataControl(Context context) {
        super(context);
    }

    @Override
    public void setClick(View view) {
        super.setClick(view);
        openAd();
    }

    /** A click on the ad without a view of its own (a popup's picture, the background). */
    public void setClick() {
        setClick(null);
    }

    /** Opens the current ad's target; a mini program needs WeChat, which is not here. */
    protected void openAd() {
        T ad = getAdInfo();
        if (ad == null || TextUtils.isEmpty(ad.clickUrl)) {
            return;
        }
        if (ad.openType == MojiAdOpenType.OPEN_MINI_PROGRAM) {
            MJLogger.w(TAG, "mini program ads need WeChat: " + ad.clickUrl);
            return;
        }
        if (ad.skipType == 0) {
            SecurityRouter.getInstance().build("web/activity").withString("target_url", ad.clickUrl).withBundle(clickExtras).start(context());
            return;
        }
        try {
            SecurityDialogActivity.open(context(), new Intent(Intent.ACTION_VIEW, Uri.parse(ad.clickUrl)));
        } catch (ActivityNotFoundException e) {
            MJLogger.e(TAG, e);
        }
    }

    /** The clicked view's activity when there was one, else the control's context. */
    private Context context() {
        return contextAd != null ? contextAd : mContext;
    }
}
