/*
 * Runs a third-party share. It shows a channel picker, then launches the chosen channel on the UI
 * thread once the share data, and for WX_TIMELINE also the mini code, are ready. The picker
 * callback, the DataPrepareListener callbacks and the direct doShare overloads share channelType
 * and the readiness flags. Whichever of them finds every condition met starts the share, so data
 * preparation and the user's pick may finish in either order. A loading dialog covers any wait.
 * dismissDialogs closes both dialogs once a share starts or fails.
 */
package com.dradenix.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.dradenix.api.APIManager;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.share.activity.QQShareActivity;
import com.dradenix.share.activity.SMSShareControl;
import com.dradenix.share.activity.WBShareActivity;
import com.dradenix.share.activity.WXLoginAndShareActivity;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.entity.ShareRealContent;
import com.dradenix.share.listener.DataPrepareListener;
import com.dradenix.share.listener.OnChannelClickListener;
import com.dradenix.share.listener.ShareListener;
import com.dradenix.share.view.SharePlatform;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.Nullable;

/**
 * 第三方分享管理
 * </p>
 * 不能在Application中进行初始化，必须放在Activity当中
 */

public class MJThirdShareManager implements DataPrepareListener {
    private static final String TAG = "MJThirdShareManager";
    /**
     * 分享数据，只用更新里面的各个URL和bitmap即可
     */
    private ShareContentConfig shareContent;
    /**
     * 选择分享渠道对话框
     */
    private SharePlatform sharePlatform;
    /**
     * 显示正在加载的对话框
     */
    private MJDialog loadingDialog;
    /**
     * 当前的分享选定渠道
     */
    private ShareChannelType channelType;
    /**
     * 当前的分享来源
     */
    private ShareFromType fromType;
    /**
     * 数据是否准备好
     */
    private boolean shareDataReady;
    /**
     * 小程序是否准备好
     */
    private boolean miniCodeReady = true;
    /**
     * 微信朋友圈是否完成
     */
    private boolean wxTimelineDone = true;
    /**
     * 调用方的context
     */
    private Activity activity;
    /**
     * 分享的回调
     */
    private ShareListener shareListener;
    private OnCancelBtnClickListener cancelBtnListener;
    private StatusManager statusManager;
    private ShareRecordManager shareRecordManager;
    /**
     * Used only by the MESSAGE, SAVE_IMAGE and GENERATE_POSTER branches of shareToChannel.
     */
    @Nullable
    private ChannelShareHandler channelShareHandler;
    /**
     * Told about every channel pick before any readiness check.
     */
    @Nullable
    private OnChannelClickListener channelClickListener;

    /*************
     * 从外部触发开始分享，显示选择路径的对话框，并执行执行对应渠道
     * @param fromType 分享源
     * @param shareContent 分享内容
     * @param isShareNearInterview 为false时直接视为分享数据已准备好
     */
    public void doShare(ShareFromType fromType, ShareContentConfig shareContent, boolean isShareNearInterview) {
        // When isShareNearInterview is true, the flag is left as it is, and a later
        // prepareSuccess(true) is what makes the data ready.
        if (!isShareNearInterview)
            shareDataReady = true;
        // Cleared so that a prepareSuccess arriving before the user picks does not start a share
        // on the channel from the previous share.
        this.channelType = null;
        this.fromType = fromType;
        this.shareContent = shareContent;
        showPlatformDialog();
        shareRecordManager.shareClickRecord(fromType);
    }

    /**********
     * 带渠道处理回调和渠道点击回调的构造方法
     */
    public MJThirdShareManager(Activity activity, ShareListener listener, @Nullable ChannelShareHandler handler, @Nullable OnChannelClickListener onChannelClickListener) {
        shareListener = listener;
        this.activity = activity;
        statusManager = new StatusManager();
        shareRecordManager = new ShareRecordManager();
        channelShareHandler = handler;
        channelClickListener = onChannelClickListener;
    }

    /**
     * Leaves channelClickListener null.
     */
    public MJThirdShareManager(Activity activity, ShareListener listener, @Nullable ChannelShareHandler handler) {
        shareListener = listener;
        this.activity = activity;
        statusManager = new StatusManager();
        shareRecordManager = new ShareRecordManager();
        channelShareHandler = handler;
    }

    /**
     * Leaves both the channel handler and the channel click listener null.
     */
    public MJThirdShareManager(Activity activity, ShareListener listener) {
        shareListener = listener;
        this.activity = activity;
        statusManager = new StatusManager();
        shareRecordManager = new ShareRecordManager();
    }

    public boolean isDialogShow() {
        return sharePlatform != null && sharePlatform.isShowing();
    }

    @Override
    public void prepareRequestMiniCodeSuccess(boolean isSuccess) {
        // Completes a WX_TIMELINE share that was waiting only for the mini code; wxTimelineDone is
        // false only in that pending case.
        miniCodeReady = isSuccess;
        //如果点击了微信朋友圈，数据还未准备好，等完 但是数据先准备好，小程序码还未准备好
        if (null != channelType && channelType == ShareChannelType.WX_TIMELINE && miniCodeReady && !wxTimelineDone) {
            shareOnUiThread(activity, channelType, shareContent.getRealContent(channelType), shareListener);
            dismissDialogs();
            wxTimelineDone = true;
        }
    }

