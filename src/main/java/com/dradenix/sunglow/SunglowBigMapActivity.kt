/*
 * Shows a full-screen Mapbox map for one glow page and hands every map lifecycle step to a single
 * lazily built SunglowBigMapViewControl. onCreate adds the control's view and checks for a Mapbox
 * access token. If either step fails, it shows a toast, calls MapboxLoader.initMapbox and
 * finishes. Otherwise it calls onMapCreate and then fillData with the intent's bean. Each later
 * lifecycle callback calls super first and then the matching map method.
 */
package com.dradenix.sunglow

import android.graphics.PixelFormat
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.Toast
import com.mapbox.mapboxsdk.Mapbox
import com.dradenix.base.MJActivity
import com.dradenix.base.mapbox.MapboxLoader
import com.dradenix.http.sunglow.GlowPageBean
import com.dradenix.router.annotation.Router
import com.dradenix.sunglow.viewcontrol.SunglowBigMapViewControl
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.toast.PatchedToast

@Router(path = "rosyclouds/bigmap")
class SunglowBigMapActivity : MJActivity() {
    /**
     * Declared above the delegating property so it is initialized first, because property
     * initializers run in declaration order; the control itself is only built on first access.
     */
    private val mapViewControlLazy =
        lazy { SunglowBigMapViewControl(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate and setContentView so the window already has this pixel format
        // when content is attached.
        window.setFormat(PixelFormat.TRANSLUCENT)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sunglow_big_map)
        findViewById<MJTitleBar>(R.id.sunglowTitleBar).setTitleText("朝晚霞地图")
        try {
            // This first use of mapViewControl constructs the control, so a constructor failure
            // also lands in the catch below.
            findViewById<LinearLayout>(R.id.llContainer).addView(mapViewControl.createView())
            val accessToken = Mapbox.getAccessToken()
            // A null or empty token is turned into an exception so it takes the same failure path
            // as a view-creation error.
            if (TextUtils.isEmpty(accessToken)) {
                throw IllegalStateException("mapbox not initialized")
            }
        } catch (e: Throwable) {
            PatchedToast.makeText(this, R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show()
            MapboxLoader.initMapbox(this, MJLogger.isDevelopMode())
            finish()
            // Returning here skips onMapCreate and fillData.
            return
        }
        mapViewControl.onMapCreate(savedInstanceState)
        // The caller must put a GlowPageBean under "glowPage", because the cast to a non-null type
        // throws if the extra is missing.
        val bean = intent.getParcelableExtra<Parcelable>("glowPage") as GlowPageBean
        mapViewControl.fillData(bean)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapViewControl.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapViewControl.onMapLowMemory()
    }

    override fun onPause() {
        super.onPause()
        mapViewControl.onMapPause()
    }

    override fun onResume() {
        super.onResume()
        mapViewControl.onMapResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapViewControl.onMapSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        try {
            // Uses the same failure path as onCreate, but logs the throwable first and has no
            // return because nothing follows.
            mapViewControl.onMapStart()
        } catch (e: Throwable) {
            MJLogger.e(TAG, e)
            PatchedToast.makeText(this, R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show()
            MapboxLoader.initMapbox(this, MJLogger.isDevelopMode())
            finish()
        }
    }

    override fun onStop() {
        super.onStop()
        mapViewControl.onMapStop()
    }


    private val mapViewControl by mapViewControlLazy

    companion object {
        private const val TAG = "SunglowBigMapActivity"
    }
}
