/*
 * Runs place keyword searches and reverse geocoding, and reports results through
 * SnowPKSearchCallback. doSearchQuery searches by keyword within a city code, and
 * doAroundSearchQuery limits the search to 5000 m around a point. Both replace the current
 * MJPoiSearch and record the query in lastQuery. The shared listener compares each reply's query
 * with lastQuery and ignores replies that differ. Results become PoiSearchResultBean lists with
 * the first entry preselected. getAddressFromLatlng looks up the address of a map point and
 * answers through onGeoSuccess or onGeoFail.
 */
package com.dradenix.mjsnowmodule.presenter;

import android.content.Context;
import android.widget.EditText;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.dradenix.base.MJPresenter;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.MJOnReGeoCodeSearchListener;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.geo.MJReGeoCodeQuery;
import com.dradenix.location.geo.MJReGeoCodeResult;
import com.dradenix.location.poi.MJOnPoiSearchListener;
import com.dradenix.location.poi.MJPoiItem;
import com.dradenix.location.poi.MJPoiResult;
import com.dradenix.location.poi.MJPoiSearch;
import com.dradenix.location.poi.MJSearchBound;
import com.dradenix.location.poi.MJSuggestionCity;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.mjsnowmodule.bean.PoiSearchResultBean;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SnowPoiKeywordSearchPresenter extends MJPresenter<SnowPoiKeywordSearchPresenter.SnowPKSearchCallback> {

    public SnowPoiKeywordSearchPresenter(SnowPKSearchCallback callback) {
        super(callback);
    }

    private String tag = "SnowPoiKeywordSearchPresenter";

    /**
     * Returns the trimmed text, or an empty string for a null view, null text or text that is only
     * whitespace.
     */
    public String checkEditText(EditText editText) {
        if (editText != null && null != editText.getText()
                && !editText.getText().toString().trim().equals("")) {
            return editText.getText().toString().trim();
        } else {
            return "";
        }
    }

    private Context context = AppDelegate.getAppContext();

    private MJPoiSearch poiSearch;

    /**
     * Written by every new search and read by PoiSearchListener, so only a reply whose query
     * equals the latest one is forwarded.
     */
    private String lastQuery;

    private final MJLocationManager locationManager = new MJLocationManager();

    /**
     * With a null point no search starts, but poiSearch and lastQuery are still replaced, so a
     * pending reply for a different earlier query will now be ignored.
     */
    public void doAroundSearchQuery(String query, String cityCode, MJLatLonPoint latLonPoint) {
        poiSearch = new MJPoiSearch(context);
        poiSearch.setQuery(query, "", cityCode);
        lastQuery = query;
        poiSearch.setPageSize(20);// 设置每页最多返回多少条poiitem
        // Only the first page, of up to 20 items, is ever requested.
        poiSearch.setPageNum(1);
        if (latLonPoint != null) {
            poiSearch.setListener(new PoiSearchListener());
            // 设置搜索区域为以latLonPoint为圆心，其周围5000米范围
            poiSearch.setBounds(new MJSearchBound(latLonPoint, 5000));

            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    private class PoiSearchListener implements MJOnPoiSearchListener {
        @Override
        public void onPoiSearched(MJPoiResult result, int rCode) {
            // Only result code 1000 counts as success. Any other code is only logged, so the view
            // gets neither a result nor a failure.
            if (rCode == 1000) {
                if (result != null && result.getQuery() != null) {// 搜索poi的结果
                    // A reply to a superseded query is dropped without any callback.
                    if (result.getQuery().equals(lastQuery)) {// 是否是同一条
                        List<PoiSearchResultBean> poiResults = toSearchResults(result.getPois());
                        List<MJSuggestionCity> suggestionCities = result.getSearchSuggestionCitys();

                        // An empty result calls onSearchFail, whether or not suggestion cities
                        // exist.
                        if (null == poiResults || poiResults.isEmpty()) {
                            if (suggestionCities != null && suggestionCities.size() > 0) {
                                MJLogger.i(tag, "没有搜索到附近地点");
                                mCallback.onSearchFail();
                            } else {
                                MJLogger.i(tag, "没结果");
                                mCallback.onSearchFail();
                            }
                        } else {
                            mCallback.onSearchResult(poiResults);
                        }

                    }
                } else {
                    MJLogger.i(tag, "结果为空");
                }
            } else {
                MJLogger.i(tag, String.valueOf(rCode));
            }
        }

        @Override
        public void onPoiItemSearched(MJPoiItem poiItem, int i) {

        }
    }

    /**
     * Unlike doAroundSearchQuery, this sets no bounds and no page number, and the listener is
     * attached unconditionally.
     */
    public void doSearchQuery(String query, String cityCode) {
        poiSearch = new MJPoiSearch(context);
        poiSearch.setQuery(query, "", cityCode);
        lastQuery = query;
        poiSearch.setPageSize(20);// 设置每页最多返回多少条poiitem
        poiSearch.setListener(new PoiSearchListener());
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    public void getAddressFromLatlng(LatLng latLngValue){
        MJLatLonPoint point = new MJLatLonPoint(latLngValue.getLatitude(),latLngValue.getLongitude());
        MJReGeoCodeQuery query = new MJReGeoCodeQuery(point,0.0f);
        // The reply goes to reGeoListener, which calls onGeoSuccess only for code 1000 with a
        // non-null result and calls onGeoFail in every other case.
        locationManager.startReGeoQuery(AppDelegate.getAppContext(),query,reGeoListener);
    }

    private final MJOnReGeoCodeSearchListener reGeoListener = new MJOnReGeoCodeSearchListener() {
        @Override
        public void onReGeoCodeSearched(MJReGeoCodeResult result, int i) {
            if(i == 1000 && result != null){
                mCallback.onGeoSuccess(result,i);
                return;
            }
            mCallback.onGeoFail();
        }
    };

    /**
     * Read from the stored location history rather than from a fresh location fix.
     */
    public MJLocation getMyPosition() {
        return HistoryLocationHelper.getHistoryLocation(context, MJLocationSource.AMAP_LOCATION);
    }

    /**
     * Keeps the null/empty distinction: null input gives null, empty input gives an immutable
     * empty list, and otherwise one bean per item is made in order with only index 0 marked
     * is_select. A null or empty result both lead to onSearchFail.
     */
    private List<PoiSearchResultBean> toSearchResults(ArrayList<MJPoiItem> poiResults) {
        if (null == poiResults) {
            return null;
        } else if (poiResults.isEmpty()) {
            return Collections.emptyList();
        } else {
            List<PoiSearchResultBean> resultBeans = new ArrayList<>();
            for (int i = 0; i < poiResults.size(); i++) {
                PoiSearchResultBean bean = new PoiSearchResultBean();
                bean.poiItem = poiResults.get(i);
                if (i == 0) {
                    bean.is_select = true;
                }
                resultBeans.add(bean);
            }
            return resultBeans;
        }
    }

    public interface SnowPKSearchCallback extends MJPresenter.ICallback {
        void onSearchResult(List<PoiSearchResultBean> results);

        void onSearchFail();

        void onGeoSuccess(MJReGeoCodeResult result, int rCode);

        void onGeoFail();
    }
}
