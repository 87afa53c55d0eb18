/*
 * Builds a GET request to the Weibo short-URL endpoint, parsed as ShortUrlResp. The caller must
 * pass an already URL-encoded long URL, because it is appended to the query string unchanged.
 */
package com.dradenix.share.http;

import com.dradenix.requestcore.CommonBaseRequest;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.share.entity.ShortUrlResp;

/**
 * @Description 短网址
 */
public class ShortUrlRequest extends CommonBaseRequest<ShortUrlResp> {

	public ShortUrlRequest(String url) {
		super("https://api.weibo.com/2/short_url/shorten.json?source=YOUR_WEIBO_APP_KEY&url_long=" + url);
	}

	@Override
	protected MJMethod method() {
		return new GET();
	}
}
