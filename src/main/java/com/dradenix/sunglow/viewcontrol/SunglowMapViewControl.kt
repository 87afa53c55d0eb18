/*
 * Shows a Mapbox China map inside a rounded card, centred on the user's area, with a position
 * marker and an optional raster image stretched over a four-corner boundary. The host must forward
 * its lifecycle calls through the onMap* methods, and it must call onBindViewData. Binding stores
 * the page data and resolves a centre point. It then waits for the map and its style to load
 * asynchronously before it sets zoom limits, gestures, listeners, the camera, the marker and the
 * overlay. mapboxMap stays null until that load finishes, so the camera, reset and share methods
 * do nothing (or return null) before then.
 */
package com.dradenix.sunglow.viewcontrol

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Outline
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngQuad
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.maps.UiSettings
import com.mapbox.mapboxsdk.plugins.china.maps.ChinaMapView
import com.mapbox.mapboxsdk.style.layers.Property
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.RasterLayer
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.mapbox.mapboxsdk.style.sources.ImageSource
import com.mapbox.mapboxsdk.style.sources.Source
import com.dradenix.CatchParentEventView
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.sunglow.GlowPageBean
import com.dradenix.location.MJLocationListener
import com.dradenix.location.MJLocationManager
import com.dradenix.location.MJLocationSource
import com.dradenix.location.entity.MJLocation
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.location.util.LocationUtil
import com.dradenix.router.MJRouter
import com.dradenix.share.ShareImageManager
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.sunglow.R
import com.dradenix.sunglow.SunglowMainActivity
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.viewcontrol.MJViewControl
import com.dradenix.weatherprovider.provider.WeatherProvider
import java.net.URI

class SunglowMapViewControl(context: Context) : MJViewControl<GlowPageBean>(context) {
    private var areaInfo: AreaInfo? = null
    private var mapView: ChinaMapView? = null
    private var mapboxMap: MapboxMap? = null
    private var pageBean: GlowPageBean? = null
    /**
     * Fallback centre, used when neither a location nor weather coordinates are available, for
     * mapReset, and when locating fails.
     */
    private var defaultPoint = LatLng(37.19717716517642, 105.29488107010673)
    /**
     * Equal to the minimum zoom preference of 1.7 set after the style loads, so the default view
     * is the widest one the map allows.
     */
    private val defaultPointZoom = 1.7f
    /**
     * Set at bind time by resolveCenterPoint and replaced after a successful locate; the style
     * callback dereferences it with !!, so it must be set before initMap runs.
     */
    private var myLocation: LatLng? = null
    private val locateZoom = 10.0f
    /**
     * Duration of easeCamera animations, in milliseconds.
     */
    private val animationDuration = 300
    /**
     * The source and layer ids are fixed so that addImageOverlay can find and replace its earlier
     * overlay instead of adding a second one.
     */
    private val imageSourceId = "animated_image_source"
    private val imageLayerId = "animated_image_layer"
    /**
     * The listeners are kept so that addListener can unregister the previous pair before it
     * registers new ones, which stops callbacks from stacking when the style loads again.
     */
    private var cameraIdleListener: MapboxMap.OnCameraIdleListener? = null
    private var moveListener: MapboxMap.OnMoveListener? = null

    override fun getResLayoutId(): Int {
        return R.layout.item_sunglow_mapview
    }

    /**
     * Jumps to the default view with no animation; it does nothing until the map is ready.
     */
    fun mapReset() {
        moveCamera(defaultPoint, defaultPointZoom.toDouble())
    }


