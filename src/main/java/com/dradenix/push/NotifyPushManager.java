/*
 * Turns an intent opened from a system notification into work for PushNotifyDistributor. An intent
 * that already carries push_type is dispatched as it is. Otherwise its pushParam JSON is parsed
 * into PushData, a fresh intent is built for that push type, and the result is dispatched under
 * the data's name. Nothing is dispatched when the type is empty or no intent results.
 */
package com.dradenix.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadType;

/**
 * 推送消息处理分发
 */
public class NotifyPushManager {

    /**
     * Returns null when the factory yields no type for the data. Otherwise the built intent is
     * tagged with system_notify set to 1.
     */
    private Intent buildPushIntent(Context context, PushData pushData) {
        AbsPushType absPushType = PushTypeFactory.buildPushType(pushData);
        Intent pendingIntent = null;
        if (absPushType != null) {
            pendingIntent = absPushType.genPendingIntent(context);
            pendingIntent.putExtra("system_notify", 1);
        }
        return pendingIntent;
    }

    /**
     * 处理从系统消息栏点击过来的推送intent
     * 
     * @param context
     * @param intent 推送消息intent
     */
    public void doNotifyPushJump(Context context, Intent intent) {
        if (intent != null) {
            String pushType = intent.getStringExtra("push_type");
            MJLogger.i("NotifyPushManager", "push_type:" + pushType);
            if (!TextUtils.isEmpty(pushType)) {
                dispatchPushIntent(pushType, intent);
            } else {
                // 解析push_param参数
                String push_param = intent.getStringExtra("pushParam");
                MJLogger.i("NotifyPushManager", "push_param:" + push_param);
                if (!TextUtils.isEmpty(push_param)) {
                    PushData pushData = null;
                    try {
                        // Malformed JSON is logged and leaves pushData null, which ends handling
                        // in the else branch below.
                        pushData = new Gson().fromJson(push_param, PushData.class);
                    } catch (Exception e) {
                        MJLogger.e("NotifyPushManager", e);
                    }
                    if (pushData != null) {
                        // The incoming intent is replaced by the built one, which is null when the
                        // push type is unknown; dispatchPushIntent then drops it.
                        intent = buildPushIntent(context, pushData);
                        dispatchPushIntent(pushData.name, intent);
                    } else {
                        MJLogger.e("NotifyPushManager", "parse push data failed");
                    }
                }
            }
        }
    }

    /**
     * 在IO线程中分发推送intent
     * 
     * @param pushType
     * @param intent
     */
    private void dispatchPushIntent(String pushType, Intent intent) {
        if (TextUtils.isEmpty(pushType) || intent == null) {
            MJLogger.i("NotifyPushManager", "push type is empty:" + TextUtils.isEmpty(pushType) + ", intent is null:" + (intent == null));
            return;
        }
        // The type only decides whether to dispatch. The distributor receives only the intent and
        // runs on the IO thread.
        new PushNotifyDistributor().execute(ThreadType.IO_THREAD, intent);
    }
}
