/*
 * Renders the hour and minute panels of a 4x2 flip-clock widget as PNG files in app-private
 * storage and attaches them to the widget's RemoteViews by file Uri. updateView reads the last
 * drawn time, stored as JSON in AWPrefer, and loads a nine-patch mask and a divider line. It then
 * either renders page-turning halves or static panels. After that it stores the time it just drew,
 * so the next call can animate from it. Page turning yields eight images: new and old pages, top
 * and bottom halves, for both hour and minute. Static mode yields two. Both modes reuse one
 * 230x218 scratch bitmap, which is cleared between renders.
 */
package com.dradenix.appwidget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.dradenix.appwidget.R;
import com.dradenix.appwidget.core.AWPrefer;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.BaseProcessSafePreference;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DAWFaceDrawer4X2 extends DAWFaceDrawer {

	private static final String TAG = "DAWFaceDrawer4X2";

	/**
	 * This is created on the first getInstance call and reused by every later call.
	 */
	private static DAWFaceDrawer4X2 instance;

	private DAWFaceDrawer4X2(Context context) {
		super(new DImageRemoteViews4X2(context));
	}

	/**
	 * The first call builds the drawer around a new DImageRemoteViews4X2. Later calls keep the
	 * same drawer and hand it a newly built DImageRemoteViews4X2 through setRemoteViews, so each
	 * update starts from a fresh views object.
	 */
	public static DAWFaceDrawer4X2 getInstance(Context context) {
		if (instance == null) {
			instance = new DAWFaceDrawer4X2(context);
		} else {
			instance.setRemoteViews(new DImageRemoteViews4X2(context));
		}
		return instance;
	}

	/**
	 * Draws "AM" or "PM", left-aligned, with its baseline at (x, y). In 24-hour format nothing is
	 * drawn.
	 */
	protected void drawAMPM(Canvas canvas, int size, int x, int y, int color,
			TimeInfo timeInfo) {
		Paint p = new Paint();
		p.setTextSize(size);
		p.setColor(color);
		p.setTextAlign(Paint.Align.LEFT);
		p.setAntiAlias(true);

		if (!timeInfo.is24HourFormat) {
			canvas.drawText(timeInfo.isPM ? "PM" : "AM", x, y, p);
		}
	}

	@Override
	protected void updateView(Context context) {
		// The base drawing runs first, and the hour and minute containers are then refilled below.
		super.updateView(context);
		// 添加一个新的View

		try {

			BaseProcessSafePreference preference = new AWPrefer(context);
			final Gson gson = new Gson();
			// When no previous time is stored, preTimeInfo can come back null. That forces the
			// static branch below.
			final TimeInfo preTimeInfo = gson.fromJson(
					preference.getString(AWPrefer.AWKey.PRE_TIME, ""),
					TimeInfo.class);

			// This is the time drawn on this call, and it is saved at the end as the next call's
			// previous time.
			TimeInfo timeInfo = new TimeInfo();
			Bitmap b = null;
			// Picasso's get() loads synchronously and can throw IOException. That exception is
			// caught at the end, and in that case the new time is not saved.
			b = Picasso.get().load(R.drawable.org3_time_mask_pt).get();
			// The nine-patch chunk lets the mask and the line stretch to whatever rectangle
			// drawPatch gives them.
			NinePatch maskPatch = new NinePatch(b, b.getNinePatchChunk(), null);

			b = Picasso.get().load(R.drawable.org3_widget_divideline).get();
			NinePatch linePatch = new NinePatch(b, b.getNinePatchChunk(), null);

			boolean isUsePageTurning = isClockAnimationEnabled(context);
			// Page turning needs both the user setting and a known previous time. Without either,
			// one static image per field is drawn.
			if (isUsePageTurning && preTimeInfo != null) {
				drawPageTurning(context, timeInfo, preTimeInfo, maskPatch,
						linePatch);
			} else {
				drawStaticPages(context, timeInfo, maskPatch, linePatch);
			}

			// This is reached only if every draw above completed without an IOException, so a
			// failed update keeps comparing against the older stored time.
			preference.setString(AWPrefer.AWKey.PRE_TIME,
					gson.toJson(timeInfo));
		} catch (IOException E) {
			MJLogger.e(TAG, E);
		}

	}

	/**
	 * Each image is drawn on the full 230x218 scratch bitmap and then cropped to its top or bottom
	 * half. The eight resulting Uris fill the four halves of each flip layout.
	 */
	private void drawPageTurning(Context context, TimeInfo nowTimeInfo,
			TimeInfo preTimeInfo, NinePatch maskPatch, NinePatch linePatch) throws IOException {
		Uri newPageTopUri = null;
		Uri newPageBottomUri = null;

		Bitmap finalBitmap = Bitmap.createBitmap(230, 218,
				Bitmap.Config.ARGB_8888);

		// 绘制hour 新页

		// 上半部分
		Bitmap hourTens = new AWTimePicDrawable4X2(SkinInfo.DrawPicture.DrawPictureType.HOUR_TENS)
				.getBitmap(context, nowTimeInfo, true);
		Bitmap hourUnits = new AWTimePicDrawable4X2(SkinInfo.DrawPicture.DrawPictureType.HOUR_UNITS)
				.getBitmap(context, nowTimeInfo, true);
		newPageTopUri = renderHalfImage(context, finalBitmap, maskPatch, linePatch, nowTimeInfo,
				hourTens, hourUnits, true, true, false, true);

		// Clearing to transparent is required because renderHalfImage paints on top of existing
		// content. Without it, the previous page's digits would show through.
		finalBitmap.eraseColor(Color.argb(0, 0, 0, 0));
		// 绘制下半部分
		newPageBottomUri = renderHalfImage(context, finalBitmap, maskPatch, linePatch, nowTimeInfo,
				hourTens, hourUnits, true, true, false, false);

		finalBitmap.eraseColor(Color.argb(0, 0, 0, 0));

		// 绘制hour old页
		Uri oldHourTopUri = null;
		Uri oldHourBottomUri = null;

		// The old page is drawn from preTimeInfo, which holds the digits shown before this update.
		hourTens = new AWTimePicDrawable4X2(SkinInfo.DrawPicture.DrawPictureType.HOUR_TENS).getBitmap(
				context, preTimeInfo, true);
		hourUnits = new AWTimePicDrawable4X2(SkinInfo.DrawPicture.DrawPictureType.HOUR_UNITS).getBitmap(
				context, preTimeInfo, true);

		oldHourTopUri = renderHalfImage(context, finalBitmap, maskPatch, linePatch, preTimeInfo, hourTens,
				hourUnits, true, true, true, true);

		finalBitmap.eraseColor(Color.argb(0, 0, 0, 0));

		oldHourBottomUri = renderHalfImage(context, finalBitmap, maskPatch, linePatch, preTimeInfo,
				hourTens, hourUnits, true, true, true, false);

		finalBitmap.eraseColor(Color.argb(0, 0, 0, 0));

		// 绘制minute new页

		// 上半部分
		Bitmap minuteTens = new AWTimePicDrawable4X2(SkinInfo.DrawPicture.DrawPictureType.MINUTE_TENS)
				.getBitmap(context, nowTimeInfo, true);
		Bitmap minuteUnits = new AWTimePicDrawable4X2(SkinInfo.DrawPicture.DrawPictureType.MINUTE_UNITS)
				.getBitmap(context, nowTimeInfo, true);
		Uri newMinuteTopUri = renderHalfImage(context, finalBitmap, maskPatch, linePatch, nowTimeInfo,
				minuteTens, minuteUnits, true, false, false, true);

		finalBitmap.eraseColor(Color.argb(0, 0, 0, 0));

		// 绘制下半部分
		Uri newMinuteBottomUri = renderHalfImage(context, finalBitmap, maskPatch, linePatch,
				nowTimeInfo, minuteTens, minuteUnits, true, false, false, false);

		finalBitmap.eraseColor(Color.argb(0, 0, 0, 0));

		// 绘制minute old页
		Uri oldMinuteTopUri = null;
		Uri oldMinuteBottomUri = null;

		minuteTens = new AWTimePicDrawable4X2(SkinInfo.DrawPicture.DrawPictureType.MINUTE_TENS).getBitmap(
				context, preTimeInfo, true);
		minuteUnits = new AWTimePicDrawable4X2(SkinInfo.DrawPicture.DrawPictureType.MINUTE_UNITS).getBitmap(
				context, preTimeInfo, true);
		// For minute pages, renderHalfImage reads timeInfo only for AM/PM, and that is drawn only
		// for hours. Passing nowTimeInfo here therefore does not change the image.
		oldMinuteTopUri = renderHalfImage(context, finalBitmap, maskPatch, linePatch, nowTimeInfo, minuteTens,
				minuteUnits, true, false, true, true);

		finalBitmap.eraseColor(Color.argb(0, 0, 0, 0));

		oldMinuteBottomUri = renderHalfImage(context, finalBitmap, maskPatch, linePatch, nowTimeInfo,
				minuteTens, minuteUnits, true, false, true, false);

		// The halves were saved from cropped copies, so the scratch bitmap can be released once
		// all eight are done.
		finalBitmap.recycle();

		// 添加到mRemoteViews
		RemoteViews subView;

		// Both containers are emptied first, because addView adds a child and repeated updates
		// would otherwise stack layouts.
		mRemoteViews.removeAllViews(R.id.widget_hour);
		mRemoteViews.removeAllViews(R.id.widget_minute);

		// File names are fixed per role, so every update overwrites the same eight files and
		// points the layout at them again.
		subView = new RemoteViews(context.getPackageName(), R.layout.pageturning_h);
		mRemoteViews.addView(R.id.widget_hour, subView);
		subView.setImageViewUri(R.id.topnewhalf_h, newPageTopUri);
		subView.setImageViewUri(R.id.topoldhalf_h, oldHourTopUri);
		subView.setImageViewUri(R.id.bottomnewhalf_h, newPageBottomUri);
		subView.setImageViewUri(R.id.bottomoldhalf_h, oldHourBottomUri);

		subView = new RemoteViews(context.getPackageName(), R.layout.pageturning_m);
		mRemoteViews.addView(R.id.widget_minute, subView);
		subView.setImageViewUri(R.id.topnewhalf_m, newMinuteTopUri);
		subView.setImageViewUri(R.id.topoldhalf_m, oldMinuteTopUri);
		subView.setImageViewUri(R.id.bottomnewhalf_m, newMinuteBottomUri);
		subView.setImageViewUri(R.id.bottomoldhalf_m, oldMinuteBottomUri);
	}

	/**
	 * Renders each field once on the full 230x218 bitmap with no cropping. Exactly two files are
	 * written: hour_now_top.png and minutee_now_top.png.
	 */
	private void drawStaticPages(Context context, TimeInfo timeInfo,
			NinePatch maskPatch, NinePatch linePatch) throws IOException {

		Uri hourUri = null;
		Uri minuteUri = null;
		Bitmap finalBitmap = Bitmap.createBitmap(230, 218,
				Bitmap.Config.ARGB_8888);

		Bitmap hourTens = new AWTimePicDrawable4X2(SkinInfo.DrawPicture.DrawPictureType.HOUR_TENS)
				.getBitmap(context, timeInfo, true);
		Bitmap hourUnits = new AWTimePicDrawable4X2(SkinInfo.DrawPicture.DrawPictureType.HOUR_UNITS)
				.getBitmap(context, timeInfo, true);

		hourUri = renderHalfImage(context, finalBitmap, maskPatch, linePatch, timeInfo, hourTens, hourUnits,
				false, true, false, true);

		finalBitmap.eraseColor(Color.argb(0, 0, 0, 0));

		Bitmap minuteTens = new AWTimePicDrawable4X2(SkinInfo.DrawPicture.DrawPictureType.MINUTE_TENS)
				.getBitmap(context, timeInfo, true);
		Bitmap minuteUnits = new AWTimePicDrawable4X2(SkinInfo.DrawPicture.DrawPictureType.MINUTE_UNITS)
				.getBitmap(context, timeInfo, true);
		minuteUri = renderHalfImage(context, finalBitmap, maskPatch, linePatch, timeInfo, minuteTens, minuteUnits,
				false, false, false, true);

		// With isPageTurning false, renderHalfImage saved finalBitmap itself and did not recycle
		// it, so it is released here.
		finalBitmap.recycle();

		// 添加到mRemoteViews

		RemoteViews subView = new RemoteViews(context.getPackageName(),
				R.layout.pt_h_static);
		mRemoteViews.removeAllViews(R.id.widget_hour);
		mRemoteViews.addView(R.id.widget_hour, subView);
		subView.setImageViewUri(R.id.widget_hour_h, hourUri);

		subView = new RemoteViews(context.getPackageName(),
				R.layout.pt_m_static);
		mRemoteViews.removeAllViews(R.id.widget_minute);
		mRemoteViews.addView(R.id.widget_minute, subView);
		subView.setImageViewUri(R.id.widget_minute_m, minuteUri);
	}

	/**
	 * Layers, in order: mask over the whole 230x218 area, divider inset to x 4..226, tens digit in
	 * the 74x108 box at (42,58), units digit at (116,58), then AM/PM at (16,38) for hours in
	 * 12-hour mode. The result is saved and returned as a file Uri, or null if saving fails.
	 */
	private Uri renderHalfImage(Context context, Bitmap finalBitmap, NinePatch maskPatch, NinePatch linePatch, TimeInfo timeInfo,
			Bitmap tensDigit, Bitmap unitsDigit, boolean isPageTurning, boolean hour,
			boolean isPrePage, boolean isTop) {
		Canvas bitmapCanvas = new Canvas(finalBitmap);
		bitmapCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		drawPatch(bitmapCanvas, maskPatch, new Rect(0, 0, 230, 218));
		drawPatch(bitmapCanvas, linePatch, new Rect(4, 0, 226, 218));

		bitmapCanvas.drawBitmap(tensDigit, null, new Rect(42, 58, 116, 166), null);
		bitmapCanvas.drawBitmap(unitsDigit, null, new Rect(116, 58, 190, 166), null);

		if (hour && !timeInfo.is24HourFormat) {
			drawAMPM(bitmapCanvas, 30, 16, 38, 0xffa9a6a6, timeInfo);
		}

		// For example, hour, old page and bottom gives "hour_pre_bottom.png". A static minute
		// panel gives "minutee_now_top.png".
		String name = (hour ? "hour_" : "minutee_") + (isPrePage?"pre_":"now_") + (isTop?"top.png":"bottom.png");
		Bitmap bitmap = null;
		// The 218-pixel height splits into two 109-pixel halves: rows 0 to 108 for the top and
		// rows 109 to 217 for the bottom.
		if(isPageTurning) {
			if(isTop) {
				bitmap = Bitmap.createBitmap(
						finalBitmap, 0, 0,
						230, 109);
			} else {
				bitmap = Bitmap.createBitmap(
						finalBitmap, 0, 109,
						230, 109);
			}
		} else {
			bitmap = finalBitmap;
		}
		

		File file = saveBitmap(context, bitmap, name);

		// Only a cropped copy is recycled here. The shared finalBitmap belongs to the caller,
		// which erases and reuses it.
		if(bitmap!=null && bitmap!=finalBitmap) {
			bitmap.recycle();
		}

		// A failed save gives a null Uri, which the caller passes straight to setImageViewUri.
		if (file == null) {
			return null;
		}
		Uri uri = Uri.fromFile(file);

		return uri;
	}

	private boolean isClockAnimationEnabled(Context context) {
		AWPrefer preference = new AWPrefer(context);
		return preference.getClockAnimationEnable();
	}

	/**
	 * Turns on bitmap filtering while the nine-patch is stretched into area, then installs a
	 * filter that clears that flag again.
	 */
	private void drawPatch(Canvas bitmapCanvas, NinePatch linePatch, Rect area) {
		PaintFlagsDrawFilter plflt = new PaintFlagsDrawFilter(0,
				Paint.FILTER_BITMAP_FLAG);
		PaintFlagsDrawFilter rmflt = new PaintFlagsDrawFilter(
				Paint.FILTER_BITMAP_FLAG, 0);
		bitmapCanvas.setDrawFilter(plflt);

		linePatch.draw(bitmapCanvas, area);

		bitmapCanvas.setDrawFilter(rmflt);
	}

	/**
	 * Writes the bitmap as PNG into the app's files directory and returns the matching File from
	 * getFilesDir. Because PNG is lossless, the quality value 80 has no effect. Any exception, a
	 * null bitmap or a failed compress returns null.
	 */
	private File saveBitmap(Context context, Bitmap bitmap, String fileName) {
		FileOutputStream fos = null;
		try {
			fos = context.openFileOutput(fileName, Context.MODE_WORLD_READABLE);
			if (bitmap != null
					&& bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos)) {
				fos.flush();

				return new File(context.getFilesDir(), fileName);
			}
		} catch (Exception E) {

		} finally {
			// The stream is closed on every path, including the early return, and a failure to
			// close is ignored.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException E) {

				}
			}
		}

		return null;
	}
}
