/*
 * Builds a weather request whose "city" parameter is a JSON array with one object per area, plus a
 * "src" source code. Each constructor makes an area list, either one location area or the given
 * list, and hands it with coordinates, an address, cell tower fields and CDMA values to
 * buildCityArray. For each area that method picks, in order, the saved city id, GPS coordinates,
 * cell info, then CDMA values, and adds avatar and voice settings read from MJProperty.
 */
package com.dradenix.http.pb;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dradenix.common.MJProperty;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Weather2Request extends PbBaseRequest {
    public final static int TYPE_LOCATION = 1;
    public final static int TYPE_NOT_LOCATION = 0;
    /**
     * Fillers for arguments a constructor lacks: a degree of 0 fails isValidLocation and an empty
     * address is skipped.
     */
    public final static double INVALID_DEGREE = 0;
    public final static String INVALID_ADDRESS = "";

    /**
     * Coordinates only: cell and CDMA fields are blank, so if lon or lat is 0 the item falls to
     * the CDMA branch with cdmaLat and cdmaLon of 0. Source is 3 here, while the other
     * constructors send 1.
     */
    public Weather2Request(String host, double lon, double lat) {
        super(host);
        AreaInfo areaInfo = new AreaInfo();
        areaInfo.isLocation = true;
        List<AreaInfo> areaInfos = new ArrayList<>(1);
        areaInfos.add(areaInfo);
        addKeyValue("city", buildCityArray(areaInfos, lon, lat, INVALID_ADDRESS, INVALID_ADDRESS,
                INVALID_ADDRESS, INVALID_ADDRESS, INVALID_ADDRESS, INVALID_DEGREE, INVALID_DEGREE));
        setSource(3);
    }

    private void setSource(int source) {
        addKeyValue("src", source);
    }

    /**
     * The parameter lonCdma goes out as cdmaLat and lonCdma1 as cdmaLon. A JSONException stops the
     * loop, and the items finished before it are still returned, so the array can be shorter than
     * the list.
     */
    private JSONArray buildCityArray(List<AreaInfo> list, double lon, double lat, String address, String
            lac, String cid, String mnc, String mcc, double lonCdma, double lonCdma1) {
        JSONArray jsonCityInfo = new JSONArray();
        try {
            for (AreaInfo areaInfo : list) {
                JSONObject item = new JSONObject();
                item.put("avatarId", MJProperty.getCurrAvatarID());
                String avatarVersion = MJProperty.getAvatarVersion();
                if (!TextUtils.isEmpty(avatarVersion)) {
                    item.put("avatar_version", avatarVersion);
                }
                // A saved city sends its id with type 0, and the coordinates and cell data are
                // ignored for it.
                if (!areaInfo.isLocation) {
                    item.put("type", 0);
                    item.put("id", areaInfo.cityId);
                } else if (isValidLocation(lon, lat)) {
                    item.put("type", TYPE_LOCATION);
                    item.put("lat", lat);
                    item.put("lon", lon);
                    item.put("coordinate", 2);
                    if (!TextUtils.isEmpty(address)) {
                        item.put("location", address);
                    }
                } else if (isCellInfoValid(lac, cid, mnc, mcc)) {
                    item.put("type", TYPE_LOCATION);
                    item.put("lac", lac);
                    item.put("cid", cid);
                    item.put("mnc", mnc);
                    item.put("mcc", mcc);
                    if (!TextUtils.isEmpty(address)) {
                        item.put("location", address);
                    }
                } else {
                    item.put("type", TYPE_LOCATION);
                    item.put("cdmaLat", lonCdma);
                    item.put("cdmaLon", lonCdma1);
                    item.put("coordinate", 5);
                    if (!TextUtils.isEmpty(address)) {
                        item.put("location", address);
                    }
                }
                item.put("voice", buildVoiceObject());
                item.put("cr", 1);
                jsonCityInfo.put(item);
            }

        } catch (JSONException e) {
            MJLogger.e("Weather2Request", e);
        }
        return jsonCityInfo;
    }

    /**
     * All location values are fillers, so a location area in this list falls through to the CDMA
     * branch with zeros, while saved cities send their ids.
     */
    public Weather2Request(String host, List<AreaInfo> areaInfos) {
        super(host);
        addKeyValue("city", buildCityArray(areaInfos, INVALID_DEGREE, INVALID_DEGREE, INVALID_ADDRESS,
                INVALID_ADDRESS, INVALID_ADDRESS, INVALID_ADDRESS, INVALID_ADDRESS, INVALID_DEGREE, INVALID_DEGREE));
        setSource(TYPE_LOCATION);
    }

    /**
     * @param lon      经纬度
     * @param lat      经纬度
     * @param address  地址
     * @param lac      基站信息
     * @param cid      基站信息
     * @param mnc      基站信息
     * @param mcc      基站信息
     * @param cdmaLat  cdma经纬度
     * @param cdmaLong cdma经纬度
     */
    public Weather2Request(String host, double lon, double lat, String address, String lac, String cid, String mnc, String mcc, double cdmaLat, double cdmaLong) {
        // Wraps one location area and passes every source, so buildCityArray can choose among
        // coordinates, cell info and CDMA values.
        super(host);
        AreaInfo areaInfo = new AreaInfo();
        areaInfo.isLocation = true;
        List<AreaInfo> areaInfos = new ArrayList<>(1);
        areaInfos.add(areaInfo);
        addKeyValue("city", buildCityArray(areaInfos, lon, lat, address, lac, cid, mnc, mcc, cdmaLat, cdmaLong));
        setSource(TYPE_LOCATION);
    }

    /**
     * Compares string forms, so only a value printing as "0.0" counts as missing; 0.5 and -12.3
     * both pass.
     */
    private static boolean isValidLocation(double lon, double lat) {
        try {
            String longitude = String.valueOf(lon);
            String latitude = String.valueOf(lat);
            return !"0.0".equals(longitude) && !"0.0".equals(latitude);
        } catch (Exception e) {
            MJLogger.e("Weather2Request", e);
        }
        return false;
    }

    /**
     * All four cell fields must be present; any one blank or equal to the text "null" rejects the
     * cell info.
     */
    private static boolean isCellInfoValid(final String lac, final String cid, final String mnc, final String mcc) {
        return !(isEmptyOrNull(lac) || isEmptyOrNull(cid) || isEmptyOrNull(mnc) || isEmptyOrNull(mcc));
    }

    private static boolean isEmptyOrNull(String str) {
        // Also treats the literal text "null" as empty.
        return TextUtils.isEmpty(str) || "null".equals(str);
    }

    @NonNull
    private JSONObject buildVoiceObject() throws JSONException {
        JSONObject voice = new JSONObject();
        voice.put("lang", MJProperty.getVoiceLanguage());
        voice.put("tu", MJProperty.getTemperatureUnit());
        voice.put("wu", MJProperty.getWindSpeedUnit());
        return voice;
    }

}
