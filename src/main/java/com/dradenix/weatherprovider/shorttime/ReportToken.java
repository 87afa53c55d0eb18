package com.dradenix.weatherprovider.shorttime;

import android.content.Context;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.log.MJLogger;

/**
 * Tells the short-time rain server where the device is (street, position, city), so it can
 * reckon and push the rain there. Runs on a pool thread; a failure is only logged.
 */
public class ReportToken implements Runnable {
	private static final String URL = "https://ssfc.api.weather.example/sfc/json/report_location";
	private final String mStreet;
	private final Context mContext;
	private final double mLat;
	private final double mLon;
	private final int mCityId;

	public ReportToken(String street, Context context, double lat, double lon, int cityId) {
		mStreet = street;
		mContext = context;
		mLat = lat;
		mLon = lon;
		mCityId = cityId;
	}

	@Override
	public void run() {
		MJToEntityRequest<MJBaseRespRc> request = new MJToEntityRequest<MJBaseRespRc>(URL) {
		};
		request.addKeyValue("street", mStreet == null ? "" : mStreet);
		request.addKeyValue("lat", mLat);
		request.addKeyValue("lon", mLon);
		request.addKeyValue("cityId", mCityId);
		request.addKeyValue("pkg", mContext.getPackageName());
		MJBaseRespRc resp = request.executeSync();
		if (resp == null || !resp.OK()) {
			MJLogger.w("ReportToken", "report failed: " + (resp == null ? "no answer" : resp.getDesc()));
		}
	}
}
