package com.dradenix.location.poi;

/** What the user typed, and the city to look in ("" for anywhere). */
public class MJInputTipsQuery {
	private final String keyword;
	private final String city;

	public MJInputTipsQuery(String keyword, String city) {
		this.keyword = keyword;
		this.city = city;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getCity() {
		return city;
	}
}
