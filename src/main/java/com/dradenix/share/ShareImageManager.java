/*
 * Builds share images by inflating Android layouts off screen, filling their image views, sizing
 * the parts, then measuring, laying out and drawing the view onto a Canvas to get a bitmap that is
 * written to a file. Callers pass either a ShareImageControl, which carries the source bitmap, the
 * output path and the style, or raw bitmaps and paths. Every view is inflated with the application
 * context from AppDelegate, and loadBitmapFromView is the shared step that turns a view into
 * pixels. In saveShareImage, saveShareImageToPath and addQR2ShareMainWeather, a failed render
 * leaves the unmodified input bitmap as the result that gets saved. The class also stacks bitmaps
 * into one image, resolves drawables and streams from URIs, and downloads a network image through
 * Picasso into the app's share directory.
 */
package com.dradenix.share;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.dradenix.share.entity.ShareRealContent;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no state: every method is static and works only on its arguments and the application
 * context.
 */
public class ShareImageManager {

	/**
	 * Writes the control's bitmap unchanged, with no QR strip, at quality 100. It returns false
	 * for a null control or a failed data check, and otherwise returns whatever
	 * FileTool.writeBitmap reports.
	 */
	public static boolean addNoQR2Share(ShareImageControl dataControl) {
		if (dataControl == null || dataControl.checkDataFailed()) {
			return false;
		}
		Bitmap share_bitmap = dataControl.shareBitmap();

		return FileTool.writeBitmap(dataControl.shareBitmapPath(), share_bitmap, 100);
	}

	/**
	 * Renders the share bitmap into share_layout with the QR strip below it, then saves the result
	 * to the control's own share path.
	 */
	public static boolean addQR2Share(ShareImageControl dataControl) {
		return saveShareImage(dataControl, R.layout.share_layout);
	}

	/**
	 * Unlike addQR2Share, the result goes to miniProgramCodePath and not to the control's share
	 * path.
	 */
	public static boolean addMiniProgramCode2Share(ShareImageControl dataControl, String miniProgramCodePath) {
		return saveShareImageToPath(dataControl, R.layout.share_layout_mini_program, miniProgramCodePath);
	}

	/**
	 * 分享图二维码
	 *
	 * @param dataControl 图片信息
	 * @param redLayout   使用的布局
	 * @return 是否保存成功
	 */
	private static boolean saveShareImage(ShareImageControl dataControl, @LayoutRes int redLayout) {
		if (dataControl == null || dataControl.checkDataFailed()) {
			return false;
		}
		Context context = AppDelegate.getAppContext();
		Bitmap share_bitmap = dataControl.shareBitmap();
		// 生成失败时保存原图
		Bitmap dstBitmap = share_bitmap;
		// Catching Throwable also covers OutOfMemoryError and a view id missing from the layout,
		// so any such failure still ends with the original bitmap written.
		try {
			View shareView1 = View.inflate(context, redLayout, null);
			ViewGroup share_common = shareView1.findViewById(R.id.share_common);
			ImageView share_image = shareView1.findViewById(R.id.share_image);
			ImageView share_qr = shareView1.findViewById(R.id.shareQR);
			ImageView share_qr_text = shareView1.findViewById(R.id.shareQRText);
			TextView share_title = shareView1.findViewById(R.id.share_title);
			share_title.setVisibility(View.GONE);
			//如果有自定义的logo覆盖
			if (dataControl.getCustomShareLogo() != -1) {
				share_qr_text.setImageResource(dataControl.getCustomShareLogo());
			} else if (dataControl.getBackgroundColorStyle() == BackgroundColorStyle.BLACK) {
				share_qr_text.setImageResource(R.drawable.share_img_text_white);
			}
			//如果是外面传进来的二维码，需要更新宽高
			if (dataControl.useCustomQRCode()) {
				share_qr.setImageResource(dataControl.customShareQRImage());
				ViewGroup.LayoutParams shareLogoLayoutParams = share_qr.getLayoutParams();
				// Only a custom QR is forced to qr_size_big on both sides; the built-in QR keeps
				// the size set in the layout.
				shareLogoLayoutParams.height = (int) DeviceTool.getDeminVal(R.dimen.qr_size_big);
				shareLogoLayoutParams.width = (int) DeviceTool.getDeminVal(R.dimen.qr_size_big);
				share_qr.setLayoutParams(shareLogoLayoutParams);
			}
			ImageView background_blur = shareView1.findViewById(R.id.background_blur);
			Uri uri = dataControl.weatherBitmap();
			Drawable background_drawable = null;
			// loadDrawableFromUri returns null on any failure, and then background_blur keeps
			// whatever the layout gives it.
			if (uri != null) {
				background_drawable = loadDrawableFromUri(context, uri);
			}
			if (background_drawable != null) {
				background_blur.setImageDrawable(background_drawable);
			}
			share_image.setImageBitmap(share_bitmap);
			share_common.setBackgroundColor(DeviceTool.getColorById(dataControl.getBackgroundColorStyle().mColorId));
			//计算二维码区域的宽高
			ViewGroup.LayoutParams params1 = share_common.getLayoutParams();
			params1.height = (int) DeviceTool.getDeminVal(R.dimen.share_qr_height);
			params1.width = DeviceTool.getScreenWidth();
			share_common.setLayoutParams(params1);
			// The target size is the bitmap's width by its height plus share_qr_height, so the QR
			// strip sits right under the image. For example, a 1080×1920 bitmap with a 300 px
			// strip renders at 1080×2220. Passing false lets loadBitmapFromView do the measure and
			// layout.
			dstBitmap = loadBitmapFromView(shareView1, share_bitmap.getWidth(), (int) (share_bitmap.getHeight() +
					DeviceTool.getDeminVal(R.dimen.share_qr_height)), false);
		} catch (Throwable e) {
			MJLogger.e("ShareImageManager", e);
		}
		// Writes either the rendered image or, after a failure, the original bitmap.
		return FileTool.writeBitmap(dataControl.shareBitmapPath(), dstBitmap, 100);

	}

