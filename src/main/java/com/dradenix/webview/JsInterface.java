/*
 * Exposes methods that page JavaScript can call through @JavascriptInterface. Pages push share
 * content into the public fields, which native code reads afterwards. The class has two separate
 * callbacks: jsBack, set through setCallBack and fired by selectArgsFunction, and the public back,
 * fired by the five-argument setShareContent. androidEdition hands the stored app version back to
 * the page as a JSON string.
 */
package com.dradenix.webview;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.webview.event.LoadJsBack;

import org.json.JSONException;
import org.json.JSONObject;

public class JsInterface {
 
    private static final String TAG = "JsInterface";
    /**
     * 分享的内容
     */
    public String mTitle; // 分享分享标题
    public String mDes; // 分享描述
    public String mLink;// 分享链接
    public String mImgUrl;// 分享icon
    public String mBigImgUrl;// 分享大图
    public String mShareType; // 分享样式
    /**
     * True only when the last call to selectArgsFunction received all five arguments non-null.
     */
    public Boolean isOk = false; // 设置是否成功
    private LoadJsBack jsBack;

    public void setCallBack(LoadJsBack callB) {
        jsBack = callB;
    }

    public LoadJsBack back;

    public String project;

    @JavascriptInterface
    public void selectArgsFunction(String title, String subtitle, String described, String image, String bgImage) {
        if (title == null || subtitle == null || described == null || image == null || bgImage == null) {
            isOk = false;
        } else {
            isOk = true;
        }
        // jsBack has no null check here, so setCallBack must be called before a page calls
        // selectArgsFunction.
        jsBack.doIt();
    }

    @JavascriptInterface
    public void setDefaultShareContent(String title, String des) {
        // The other share fields are cleared so a previous link or image is not carried over, but
        // mTitle is not cleared: an empty title keeps the earlier title and falls back to the
        // default only when none was ever set.
        mDes = "";
        mLink = "";
        mImgUrl = "";
        mBigImgUrl = "";

        if (!TextUtils.isEmpty(title)) {
            mTitle = title;
        } else {
            if (TextUtils.isEmpty(mTitle)) {
                mTitle = "云朵预报-4亿人首选的天气软件";
            }
        }
        if (!TextUtils.isEmpty(des)) {
            // For a multi-line description only the second line is used, so "A\nB\nC" gives "B";
            // it is then cut to 30 characters, and an empty second line such as in "A\n\nC" falls
            // back to the default text.
            if (des.split("\n").length >= 2) {
                mDes = des.split("\n")[1];
            } else {
                mDes = des;
            }

            if (mDes.length() > 30) {
                mDes = mDes.substring(0, 30);
            }
            if (TextUtils.isEmpty(mDes)) {
                mDes = "阴晴雨雪，四季变化，云朵预报陪您知冷暖。";
            }
        } else {
            mDes = "阴晴雨雪，四季变化，云朵预报陪您知冷暖。";
        }
        // Both image fields get the same logo URL whatever the page passed.
        mImgUrl = "https://cdn.weatherapp.example/html5/js/images/share_logo.png";
        mBigImgUrl = "https://cdn.weatherapp.example/html5/js/images/share_logo.png";
    }

    @JavascriptInterface
    public void setShareContent(String title, String des, String link, String imgUrl, String bigImgUrl, String shareType) {
        // The five-argument overload never touches mShareType, so calling it directly keeps
        // whatever type an earlier six-argument call stored.
        mShareType = shareType;
        setShareContent(title, des, link, imgUrl, bigImgUrl);
    }

    @JavascriptInterface
    public void setShareContent(String title, String des, String link, String imgUrl, String bigImgUrl) {
        // Values are stored as given, nulls included, and back is notified only when it has been
        // set.
        mTitle = title;
        mDes = des;
        mLink = link;
        mImgUrl = imgUrl;
        mBigImgUrl = bigImgUrl;
        if (this.back != null) {
            back.doIt();
        }
    }

    @JavascriptInterface
    public String androidEdition() {
        JSONObject object = new JSONObject();
        // An unset version yields an empty string, giving {"code":1,"msg":""}.
        String version = new ProcessPrefer().getString(ProcessPrefer.KeyConstant.VERSION, "");
        try {
            object.put("code", 1);
            object.put("msg", version);
            return object.toString();
        } catch (JSONException e) {
            MJLogger.e(TAG, e);
            // If a put fails, the JSON holds only the keys added before the failure.
            return object.toString();
        }
    }
}
