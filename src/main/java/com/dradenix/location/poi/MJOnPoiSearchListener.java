package com.dradenix.location.poi;

/** Answers of MJPoiSearch; code 1000 when the search ran. */
public interface MJOnPoiSearchListener {
	void onPoiSearched(MJPoiResult result, int code);

	void onPoiItemSearched(MJPoiItem item, int code);
}