	/**
	 * 添加小程序码的分享图片
	 *
	 * @param dataControl 分享图片纯生成数据
	 * @param layout      添加二维码的布局
	 * @param path        添加二维码的分享图片保存路径
	 * @return 是否完成
	 */
	private static boolean saveShareImageToPath(ShareImageControl dataControl, @LayoutRes int layout, String path) {
		if (dataControl == null || dataControl.checkDataFailed()) {
			return false;
		}
		Context context = AppDelegate.getAppContext();
		Bitmap share_bitmap = dataControl.shareBitmap();
		// 生成失败时保存原图
		Bitmap dstBitmap = share_bitmap;
		try {
			View shareView1 = View.inflate(context, layout, null);
			ImageView share_image = shareView1.findViewById(R.id.share_image);
			TextView share_title = shareView1.findViewById(R.id.share_title);
			share_title.setVisibility(View.GONE);
			ImageView background_blur = shareView1.findViewById(R.id.background_blur);
			// This layout uses a plain white background instead of a weather image.
			background_blur.setBackgroundResource(R.color.white);
			share_image.setImageBitmap(share_bitmap);
			// The strip below the image has a fixed height of 90dp, converted to pixels for the
			// current device density.
			dstBitmap = loadBitmapFromView(shareView1, share_bitmap.getWidth(),
					share_bitmap.getHeight() + DeviceTool.dp2px(90), false);
		} catch (Throwable e) {
			MJLogger.e("ShareImageManager", e);
		}
		return FileTool.writeBitmap(path, dstBitmap, 100);
	}

