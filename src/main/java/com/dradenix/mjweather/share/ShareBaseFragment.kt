/*
 * Base for share fragments: a subclass fills mShareContent, mBitmap and mImageRect, typically in
 * checkImg, and opImage turns them into share images. opImage writes two QR-stamped images and an
 * optional cropped thumbnail, and it is skipped once both writes have succeeded. A click on the
 * image view opens the preview, and the preview API registered there is removed in onDestroy.
 */
package com.dradenix.mjweather.share

import android.graphics.Bitmap
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import com.dradenix.api.APIManager
import com.dradenix.base.MJFragment
import com.dradenix.share.BackgroundColorStyle
import com.dradenix.share.ShareImageManager
import com.dradenix.share.image.ShareImageControl
import com.dradenix.share.pane.ISharePreviewAPI
import com.dradenix.share.pane.SharePreviewActivity
import com.dradenix.share.pane.SharePreviewApi
import com.dradenix.tool.FileTool
import moji.com.mjweather.R

abstract class ShareBaseFragment : MJFragment(), View.OnClickListener {
    protected var mShareContent: View? = null
    /**
     * This becomes true only when both QR writes succeed, so a failed attempt can be repeated.
     */
    protected var mImgDone = false
    protected var mBitmap: Bitmap? = null

    protected val mImageRect by lazy {
        Rect()
    }

    abstract fun checkImg()

    override fun onClick(v: View) {
        when (v.id) {
            // GraphShareFragment passes its own preview path; other fragments register a preview
            // API bound to their current view and pass an empty path.
            R.id.mImageView -> if (this is GraphShareFragment) {
                SharePreviewActivity.start(activity, GraphShareFragment.PREVIEW_PATH)
            } else {
                APIManager.register(ISharePreviewAPI::class.java, SharePreviewApi(view))
                SharePreviewActivity.start(activity, "")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        APIManager.unRegister(ISharePreviewAPI::class.java)
    }

    /**
     * Does nothing until both the card root and its rendered bitmap exist.
     */
    open fun opImage(path: String, wXPath: String, wxMiniPath: String) {
        val c = this.mBitmap
        if (mShareContent != null && null != c) {//必须确保bitmap已经加载完成
            if (mImgDone) {
                return
            }
            val bitmapG = ShareImageControl(c, BackgroundColorStyle.WHITE, path)
            val bitmapW = ShareImageControl(c, BackgroundColorStyle.WHITE, wXPath)

            var result = ShareImageManager.addQR2Share(bitmapG)
            // The image for path gets the default QR stamp, and the one for wXPath gets the
            // main_share_qr drawable.
            bitmapW.setCustomQrCode(R.drawable.main_share_qr)

            if (!TextUtils.isEmpty(wxMiniPath)) {
                val top = mImageRect.top
                val left = mImageRect.left
                // Clamps the crop to the bitmap's edge. For example, with a bitmap 1080 wide and a
                // rect from 40 to 1100, the width becomes 1040 instead of 1060.
                val width = if (mImageRect.right > c.width) {
                    c.width - left
                } else {
                    mImageRect.width()
                }
                val height = if (mImageRect.bottom > c.height) {
                    c.height - top
                } else {
                    mImageRect.height()
                }
                val crop = Bitmap.createBitmap(c,
                        left, top, width, height)
                FileTool.writeBitmap(wxMiniPath, generateMainMiniThumbBitmap(crop), 100)
            }

            // The non-short-circuit and makes the second write run even when the first failed.
            result = ShareImageManager.addQR2Share(bitmapW) and result

            mImgDone = result
        } else {
            //可以打印error TODO
            view?.post { }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val TIME_OUT = 2000L
    }

    /**
     * Wraps the bitmap so the Observable can emit a result even when the load failed, since RxJava
     * 2 does not allow null items.
     */
    class ShareImg(var bitmap: Bitmap? = null)
}
