/*
 * Builds query-string fragments and MD5 signatures for skin store, payment and app store requests.
 * Each sign method fills a map with fixed app fields plus caller values, and createLinkString
 * joins it in sorted key order. A fixed string and the caller's key are then appended, and
 * encryptToMD5 hashes the result into uppercase hex. The common-parameter methods read the user
 * id, app version, channel and device data on each call and concatenate them in the order given.
 */
package com.dradenix.http.skinstore.data;

import android.os.Build;
import android.text.TextUtils;

import com.dradenix.common.MJProperty;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkinHttpUtil {

    /**
     * Joins entries as key=value pairs separated by "&" in ascending key order, so the HashMap's
     * iteration order never affects a signature; for example, {b=2, a=1} gives "a=1&b=2". Nothing
     * is URL-encoded, a null value is written as "null", and an empty map gives "".
     */
    public static String createLinkString(Map<String, String> params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);

        StringBuffer buf = new StringBuffer("");
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            if (i == keys.size() - 1) {//拼接时，不包括最后一个&字符
                buf.append(key + "=" + value);
            } else {
                buf.append(key + "=" + value + "&");
            }
        }
        return buf.toString();
    }

    /**
     * Hashes the UTF-8 bytes of str with MD5 and returns the digest as 32 uppercase hex
     * characters.
     */
    public static String encryptToMD5(String str) {
        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes(Charset.forName("UTF-8")));
            hash = digest.digest();
        } catch (Exception e) {
            MJLogger.e("SkinHttpUtil",e);
        }
        return bytesToHex(hash);
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer("");
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            // Java bytes are signed, so adding 256 maps -1 to 255 before formatting. Values under
            // 16 get a leading zero so every byte gives two digits; for example, 10 becomes "0a"
            // and then "0A".
            digital = bytes[i];
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0" + Integer.toHexString(digital));
            } else {
                md5str.append(Integer.toHexString(digital));
            }
        }
        return md5str.toString().toUpperCase();

    }

    /**
     * 获取支付订单sign，并且返回完整sign参数格式
     */
    public static String getEncodeSignForPayOrder(String skinId, String orderNo, String payType, String payMoney, String mKey, String snsId) {
        // The signed string is the sorted pairs followed directly by the fixed string and mKey, so
        // adding, removing or renaming a key here changes the resulting sign.
        Map<String, String> map = new HashMap<>();
        map.put("appId", "web_skinpay");
        map.put("skinId", skinId);
        map.put("orderNo", orderNo);
        map.put("payType", payType);
        map.put("payMoney", payMoney);
        map.put("snsId", snsId);
        map.put("platform", "android");
        map.put("language", "CN");
        map.put("version", "" + MJProperty.getAppVersion());
        map.put("userId", MJProperty.getUid());
        String stingS = createLinkString(map) + "SIGN_SALT_PLACEHOLDER" + mKey;
        // Returns a fragment ready to append to a URL, starting with "&sign=" and repeating appId
        // outside the signature.
        return "&sign=" + encryptToMD5(stingS) + "&appId=web_skinpay";
    }


    /**
     *查询订单状态，并且返回完整sign参数格式
     */
    public static String getEncodeSignForGetOrderState(String skinId, String orderNo,  String mKey,String snsId) {
        // Uses the same scheme as the pay-order sign but without payType and payMoney.
        Map<String, String> map = new HashMap<>();
        map.put("appId", "web_skinpay");
        map.put("skinId", skinId);
        map.put("orderNo", orderNo);
        map.put("snsId", snsId);
        map.put("platform", "android");
        map.put("language", "CN");
        map.put("version", "" + MJProperty.getAppVersion());
        map.put("userId", MJProperty.getUid());
        String stingS = createLinkString(map) + "SIGN_SALT_PLACEHOLDER" + mKey;
        return "&sign=" + encryptToMD5(stingS) + "&appId=web_skinpay";
    }

    /**
     * 获取下订单sign，并且返回完整sign参数格式
     */
    public static String getEncodeSignForAddOrder(String snsId,String skinId,String mKey) {
        // Beyond the fixed fields, this sign covers only skinId and snsId; orderNo is not
        // included.
        Map<String, String> map = new HashMap<>();
        map.put("appId", "web_skinpay");
        map.put("skinId", skinId);
        map.put("snsId", snsId);
        map.put("platform", "android");
        map.put("language", "CN");
        map.put("version", MJProperty.getAppVersion());
        map.put("userId", MJProperty.getUid());
        String stingS = createLinkString(map) + "SIGN_SALT_PLACEHOLDER" + mKey;
        return "&sign=" + encryptToMD5(stingS) + "&appId=web_skinpay";
    }

    /**
     * 获取取消订单sign，并且返回完整sign参数格式
     */
    public static String getEncodeSignForCancleOrder(String snsId,String skinId,String orderNo,String mKey) {
        // The cancel-order sign uses the same key set as the order-state sign.
        Map<String, String> map = new HashMap<>();
        map.put("appId", "web_skinpay");
        map.put("skinId", skinId);
        map.put("orderNo", orderNo);
        map.put("snsId", snsId);
        map.put("platform", "android");
        map.put("language", "CN");
        map.put("version", MJProperty.getAppVersion());
        map.put("userId", MJProperty.getUid());
        String stingS = createLinkString(map) + "SIGN_SALT_PLACEHOLDER" + mKey;
        return "&sign=" + encryptToMD5(stingS) + "&appId=web_skinpay";
    }


    /**
     * 皮肤请求所需要的公共参数
     */
    public static String getCommonSkinParams() {
        // Only the listed entries are emitted, in this order; UserID is not requested here because
        // it is prepended below.
        String commonUrlParams = getCommonUrlParams(new String[]{"&Version=", "&BaseOSVer=", "&PartnerKey=", "&Model=", "&Device=phone", "&VersionType=", "&DV="});
        String snsId = new ProcessPrefer().getSnsId();
        String s = "UserID=" + MJProperty.getUid() + commonUrlParams + "&Platform=1";
        // SnsID is appended only when one is stored and it is not the literal text "null".
        if (!TextUtils.isEmpty(snsId) && !"null".equals(snsId)) {
            s = s + "&SnsID=" + snsId;
        }
        return s;
    }

    /**
     * 带 Platform=Android 的公共参数
     */
    public static String getCommonSnsParams() {
        // Platform=Android is requested as the first common entry instead of the trailing
        // Platform=1 used by getCommonSkinParams.
        String commonUrlParams = getCommonUrlParams(new String[]{"&Platform=Android", "&Version=", "&BaseOSVer=", "&PartnerKey=", "&Model=", "&Device=phone", "&VersionType=", "&DV="});
        String snsId = new ProcessPrefer().getSnsId();
        String s = "UserID=" + MJProperty.getUid() + commonUrlParams;
        if (!TextUtils.isEmpty(snsId) && !"null".equals(snsId)) {
            s = s + "&SnsID=" + snsId;
        }
        return s;
    }

    /**
     * 应用商店请求所需要的公共参数
     */
    public static String getAppStroeCommonParams() {
        // Unlike the other builders, this result begins with "&", so callers append it after
        // existing query text. Location and PartnerID are fixed values.
        StringBuilder builder = new StringBuilder();
        String uid = MJProperty.getUid();
        builder.append("&Platform=1000");
        builder.append("&Device=phone");
        builder.append("&OsVersion=").append(Build.VERSION.SDK_INT);
        // The model name is URL-encoded with the platform default charset, while the other values
        // are appended raw.
        builder.append("&Model=").append(URLEncoder.encode(Build.MODEL));
        builder.append("&Location=" + "33");
        builder.append("&UserId=" + uid);
        builder.append("&Mversion=" + MJProperty.getAppVersion());
        builder.append("&PartnerID=" + 5000);
        builder.append("&IMEI=" + DeviceTool.getIMEI());

        return builder.toString();
    }


    /**
     * 获取请求链接中 公共的参数 取决于传参
     */
    public static String getCommonUrlParams(String[] params) {
        StringBuilder builder = new StringBuilder();
        String uid = MJProperty.getUid();
        // Output follows the array order and repeats any entry listed twice; for example,
        // {"&Device=phone", "&DV="} gives "&Device=phone&DV=540".
        for (String param : params) {
            // unknown or null entries are skipped
            if (param == null) {
                continue;
            }
            switch (param) {
                // This case alone writes no leading "&", so it forms a valid query only when it is
                // listed first or starts the query.
                case "&UserID=":
                    builder.append("UserID=");
                    builder.append(uid);
                    break;
                case "&Platform=Android":
                    builder.append("&Platform=Android");
                    break;
                case "&Version=":
                    builder.append("&Version=");
                    builder.append(MJProperty.getAppVersion());
                    break;
                case "&BaseOSVer=":
                    builder.append("&BaseOSVer=");
                    builder.append(Build.VERSION.SDK_INT);
                    break;
                case "&PartnerKey=":
                    builder.append("&PartnerKey=");
                    builder.append(MJProperty.getChannel());
                    break;
                case "&Model=":
                    builder.append("&Model=");
                    builder.append(URLEncoder.encode(Build.MODEL));
                    break;
                case "&Device=phone":
                    builder.append("&Device=phone");
                    break;
                case "&VersionType=":
                    builder.append("&VersionType=");
                    builder.append("1");

                    break;
                case "&DV=":
                    builder.append("&DV=");
                    builder.append("540");

                    break;
                case "&IMEI=":
                    builder.append("&IMEI=");
                    builder.append(DeviceTool.getIMEI());

                    break;
            }
        }
        return builder.toString();
    }

}