	/**
	 * 主天气分享图，
	 *
	 * @param share_bitmap      上半部分的bitmap
	 * @param share_qr_bitmap   下半部分的bitmap，其下方会添加二维码区域
	 * @param tempPath          合成图片的保存路径
	 * @param background_bitmap 背景bitmap，用于上半部分的背景，可以传入null，不导入背景
	 * @param hastempPath       不含二维码区域的图片保存路径
	 * @param needAddQR         是否需要二维码
	 * @param needDelete        是否需要回收传入的bitmap
	 */
	public static void addQR2ShareMainWeather(Bitmap share_bitmap, Bitmap share_qr_bitmap, String tempPath,
	                                          Bitmap background_bitmap, Bitmap share_icon, String hastempPath,
	                                          boolean needAddQR, boolean needDelete) {
		//如果上面的bitmap有为空，则直接退出
		if (share_bitmap == null || share_bitmap.isRecycled() ||
				share_qr_bitmap == null || share_qr_bitmap.isRecycled() ||
				TextUtils.isEmpty(tempPath)) {
			// Returns without writing anything when either main bitmap is missing or recycled, or
			// tempPath is empty. background_bitmap and hastempPath may be absent.
			return;
		}
		Context context = AppDelegate.getAppContext();
		// 生成失败时使用传入的bitmap
		Bitmap dstBitmap = share_qr_bitmap;
		// Declared outside the try so the crop step after it can read the laid-out height. It
		// stays null if inflation fails, and then the crop is skipped.
		ViewGroup share_common = null;
		try {
			View shareView = View.inflate(context, R.layout.share_layout_main, null);
			share_common = shareView.findViewById(R.id.share_common);
			ImageView share_qr = shareView.findViewById(R.id.shareQR);
			ImageView share_main_top = shareView.findViewById(R.id.share_image_top);
			ImageView share_main = shareView.findViewById(R.id.share_image);
			RelativeLayout share_rl_bottom = shareView.findViewById(R.id.share_rl_bottom);
			RelativeLayout share_rl_top = shareView.findViewById(R.id.share_rl_top);

			share_main_top.setImageBitmap(share_bitmap);
			share_main.setImageBitmap(share_qr_bitmap);

			// Without needAddQR, shareQR keeps the layout's own content, but the bottom strip is
			// still sized and drawn.
			if (needAddQR) {
				share_qr.setImageResource(R.drawable.main_share_qr);

				//使用大尺寸二维码，需要更新宽高
				ViewGroup.LayoutParams shareLogoLayoutParams = share_qr.getLayoutParams();
				shareLogoLayoutParams.height = (int) DeviceTool.getDeminVal(R.dimen.qr_size_big);
				shareLogoLayoutParams.width = (int) DeviceTool.getDeminVal(R.dimen.qr_size_big);
				share_qr.setLayoutParams(shareLogoLayoutParams);
			}

			//导入背景图片
			if (background_bitmap != null && !background_bitmap.isRecycled()) {
				//获取阔度比例， 用作高度裁剪的依据
				float scaleWidth = ((float) share_bitmap.getWidth()) / background_bitmap.getWidth();
				//需要裁剪的高度
				float temp_new_height = share_bitmap.getHeight() / scaleWidth;
				//需要裁剪掉的statusbarheight
				int statusBarHeight = DeviceTool.getStatusBarHeight();
				//状态栏的高度 应该带到原图缩放后的高度
				int new_statusBarHeight_offset = (int) ((((float) background_bitmap.getWidth()) / DeviceTool
						.getScreenWidth()) * statusBarHeight);
				// 从状态栏偏移处开始裁剪背景
				Bitmap temp_background_bitmap = Bitmap.createBitmap(background_bitmap, 0, new_statusBarHeight_offset,
						background_bitmap.getWidth(), (int) temp_new_height);

				//重新计算占位置的上半部分，高度 宽度以share_bitmap为基准
				ViewGroup.LayoutParams share_rl_top_params = share_rl_top.getLayoutParams();
				// Worked example of the crop above: a 1080-wide, 1600-tall share_bitmap with a
				// 720-wide background gives scaleWidth 1.5 and a crop height of 1600 / 1.5 ≈ 1066
				// background pixels. On a 1080-wide screen with a 72 px status bar, the crop
				// starts 720 / 1080 × 72 = 48 px down. If the offset plus the crop height goes
				// past the background's height, createBitmap throws, and the catch keeps
				// share_qr_bitmap as the result. The top container is pinned to share_bitmap's
				// size so the background covers exactly the top image.
				share_rl_top_params.width = share_bitmap.getWidth();
				share_rl_top_params.height = share_bitmap.getHeight();
				share_rl_top.setLayoutParams(share_rl_top_params);

				// Wraps the crop with the app resources so the drawable scales for the device
				// density.
				Drawable drawable = new BitmapDrawable(DeviceTool.getResources(), temp_background_bitmap);
				share_rl_top.setBackground(drawable);
			}
			//计算比例
			float scale = ((float) share_qr_bitmap.getWidth()) / DeviceTool.getDeminVal(R.dimen.share_image_width);

			//计算高度比例
			ViewGroup.LayoutParams params1 = share_common.getLayoutParams();
			// scale maps the design dimensions to the real bitmap width. For example, a 1080-wide
			// share_qr_bitmap against a share_image_width of 360 px gives a scale of 3, so a 100
			// px share_qr_height becomes a 300 px strip.
			params1.width = share_qr_bitmap.getWidth();
			params1.height = (int) (DeviceTool.getDeminVal(R.dimen.share_qr_height) * scale);
			share_common.setLayoutParams(params1);

			//二维码的比例
			ViewGroup.LayoutParams qr_common_params = share_qr.getLayoutParams();
			// This replaces the qr_size_big size set earlier when needAddQR was true.
			qr_common_params.width = (int) (DeviceTool.getDeminVal(R.dimen.qr_width) * scale);
			qr_common_params.height = (int) (DeviceTool.getDeminVal(R.dimen.qr_height) * scale);
			share_qr.setLayoutParams(qr_common_params);
			//新生成的引入底部的高度 + 图片的高度
			int new_Height = share_qr_bitmap.getHeight() + share_bitmap.getHeight() + params1.height;
			int new_Width = share_qr_bitmap.getWidth();
			// Measured and laid out here with exact specs, which is why loadBitmapFromView is
			// later called with alreadyLayed set to true and does not redo it.
			shareView.measure(
					View.MeasureSpec.makeMeasureSpec(new_Width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(new_Height, View.MeasureSpec.EXACTLY));
			// 重新调整大小
			shareView.layout(0, 0, shareView.getMeasuredWidth(), shareView.getMeasuredHeight());
			// 设置底部背景色
			int background_color = DeviceTool.getColorById(R.color.share_main_bottom_qr_bg);
			// Background colours only affect drawing, so setting them after layout still shows in
			// the drawn bitmap.
			share_rl_bottom.setBackgroundColor(background_color);
			share_common.setBackgroundColor(background_color);

			dstBitmap = loadBitmapFromView(shareView, new_Width, new_Height, true);
		} catch (Throwable e) {
			MJLogger.e("ShareImageManager", e);
		} finally {
			// The inputs are recycled even when rendering failed. In that case dstBitmap is
			// share_qr_bitmap itself, so the check below stops the method before anything is
			// written.
			if (needDelete) {
				//回收传入的bitmap
				share_bitmap.recycle();
				share_qr_bitmap.recycle();
			}
		}
		// Covers the case where needDelete recycled the fallback bitmap.
		if (dstBitmap.isRecycled()) {
			return;
		}
		//裁剪掉二维码区域并单独保存
		if (share_common != null && !TextUtils.isEmpty(hastempPath)) {
			//需要裁剪掉的二维码的高度
			int share_common_height = share_common.getHeight();
			// Keeps everything above the strip by cutting share_common's laid-out height off the
			// bottom. That crop is saved to hastempPath, and the full image goes to tempPath.
			Bitmap tempBitmap = Bitmap.createBitmap(dstBitmap, 0, 0, dstBitmap.getWidth(), dstBitmap.getHeight() -
					share_common_height);
			//保存截取出来的bitmap
			BitmapTool.saveBitmap(tempBitmap, hastempPath);
		}
		// The write result is dropped, since the method returns nothing.
		FileTool.writeBitmap(tempPath, dstBitmap, 100);
	}

	/**
	 * 从view中生成bitmap
	 *
	 * @param view         View to load Bitmap from
	 * @param dstWidth     目标宽度
	 * @param dstHeight    目标高度
	 * @param alreadyLayed alreadyLayed
	 * @return loaded Bitmap
	 */
	public static Bitmap loadBitmapFromView(View view, int dstWidth, int dstHeight, boolean alreadyLayed) {
		// A null view gives null; every other path returns a non-null bitmap.
		if (view == null) {
			return null;
		}
		// With alreadyLayed true, dstWidth and dstHeight are ignored and the view's current
		// laid-out size is used instead.
		if (!alreadyLayed) {
			view.measure(View.MeasureSpec.makeMeasureSpec(dstWidth, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(dstHeight, View.MeasureSpec.EXACTLY));
			// 重新调整大小
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		//需要写在layout方法后面
		Bitmap bitmap;
		try {
			// getWidth and getHeight are set only by layout, hence the ordering. A zero-sized view
			// makes createBitmap throw IllegalArgumentException, which is not caught here.
			// ARGB_8888 keeps transparency.
			bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			MJLogger.e("ShareImageManager", e);
			// On OutOfMemoryError the caller gets a 1×1 bitmap, not null, and the view is never
			// drawn.
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
			return bitmap;
		}
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * Two passes. The first finds the canvas size and the second draws. A flow item has no rect
	 * and is stacked top to bottom with its spacing. A positioned item has a rect and is drawn at
	 * that rect. The width is the largest flow bitmap width or rect width, and only flow items add
	 * height, so positioned items must fit inside the stacked height. Null or recycled entries are
	 * skipped in both passes.
	 */
	public static Bitmap composeBitmap(List<BitmapCompose> bitmapComposeList) {
		if (bitmapComposeList == null || bitmapComposeList.isEmpty()) {
			return null;
		}
		Bitmap newBitmap = null;
		try {
			int newBitHeight = 0;
			// Starts at MIN_VALUE so the first valid width always wins. If every entry is skipped
			// it stays negative, and the check below returns null.
			int newBitWidth = Integer.MIN_VALUE;
			for (BitmapCompose bitmapCompose : bitmapComposeList) {
				if (bitmapCompose == null || bitmapCompose.bitmap == null || bitmapCompose.bitmap.isRecycled()) {
					continue;
				}
				if (bitmapCompose.rect == null) {
					if (newBitWidth < bitmapCompose.bitmap.getWidth()) {
						newBitWidth = bitmapCompose.bitmap.getWidth();
					}
				} else {
					if (newBitWidth < bitmapCompose.rect.right - bitmapCompose.rect.left) {
						newBitWidth = bitmapCompose.rect.right - bitmapCompose.rect.left;
					}
				}
				if (bitmapCompose.rect == null) {
					newBitHeight = newBitHeight + bitmapCompose.topSpacing + bitmapCompose.bitmap.getHeight() +
							bitmapCompose.BottomSpacing;
				}
			}
			if (newBitHeight <= 0 || newBitWidth <= 0) {
				return null;
			}
			newBitmap = Bitmap.createBitmap(newBitWidth, newBitHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(newBitmap);
			Rect rect = new Rect();
			int temp = 0;
			int bitmapMoreTemp = 0;
			// temp is the running y cursor. bitmapMoreTemp is where the most recent flow item's
			// slot began, before its topSpacing. Example: a flow item with top 10, height 100 and
			// bottom 20 is drawn at y 10–110 and moves the cursor to 130. A positioned item with
			// rect top 5 placed after it lands at y 5, because the offset is that item's slot
			// start of 0. After a second flow item, later positioned items shift down by 130.
			// Positioned items listed before any flow item use offset 0.
			for (BitmapCompose bitmapCompose : bitmapComposeList) {
				if (bitmapCompose == null || bitmapCompose.bitmap == null || bitmapCompose.bitmap.isRecycled()) {
					continue;
				}
				if (bitmapCompose.rect == null) {
					rect.top = (int) (1.0f * bitmapCompose.topSpacing) + temp;
					rect.left = 0;
					rect.right = (int) (1.0f * bitmapCompose.bitmap.getWidth());
					rect.bottom = rect.top + (int) (1.0f * bitmapCompose.bitmap.getHeight());
					canvas.drawBitmap(bitmapCompose.bitmap, null, rect, null);
					// 指定位置的bitmap相对于上一个顺序bitmap的起点绘制
					bitmapMoreTemp = temp;
					temp = rect.bottom + (int) (1.0f * bitmapCompose.BottomSpacing);
					// Flow bitmaps are recycled once drawn, so they cannot appear again later in
					// the list. Positioned bitmaps are left for the caller.
					bitmapCompose.bitmap.recycle();
				} else {
					rect.left = (int) (1.0f * bitmapCompose.rect.left);
					rect.top = (int) (1.0f * bitmapCompose.rect.top) + bitmapMoreTemp;
					rect.right = (int) (1.0f * bitmapCompose.rect.right);
					rect.bottom = (int) (1.0f * bitmapCompose.rect.bottom) + bitmapMoreTemp;
					canvas.drawBitmap(bitmapCompose.bitmap, null, rect, null);
				}
			}
		} catch (Throwable e) {
			MJLogger.e("ShareImageManager", e);
		}
		// Returns null if creating the canvas bitmap threw, or a partly drawn bitmap if a later
		// draw threw.
		return newBitmap;
	}

	/**
	 * Measuring with UNSPECIFIED lets the view take its own wanted size. The view must have no
	 * parent, or addView throws IllegalStateException, and it stays attached to the new
	 * FrameLayout afterward. A zero measured size makes createBitmap throw.
	 */
	public static Bitmap bitmapFromView(View view) {
		Context context = AppDelegate.getAppContext();
		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.addView(view);
		// 测量尺寸
		frameLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// 调整大小
		frameLayout.layout(0, 0, frameLayout.getMeasuredWidth(), frameLayout.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(frameLayout.getMeasuredWidth(), frameLayout.getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		frameLayout.draw(canvas);
		return bitmap;
	}

	/**
	 * @param context     上下文
	 * @param dataControl 数据源
	 * @return 是否生成成功
	 */
	public static boolean addQR2Share(Context context, ShareImageControl dataControl) {
		// Renders and saves exactly as the single-argument overload does.
		return saveShareImage(dataControl, R.layout.share_layout);
	}

	/**
	 * 从URI读取出来Drawable
	 *
	 * @param context 上下文
	 * @param uri     图片uri
	 * @return drawable
	 */
	private static Drawable loadDrawableFromUri(Context context, Uri uri) {
		// Chooses by scheme. android.resource URIs go through getResourceIdFromUri, and any
		// exception there is logged and gives null. content and file URIs are decoded from a
		// stream that try-with-resources closes. If decoding yields no bitmap, the BitmapDrawable
		// wraps none rather than the method returning null. Any other scheme treats the whole URI
		// string as a file path.
		Resources resources;
		String uriSchem = uri.getScheme();
		if ("android.resource".equals(uriSchem)) {
			try {
				resources = context.getResources();
				return ContextCompat.getDrawable(context, getResourceIdFromUri(resources, uri));
			} catch (Exception e) {
				MJLogger.e("ShareImageManager", "Unable to open content: " + uri.toString(), e);
				return null;
			}
		} else if (ContentResolver.SCHEME_CONTENT.equals(uriSchem) || ContentResolver.SCHEME_FILE.equals(uriSchem)) {
			try {
				resources = context.getResources();
				try (InputStream is = context.getContentResolver().openInputStream(uri)) {
					return new BitmapDrawable(resources, BitmapFactory.decodeStream(is));
				}
			} catch (IOException e) {
				MJLogger.e("ShareImageManager", "Unable to open content: " + uri, e);
				return null;
			}
		} else {
			return Drawable.createFromPath(uri.toString());
		}
	}

	private static int getResourceIdFromUri(Resources resources, Uri uri) throws FileNotFoundException {
		int id = 0;
		if (uri != null) {
			String authority = uri.getAuthority();
			if (authority == null) {
				throw new FileNotFoundException("No package provided: " + uri);
			}
			List<String> path = uri.getPathSegments();
			if (path == null || path.isEmpty()) {
				throw new FileNotFoundException("No path segments: " + uri);
			} else if (path.size() == 1) {
				try {
					id = Integer.parseInt(path.get(0));
				} catch (NumberFormatException e) {
					throw new FileNotFoundException("Last path segment is not a resource ID: " + uri);
				}
			} else if (path.size() == 2) {
				String type = path.get(0);
				String end = path.get(1);
				id = resources.getIdentifier(end, type, authority);
			} else {
				throw new FileNotFoundException("More than two path segments: " + uri);
			}
		}
		return id;
	}

	/**
	 * 从view中生成bitmap
	 *
	 * @param view         View to load Bitmap from
	 * @param dstWidth     目标宽度
	 * @param dstHeight    目标高度
	 * @param alreadyLayed alreadyLayed
	 * @return loaded Bitmap
	 */
	public static Bitmap loadBitmapFromViewNoAlpha(View view, int dstWidth, int dstHeight, boolean alreadyLayed) {
		if (view == null) {
			return null;
		}
		if (!alreadyLayed) {
			view.measure(View.MeasureSpec.makeMeasureSpec(dstWidth, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(dstHeight, View.MeasureSpec.EXACTLY));
			// 重新调整大小
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		//需要写在layout方法后面
		Bitmap bitmap;
		try {
			bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
		} catch (OutOfMemoryError e) {
			MJLogger.e("ShareImageManager", e);
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
			return bitmap;
		}
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	public static Uri getUriFromDrawableRes(Context context, int id) {
		Resources resources = context.getResources();
		return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resources.getResourcePackageName(id)
				+ '/' + resources.getResourceTypeName(id) + '/' + resources.getResourceEntryName(id));
	}

	/**
	 * 获取输入流
	 *
	 * @param uri 图片uri
	 * @return 图片输入流
	 * @throws IOException io异常
	 */
	public static InputStream getInputStreamFromUri(Uri uri) throws IOException {

		// The caller owns the returned stream and must close it. ContentResolver.openInputStream
		// may return null.
		Context context = AppDelegate.getAppContext();
		String schemeType = uri.getScheme();

		// 处理 file:///android_asset/ 形式的uri
		List<String> path = uri.getPathSegments();
		if (ContentResolver.SCHEME_FILE.equals(schemeType) && path != null && path.size() > 0 &&
				"android_asset".equals(path.get(0))) {

			String uriPath = uri.getPath();
			uriPath = uriPath.replaceFirst("/android_asset/", "");

			return context.getAssets().open(uriPath);
		} else {
			return context.getContentResolver().openInputStream(uri);
		}
	}

	/**
	 * 拿到图片存到本地,并返回图片本地路径，获取失败返回空
	 *
	 * @return 本地图片路径
	 */
	public static String getNetImage2Local(String path, ShareRealContent shareRealContent) {
		// Picasso's get() blocks and throws IllegalStateException on the main thread, so this must
		// run on a background thread; otherwise the catch turns that into an empty result. Every
		// call overwrites the same fixed file in the share directory.
		Context context = AppDelegate.getAppContext();
		File shareDir = FileTool.getFilesDir(context, "share");
		String filePath = shareDir.getAbsolutePath() + File.separator + "MJNetImage.png";
		try {
			Bitmap bitmap = Picasso.get().load(path).get();
			if (bitmap != null) {
				//需要二维码时添加二维码后保存
				boolean saved;
				// With mNeedAddQRCode, the downloaded image gets the QR strip on a white
				// background before it is saved.
				if (shareRealContent != null && shareRealContent.mNeedAddQRCode) {
					saved = ShareImageManager.addQR2Share(AppDelegate.getAppContext(), new ShareImageControl(bitmap,
							BackgroundColorStyle.WHITE, filePath));
				} else {
					saved = FileTool.writeBitmap(filePath, bitmap, 100);
				}
				if (saved) {
					return filePath;
				}
			}
		} catch (Throwable e) {
			MJLogger.e("ShareImageManager", e);
		}
		// An empty string signals any failure: the download, the render or the write.
		return "";
	}

	/**
	 * 拼接bitmap的配置
	 */
	public static class BitmapCompose {
		//topSpacing 为上一个bitmap的距离顶部的间距 BottomSpacing 为上一个bitmap的距离底部的间距
		public int topSpacing, BottomSpacing;
		/**
		 * 指定绘画的位置
		 */
		public Rect rect;
		/**
		 * The bitmap to draw. For flow items, composeBitmap recycles it after drawing.
		 */
		public Bitmap bitmap;

		/**
		 * A flow item with no spacing, stacked directly under the previous one.
		 */
		public static BitmapCompose getInstance(Bitmap bitmap) {
			return new BitmapCompose(bitmap, 0, 0);
		}

		public static BitmapCompose getInstance(Bitmap bitmap, int top, int bottom) {
			return new BitmapCompose(bitmap, top, bottom);
		}

		/**
		 * A positioned item. The rect is in pixels of the composed image, with its top and bottom
		 * offset by the preceding flow item's slot start.
		 */
		public static BitmapCompose getInstance(Bitmap bitmap, Rect rect) {
			return new BitmapCompose(bitmap, rect);
		}

		private BitmapCompose(Bitmap bitmap, int topSpacing, int BottomSpacing) {
			this.bitmap = bitmap;
			this.topSpacing = topSpacing;
			this.BottomSpacing = BottomSpacing;
		}

		/**
		 * The spacing is zeroed; composeBitmap ignores spacing for rect items in any case.
		 */
		private BitmapCompose(Bitmap bitmap, Rect rect) {
			this.bitmap = bitmap;
			this.topSpacing = 0;
			this.BottomSpacing = 0;
			this.rect = rect;
		}
	}
}
