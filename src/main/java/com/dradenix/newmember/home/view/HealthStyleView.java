/*
 * Draws two health-index curves on a shared hour-based time axis: a yellow one scaled against a
 * ceiling of 5 and a purple one against 4. Below the chart, each series with positive values gets
 * a row of icons with time labels, and a white bottom strip holds the time labels. setCurveData is
 * the single entry point: it computes the time window and the content width and height, builds
 * both Paths, fills the icon, value-label and time-label maps, then requests layout and redraw.
 * onMeasure and onDraw only read those precomputed fields, so curves, icons and labels stay empty
 * until setCurveData has run.
 */
package com.dradenix.newmember.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.dradenix.http.member.entity.MemberIndex;
import com.dradenix.member.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class HealthStyleView extends View {

	/**
	 * setCurveData multiplies this by the rounded-up hour count to get contentWidth, and the dash
	 * drawn for a lone point spans half of it.
	 */
	private int hourWidth = DeviceTool.dp2px(25); // 每小时像素宽度
	/**
	 * Zero until setCurveData runs; onMeasure still widens the view to at least the screen width.
	 */
	private int contentWidth; // 内容宽度（像素）
	/**
	 * Vertical step for the three dashed grid lines in the upper area and for the separators
	 * between icon rows below the baseline.
	 */
	private int rowSpacing = DeviceTool.dp2px(38);
	// 顶部基准线
	protected int UPPER_HEIGHT = DeviceTool.dp2px(155);
	// 下部每排高度
	protected int LOWER_ROW_HEIGHT = DeviceTool.dp2px(38);
	// 底部区域高度
	private int bottomAreaHeight = DeviceTool.dp2px(40);
	// 内容高度（像素）
	private int contentHeight;
	// 下部排数
	private int rowCount = 0;

	/**
	 * Null until setCurveData builds it; the curve draw methods skip a null path.
	 */
	private Path sunPath;
	private Path allergyPath;

	private int thinStrokeWidth = DeviceTool.dp2px(1f);
	private int thickStrokeWidth = DeviceTool.dp2px(3);

	private Paint gridPaint;
	private Paint baselinePaint;
	private Paint sunPaint;
	private Paint allergyPaint;
	private Paint labelPaint;
	private Paint timePaint;

	/**
	 * Also sets the dash and gap length of the grid lines, the minimum left edge of an icon, and
	 * how far a label is shifted left of its icon.
	 */
	private int padding = DeviceTool.dp2px(4); // 补偿视觉偏差
	// icon顶部边界
	private int iconTopMargin = DeviceTool.dp2px(5);
	// icon左侧边界
	private int iconOffsetX = DeviceTool.dp2px(9); // icon补偿视觉偏差
	// label顶部边界
	private int labelSpacing = DeviceTool.dp2px(10);

	private int timeTextSize = DeviceTool.dp2px(11);
	private int iconSize = DeviceTool.dp2px(17);
	/**
	 * Distance from the content bottom up to the baseline of the time labels.
	 */
	private int timeLabelOffset = DeviceTool.dp2px(20);

	/**
	 * Keyed by the icon's destination rectangle; each placed icon has a matching entry in
	 * valueLabels that holds its HH:mm time.
	 */
	private HashMap<Rect, Bitmap> icons;
	private HashMap<Point, String> valueLabels;
	private HashMap<Point, String> timeLabels;

	/**
	 * Decoded drawables keyed by resource id, created lazily by loadBitmap so that repeated icons
	 * share one Bitmap.
	 */
	private ArrayMap<Integer, Bitmap> bitmapCache;

	public HealthStyleView(Context context) {
		super(context);
		initPaints();
	}

	public HealthStyleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public HealthStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
	}

	/**
	 * Called from every constructor, so all Paints exist before any draw or measureText call.
	 */
	private void initPaints() {
		// 网格线画笔
		gridPaint = new Paint();
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setAntiAlias(true);
		gridPaint.setStrokeWidth(thinStrokeWidth);
		// Alpha 0x0F gives a faint black; dashes are padding long with equal gaps.
		gridPaint.setColor(0x0F000000);
		gridPaint.setPathEffect(new DashPathEffect(new float[]{padding, padding}, 0));

		// 基准线画笔
		baselinePaint = new Paint();
		baselinePaint.setStyle(Paint.Style.STROKE);
		baselinePaint.setAntiAlias(true);
		baselinePaint.setStrokeWidth(thinStrokeWidth);
		baselinePaint.setColor(0x0F000000);

		// 中暑指数画笔
		sunPaint = new Paint();
		sunPaint.setAntiAlias(true);
		sunPaint.setColor(0xFFFFC52F);
		sunPaint.setStyle(Paint.Style.STROKE);
		sunPaint.setStrokeWidth(thickStrokeWidth);

		// 过敏指数画笔
		allergyPaint = new Paint();
		allergyPaint.setAntiAlias(true);
		allergyPaint.setColor(0xFFC97FFF);
		allergyPaint.setStyle(Paint.Style.STROKE);
		allergyPaint.setStrokeWidth(thickStrokeWidth);

		// 文字说明画笔
		labelPaint = new Paint();
		// Text size reuses labelSpacing, the same value that sets the gap between an icon's bottom
		// and its label baseline.
		labelPaint.setTextSize(labelSpacing);
		labelPaint.setColor(0xFF4294EA);
		labelPaint.setAntiAlias(true);

		// 时间文本画笔
		timePaint = new Paint();
		timePaint.setTextSize(timeTextSize);
		timePaint.setColor(0xFF666666);
		timePaint.setAntiAlias(true);
	}

	/**
	 * 绘制背景网格
	 *
	 * @param canvas 画布
	 */
	private void drawGridLines(Canvas canvas) {
		// 绘制3条虚线
		int y = rowSpacing;

		// Lines at one, two and three times rowSpacing; with 38dp spacing they sit at 38, 76 and
		// 114dp, all above the 155dp baseline.
		for (int i = 0; i < 3; i++) {
			canvas.drawLine(0, y, getWidth(), y, gridPaint);
			y += rowSpacing;
		}
	}

	/**
	 * 绘制中暑指数图表
	 *
	 * @param canvas 画布
	 */
	private void drawSunCurve(Canvas canvas) {
		if (sunPath == null) {
			return;
		}

		canvas.drawPath(sunPath, sunPaint);
	}

	private void drawAllergyCurve(Canvas canvas) {
		if (allergyPath == null) {
			return;
		}

		canvas.drawPath(allergyPath, allergyPaint);
	}

	private void drawBaseline(Canvas canvas) {
		canvas.drawLine(0, UPPER_HEIGHT, getWidth(), UPPER_HEIGHT, baselinePaint);
	}

	private void drawRowSeparators(Canvas canvas) {
		// Starts at 1 so that only boundaries between rows get a line: two rows give one line at
		// UPPER_HEIGHT + rowSpacing, and zero or one row gives none.
		for (int i = 1; i < rowCount; i++) {
			float y = UPPER_HEIGHT + rowSpacing * i;
			canvas.drawLine(0, y, getWidth(), y, gridPaint);
		}
	}

	private void drawIconsAndLabels(Canvas canvas) {
		if (icons == null || valueLabels == null) {
			return;
		}

		for (Map.Entry<Rect, Bitmap> entry : icons.entrySet()) {
			Rect rect = entry.getKey();
			Bitmap bitmap = entry.getValue();
			// A null source rect draws the whole bitmap scaled into the iconSize square.
			canvas.drawBitmap(bitmap, null, rect, null);
		}

		for (Map.Entry<Point, String> entry : valueLabels.entrySet()) {
			Point point = entry.getKey();
			String str = entry.getValue();
			canvas.drawText(str, point.x, point.y, labelPaint);
		}
	}

	private void drawTimeLabels(Canvas canvas) {
		if (timeLabels == null) {
			return;
		}

		for (Map.Entry<Point, String> entry : timeLabels.entrySet()) {
			Point point = entry.getKey();
			String label = entry.getValue();
			canvas.drawText(label, point.x, point.y, timePaint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 先绘制上半部分内容
		canvas.save();
		// Two clipped passes: the area above the bottom strip gets a faint blue wash (alpha 13)
		// plus the chart, so curves and icons can't spill into the strip; the strip is then
		// painted opaque white and holds only the time labels.
		canvas.clipRect(0, 0, getWidth(), getHeight() - bottomAreaHeight);
		canvas.drawARGB(13, 101, 177, 255);
		// 绘制网格线
		drawGridLines(canvas);

		// 绘制中暑指数图表
		drawSunCurve(canvas);
		drawAllergyCurve(canvas);

		// Drawn after the curves, so the baseline and separators sit on top of them.
		drawBaseline(canvas);
		drawRowSeparators(canvas);

		drawIconsAndLabels(canvas);
		canvas.restore();

		// 再绘制底部区域
		canvas.save();
		canvas.clipRect(0, getHeight() - bottomAreaHeight, getWidth(), getHeight());
		canvas.drawARGB(255, 255, 255, 255);
		drawTimeLabels(canvas);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// resolveSize keeps an EXACTLY spec and caps contentWidth at an AT_MOST limit; the result
		// is then raised to the screen width, so a short series still fills the screen.
		int measuredWidth = View.resolveSize(contentWidth, widthMeasureSpec);
		// 保证控件宽度至少为屏幕宽度
		measuredWidth = measuredWidth < DeviceTool.getScreenWidth() ? DeviceTool.getScreenWidth() : measuredWidth;
        /* 保证控件高度至少为UPPER_HEIGHT */
		int measuredHeight = View.resolveSize(contentHeight, heightMeasureSpec);
		measuredHeight = measuredHeight < UPPER_HEIGHT ? UPPER_HEIGHT : measuredHeight;
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 * 设置曲线数据
	 *
	 * @param data 数据
	 */
	public void setCurveData(@NonNull MemberIndex.HealthIndex data) {
		MemberIndex.VAMemTypeIndex sunData = data.getSunStrokeData();
		MemberIndex.VAMemTypeIndex allergyData = data.getAllergyData();

		// A startTime of zero or less counts as absent and maps to Long.MAX_VALUE, so the other
		// series wins the min.
		long startTime = Math.min(sunData.startTime > 0 ? sunData.startTime : Long.MAX_VALUE,
				allergyData.startTime > 0 ? allergyData.startTime : Long.MAX_VALUE);
		// 图表流前延30分钟
		startTime -= 30 * 60 * 1000;
		// Each series ends at its start plus interval times sample count. Example: a start of
		// 08:00 with 12 hourly samples ends at 20:00, the window runs 07:30–20:00 (12.5 hours),
		// that rounds up to 13 hours, and contentWidth is 13 × 25dp = 325dp.
		long endTime = Math.max(sunData.startTime + sunData.interval * sunData.arr.length,
				allergyData.startTime + allergyData.interval * allergyData.arr.length);
		long duration = endTime - startTime;
		int hours = (int) Math.ceil(duration / (60 * 60 * 1000d));
		// Returns with the previous paths and maps untouched when the window has no length.
		if (hours <= 0) {
			return;
		}
		contentWidth = hourWidth * hours;
		// Values above each ceiling are clamped in calculatePoint, so each curve is scaled to its
		// own maximum.
		sunPath = createCurvePath(sunData, 5, startTime, endTime, sunPaint.getStrokeWidth());
		allergyPath = createCurvePath(allergyData, 4, startTime, endTime, allergyPaint.getStrokeWidth());

		icons = new HashMap<Rect, Bitmap>();
		valueLabels = new HashMap<Point, String>();
		// 重置排数
		rowCount = 0;
		// Rows are assigned in order of presence, so allergy icons take row 0 when the sun series
		// has no positive values.
		boolean hasSunData = hasPositiveValue(sunData.arr);
		if (hasSunData) {
			// Only sun values 3–5 and allergy values 3–4 get an icon.
			placeIcons(rowCount, sunData, 3, 5, startTime, endTime, icons, valueLabels, R.drawable.mj_rainclould_yellow_face);
			rowCount++;
		}
		boolean hasAllergyData = hasPositiveValue(allergyData.arr);
		if (hasAllergyData) {
			placeIcons(rowCount, allergyData, 3, 4, startTime, endTime, icons, valueLabels, R.drawable.mj_rainclould_purple_face);
			rowCount++;
		}
		if (rowCount > 0) {
			// Example with both series present: 155 + 2 × 38 + 40 = 271dp.
			contentHeight = UPPER_HEIGHT + LOWER_ROW_HEIGHT * rowCount + bottomAreaHeight;
		} else {
			contentHeight = UPPER_HEIGHT + bottomAreaHeight;
		}

		timeLabels = new HashMap<Point, String>();
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		float dX;// 时间文字宽度
		// Labels fall every two hours at the half-hour offset that cancels the 30-minute lead-in,
		// so the first label reads the earliest series start.
		for (int i = 0; i < hours; i += 2) {
			long time = startTime + i * 60 * 60 * 1000L + 30 * 60 * 1000;
			String str = format.format(time);
			dX = timePaint.measureText(str);
			// x centres the text on the labelled instant. Example: for i = 0 in a 12.5-hour
			// window, the instant is 0.5 / 12.5 = 0.04 of the 325dp content, i.e. 13dp, minus half
			// the text width, clamped at 0.
			Point point = new Point();
			// 保证文字不出界
			point.x = (int) Math.max(0, (i + 0.5f) * 3600000f / duration * contentWidth - dX / 2);
			// 文字超出内容宽度，结束
			if (point.x + dX > contentWidth) {
				// Breaks rather than continues, since later labels lie further right and would
				// overflow too.
				break;
			}

			// All time labels share one baseline 20dp above the content bottom, inside the 40dp
			// bottom strip.
			point.y = contentHeight - timeLabelOffset;
			timeLabels.put(point, str);
		}

		// Size depends on contentWidth and contentHeight, so a redraw alone would not resize the
		// view, and a layout alone would not redraw it when the size stays.
		requestLayout();
		invalidate();
	}

	/**
	 * Builds a smooth cubic Bézier through every positive sample, skipping zero and negative
	 * samples without breaking the line. Each segment's first control point (cp1) is set while
	 * handling the segment's start point, and its second (cp2) while handling its end point. Both
	 * lie on the line through the point whose slope is that of its neighbours' chord, 0.4 of the
	 * horizontal gap away. The first point gets a flat outgoing tangent and the last point a flat
	 * incoming one.
	 */
	private Path createCurvePath(@NonNull MemberIndex.VAMemTypeIndex data, int maxValue, long startTime, long endTime, float strokeWidth) {
		Path path = new Path();
		// 上一个有效点
		PointF lastAnchor = null;

		// 基准线往上补偿一个画笔宽度
		float baseline = UPPER_HEIGHT - strokeWidth;

		// Reused across iterations: cp1 carries the previous anchor's outgoing control point into
		// the next cubicTo.
		PointF cp1 = new PointF();
		PointF cp2 = new PointF();

		int lastAvailableIndex;

		for (int i = 0; i < data.arr.length; i++) {
			int value = data.arr[i];
			// 忽略无用点（<=0）
			if (value <= 0) {
				continue;
			}
			PointF currentPoint = calculatePoint(data, i, maxValue, startTime, endTime, strokeWidth);
			// 下一个可用下标
			lastAvailableIndex = i + 1;
			PointF nextPoint = null;
			// Scans forward past non-positive samples to find the next anchor; if none remains,
			// the current point is the last one.
			while (lastAvailableIndex < data.arr.length) {
				int nextValue = data.arr[lastAvailableIndex];
				if (nextValue > 0) {
					nextPoint = calculatePoint(data, lastAvailableIndex, maxValue, startTime, endTime, strokeWidth);
					break;
				}

				lastAvailableIndex++;
			}

			if (nextPoint == null) {
				// 末尾的点
				if (lastAnchor == null) {
					// 只有一个点时画一条短横线
					path.moveTo(currentPoint.x - hourWidth / 4f, currentPoint.y);
					path.lineTo(currentPoint.x + hourWidth / 4f, currentPoint.y);
				} else {
					PointF anchor2 = cp2;
					// Flat incoming tangent on the final point; its y equals the point's own y, so
					// no baseline clamp is applied.
					anchor2.x = currentPoint.x - (currentPoint.x - lastAnchor.x) * 0.4f;
					anchor2.y = currentPoint.y;

					path.cubicTo(cp1.x, cp1.y, anchor2.x, anchor2.y, currentPoint.x, currentPoint.y);
				}
			} else if (lastAnchor == null) {
				// The first point of a multi-point curve starts the path here and only prepares
				// cp1; the segment is emitted when the next anchor is reached.
				path.moveTo(currentPoint.x, currentPoint.y);

				cp1.x = currentPoint.x + (nextPoint.x - currentPoint.x) * 0.4f;
				cp1.y = currentPoint.y;
			} else {
				// 控制点取在过当前点、斜率为前后两点连线斜率的直线上
				// 比例：0.4
				float k = (nextPoint.y - lastAnchor.y) / (nextPoint.x - lastAnchor.x);
				float b = currentPoint.y - k * currentPoint.x;
				// 计算控制点2
				PointF anchor2 = cp2;
				anchor2.x = currentPoint.x - (currentPoint.x - lastAnchor.x) * 0.4f;
				anchor2.y = k * anchor2.x + b;
				// 保证控制点不低于基准线
				anchor2.y = Math.min(anchor2.y, baseline);

				path.cubicTo(cp1.x, cp1.y, anchor2.x, anchor2.y, currentPoint.x, currentPoint.y);

				// 计算控制点1
				cp1.x = currentPoint.x + (nextPoint.x - currentPoint.x) * 0.4f;
				cp1.y = k * cp1.x + b;
				// 保证控制点不低于基准线
				cp1.y = Math.min(cp1.y, baseline);
			}

			// Allocated once and then overwritten, so it holds the most recent positive sample.
			if (lastAnchor == null) {
				lastAnchor = new PointF();
			}

			lastAnchor.x = currentPoint.x;
			lastAnchor.y = currentPoint.y;
		}

		return path;
	}

	/**
	 * 计算坐标
	 *
	 * @param data 数据
	 * @param i index
	 * @param maxValue value
	 * @param startTime start
	 * @param endTime end
	 * @param originY 画笔宽度
	 * @return point
	 */
	private PointF calculatePoint(@NonNull MemberIndex.VAMemTypeIndex data, int i, int maxValue, long startTime, long endTime, float originY) {
		// x is the sample's time as a fraction of the window, times contentWidth. y rises linearly
		// from the baseline: a clamped value v gives baseline × (1 − (v − 0.5)/max). Example:
		// baseline 150, max 5, value 3 gives y = 150 − 30 × 2.5 = 75. The originY parameter is the
		// stroke width subtracted to form that baseline.
		int value = Math.min(maxValue, data.arr[i]);
		// 基准线往上补偿一个画笔宽度
		float baseline = UPPER_HEIGHT - originY;
		PointF point = new PointF();
		// 转换成像素单位
		point.x = (data.startTime + i * data.interval - startTime) * 1f / (endTime - startTime) * contentWidth;
		// 保证只有大于0.5的数据有高度
		if (value <= 0.5f) {
			point.y = baseline;
		} else {
			// 满格数值作为最大值
			point.y = baseline - (1f * baseline / maxValue) * (value - 0.5f);
		}

		return point;
	}

	/**
	 * 在图中放入icon和文字说明
	 *
	 * @param row row count
	 * @param data 数据
	 * @param minValue min
	 * @param maxValue max
	 * @param startTime start
	 * @param endTime end
	 * @param icons icons
	 * @param labels labels
	 * @param resIds drawable id
	 */
	private void placeIcons(int row, @NonNull MemberIndex.VAMemTypeIndex data, int minValue, int maxValue, long startTime, long endTime, HashMap<Rect, Bitmap> icons, HashMap<Point, String> labels, @DrawableRes int resIds) {
		// 上一次放置的icon，辅助位置判断
		Rect lastIcon = null;

		SimpleDateFormat format = new SimpleDateFormat("HH:mm");

		// An icon whose left edge is closer to the last kept icon than the width of its own time
		// text is dropped, so labels don't overlap. The comparison is against the last icon kept,
		// not the last sample tested.
		for (int i = 0; i < data.arr.length; i++) {
			int value = data.arr[i];
			Bitmap bitmap = null;

			if (minValue <= value && value <= maxValue) {
				bitmap = loadBitmap(resIds);
			}

			// 不满足条件
			if (bitmap == null) {
				continue;
			}

			String timeStr = format.format(data.startTime + data.interval * i);
			Rect rect = new Rect();
			// 计算icon的左侧边界
			float left = Math.max((data.startTime + i * data.interval - startTime) * 1f / (endTime - startTime) * contentWidth - iconOffsetX, padding);
			// left is the sample's x minus iconOffsetX, floored at padding so the first icon stays
			// inside the view.
			if (lastIcon != null) {
				float gap = left - lastIcon.left;
				// 图标之间间隔不足时，跳过
				if (gap < labelPaint.measureText(timeStr)) {
					continue;
				}
			}

			rect.left = (int) left;
			// 保证icon距离顶部边界距离不变
			rect.top = UPPER_HEIGHT + iconTopMargin + LOWER_ROW_HEIGHT * row;
			// icon固定宽高
			rect.right = rect.left + iconSize;
			rect.bottom = rect.top + iconSize;

			icons.put(rect, bitmap);

			Point labelPos = new Point();
			// The label starts padding to the left of the icon, with its baseline labelSpacing
			// below the icon's bottom.
			labelPos.x = rect.left - padding;
			labelPos.y = rect.bottom + labelSpacing;

			labels.put(labelPos, timeStr);

			lastIcon = new Rect(rect);
		}
	}

	/**
	 * Decides whether a series gets an icon row; a null or empty array counts as no data.
	 */
	private boolean hasPositiveValue(int[] array) {
		if (array == null || array.length <= 0) {
			return false;
		}

		for (int data : array) {
			if (data > 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the cached bitmap unless it is missing, recycled or zero-width, in which case it
	 * decodes again. Any Throwable from decoding is logged rather than thrown, and placeIcons
	 * skips the sample when the result is null.
	 */
	private Bitmap loadBitmap(@DrawableRes int id) {
		if (bitmapCache == null) {
			bitmapCache = new ArrayMap<Integer, Bitmap>();
		}

		Bitmap bitmap = bitmapCache.get(id);

		if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0) {
			try {
				bitmap = BitmapFactory.decodeResource(getResources(), id, null);
			} catch (Throwable e) {
				MJLogger.e("HealthStyleView", e);
			}
		}

		if (bitmap != null) {
			// A fresh decode replaces the stale cache entry.
			bitmapCache.put(id, bitmap);
		}

		return bitmap;
	}
}
