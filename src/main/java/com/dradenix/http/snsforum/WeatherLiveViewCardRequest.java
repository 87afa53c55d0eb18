/*
 * Requests the home page picture card for one city, sending only city_id over the JSON method.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.WeatherLiveView;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 获取首页卡片
 *
 */
public class WeatherLiveViewCardRequest extends BaseNewLiveRequest<WeatherLiveView> {

	public WeatherLiveViewCardRequest(int cityId) {
		super("forum/weather_snsforum/json/weather_homepage_picture");
		// The int id is sent unchecked, so 0 or negative values reach the request as they are.
		addKeyValue("city_id", cityId);
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}

}