    override fun onCreatedView(view: View) {
        mapView = view.findViewById(R.id.mapView)
        mapView?.disableGeoJsonShifting()

        // ViewOutlineProvider and clipToOutline need API 21, so older devices show square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.findViewById<CatchParentEventView>(R.id.catchEventView).outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    // Rounded corners for the clipped map container
                    outline.setRoundRect(0, 0, view.width, view.height, DeviceTool.dp2px(8f).toFloat())
                }
            }
            view.findViewById<CatchParentEventView>(R.id.catchEventView).clipToOutline = true
        }

    }


    /**
     * The MapView needs these calls in step with the host's own lifecycle; each one does nothing
     * if onCreatedView has not found the map view.
     */
    fun onMapCreate(savedInstanceState: Bundle?) {
        mapView?.onCreate(savedInstanceState)
    }

    fun onMapDestroy() {
        mapView?.onDestroy()
    }

    fun onMapLowMemory() {
        mapView?.onLowMemory()
    }

    fun onMapPause() {
        mapView?.onPause()
    }

    fun onMapResume() {
        mapView?.onResume()
    }

    fun onMapSaveInstanceState(outState: Bundle) {
        mapView?.onSaveInstanceState(outState)
    }

    fun onMapStart() {
        mapView?.onStart()
    }

    fun onMapStop() {
        mapView?.onStop()
    }

    /**
     * Animates over animationDuration ms, whereas moveCamera below jumps at once; both do nothing
     * while mapboxMap is null.
     */
    private fun easeCamera(lng: LatLng, zoom: Double) {
        val update = CameraUpdateFactory.newLatLngZoom(lng, zoom)
        mapboxMap?.easeCamera(update, animationDuration, null)
    }

    private fun moveCamera(lng: LatLng, zoom: Double) {
        val update = CameraUpdateFactory.newLatLngZoom(lng, zoom)
        mapboxMap?.moveCamera(update)
    }

    override fun onBindViewData(glowPageBean: GlowPageBean) {
        pageBean = glowPageBean
        areaInfo = glowPageBean.userAreaInfo
        // The centre is resolved before initMap because the style callback reads myLocation.
        myLocation = resolveCenterPoint()
        initMap(glowPageBean)
    }

    /**
     * Uses three cases in order: a located area takes the stored AMAP history location, and its !!
     * means a missing history entry throws; any other area takes the weather detail coordinates;
     * and with no weather it falls back to defaultPoint.
     */
    private fun resolveCenterPoint(): LatLng {
        val isLocation = areaInfo?.isLocation
        if (areaInfo != null && isLocation == true) {
            val location = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION)
            return LatLng(location!!.latitude, location.longitude)
        } else {
            val weather = WeatherProvider.getInstance().getWeather(areaInfo)
            if (weather != null) {
                return LatLng(weather.mDetail!!.lat, weather.mDetail!!.lon)
            } else {
                return defaultPoint
            }
        }
    }

    /**
     * Setup runs only after both the map and its style have loaded. Zoom is clamped to 1.7–16.
     * When loadDataType is 2, the camera zooms to myLocation at level 10; otherwise it shows the
     * default wide view. The marker is always placed at myLocation.
     */
    private fun initMap(bean: GlowPageBean) {
        mapView?.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(mapboxMap: MapboxMap) {
                this@SunglowMapViewControl.mapboxMap = mapboxMap

                this@SunglowMapViewControl.mapboxMap?.setStyle(
                    Style.Builder().fromUri("mapbox://styles/mapbox/streets-zh-v1"),
                    object : Style.OnStyleLoaded {
                        override fun onStyleLoaded(style: Style) {
                            this@SunglowMapViewControl.mapboxMap?.setMinZoomPreference(1.7)
                            this@SunglowMapViewControl.mapboxMap?.setMaxZoomPreference(16.0)
                            setMapUI(this@SunglowMapViewControl.mapboxMap?.uiSettings)
                            addListener()
                            if (bean.loadDataType == 2) {
                                easeCamera(myLocation!!, locateZoom.toDouble())
                            } else {
                                easeCamera(defaultPoint, defaultPointZoom.toDouble())
                            }
                            updateUserClickedMarker(myLocation!!)
                            val boundary = bean.boundary
                            // addImageOverlay reads boundary indices 0 to 3, so a non-empty
                            // boundary must hold at least four corners.
                            if (boundary != null && boundary.isNotEmpty()) {
                                addImageOverlay(bean)
                            }
                        }
                    }
                )
            }

        })
    }


    /**
     * The locate button appears only for located areas. Clicking it starts a fresh location
     * request while myLocation is null; otherwise it only animates back to the known point.
     */
    internal fun addListener() {
        if (areaInfo != null && areaInfo!!.isLocation) {
            this.view.findViewById<ImageView>(R.id.ivMyLocation).visibility = View.VISIBLE
            this.view.findViewById<ImageView>(R.id.ivMyLocation).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SUNSET_HOME_LOCATION_CK)
                    if (myLocation == null) {
                        locatedMyLocation(locateZoom)
                    } else {
                        easeCamera(myLocation!!, locateZoom.toDouble())
                    }
                }

            })
        } else {
            this.view.findViewById<ImageView>(R.id.ivMyLocation).visibility = View.GONE
        }
        // Removes the earlier registrations first, because this method runs on every style load.
        cameraIdleListener?.let { this.mapboxMap?.removeOnCameraIdleListener(it) }
        moveListener?.let { this.mapboxMap?.removeOnMoveListener(it) }
        cameraIdleListener = object : MapboxMap.OnCameraIdleListener {

            override fun onCameraIdle() {
                if (mapboxMap == null) return
                val position = this@SunglowMapViewControl.mapboxMap?.cameraPosition
                val latLng = position?.target
                // Idle positions with a latitude of exactly 0.0 are ignored and neither report an
                // event nor change the button.
                if (latLng != null && latLng.latitude != 0.0) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SUNSET_HOME_MAP_CK, "1")
                    // The button hides while the camera rests on myLocation, comparing latitude
                    // and longitude separately with checkDoubleSame, and reappears once the view
                    // moves away. INVISIBLE keeps its layout space, unlike the GONE used for
                    // non-located areas.
                    if (areaInfo != null && areaInfo!!.isLocation && myLocation != null) {
                        if (LocationUtil.checkDoubleSame(latLng.latitude, myLocation!!.latitude) && LocationUtil.checkDoubleSame(latLng.longitude, myLocation!!.longitude)) {
                            this@SunglowMapViewControl.view.findViewById<ImageView>(R.id.ivMyLocation).visibility = View.INVISIBLE
                        } else {
                            this@SunglowMapViewControl.view.findViewById<ImageView>(R.id.ivMyLocation).visibility = View.VISIBLE

                        }
                    }
                }
            }
        }
        this.mapboxMap?.addOnCameraIdleListener(cameraIdleListener!!)

        moveListener = object : MapboxMap.OnMoveListener {
            override fun onMoveBegin(detector: MoveGestureDetector) {
                // onMoveBegin fires once per drag, so this event is sent once per gesture.
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SUNSET_HOME_MAP_CK, "0")
            }

            override fun onMove(detector: MoveGestureDetector) {
            }

            override fun onMoveEnd(detector: MoveGestureDetector) {
            }

        }
        this@SunglowMapViewControl.mapboxMap?.addOnMoveListener(moveListener!!)

        // pageBean is always set here, because addListener runs only from the style callback,
        // which starts after onBindViewData has stored the bean.
        this.view.findViewById<ImageView>(R.id.ivFullScreen).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SUNSET_HOME_FULLSCREEN_CK)
                MJRouter.getInstance().build("rosyclouds/bigmap")
                        .withParcelable("glowPage", pageBean!!)
                        .start()
            }
        })
    }

    /**
     * Creates a new MJLocationManager on each call. On success, the result is stored in
     * myLocation, so later button taps skip locating; on error, the camera returns to the default
     * view.
     */
    private fun locatedMyLocation(zoom: Float) {
        val locationManager = MJLocationManager()
        locationManager.startLocation(this.view.context, MJLocationSource.AMAP_LOCATION, object : MJLocationListener {
            override fun onOtherDataReady(mjLocation: MJLocation?) {
            }

            override fun onLocateError(mJLocation: MJLocation) {
                easeCamera(defaultPoint, defaultPointZoom.toDouble())

            }

            override fun onLocateSuccess(mJLocation: MJLocation) {
                myLocation = LatLng(mJLocation.latitude, mJLocation.longitude)
                easeCamera(myLocation!!, zoom.toDouble())
            }

        })
    }

    /**
     * The first call creates the icon image, the GeoJSON source and a symbol layer; later calls
     * find the layer and only replace the source's point. Point.fromLngLat takes longitude first,
     * which is the reverse of LatLng's order.
     */
    @SuppressLint("WrongConstant")
    private fun updateUserClickedMarker(myLocation: LatLng) {
        if (mapboxMap == null) return
        val myLocationLayer = mapboxMap?.style?.getLayer("MyLocationLayer")
        val source: Source?
        if (myLocationLayer == null) {
            var bitmap = mapboxMap?.style?.getImage("MyLocationImg")
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(this.resources, R.drawable.short_time_map_myposition)
                mapboxMap?.style?.addImage("MyLocationImg", bitmap!!)
            }
            source = GeoJsonSource("MyLocationSource", FeatureCollection.fromFeatures(arrayOf(Feature.fromGeometry(Point.fromLngLat(myLocation.longitude, myLocation.latitude)))))
            // A leftover source with this id is removed first, because Mapbox rejects adding a
            // source whose id already exists.
            var mapboxSource = mapboxMap?.style?.getSource("MyLocationSource")
            if (mapboxSource != null) {
                mapboxMap?.style?.removeSource("MyLocationSource")
            }
            mapboxMap?.style?.addSource(source)
            val locationLayer = SymbolLayer("MyLocationLayer", "MyLocationSource")
            locationLayer.setSourceLayer("MyLocationSource")
            // iconAllowOverlap keeps the marker drawn even where it collides with map labels, and
            // the centre anchor places the icon's middle on the point.
            locationLayer.withProperties(
                    PropertyFactory.iconImage("MyLocationImg"),
                    PropertyFactory.iconAllowOverlap(true),
                    PropertyFactory.iconAnchor(Property.ICON_ANCHOR_CENTER)
            )
            mapboxMap?.style?.addLayer(locationLayer)

        } else {
            source = mapboxMap?.style?.getSource("MyLocationSource") as GeoJsonSource?
            source?.setGeoJson(FeatureCollection.fromFeatures(arrayOf(Feature.fromGeometry(Point.fromLngLat(myLocation.longitude, myLocation.latitude)))))
        }

    }

    /**
     * Keeps the map flat and north-up. The logo stays enabled here and is switched off only while
     * a share snapshot is taken.
     */
    internal fun setMapUI(uiSettings: UiSettings?) {
        uiSettings?.isRotateGesturesEnabled = false
        uiSettings?.isTiltGesturesEnabled = false
        uiSettings?.isLogoEnabled = true
    }

    /**
     * The result takes the first bitmap's size. The second bitmap is drawn first, shifted 14dp
     * right, and the first is drawn over it, so the second shows only through transparent parts of
     * the first; anything outside the first bitmap's bounds is cropped.
     */
    private fun mergeBitmaps(mapBitmap: Bitmap, overlayBitmap: Bitmap): Bitmap? {
        val bitmap = Bitmap.createBitmap(mapBitmap.width, mapBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val dp14 = DeviceTool.dp2px(14f).toFloat()
        canvas.drawBitmap(overlayBitmap, dp14, 0f, null)
        canvas.drawBitmap(mapBitmap, 0f, 0f, null)
        canvas.save()
        canvas.restore()
        return bitmap
    }

    /**
     * Returns null at once if the map has not loaded. Otherwise it hides the logo and attribution
     * for the snapshot and restores them in the callback. It then renders this control's view and
     * merges it over the snapshot, with the view render passed as mergeBitmaps' first argument.
     */
    fun getMapShareBitmap(callback: SunglowMainActivity.ShareCallback) {
        val map = mapboxMap ?: run {
            callback.onBack(null)
            return
        }
        map.uiSettings?.isLogoEnabled = false
        mapboxMap?.uiSettings?.isAttributionEnabled = false
        mapboxMap?.snapshot(object : MapboxMap.SnapshotReadyCallback {
            override fun onSnapshotReady(bitmap: Bitmap) {
                mapboxMap?.uiSettings?.isLogoEnabled = true
                mapboxMap?.uiSettings?.isAttributionEnabled = true
                val loadBitmapFromView = ShareImageManager.loadBitmapFromView(this@SunglowMapViewControl.view, this@SunglowMapViewControl.view.width, this@SunglowMapViewControl.view.height, true)
                callback.onBack(mergeBitmaps(loadBitmapFromView, bitmap))
            }
        })
    }

    /**
     * Each boundary entry is a "first,second" string parsed as latitude then longitude. The list
     * order is top-left, top-right, bottom-left, bottom-right, while LatLngQuad wants a clockwise
     * order. For example, ["40,100","40,120","20,100","20,120"] gives TL(40,100), TR(40,120),
     * BR(20,120), BL(20,100).
     */
    private fun addImageOverlay(bean: GlowPageBean) {
        val topLeft = bean.boundary[0].split(",")
        val topRight = bean.boundary[1].split(",")
        val bottomLeft = bean.boundary[2].split(",")
        val bottomRight = bean.boundary[3].split(",")
        var topRightLatLng = LatLng(topRight[0].toDouble(), topRight[1].toDouble())
        var topLeftLatLng = LatLng(topLeft[0].toDouble(), topLeft[1].toDouble())
        val bottomRightLatLng = LatLng(bottomRight[0].toDouble(), bottomRight[1].toDouble())
        val bottomLeftLatLng = LatLng(bottomLeft[0].toDouble(), bottomLeft[1].toDouble())
        val latLngQuad = LatLngQuad(topLeftLatLng, topRightLatLng, bottomRightLatLng, bottomLeftLatLng)
        // 防止添加Layer报错 先移除ImageSource和Layer_再添加
        mapboxMap?.style?.getLayer(imageLayerId)?.let {
            mapboxMap?.style?.removeLayer(it)
        }
        mapboxMap?.style?.getSource(imageSourceId)?.let {
            mapboxMap?.style?.removeSource(it)
        }
        mapboxMap?.style?.addSource(ImageSource(imageSourceId, latLngQuad, URI.create(bean.image)))
        // Placed below the small road label layer, so road labels stay readable over the image.
        mapboxMap?.style?.addLayerBelow(RasterLayer(imageLayerId, imageSourceId), "china-road-label-small")
    }

}
