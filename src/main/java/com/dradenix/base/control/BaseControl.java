/*
 * Centralizes handling of failed requests and non-OK results, using a developer-mode flag read
 * once from default shared preferences in the constructor. Network codes get a toast whatever the
 * flag says, while detailed reports appear only in developer mode, through showErrorDialog. That
 * method shows a full dialog when there is a message and a short fail tip when there is only a
 * title. Off the main thread nothing is shown and the text is only logged.
 */
package com.dradenix.base.control;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dradenix.base.MJActivity;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.R;
import com.dradenix.requestcore.entity.AbsBaseEntity;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.MJTipView;

import java.net.SocketTimeoutException;

/**
 * 部份公共处理
 */

public class BaseControl {
    /**
     * Stays false when the context is null, so none of the display paths that need the context can
     * run.
     */
    private boolean debugMode = false; // 是否为开发者模式
    private Context context;

    public BaseControl(Context context) {
        this.context = context;

        if (this.context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
            debugMode = prefs.getBoolean("setting_develop_console_develop_mode", false);
        }
    }

    /**
     * Returns true for an OK entity and false otherwise. In developer mode the entity's formatted
     * description becomes the title and the message is empty, so showErrorDialog picks the fail
     * tip rather than the dialog.
     */
    public boolean checkResult(AbsBaseEntity result) {
        if (result.OK()) {
            return true;
        }
        if (debugMode) {
            showErrorDialog(result.formatBaseDescInfo(true), "");
        }
        return false;
    }

    /**
     * 对一些全局的失败回调进行处理
     */
    @SuppressLint("SwitchIntDef")
    public void onFailed(MJException e) {

        // 一些网络错误状态码的处理
        switch (e.getCode()) {
            // Codes 1001 and 1002 show a toast even outside developer mode; other codes only reach
            // reportFailure.
            case 1001:
                ToastTool.showToast(R.string.network_exception);
                break;
            case 1002:
                ToastTool.showToast(R.string.network_permission);
                break;
        }
        // Runs for every code, so in developer mode a 1001 failure gets both the toast and a
        // report.
        reportFailure(e);
    }

    private void reportFailure(MJException e) {
        // 当开发者模式打开
        // 根据不同的状态码现实不同的提示
        if (!debugMode) {
            return;
        }
        String errorTitle = "";
        int code = e.getCode();
        // Maps the code to a title that embeds it; for example, 404 gives a title ending in
        // "(404)". Codes 1003, 1004 and 1006 get titles without the number, and unknown codes get
        // an empty title.
        switch (code) {
            case 199:
                errorTitle = "请求失败 (" + code + ")";
                break;
            case 404:
                errorTitle = "服务器 404 了 (" + code + ")";
                break;
            case 1001:
                errorTitle = "无网，休息会吧(" + code + ")";
                break;
            case 600:
                errorTitle = "服务端返回了异常数据 (" + code + ")";
                break;
            case 1004:
                errorTitle = "数据转换发生异常";
                break;
            case 1006:
                errorTitle = "构造请求参数时异常";
                break;
            case 1003:
                errorTitle = "JSON 数据解析失败";
                break;
            default:
                errorTitle = "";
                break;
        }
        // When buildErrorMessage returns an empty string, this ends in a fail tip that shows just
        // the title.
        showErrorDialog(errorTitle, buildErrorMessage(e));
    }

    /**
     * Returns an empty string for a null exception or one with an empty message. A timeout cause
     * replaces the message with a fixed timeout text, and any other failure is logged and its own
     * message returned.
     */
    private String buildErrorMessage(MJException e) {
        String errorMessage = "";
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            if (e.getCause() instanceof SocketTimeoutException) {
                errorMessage = "网络连接超时";
            } else {
                errorMessage = e.getMessage();
                MJLogger.e("request-fail", e);
                if (TextUtils.isEmpty(errorMessage)) {
                    Throwable cause = e.getCause();
                    if (cause != null)
                        errorMessage = cause.getMessage();
                }
            }
        }
        return errorMessage;
    }

    private void showErrorDialog(final String title, final String message) {
        // 主线程显示错误提示，其他线程只打日志
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (!TextUtils.isEmpty(message)) {
                new AlertDialog.Builder(context).setMessage(
                        title + "\n" + message).setNegativeButton("已阅", null)
                        .setPositiveButton("反馈错误信息给开发者GG",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 获取出错页面
                                        String errorPage = "";
                                        // Only an MJActivity context yields the failing screen's
                                        // class name; otherwise the shared text carries an empty
                                        // page line.
                                        if (context instanceof MJActivity) {
                                            errorPage = ((MJActivity) context).getComponentName()
                                                                              .getClassName();
                                        }

                                        // 错误内容通知
                                        Intent it = new Intent(Intent.ACTION_SEND);
                                        it.setType("text/plain");
                                        it.putExtra(Intent.EXTRA_SUBJECT, "异常内容");
                                        it.putExtra(Intent.EXTRA_TEXT,
                                                title + "\n" + message + "\n" + errorPage
                                                        + "\nfrom MJHttpHelperFrame");
                                        // Wrapped in a chooser so the user picks which app
                                        // receives the plain-text report.
                                        context.startActivity(Intent.createChooser(it,
                                                "分享异常信息"));
                                    }
                                }).show();
            } else {
                new MJTipView.Builder(context).message(title)
                                              .showMode(MJTipView.TipMode.FAIL)
                                              .show();
            }
        } else {
            MJLogger.i("request-fail", title + " - " + message);
        }
    }
}
