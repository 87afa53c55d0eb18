/*
 * Captures a short series of map snapshots and encodes them into an animated GIF. A main-thread
 * chain of Giftask runnables takes each snapshot, saves it as a numbered PNG and sends the bitmap
 * into a channel. An IO coroutine reads frames from that channel and writes them into one GIF file
 * in the same directory. The chain closes the channel after its last frame, which ends the
 * reader's loop and lets it finish the file.
 */
package com.dradenix.shorttime.shorttimedetail.model

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.content.Context
import android.view.LayoutInflater
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.dradenix.dialog.control.MJDialogCustomControl
import com.dradenix.shorttime.R
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.BitmapTool
import com.dradenix.tool.log.MJLogger
import com.squareup.gifencoder.GifEncoder
import com.squareup.gifencoder.Image
import com.squareup.gifencoder.ImageOptions
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class GifSharePresenter : ViewModel() {
    /***
     * 开始截屏
     */
    fun startGifShare(context: Context, mapboxMap: MapboxMap) {
        val mainLooper = Looper.getMainLooper()
        val handler = Handler(mainLooper)
        val builder = MJDialogCustomControl.Builder(context)
        builder.customView = LayoutInflater.from(context).inflate(R.layout.gif_loading, null)
        val dialogLoading = MJDialogCustomControl(builder)
       
        val saveFile = context.getExternalFilesDir("gif")
        val file = File(saveFile, "moji_radar.gif")
        val shareDirExternal = AppDelegate.getAppContext().getExternalFilesDir("gifshare")
        // The share directory is emptied and recreated, so PNGs and a GIF from an earlier run do
        // not mix with the new frames.
        shareDirExternal?.deleteRecursively()
        shareDirExternal?.mkdirs()

        // The rendezvous channel has no buffer, so each send waits until the encoder loop takes
        // the frame.
        val bitmapChannel = Channel<Bitmap>()
        viewModelScope.launch(Dispatchers.IO) {
            var gifOutput: FileOutputStream? = null
            try {
            val gifEncoder = run {
                var width: Int
                var height: Int
                var encoder: GifEncoder? = null
                val gifFile = File(shareDirExternal, "moji_radar.gif")
                gifFile.createNewFile()
                // The loop ends only when Giftask closes the channel.
                for (shotBitmap in bitmapChannel){
                    width = shotBitmap.width
                    height = shotBitmap.height
                    val pixels = IntArray(width * height)
                    // The encoder and its stream are created on the first frame, so the GIF size
                    // comes from the first snapshot. For a 1080x1920 frame, the pixel array holds
                    // 2,073,600 ints.
                    encoder = encoder ?: GifEncoder(
                            FileOutputStream(gifFile).also { gifOutput = it }, width, height, 1
                    )
                    shotBitmap.getPixels(pixels, 0, width, 0, 0, width, height)
                    val image = Image.fromRgb(pixels, width)
                    encoder!!.addImage(image, ImageOptions())
                }
                encoder
            }
            // If the channel closes with no frames, the encoder stays null and the created file is
            // left empty.
            gifEncoder?.finishEncoding()
            } finally {
                // The stream is closed in finally, so it is released even if encoding throws.
                gifOutput?.close()
            }
        }
        // If the directory is null, no snapshots are taken and the reader coroutine stays
        // suspended until the scope is cancelled.
        shareDirExternal?.absolutePath?.let {
            val giftask = Giftask(viewModelScope, bitmapChannel, handler, mapboxMap, 0, it)
            handler.post(giftask)
        }
    }
    /***
     * 截图几张图
     */
    class Giftask(val viewModelScope: CoroutineScope, val channel: Channel<Bitmap>, val handler: Handler, val mapboxMap: MapboxMap,
                  private var index: Int, val rootPath: String) : Runnable {
        /**
         * Each run takes one snapshot and then posts a new task with the next index. Starting from
         * 0, indices 0 to 19 give 20 frames, and the channel is closed after index 19.
         */
        override fun run() {
            mapboxMap.snapshot { bitmap ->
                val inoutfile = File(rootPath, "${index}.png")
                BitmapTool.saveBitmap(bitmap, inoutfile.absolutePath)
                // The send runs in a coroutine because the snapshot callback cannot suspend.
                viewModelScope.launch {
                    channel.send(bitmap)
                }
                MJLogger.d(TAG, "save gif source" + inoutfile.absolutePath)
                index++
                if (index < 20) {
                    handler.post(Giftask(viewModelScope, channel, handler, mapboxMap, index, rootPath))
                }else{
                    channel.close()
                }
            }
        }

    }

    companion object{
        const val TAG = "GifSharePresenter"
    }
}
