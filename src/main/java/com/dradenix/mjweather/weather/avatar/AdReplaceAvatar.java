/*
 * Draws a given replacement avatar image into a canvas. The image at an http URL is cached in a
 * file named by encryptToMD5 of the URL, decoded, checked for opaque content with
 * AdAvatar.getOpaqueBounds, and drawn by mergeAndDraw, which widens reSize over the content.
 * Unlike AdAvatar, the avatar comes from the constructor rather than from the weather, and a
 * failed download returns false at once. There is also no minimum content height, and narrow
 * images are drawn at an offset. The hash key covers the property image URL as well.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Weather;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AdReplaceAvatar extends BaseAvatar{

	AdReplaceAvatar(Context context, Weather weather, Avatar avatar) {
		super(context, weather);
		// getAvatar returns this avatar whatever weather it is given.
		this.avatar = avatar;
		MJLogger.d("dev_user", "AdReplaceAvatar: " + this.avatar);
	}

	private boolean mergeAndDraw(Bitmap bitmapSuit, Canvas canvas, Rect reSize,
			Rect contentBound) throws Exception, OutOfMemoryError {
		boolean mergeSuccess = false;
		if (contentBound != null && bitmapSuit != null
				&& !bitmapSuit.isRecycled() && bitmapSuit.getHeight() > 0) {
			// reSize grows to the union of itself and contentBound, and a 0 right or bottom counts
			// as unset.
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
			// Images narrower than 500 pixels are drawn at offset (143, 167); wider ones are drawn
			// at the canvas origin.
			if(bitmapSuit.getWidth() < 500){
				x = 143;
				y = 167;
			}
			canvas.drawBitmap(bitmapSuit, x, y, null);
			mergeSuccess = true;
		}
		// Recycled whether or not it was drawn, so the caller must not draw it afterwards.
		BitmapTool.recycledBitmap(bitmapSuit);
		return mergeSuccess;
	}

	@Override
	protected boolean drawAvatar(String downloadUrl, Canvas canvas, Rect reSize) {
		boolean isSuccess = false;
		if (downloadUrl != null && downloadUrl.startsWith("http")) {
			String fileName = encryptToMD5(downloadUrl);
			File avatarFile = new File(AvatarImageUtil.getAvatarFilePath()
					+ fileName);
			// A cached file skips the download. A download that throws ends the call with false,
			// without decoding.
			if (!avatarFile.exists()) {
				MJDownloadRequest downloadRequest = new MJDownloadRequest(
						downloadUrl, avatarFile.getAbsolutePath());
				try {
					MJDownLoadManager.getInstance().startDownloadSync(downloadRequest);
				} catch (IOException e) {
					MJLogger.e("AdReplaceAvatar", e);
					return false;
				}
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap bitmapSuit = BitmapFactory.decodeFile(
					avatarFile.getAbsolutePath(), options);

			// Undecodable files are deleted so that a later call fetches them again.
			if (options.mCancel || options.outWidth <= 0
					|| options.outHeight <= 0 || bitmapSuit.isRecycled()) {
				FileTool.deleteFile(avatarFile.getAbsolutePath());
				MJLogger.d("AdReplaceAvatar", "file decode fail:" + avatarFile.getAbsolutePath());
				return false;
			}
			// 预处理广告图片
			Rect contentBound = AdAvatar.getOpaqueBounds(bitmapSuit);
			// Rejects only an image with no opaque pixel past the first column. Unlike AdAvatar,
			// there is no minimum height for the opaque area.
			if (contentBound.right == 0) {
				FileTool.deleteFile(avatarFile.getAbsolutePath());
				MJLogger.d("AdReplaceAvatar", "file bound error:" + avatarFile.getAbsolutePath());
				return false;
			}
			try {
				isSuccess = mergeAndDraw(bitmapSuit, canvas, reSize,
						contentBound);
			} catch (Exception e) {
				MJLogger.e("AdReplaceAvatar", e);
			}
			BitmapTool.recycledBitmap(bitmapSuit);
		}
		return isSuccess;
	}

	@Override
	public Avatar getAvatar(Weather weather) {
		return avatar;
	}

	@Override
	public String getAvatarMD5(String cityId) {
		StringBuilder avatarHashCode = new StringBuilder();
		if (avatar != null && avatar.mLayer != null ) {
			List<Avatar.Layer> layerList = avatar.mLayer;
			if (!layerList.isEmpty()) {
				for (Avatar.Layer layer : layerList) {
					if (!"-1".equals(layer.mCode)) {
						avatarHashCode.append(layer.mCode);
					}
				}
			}
		}

		// The property's image URL is placed between the layer codes and the city id, so the same
		// layers with a different image URL give a different key. For example, codes 3 and 4, URL
		// u and city 9 hash the string 34u9.
		if (getAvatarProperty() != null
				&& getAvatarProperty().imageInfo != null
				&& !TextUtils.isEmpty(getAvatarProperty().imageInfo.imageUrl)) {
			avatarHashCode.append(getAvatarProperty().imageInfo.imageUrl);
		}

		if (!TextUtils.isEmpty(cityId)) {
			avatarHashCode.append(cityId);
		}
		if (avatarHashCode.length() > 0) {
			return MD5Util.encryptToMD5(avatarHashCode.toString());
		}
		// Returns the empty string when there are no usable codes, no image URL and no city id.
		return "";
	}
}
