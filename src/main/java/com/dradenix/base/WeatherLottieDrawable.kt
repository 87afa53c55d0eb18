/*
 * Shows a weather icon on a Lottie view: an optional static drawable first, then an animated
 * version loaded from a downloadable zip package. The weather ID and day flag select a zip name.
 * If the package is ready, loading begins right away. Otherwise a download is requested and
 * loading starts when the package reports ready. Loading opens the file on an IO coroutine and
 * parses it with Lottie. A listener holding only weak references then sets and plays the
 * composition on the UI dispatcher and closes the stream.
 */
package com.dradenix.base

import android.text.TextUtils

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.dradenix.dispatcher.MJDispatchers
import com.dradenix.dynamic.DynamicLoadListener
import com.dradenix.dynamic.DynamicLoadManager
import com.dradenix.dynamic.DynamicLoadType
import com.dradenix.tool.log.MJLogger

import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.lang.ref.WeakReference
import java.util.zip.ZipInputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 天气 Lottie 动画主类
 */
object WeatherLottieDrawable {

    const val TAG = "WeatherLottieDrawable"

    /**
     * 设置天气动态动画图标
     * @param lottieView LottieAnimationView
     * @param weatherID Int
     * @param isDay Boolean
     * @param ignoreStatic 是否需要忽略掉静态兜底动画
     */
    fun setAnimationIcon(
        lottieView: LottieAnimationView, weatherID: Int, isDay: Boolean, ignoreStatic: Boolean =
            false
    ) {
        // Stops any animation already playing before the icon changes.
        lottieView.cancelAnimation()
        if (!ignoreStatic) {
            // 先设置静态图
            lottieView.setImageResource(WeatherDrawable(weatherID).getWeatherDrawable(isDay))
        }
        try {
            // 加载lottie
            val fileName = getLottieFileName(weatherID, isDay)
            // An empty name means no animation exists for this ID, so only the static image (if
            // set) remains.
            if (!TextUtils.isEmpty(fileName) && DynamicLoadManager.isTypeReady(DynamicLoadType.WEATHER_LOTTIE_ICON)) {
                loadLottie(fileName, lottieView, weatherID)
            } else {
                // 离线包未就绪，先下载再加载
                if (!TextUtils.isEmpty(fileName)) {
                    // The callback captures the view strongly until the download manager releases
                    // the listener.
                    DynamicLoadManager.startDownloadByType(lottieView.context, DynamicLoadType
                            .WEATHER_LOTTIE_ICON, object : DynamicLoadListener {
                        override fun onTypeReady(type: DynamicLoadType?) {
                            loadLottie(fileName, lottieView, weatherID)
                        }
                    })
                }
            }
        } catch (throwable: Throwable) {
            // This only covers failures raised synchronously here. Errors inside the loading
            // coroutine are handled there.
            MJLogger.e(TAG, "load local file failed.", throwable)
        }

    }

    /**
     * 加载lottieFile
     * @param fileName String
     * @param lottieView LottieAnimationView
     * @param weatherID Int
     */
    internal fun loadLottie(fileName: String, lottieView: LottieAnimationView, weatherID: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            val file = File(DynamicLoadManager.getFilePath(DynamicLoadType.WEATHER_LOTTIE_ICON), fileName)
            // If the file cannot be opened, the error is logged and the coroutine ends, leaving
            // the view as it was.
            val inputStream = try {
                FileInputStream(file)
            } catch (throwable: Throwable) {
                MJLogger.e(TAG, "load local file failed.", throwable)
                return@launch
            }
            // The cache key joins the file name and ID, for example "w8.zip204". IDs that share a
            // file are therefore parsed and cached separately.
            LottieCompositionFactory.fromZipStream(ZipInputStream(inputStream), "$fileName$weatherID")
                .addListener(WeakLottieListener(WeakReference(lottieView), WeakReference(inputStream)))
        }
    }

    /**
     * 根据天气ID和昼夜获取离线包key
     * @param weatherId Int
     * @param isDay Boolean
     * @return String
     */
    private fun getLottieFileName(weatherId: Int, isDay: Boolean): String {
        return when (weatherId) {
            // Paired IDs pick by time of day, not by which ID was given. For example, 3 or 33
            // gives w3.zip by day and w33.zip by night.
            0, 30 -> if (isDay) {
                "w0.zip"
            } else {
                "w30.zip"
            }
            1, 31 -> if (isDay) {
                "w1.zip"
            } else {
                "w31.zip"
            }
            2 -> "w2.zip"
            4 -> "w4.zip"
            5 -> "w5.zip"
            6 -> "w6.zip"
            7 -> "w7.zip"
            8, 204 -> "w8.zip"
            9 -> "w9.zip"
            11, 10 -> "w10.zip"
            14 -> "w14.zip"
            15, 205 -> "w15.zip"
            16 -> "w16.zip"
            17 -> "w17.zip"
            19 -> "w19.zip"
            36, 20 -> "w20.zip"
            3, 33 -> if (isDay) {
                "w3.zip"
            } else {
                "w33.zip"
            }
            13, 34 -> if (isDay) {
                "w13.zip"
            } else {
                "w34.zip"
            }
            18, 32 -> if (isDay) {
                "w18.zip"
            } else {
                "w32.zip"
            }
            29, 35 -> if (isDay) {
                "w29.zip"
            } else {
                "w35.zip"
            }
            // IDs not listed return "", which makes the caller skip the animated icon.
            45, 46 -> "w45.zip"
            else -> ""
        }
    }


    /**
     * 加载弱引用监听
     * @property viewRef WeakReference<LottieAnimationView>
     * @property streamRef WeakReference<InputStream>
     * @constructor
     */
    internal class WeakLottieListener internal constructor(
        mView: WeakReference<LottieAnimationView>,
        mInputSteam: WeakReference<InputStream>
    ) : LottieListener<LottieComposition> {
        private val viewRef: WeakReference<LottieAnimationView> = mView
        private val streamRef: WeakReference<InputStream> = mInputSteam
        /**
         * Weak references let the view and stream be collected while parsing runs. A view already
         * gone is simply not updated.
         */
        override fun onResult(composition: LottieComposition?) {
            if (composition != null) {
                val lottieAnimationView = viewRef.get()
                if (lottieAnimationView != null) {
                    // Lottie may deliver the result off the main thread, so the view is updated on
                    // the UI dispatcher.
                    GlobalScope.launch(MJDispatchers.UI) {
                        lottieAnimationView.setComposition(composition)
                        lottieAnimationView.playAnimation()
                    }
                }
            }
            MJLogger.d(TAG, "success:${composition != null}")
            // 关闭数据流
            closeQuietly(streamRef.get())
        }
    }

    /**
     * 关闭流
     * @param closeable Closeable?
     */
    internal fun closeQuietly(closeable: Closeable?) {
        // A null input is ignored, and failures while closing are logged rather than thrown.
        try {
            if (closeable != null) {
                closeable.close()
            }
        } catch (throwable: Throwable) {
            MJLogger.e(TAG, throwable)
        }
    }
}
