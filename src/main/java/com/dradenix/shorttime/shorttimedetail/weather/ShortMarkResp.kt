/*
 * Bundles one short-term rain result: radar data, its location, the error, and a changeable
 * display mode that RainViewPresenter reads.
 */
package com.dradenix.shorttime.shorttimedetail.weather

import com.mapbox.mapboxsdk.geometry.LatLng
import com.dradenix.http.sfc.forecast.ShortDataResp

data class ShortMarkResp(val radarData: ShortDataResp.RadarData?, val latLng: LatLng, val isFromLocation: Boolean, val error: ShortMarkError, var showType: ShortRainShowType)
