/*
 * Shows at most one info window at a time, as an extra symbol in the same SymbolManager whose icon
 * is a bitmap drawn from a view the listener supplies. The init block registers map-click,
 * camera-move-start, camera-idle and symbol-click listeners, and symbol clicks are routed to
 * showInfoWindow or hideInfoWindow. currentSymbol and currentInfoWindow are set and cleared
 * together. Only hideInfoWindow reports onInfoWindowClose; closing on a far map click, on a camera
 * move, or by being replaced by another window does not.
 */
package com.dradenix.base.mapbox

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.FrameLayout

import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolClickListener
import com.mapbox.mapboxsdk.plugins.annotation.Symbol
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions
import com.mapbox.mapboxsdk.style.layers.Property
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import kotlin.math.abs

/**
 * 负责管理Symbol的infowindow显示逻辑
 * 点击打开infowindow，重复点击infowindow关闭,点第3个关闭第一个，打开第三个infowindow
 * 接口中symbol指的是 原addSymbol时添加的symbol,一般和item一一对应
 * infowindow本身也是symbol形式
 */
class SymbolInfoWindowPresenter(
    private val mSymbolManager: SymbolManager,
    private val mMap: MapboxMap
) {
    /**
     * The clicked symbol whose window is open, or null when none is open.
     */
    var currentSymbol: Symbol? = null
        private set
    /**
     * The window symbol itself; its iconImage is the style image key that is removed when the
     * window closes.
     */
    var currentInfoWindow: Symbol? = null
        private set
    /**
     * Set just before a click opens a window and cleared on camera idle, so that camera moves not
     * started by a gesture do not close the new window in that time.
     */
    private var suppressCameraClose = false

    /**
     * Pixel values derived from dp and used as negative icon offsets for the window.
     */
    private val iconOffsetX = DeviceTool.dp2px(1f).toFloat()
    private val iconOffsetY = DeviceTool.dp2px(4f).toFloat()

    /**
     * Listeners are registered once, in the primary constructor, and are never removed by this
     * class.
     */
    init {
        registerListener()
    }

    private var infoWindowListener: InfoWindowListener? = null

    /**
     * Without a listener, showInfoWindow does nothing until setListener is called.
     */
    constructor(mSymbolManager: SymbolManager, mMap: MapboxMap, listener: InfoWindowListener) : this(
        mSymbolManager,
        mMap
    ) {
        infoWindowListener = listener;
    }

    private fun registerListener() {
        mMap.addOnMapClickListener(object : MapboxMap.OnMapClickListener {
            override fun onMapClick(point: LatLng): Boolean {
                if (currentInfoWindow != null) {
                    val latLng = currentInfoWindow!!.latLng
                    //点击位置离infowindow很远时关闭,这里不回调onInfoWindowClose
                    if (isFarApart(latLng, point)) {
                        mSymbolManager.delete(currentInfoWindow)
                        mMap.style?.removeImage(currentInfoWindow!!.iconImage)
                        currentInfoWindow = null
                        currentSymbol = null
                    }
                }
                // Returning false leaves the click unconsumed for other map click listeners.
                return false
            }
        })
        mMap.addOnCameraMoveStartedListener(object : MapboxMap.OnCameraMoveStartedListener {
            override fun onCameraMoveStarted(reason: Int) {
                // With the flag cleared, every move start closes the window; with it set, only a
                // gesture does.
                if ((!suppressCameraClose || reason == MapboxMap.OnCameraMoveStartedListener.REASON_API_GESTURE) && currentInfoWindow != null) {
                    mSymbolManager.delete(currentInfoWindow)
                    mMap.style?.removeImage(currentInfoWindow!!.iconImage)
                    currentInfoWindow = null
                    currentSymbol = null
                }
            }
        })
        mMap.addOnCameraIdleListener(object : MapboxMap.OnCameraIdleListener {
            override fun onCameraIdle() {
                suppressCameraClose = false
            }
        })
        mSymbolManager.addClickListener(object : OnSymbolClickListener {
            // The window is a symbol in the same manager, so clicks on it arrive here too; it is
            // checked first so that a click on it reports onInfoWindowClick and then closes it.
            override fun onAnnotationClick(symbol: Symbol?) {
                //已经有infowindow,要判断是点击了哪个infowindow 还是新的
                //点击自己的InfoWindow
                if (currentInfoWindow != null && currentInfoWindow == symbol) {
                    notifyInfoWindowClick(currentSymbol)
                    hideInfoWindow(currentSymbol, currentInfoWindow)
                } else if (currentSymbol != null && currentSymbol == symbol) {
                    //点自己本身的点,关闭infowindow
                    hideInfoWindow(currentSymbol, currentInfoWindow)
                } else if (symbol != currentInfoWindow) {
                    //点击其他点
                    suppressCameraClose = true
                    // Any previous window is deleted inside showInfoWindow without an
                    // onInfoWindowClose call.
                    showInfoWindow(symbol)
                }
            }
        })
    }

    /**
     * 两点之间间隔太远
     */
    private fun isFarApart(p1: LatLng, p2: LatLng): Boolean {
        // Sums the absolute degree differences. Window at (30.0, 120.0) and click at (30.6, 120.5)
        // give 1.1, so it closes; a click at (30.3, 120.3) gives 0.6, so it stays.
        return abs(p1.latitude - p2.latitude) + abs(p1.longitude - p2.longitude) > 1
    }

    /**
     * 显示infowindow，view由外界通过setupInfoWindow提供
     */
    private fun showInfoWindow(symbol: Symbol?) {
        if (symbol == null) {
            return
        }
        if (infoWindowListener != null) {
            // A null view leaves any open window as it is.
            val infoView = infoWindowListener!!.setupInfoWindow(symbol)
            if (infoView != null) {
                if (currentInfoWindow != null) {
                    mSymbolManager.delete(currentInfoWindow)
                    mMap.style?.removeImage(currentInfoWindow!!.iconImage)
                }
                // Concatenates latitude and longitude; 30.5 and 120.25 give "30.5120.25". Symbols
                // at the same coordinates get the same key.
                val key = "${symbol.latLng.latitude}${symbol.latLng.longitude}"
                // Throws if the map style is not loaded yet.
                mMap.style!!.addImage(key, viewToBitmap(infoView))
                // The bottom anchor places the image above the point instead of centring it on the
                // point.
                currentInfoWindow = mSymbolManager.create(
                    SymbolOptions()
                        .withSymbolSortKey(1f)
                        .withLatLng(symbol.latLng)
                        .withIconOffset(arrayOf(-iconOffsetX, -iconOffsetY))  //y轴变小在界面上反而往下偏移
                        .withIconAnchor(Property.ICON_ANCHOR_BOTTOM) //默认在center点上
                        .withIconImage(key)
                )
                currentSymbol = symbol
            }
        }
    }

    /**
     * Does nothing unless the given symbol's window is the one that is open; if it is,
     * onInfoWindowClose is reported.
     */
    fun forceCloseInfoWindow(symbol: Symbol) {
        if (symbol == currentSymbol) {
            hideInfoWindow(currentSymbol, currentInfoWindow)
        }
    }

    /**
     * Does not set suppressCameraClose, so any camera move that starts afterwards closes this
     * window.
     */
    fun forceShowInfoWindow(symbol: Symbol) {
        showInfoWindow(symbol)
    }

    fun isInfoWindowShow(symbol: Symbol): Boolean {
        return symbol == currentSymbol
    }

    /**
     * Only drops the listener; the map and symbol listeners stay registered.
     */
    fun onDestroy() {
        infoWindowListener = null
    }

    fun removeListener() {
        infoWindowListener = null
    }

    fun setListener(listener: InfoWindowListener) {
        infoWindowListener = listener
    }

    private fun notifyInfoWindowClick(symbol: Symbol?) {
        if (symbol != null && infoWindowListener != null) {
            infoWindowListener!!.onInfoWindowClick(symbol)
        }
    }

    /**
     * State is cleared before the callback, so the callback sees no window open and may open
     * another.
     */
    private fun hideInfoWindow(
        symbol: Symbol?,
        infoWindow: Symbol?
    ) {
        if (infoWindow == null) {
            return
        }
        mSymbolManager.delete(infoWindow)
        mMap.style?.removeImage(infoWindow.iconImage)
        currentInfoWindow = null
        currentSymbol = null
        if (symbol != null && infoWindowListener != null) {
            infoWindowListener!!.onInfoWindowClose(symbol)
        }
    }

    /**
     * The view is added to a new FrameLayout, so it must not already have a parent. addView throws
     * if it does.
     */
    private fun viewToBitmap(view: View): Bitmap {
        val layout = FrameLayout(AppDelegate.getAppContext())
        layout.addView(view)
        // 将view转为bitmap
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        layout.measure(widthSpec, heightSpec)
        layout.layout(0, 0, layout.measuredWidth, layout.measuredHeight)
        val bitmap = Bitmap.createBitmap(
            layout.measuredWidth,
            layout.measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        val c = Canvas(bitmap)
        layout.draw(c)
        return bitmap
    }

    /**
     * Implementations supply the view for each window and receive click and close events for the
     * symbol the window belongs to.
     */
    interface InfoWindowListener {
        /**
         * 返回infowindow的view,返回null则不显示
         */
        fun setupInfoWindow(symbol: Symbol): View?

        /**
         * 实际点击的Symbol
         */
        fun onInfoWindowClick(symbol: Symbol)

        /**
         * 实际关闭的Symbol
         */
        fun onInfoWindowClose(symbol: Symbol)
    }

}
