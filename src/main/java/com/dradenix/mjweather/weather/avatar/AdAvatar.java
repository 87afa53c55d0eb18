/*
 * Draws an advertisement avatar image into a canvas. drawAvatar fetches the image from an http URL
 * into a file cache named by encryptToMD5 of the URL, then decodes it. It measures the opaque area
 * with getOpaqueBounds, rejects images that are empty or too short, and hands the rest to
 * mergeAndDraw. mergeAndDraw draws the image and widens the caller's reSize rectangle to cover the
 * drawn content. getAvatar reads the avatar from the weather's advertisement details, and
 * getAvatarMD5 hashes its layer codes plus a city id into a key.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Advertisement;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AdAvatar extends BaseAvatar{

	public AdAvatar(Context context, Weather weather) {
		super(context, weather);
		MJLogger.d("AdAvatar","AdAvatar");
	}

	/**
	 * Draws bitmapSuit at the canvas origin and returns true only if it was drawn. bitmapSuit is
	 * recycled in every case that does not throw, so the caller must not draw it afterwards.
	 */
	private boolean mergeAndDraw(Bitmap bitmapSuit, Canvas canvas,
			Rect reSize, Rect contentBound) throws Exception, OutOfMemoryError {
		boolean mergeSuccess = false;
		if (contentBound != null && bitmapSuit != null
				&& !bitmapSuit.isRecycled() && bitmapSuit.getHeight() > 0) {
			// reSize grows to the union of itself and contentBound, and a 0 right or bottom counts
			// as unset. For example, reSize (0,0,0,0) with bound (10,20,300,400) becomes
			// (10,20,300,400).
			if (reSize.right == 0) {
				reSize.left = contentBound.left;
			} else {
				reSize.left = Math.min(reSize.left, contentBound.left);
			}
			reSize.right = Math.max(contentBound.right, reSize.right);

			if (reSize.bottom == 0) {
				reSize.top = contentBound.top;
			} else {
				reSize.top = Math.min(reSize.top, contentBound.top);
			}
			reSize.bottom = Math.max(contentBound.bottom, reSize.bottom);
			int x = 0;
			int y = 0;
			canvas.drawBitmap(bitmapSuit, x, y, null);
			mergeSuccess = true;
		}
		BitmapTool.recycledBitmap(bitmapSuit);
		return mergeSuccess;
	}

	/**
	 * 文件下载，以及绘制到画布当中
	 * */
	@Override
	protected boolean drawAvatar(String downloadUrl, Canvas canvas , Rect reSize) {
		boolean isSuccess = false;
		// Only URLs starting with http are handled. Anything else, including null, returns false
		// without touching the cache.
		if (downloadUrl != null && downloadUrl.startsWith("http")) {
			String fileName = encryptToMD5(downloadUrl);
			File avatarFile = new File(AvatarImageUtil.getAvatarFilePath() + fileName);
			// An existing cached file is reused as it is. A failed download is only logged, and
			// the missing file then fails the decode check below.
			if (!avatarFile.exists()) {
				MJDownLoadManager downloadmanger = MJDownLoadManager.getInstance();
				MJDownloadRequest downloadRequest = new MJDownloadRequest(
						downloadUrl, avatarFile.getAbsolutePath());
				try {
					downloadmanger.startDownloadSync(downloadRequest);
				} catch (IOException e) {
					MJLogger.e("AdAvatar", e);
				}
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap bitmapSuit = BitmapFactory.decodeFile(avatarFile.getAbsolutePath(), options);

			// A file that cannot be decoded is deleted, so the next call finds no file and
			// downloads it again.
			if (options.mCancel || options.outWidth <= 0
					|| options.outHeight <= 0 || bitmapSuit.isRecycled()) {
				FileTool.deleteFile(avatarFile.getAbsolutePath());
				MJLogger.d("AdAvatar", "file decode fail:" + avatarFile.getAbsolutePath());
				return false;
			}
			// 预处理广告图片
			Rect contentBound = getOpaqueBounds(bitmapSuit);
			// Rejects an image with no opaque pixel in any column past the first, and deletes the
			// file as unusable.
			if (contentBound.right == 0) {
				FileTool.deleteFile(avatarFile.getAbsolutePath());
				MJLogger.d("AdAvatar", "file bound error:" + avatarFile.getAbsolutePath());
				BitmapTool.recycledBitmap(bitmapSuit);
				return false;
			}

			// The opaque rows must span more than 200 pixels. For example, top 50 and bottom 250
			// give 200, so the file is deleted and false is returned.
			if(contentBound.bottom - contentBound.top <= 200){
				FileTool.deleteFile(avatarFile.getAbsolutePath());
				MJLogger.d("AdAvatar", "file download error:" + avatarFile.getAbsolutePath());
				BitmapTool.recycledBitmap(bitmapSuit);
				return false;
			}

			try {
				isSuccess = mergeAndDraw(bitmapSuit, canvas, reSize, contentBound);
			} catch (Exception e) {
				MJLogger.e("AdAvatar", e);
			}
			BitmapTool.recycledBitmap(bitmapSuit);
		}
		return isSuccess;
	}

	@Override
	public Avatar getAvatar(Weather mWeather) {
		// Null when the weather, its details or its advertisement is missing.
		Avatar avatar = null;
		if(mWeather != null && mWeather.mDetail != null && mWeather.mDetail.mAdvertisement != null){
			avatar = mWeather.mDetail.mAdvertisement.mAvatar;
		}
		return avatar;
	}

	@Override
	public String getAvatarMD5(String cityId) {
		// Refreshes the inherited avatar field from the current weather first, so the hash follows
		// the latest advertisement. When the advertisement is missing, the previously held avatar
		// is used.
		if(mWeather != null && mWeather.mDetail != null && mWeather.mDetail.mAdvertisement != null){
			this.avatar = getAvatar(mWeather);
		}
		StringBuilder avatarHashCode = new StringBuilder();
		if (avatar != null && avatar.mLayer != null) {
			// Iterates over a copy of the layer list.
			List<Avatar.Layer> layerList = new ArrayList(avatar.mLayer);
			if (!layerList.isEmpty()) {
				for (Avatar.Layer layer : layerList) {
					// Layers with code "-1" are left out. For example, codes 12, -1 and 7 with
					// city 101 hash the string 127101.
					if (!"-1".equals(layer.mCode)) {
						avatarHashCode.append(layer.mCode);
					}
				}
			}
		}
		if (!TextUtils.isEmpty(cityId)) {
			avatarHashCode.append(cityId);
		}
		if (avatarHashCode.length() > 0) {
			return MD5Util.encryptToMD5(avatarHashCode.toString());
		}
		// With no usable layer code and no city id, the key is the empty string rather than a
		// hash.
		return "";
	}

	/**
	 * 计算图片中不透明像素的边界
	 *
	 * */
	static Rect getOpaqueBounds(Bitmap icon) {
		// Package-visible and static, and AdReplaceAvatar measures its images with it too. It
		// reads every pixel through getPixel, so its cost grows with width times height.
		int width = icon.getWidth();
		int height = icon.getHeight();
		// Starts past the far corner, so the first opaque pixel sets every side; an image with no
		// opaque pixel keeps right 0.
		Rect rect = new Rect(width, height, 0, 0);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (Color.alpha(icon.getPixel(x, y)) != 0) {
					// right and bottom hold the last opaque column and row, not one past them. For
					// example, opaque pixels only at (5,3) and (9,7) give left 5, top 3, right 9, bottom 7.
					rect.left = Math.min(rect.left, x);
					rect.right = Math.max(x, rect.right);
					rect.top = Math.min(rect.top, y);
					rect.bottom = Math.max(y, rect.bottom);
				}
			}
		}
		return rect;
	}

}
