/*
 * Shows a GlowPageBean on a full-screen Mapbox map. onBindViewData waits for the map and applies
 * the style. It keeps zoom between COUNTRY_ZOOM and 16 and turns off rotation and tilt. It then
 * moves the camera and lays the forecast image over its boundary as a raster layer. The camera
 * goes to areaCenter at AREA_ZOOM only when loadDataType is 2 and a center is found; otherwise it
 * goes to COUNTRY_CENTER at COUNTRY_ZOOM. The host forwards its lifecycle to the map view through
 * the onMap* methods and onDestroy.
 */
package com.dradenix.sunglow.viewcontrol

import android.content.Context
import android.os.Bundle
import android.view.View
import com.dradenix.http.sunglow.GlowPageBean
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.location.util.LocationUtil
import com.dradenix.sunglow.R
import com.dradenix.tool.AppDelegate
import com.dradenix.viewcontrol.MJViewControl
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngQuad
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.plugins.china.maps.ChinaMapView
import com.mapbox.mapboxsdk.style.layers.RasterLayer
import com.mapbox.mapboxsdk.style.sources.ImageSource
import java.net.URI

/**
 * The full-screen sunglow map: the page's forecast image over the map, centred on the page's area
 * when the page asks for it (loadDataType 2), else on the whole country.
 */
class SunglowBigMapViewControl(context: Context) : MJViewControl<GlowPageBean>(context) {

    private var mapView: ChinaMapView? = null
    private var mapboxMap: MapboxMap? = null

    override fun getResLayoutId(): Int = R.layout.view_sunglow_big_map

    override fun onCreatedView(view: View) {
        mapView = view.findViewById(R.id.bigMapView)
    }

    override fun onBindViewData(bean: GlowPageBean) {
        // getMapAsync calls back once the map is ready; mapboxMap is kept so that overlay() can
        // look up the current image source later.
        mapView?.getMapAsync { map ->
            mapboxMap = map
            // The settings and the overlay wait for the style to finish loading, since sources and
            // layers are added to the loaded style.
            map.setStyle(Style.Builder().fromUri(STYLE)) {
                map.setMinZoomPreference(COUNTRY_ZOOM)
                map.setMaxZoomPreference(16.0)
                map.uiSettings?.isRotateGesturesEnabled = false
                map.uiSettings?.isTiltGesturesEnabled = false
                // Any other loadDataType gives a null center, and so does an area with no known
                // coordinates; a null center also selects the country zoom below.
                val center = if (bean.loadDataType == 2) areaCenter(bean) else null
                map.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(center ?: COUNTRY_CENTER, if (center == null) COUNTRY_ZOOM else AREA_ZOOM)
                )
                // The overlay needs at least four corners and a non-empty image URI; otherwise the
                // map shows without it.
                if (bean.boundary != null && bean.boundary.size >= 4 && !bean.image.isNullOrEmpty()) {
                    addImageOverlay(map, bean)
                }
            }
        }
    }

    /** The located area's last fix, or the area's weather coordinates; null when neither is known. */
    private fun areaCenter(bean: GlowPageBean): LatLng? {
        val area = bean.userAreaInfo ?: return null
        if (area.isLocation) {
            // A located area first tries the last stored fix. A missing or unsuccessful fix falls
            // through to the weather coordinates below.
            val fix = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION)
            if (fix != null && LocationUtil.isAmapSuccess(fix)) {
                return LatLng(fix.latitude, fix.longitude)
            }
        }
        val detail = WeatherProvider.getInstance().getWeather(area)?.mDetail ?: return null
        // Coordinates that fail isLatLanValid give null, so the camera falls back to the country
        // view.
        return if (LocationUtil.isLatLanValid(detail.lat, detail.lon)) LatLng(detail.lat, detail.lon) else null
    }

    private fun corner(text: String): LatLng {
        // Parses one "lat,lon" corner, e.g. "30.5,104.0" gives LatLng(30.5, 104.0). A string with
        // no comma or with non-numeric parts throws.
        val parts = text.split(",")
        return LatLng(parts[0].toDouble(), parts[1].toDouble())
    }

    /** boundary holds top-left, top-right, bottom-left, bottom-right; the quad takes them clockwise. */
    private fun addImageOverlay(map: MapboxMap, bean: GlowPageBean) {
        // Indices 0, 1, 3, 2 feed the quad in the order top-left, top-right, bottom-right,
        // bottom-left.
        val quad = LatLngQuad(corner(bean.boundary[0]), corner(bean.boundary[1]), corner(bean.boundary[3]), corner(bean.boundary[2]))
        val style = map.style ?: return
        // An earlier overlay is removed first, layer before the source it uses, so binding again
        // replaces the image instead of adding a second source with the same id.
        style.getLayer(IMAGE_LAYER)?.let { style.removeLayer(it) }
        style.getSource(IMAGE_SOURCE)?.let { style.removeSource(it) }
        style.addSource(ImageSource(IMAGE_SOURCE, quad, URI.create(bean.image)))
        style.addLayer(RasterLayer(IMAGE_LAYER, IMAGE_SOURCE))
    }

    fun onMapCreate(savedInstanceState: Bundle?) {
        // These forwarders do nothing until onCreatedView has found the map view.
        mapView?.onCreate(savedInstanceState)
    }

    fun onMapStart() {
        mapView?.onStart()
    }

    fun onMapResume() {
        mapView?.onResume()
    }

    fun onMapPause() {
        mapView?.onPause()
    }

    fun onMapStop() {
        mapView?.onStop()
    }

    fun onMapLowMemory() {
        mapView?.onLowMemory()
    }

    fun onMapSaveInstanceState(outState: Bundle) {
        mapView?.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The map view is destroyed after the base class has run its own teardown.
        mapView?.onDestroy()
    }

    /** The overlay currently on the map, if any. */
    fun overlay(): ImageSource? = mapboxMap?.style?.getSource(IMAGE_SOURCE) as ImageSource?

    companion object {
        private const val STYLE = "mapbox://styles/mapbox/streets-zh-v1"
        private const val IMAGE_SOURCE = "sunglow_image_source"
        private const val IMAGE_LAYER = "sunglow_image_layer"
        // Used for the country view and as the minimum zoom, so the user can't zoom out further
        // than it.
        private const val COUNTRY_ZOOM = 1.7
        private const val AREA_ZOOM = 10.0
        private val COUNTRY_CENTER = LatLng(37.19717716517642, 105.29488107010673)
    }
}
