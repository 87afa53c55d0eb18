package com.dradenix.http.ugc.bean;

import java.util.List;

/** A city found by name: its id, name, province and country, with local-language names. */
public class CitySearchResultData {
	public int id;
	public int newId;
	public String name;
	public String pname;
	public String counname;
	public String localName;
	public String localPname;
	public String localCounname;
	public List<CityLabel> city_lable;

	public static class CityLabel {
		public String name;
		public String color;
	}
}