    @Override
    public void prepareSuccess(boolean isSuccess) {
        MJLogger.i(TAG, "prepareSuccess:" + isSuccess);
        // Acts only if a channel is already chosen; otherwise the flag is stored and the picker
        // callback uses it later.
        shareDataReady = isSuccess;
        if (null != channelType) {                  //设置了渠道
            if (shareDataReady) {                  //数据准备好了
                if (channelType == ShareChannelType.WX_TIMELINE) {
                    // If the mini code is not ready, the share is marked pending, and
                    // prepareRequestMiniCodeSuccess finishes it.
                    if (miniCodeReady) {    //微信朋友圈
                        shareOnUiThread(activity, channelType, shareContent.getRealContent(channelType), shareListener);
                        dismissDialogs();
                        wxTimelineDone = true;
                    } else
                        wxTimelineDone = false;
                } else {                //其他渠道
                    shareOnUiThread(activity, channelType, shareContent.getRealContent(channelType), shareListener);
                    dismissDialogs();
                }
            } else {
                // A Toast needs a Looper on the calling thread, so on a thread without one the
                // message is skipped and only the dialogs close.
                if (null != Looper.myLooper())    //判空，防崩溃
                    PatchedToast.makeText(activity,
                            R.string.share_data_failed,
                            Toast.LENGTH_LONG).show();
                dismissDialogs();
            }
        }
    }

    public void setOnCancelBtnClickListener(OnCancelBtnClickListener l) {
        cancelBtnListener = l;
    }

