/*
 * Wraps one entrance entry from the "me" page, plus a city id, so it can be passed wherever an
 * IWindowData is expected. The entry supplies the id, link type, subtype and link parameter; the
 * title, content, box, button and icon getters return null and the show type is 0. getLinkParam
 * holds the logic: for link type 1 it either fills URL placeholders or, for one fixed landing-page
 * prefix, appends a tracking query. That query's "i" value is an app and device JSON,
 * Base64-encoded and then URL-encoded.
 */
package com.dradenix.mjweather.tabme;

import android.text.TextUtils;
import android.util.Base64;

import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.http.show.IWindowData;
import com.dradenix.index.jump.UrlBuilder;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MeData implements IWindowData {
    /**
     * The constructor does not check this for null, and getId, getLinkParam, getLinkType and
     * getLinkSubType all read it.
     */
    private MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entrance;
    /**
     * Replaces "{cityId}" in links; a null id becomes the text "null" through String.valueOf.
     */
    private final String cityId;

    public MeData(final MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entrance, final String cityId) {
        this.entrance = entrance;
        this.cityId = cityId;
    }

    @Override
    public long getId() {
        return entrance.entrance_id;
    }


    @Override
    public int getShowType() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public String getBox() {
        return null;
    }

    @Override
    public String getBtnBox() {
        return null;
    }

    @Override
    public String getLinkParam() {

        String url = entrance.link_param;
        // Only link type 1 is rewritten; other types, and type 1 with a null or empty URL, return
        // link_param unchanged.
        if (getLinkType() == 1) {
            if (!TextUtils.isEmpty(url)) {
                // URLs with this prefix get tracking parameters appended instead, so their
                // "_imei_" and "{cityId}" placeholders are never replaced.
                if (url.contains("https://aduland.dianping.com/page/adunion/dynamic")) {
                    //此处为我的页面icon跳转大众点评落地页特殊处理，单独添加参数拼接方式;
                    return appendTrackingParams(url);
                } else {
                    return buildUrl(url, cityId);
                }
            }

        }
        return url;
    }

    @Override
    public String getBtnContent() {
        return null;
    }

    /**
     * Example: with city "101", a link ending "?c={cityId}" becomes "?c=101"; "_imei_" takes the
     * value of DeviceTool.getIMEI().
     */
    private String buildUrl(String origin, String cityId) {
        return new UrlBuilder(origin)
               .replace("_imei_", DeviceTool.getIMEI())
               .replace("{cityId}", String.valueOf(cityId))
               .build();
    }

    /**
     * 拼接跳转流程需要携带的参数，Base64编码后再URL编码
     *
     * @param shopType 落地页的mojishopType
     * @return 编码后的参数i
     */
    private String buildEncodedParams(String shopType) {
        // If put throws, the fields added so far stay in the object, which is still encoded and
        // returned.
        JSONObject json = new JSONObject();
        try {
            JSONObject appJson = new JSONObject();
            appJson.put("appId", DeviceTool.getAndroidID()); //appId
            appJson.put("name", "心情天气Android");  //应用名称
            appJson.put("ver", DeviceTool.getAppVersionCode() + ""); //当前版本号
            json.put("app", appJson);


            JSONObject deviceJson = new JSONObject();
            deviceJson.put("deviceId", DeviceTool.getIMEI()); //设备ID
            deviceJson.put("deviceType", 2); //设备类型
            deviceJson.put("os", 1);
            MJLocation mjLocation = HistoryLocationHelper.getHistoryLocation(WeatherProvider.getContext(), MJLocationSource.AMAP_LOCATION);
            // Zero coordinates stay null, and JSONObject.put with a null value leaves the key out,
            // so "lat" or "lng" is omitted rather than sent as 0.
            Double lat = null, lng = null;
            if (mjLocation != null) {
                if (mjLocation.getLatitude() != 0) {
                    lat = mjLocation.getLatitude();
                }
                if (mjLocation.getLongitude() != 0) {
                    lng = mjLocation.getLongitude();
                }
            }
            deviceJson.put("lat", lat); //经纬度为0时不传
            deviceJson.put("lng", lng);
            json.put("device", deviceJson);
            json.put("shopType", shopType); //这里要传递跳转落地页的mojishopType参数类型,替换入参数i中。
            json.put("ver", "1"); //这个不是接口版本号，而是当前接口请求传递的i参数的版本协议
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT adds line breaks, and URLEncoder escapes them along with '+', '/' and '='
        // so the value fits in one query parameter.
        return URLEncoder.encode(Base64.encodeToString(json.toString().getBytes(), Base64.DEFAULT));
    }

    /**
     * 截取落地页url里面的mojishopType值
     *
     * @param linkParam taburl
     * @return mojishopType值，取不到时为"70"
     */
    private String extractShopType(String linkParam) {
        // Example: "...&mojishopType=5" gives "mojishopType=5", which splits into
        // ["mojishopType","5"] and returns "5". A missing key makes indexOf return -1 and
        // substring throw, and a bare "mojishopType=" leaves no split[1]; in both cases the catch
        // keeps "70".
        String mojishopType = "70";

        try {
            String subParam = linkParam.substring(linkParam.indexOf("mojishopType"), linkParam.length());
            String[] split = subParam.split("=");
            mojishopType = split[1];
        } catch (Exception e) {
        }
        return mojishopType;
    }

    /**
     * 拼接大众点评跳转url跳转参数
     *
     * @param baseUrl 原始url
     * @return 拼接的url
     */
    private String appendTrackingParams(String baseUrl) {
        // The shop type is read first because the cut below drops "&mojishopType" and everything
        // after it.
        String shopType = extractShopType(baseUrl);
        if (baseUrl.contains("&mojishopType")) {
            baseUrl = baseUrl.substring(0, baseUrl.indexOf("&mojishopType"));
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(baseUrl);
        // The encoded JSON goes in as "i", followed by fixed tracking parameters.
        buffer.append("i=").append(buildEncodedParams(shopType))
              .append("&utm_source=moj8e9f")
              .append("&sub_media=mojijhicon01")
              .append("&excludeDeeplink=false");
        return buffer.toString().trim();
    }

    @Override
    public int getLinkType() {
        return entrance.link_type;
    }

    @Override
    public int getLinkSubType() {
        return entrance.link_sub_type;
    }

    @Override
    public String getIcon() {
        return null;
    }
}
