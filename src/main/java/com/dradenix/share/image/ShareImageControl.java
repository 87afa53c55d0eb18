/*
 * Holds what an image share needs: the bitmap, an optional picture Uri, the path to save to, and
 * the background style. It also keeps optional drawable resource ids for a custom QR code and
 * logo. Callers use checkDataFailed to see whether the required data is usable. Each custom id
 * uses -1 to mean "not set", and the getters return that -1 unchanged.
 */
package com.dradenix.share.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.dradenix.share.BackgroundColorStyle;

public class ShareImageControl {
	private Bitmap shareBitmap;
	private Uri bitmapUri;
	private String shareBitmapPath;

	private BackgroundColorStyle backgroundColorStyle;

	/**
	 * 自定义二维码图片
	 */
	private int customQrCode = -1;
	/**
	 * Uses the same -1 "not set" sentinel as customQrCode. No check method exists for it, so
	 * callers must compare the value against -1 themselves.
	 */
	private int customShareLogo = -1;


	public ShareImageControl(Bitmap bitmap, BackgroundColorStyle style, String sharePath) {
		backgroundColorStyle = style;
		this.shareBitmap = bitmap;
		this.shareBitmapPath = sharePath;
	}

	public ShareImageControl(Bitmap bitmap, Uri weatherPic, BackgroundColorStyle style, String sharePath) {
		this.shareBitmap = bitmap;
		this.bitmapUri = weatherPic;
		backgroundColorStyle = style;
		this.shareBitmapPath = sharePath;
	}

	public Bitmap shareBitmap() {
		return shareBitmap;
	}


	public String shareBitmapPath() {
		return shareBitmapPath;
	}

	public Uri weatherBitmap() {
		return bitmapUri;
	}

	public BackgroundColorStyle getBackgroundColorStyle() {
		return backgroundColorStyle;
	}

	/**
	 * Fails when the bitmap is missing, is recycled, or has no save path. The Uri and the style
	 * are not checked, so either can be null and this still returns false.
	 */
	public boolean checkDataFailed() {
		return shareBitmap == null || shareBitmap.isRecycled() || TextUtils.isEmpty(shareBitmapPath);
	}

	public void setCustomQrCode(int customQrCode) {
		this.customQrCode = customQrCode;
	}

	public void setCustomShareLogo(int customShareLogo) {
		this.customShareLogo = customShareLogo;
	}

	/**
	 * Any value other than -1 counts as set, including 0.
	 */
	public boolean useCustomQRCode() {
		return customQrCode != -1;
	}

	@DrawableRes
	public int customShareQRImage() {
		return customQrCode;
	}

	@DrawableRes
	public int getCustomShareLogo() {
		return customShareLogo;
	}
}