    /**********
     * 选择渠道的对话框(第一步)
     */
    private void showPlatformDialog() {
        dismissDialogs();
        // An Activity that is finishing or destroyed cannot host a dialog, so the share ends with
        // an error instead.
        boolean isActivityAlive = null != activity && !activity.isFinishing() && !activity.isDestroyed();
        if (!isActivityAlive) {
            if (null != shareListener) {
                // The error carries null because no channel has been chosen yet.
                shareListener.onError(null);
            }
            return;
        }
        sharePlatform = new SharePlatform(activity, shareContent.mShareType, new SharePlatform.IShareClickCallback() {
            @Override
            public void onShareCallback(ShareChannelType channelType) {
                if (null != channelClickListener) {
                    channelClickListener.onChannelClick(channelType);
                }
                MJThirdShareManager.this.channelType = channelType;
                MJLogger.i(TAG, "showPlatformDialog:" + shareDataReady);
                // With the data ready and QQ picked, the share starts at once. With the data
                // ready, WX_TIMELINE picked and no mini code, the share is marked pending and
                // loading is shown. With the data not ready, loading is shown until prepareSuccess
                // runs.
                if (shareDataReady && (channelType != ShareChannelType.WX_TIMELINE || miniCodeReady)) {                  //数据准备好了
                    MJLogger.i(TAG, "showPlatformDialog:----------" + shareDataReady);
                    shareOnUiThread(activity, channelType, shareContent.getRealContent(channelType), shareListener);
                    dismissDialogs();
                } else {
                    // Only when the data is already ready is the wait caused by the mini code, so
                    // only then is the timeline share marked pending.
                    if (shareDataReady)
                        wxTimelineDone = false;
                    showLoadingDialog();
                }
            }

            @Override
            public void onShareCancelBtnClick() {
                if (null != cancelBtnListener) {
                    cancelBtnListener.onShareCancelBtnClicked();
                }
            }
        });
        // Each picker releases its own resources when it is dismissed, whether by a share, a new
        // dialog or the user.
        sharePlatform.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog instanceof SharePlatform) {
                    ((SharePlatform) dialog).releaseResource();
                }
            }
        });
        sharePlatform.show();
    }

    /**********
     * 发送上面选择的渠道的按钮
     *
     * @param activity
     * @param channelType
     * @param realContent
     * @param listener
     */
    private void shareOnUiThread(final Activity activity, final ShareChannelType channelType, final ShareRealContent realContent, final ShareListener listener) {
        // The prepare callbacks may arrive on a worker thread, while starting activities and
        // showing toasts need the UI thread.
        activity.runOnUiThread(new Runnable() {      //上面可能回调到子线程了
            @Override
            public void run() {
                shareToChannel(activity, channelType, realContent, listener);
            }
        });
    }

    /**********
     * 显示“正在加载”的对话框
     */
    private void showLoadingDialog() {
        // Closes the picker first, so only the loading dialog is on screen.
        dismissDialogs();
        loadingDialog = new MJDialogLoadingControl.Builder(activity).loadingMsg(activity.getString(R.string.capture_screen))
                .needBg(false).
                        build();
        loadingDialog.show();
    }


    /**********
     * 关掉所有的dialog，任何时候分享结束时都要调用
     */
    private void dismissDialogs() {
        if (null != sharePlatform && sharePlatform.isShowing()) {
            sharePlatform.dismiss();
        }
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**********
     * <p/>
     * 最后的实现分享逻辑的地方，在UI线程执行
     *
     * @param activity
     * @param channelType
     * @param sharePlatform
     * @param listener
     */
    private void shareToChannel(final Activity activity, final ShareChannelType channelType, final ShareRealContent sharePlatform, ShareListener listener) {
        // fromType must be set before this runs; both doShare entry points assign it.
        MJLogger.i(TAG, "ShareFromType:" + fromType.toString());
        this.channelType = channelType;
        shareRecordManager.shareToChannelRecord(sharePlatform, channelType, fromType);
        try {
            // Wraps the shareListener field, not the listener parameter, in a WeakReference, so
            // the registered implementation does not keep the listener alive.
            APIManager.register(IAPIShare.class, new IAPIShareImpl(new WeakReference<>(shareListener), channelType, fromType));
            // Fails when any app the channel needs is not installed, and then goes to the toast
            // and error branch.
            if (statusManager.shareInstalledCheck(channelType, activity)) {     //需要安装的渠道都安装了
                // Reset so the next share waits for fresh data unless the caller again marks it
                // ready.
                shareDataReady = false;
                switch (channelType) {
                    case WX_FRIEND:
                        Intent wxIntent = new Intent(activity, WXLoginAndShareActivity.class);
                        wxIntent.putExtra("shareContent", sharePlatform);
                        // The same activity serves both WeChat channels; shareType 0 means friend
                        // and 1 means timeline.
                        wxIntent.putExtra("shareType", 0);
                        activity.startActivity(wxIntent);
                        break;
                    case WX_TIMELINE:
                        wxIntent = new Intent(activity, WXLoginAndShareActivity.class);
                        wxIntent.putExtra("shareContent", sharePlatform);
                        wxIntent.putExtra("shareType", 1);
                        activity.startActivity(wxIntent);
                        break;
                    case QQ:
                        Intent qqIntent = new Intent(activity, QQShareActivity.class);
                        qqIntent.putExtra("shareContent", sharePlatform);
                        activity.startActivity(qqIntent);
                        break;
                    case WB:
                        Intent wbIntent = new Intent(activity, WBShareActivity.class);
                        wbIntent.putExtra("shareContent", sharePlatform);
                        activity.startActivity(wbIntent);
                        break;
                    case MESSAGE:
                        SMSShareControl smsControl = new SMSShareControl();
                        smsControl.doShare(activity, sharePlatform, fromType);
                        // SMS is sent by SMSShareControl, and the handler is also notified.
                        if (channelShareHandler != null)
                            channelShareHandler.onChannelClick(channelType, shareContent, sharePlatform);
                        break;
                    // These channels depend entirely on the handler, so without one the pick does
                    // nothing.
                    case SAVE_IMAGE:
                    case GENERATE_POSTER:
                        if (channelShareHandler != null)
                            channelShareHandler.onChannelClick(channelType, shareContent, sharePlatform);
                        break;
                }
            } else {                        //需要安装的渠道有一个没安装
                if (null != Looper.myLooper()) {    //判空，防崩溃
                    PatchedToast.makeText(AppDelegate.getAppContext(),
                            AppDelegate.getAppContext().getText(R.string.share_app_failed),
                            Toast.LENGTH_SHORT).show();
                }
                if (null != listener) {
                    listener.onError(channelType);
                }
            }
        } catch (Exception e) {
            // Any exception while launching is logged and reported as an error for the chosen
            // channel.
            MJLogger.e(TAG, e);
            if (null != listener) {       //判空，防崩溃
                listener.onError(channelType);
            }
        }
    }

    /**********
     * 直接触发一个分享行为
     *
     * @param shareFromType
     * @param platform
     * @param shareContent
     * @param updateShareUrl 是否需要更新其二维码和Url信息
     */
    public void doShare(ShareFromType shareFromType, ShareChannelType platform, ShareContentConfig shareContent, boolean updateShareUrl) {
        // Shares without showing the loading dialog.
        doShare(shareFromType, platform, shareContent, updateShareUrl, false);
    }

    /**
     * 需要加载“正在加载”
     *
     * @param updateShareUrl
     */
    public void doShare(ShareFromType shareFromType, ShareChannelType platform, ShareContentConfig shareContent, boolean updateShareUrl, boolean needLoading) {
        // The loading dialog is shown before the readiness check. If the data is ready, the share
        // starts and the dialog closes at once; otherwise it stays up until prepareSuccess shares
        // or fails.
        if (needLoading) {
            showLoadingDialog();
        }
        if (!updateShareUrl) {
            shareDataReady = true;
        }
        fromType = shareFromType;
        this.channelType = platform;
        this.shareContent = shareContent;
        // With updateShareUrl false the share starts immediately. With true it waits for
        // prepareSuccess, unless an earlier data preparation already set the flag.
        if (shareDataReady) {
            shareOnUiThread(activity, channelType, this.shareContent.getRealContent(channelType), shareListener);
            dismissDialogs();
        }
        // The click is recorded only when the loading dialog was not requested.
        if (!needLoading)
            shareRecordManager.shareClickRecord(shareFromType);
    }

    public interface OnCancelBtnClickListener {
        void onShareCancelBtnClicked();
    }

}
