package com.dradenix.http.pb;

import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;

/** Reads a city's weather answer file from the CDN, as protobuf bytes. */
public class CdnRequestV2 extends PbBaseRequest {

	public CdnRequestV2(String url) {
		super(url);
	}

	@Override
	protected MJMethod method() {
		return new GET();
	}
}
