/*
 * Draws a horizontally scrollable 24-hour forecast chart: a temperature curve with a filled area
 * beneath it, grouped weather icons, wind-level bands, time labels and, when the data carries air
 * quality, a row of coloured AQI bars. setWeatherData and updateConfigure start an AsyncDataSetter
 * that turns a ForecastHourList into Hour24Data on a background thread. recalculate then turns
 * that list into curve points, paths and rectangles, and onSizeChanged runs it again through
 * AsyncCalculator. All this layout state is shared with onDraw under dataLock, and the dataReady
 * and calculateReady flags keep drawing and scrolling idle until both steps have finished. The
 * host reports its scroll offset through onScrollChanged, which moves the selected position whose
 * label and highlighted icon column are drawn on top; the host learns of layout, temperature range
 * and scroll targets through Hour24ViewListener.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.dradenix.base.AqiValueProvider;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.mjweather.weather.entity.Hour24Data;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.ForecastHourList;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import moji.com.mjweather.R;

/**
 * Sizes are pixel values converted from dp in init; positions are in the view's own coordinate
 * space, which is wider than the screen and is moved by the host's scroll.
 */
public class Today24HourView extends View {

	/**
	 * Guards hourDataList, the curve points and the rectangle lists, which background tasks
	 * rebuild while onDraw and scrollToNow read them.
	 */
	private final Object dataLock = new Object();
	private int viewHeight = 0;
	private int viewWidth = 0;

	private Hour24ViewListener hour24Listener;

	private List<Hour24Data> hourDataList;
	private List<AxisTime> axisTimes;
	/**
	 * Rounded temperature extremes from computeTempRange; they start as 0 and 1 so the range is
	 * non-zero before data arrives.
	 */
	private int maxTemp, minTemp;
	/**
	 * minItemWidth is the space kept free at the right end of the plot; it starts at leftPadding
	 * and AsyncDataSetter resets it from the last hour's condition text.
	 */
	private int startPadding, minItemWidth;
	private int leftPadding, maxItemWidth;
	private int lineWidth,  itemGap;
	/**
	 * xStep is the horizontal distance between points, yScale the pixels per degree, and firstX
	 * and lastX the x where the curve starts and ends, used to map a scroll fraction to a
	 * position.
	 */
	private float xStep, yScale, lastX,firstX;
	private int itemWidth, iconSize, cornerRadius, measuredHeight, measuredMinWidth, screenWidth;
	private int pillCornerRadius, pillInset, labelPadding, labelHeight, aqiPadding;
	private float textBaseline, aqiTextBaseline;

	//height left out in onMeasure when there is no AQI row
	private int expandOffset;

	/**
	 * axisY is the y of maxTemp, the top of the plot, leaving room for the selected label above
	 * it; topOffset is the margin between the view bottom and bottomLineY.
	 */
	private int axisY, topOffset;
	/**
	 * plotBottom is the y of minTemp; the icon row of bottomRowHeight sits directly below it.
	 * bottomLineY is the bottom edge of the wind bands.
	 */
	private int plotLeft, plotBottom, bottomRowHeight, bottomLineY;
	/**
	 * Baseline of the AQI bars; it is only set while the AQI row is shown.
	 */
	private int secondaryLineY;

	//plotlines
	private Paint pathStrokePaint;
	private Paint lineStrokePaint;
	private Paint fillPaint;
	private Path curvePath, fillPath;
	private ArrayList<PointF> curvePoints;
	/**
	 * frontClipRect covers the curve before the current hour, drawn with the half-transparent
	 * lineStrokePaint; backClipRect covers the rest, drawn with pathStrokePaint.
	 */
	private Rect frontClipRect, backClipRect;
	private Rect tempRect;

	//wind
	private Paint windPaint;
	private int windTopOffset;
	private List<WindRect> windRects;
	/**
	 * The Beaufort symbol appended to each wind label, or empty for every other speed unit.
	 */
	private String windUnit;

	//AQI
	private int bottomPadding;
	private Paint aqiPaint;
	private List<AQIRect> aqiRects;
	private RectF tempRectF;

	//icons
	private Paint pillPaint;
	private Paint gridPaint;
	private int iconPadding;
	private List<IconRect> iconRects;
	/**
	 * Decoded icon bitmaps keyed by drawable resource id, reused across recalculations.
	 */
	private ArrayMap<Integer, Bitmap> bitmapCache;

	//Text
	private Paint textPaint;
	private Paint labelPaint;

	private SimpleDateFormat dateFormat, hourFormat;
	private boolean expanded, drawDebugLine;
	private ForecastHourList forecastData;
	private TimeZone timeZone;
	/**
	 * calculateReady turns true when recalculate completes and dataReady when AsyncDataSetter has
	 * replaced hourDataList; onDraw and scrollToNow need both.
	 */
	private AtomicBoolean calculateReady;
	private AtomicBoolean dataReady;
	private int minTempInit = 0, maxTempInit = 1;
	/**
	 * Six AQI bar heights from 8dp to 19dp, indexed by AQI level minus one.
	 */
	private int[] sizeSteps;
	/**
	 * The AQI state that last triggered a layout request; it starts equal to expanded so the first
	 * run without AQI requests nothing.
	 */
	private boolean lastExpandedInit = false, lastExpanded;
	/**
	 * currentX is the selected x derived from the scroll offset; touchStartX is its value when a
	 * touch began, compared when the touch ends.
	 */
	private int currentX, touchStartX;
	/**
	 * scrollOffset is the latest horizontal offset from the host; scrollRange is the largest
	 * offset, used to turn an offset into a fraction.
	 */
	private int scrollOffset, scrollRange;
	/**
	 * Chosen in updateScroll; decides on which side of the selection the AQI bars fade.
	 */
	private boolean scrollingLeft;
	private Days15View.OnCalculateReadyListener calculateReadyListener;
	private Calendar nowCalendar, pointCalendar;
	private BitmapFactory.Options decodeOptions;
	/**
	 * Midnight of the current day in the forecast zone; a point exactly one day later is labelled
	 * as tomorrow.
	 */
	private long todayStartMillis;
	/**
	 * Bounds passed to setWeatherData; isInDataRange uses only their time of day to pick the icon
	 * variant.
	 */
	private long startTime, endTime;
	/**
	 * Zone from the latest AsyncDataSetter run, read by isInDataRange; timeZone keeps the argument
	 * of setWeatherData so updateConfigure can reuse it.
	 */
	private TimeZone zone;

	public Today24HourView(Context ctx) {
		this(ctx, null);
	}

	public Today24HourView(Context ctx, AttributeSet a) {
		this(ctx, a, 0);
	}

	public Today24HourView(Context ctx, AttributeSet a, int d) {
		super(ctx, a, d);
		init(ctx, a, d);
	}

	@Override
	public boolean hasOverlappingRendering() {
		return false;
	}

	public void setHour24Listener(Hour24ViewListener hour24Listener) {
		this.hour24Listener = hour24Listener;
	}

	/**
	 * If calculation has already finished the listener is called at once on the caller's thread;
	 * otherwise it is stored and recalculate posts it once. Passing null clears a stored listener.
	 */
	public void setOnCalculateReadyListener(Days15View.OnCalculateReadyListener l) {
		synchronized (dataLock) {
			if (calculateReady.get() && l != null) {
				l.onCalculateReady();
			} else {
				calculateReadyListener = l;
			}
		}
	}

	public boolean isCalculateReady() {
		return calculateReady.get();
	}

	public boolean getDrawDebugLine() {
		return drawDebugLine;
	}

	public void setDrawDebugLine(boolean drawDebugLine) {
		this.drawDebugLine = drawDebugLine;
	}

	/**
	 * Runs on the background thread inside dataLock. A change of AQI state posts requestLayout
	 * because onMeasure's height depends on expanded; recalculate then does nothing while the view
	 * has no size.
	 */
	private void setDataPoints(boolean hasAqi) {
		expanded = hasAqi;
		if (hasAqi != lastExpanded) {
			post(new Runnable() {
				@Override
				public void run() {
					Today24HourView.this.requestLayout();
				}
			});
			lastExpanded = hasAqi;
		}
		recalculate();
	}

	/**
	 * Re-reads the screen width and rebuilds from the data and zone last given to setWeatherData,
	 * so current unit settings and the 12/24-hour setting are read anew.
	 */
	public void updateConfigure() {
		screenWidth = DeviceTool.getScreenWidth();
		measuredMinWidth = screenWidth * 2  - dpToPx(getContext(), 35);
		new AsyncDataSetter(this, forecastData, timeZone).execute(ThreadType.CPU_THREAD);
		MJLogger.d("mjdev", "24hour updateConfigure");
	}

	/**
	 * Converts forecast hours into Hour24Data on a CPU thread, writing into the view's fields
	 * while holding dataLock; the view is held through a SoftReference so the task does not keep
	 * it alive.
	 */
	private class AsyncDataSetter extends MJAsyncTask<Void, Void, Void> {
		private final ForecastHourList data;
		private Calendar calendar;
		private final SimpleDateFormat timeFormat;
		private SoftReference<Today24HourView> viewRef;
		private final TimeZone zone;
		private int maxWidth;

		AsyncDataSetter(Today24HourView v, ForecastHourList d, TimeZone timeZone) {
			super(ThreadPriority.HIGH);
			data = d;
			zone = timeZone;
			viewRef = new SoftReference<>(v);
			calendar = Calendar.getInstance(timeZone, v.getContext().getResources().getConfiguration().locale);
			timeFormat = new SimpleDateFormat("HH:mm", v.getContext().getResources().getConfiguration().locale);
			timeFormat.setTimeZone(timeZone);
		}

		@Override
		protected Void doInBackground(Void... args) {
			Today24HourView v = viewRef.get();
			if (v == null) return null;
			// Clearing dataReady first keeps onDraw and scrollToNow away until the new list is in
			// place.
			synchronized (dataLock) {
				dataReady.set(false);
				List<ForecastHourList.ForecastHour> hours = null;
				boolean hasAqi = false;
				// Missing data or a missing hour list leaves hours null, which gives an empty list
				// and hasAqi false.
				if (data != null && data.mForecastHour != null) {
					hours = data.mForecastHour;
					hasAqi = data.mHasAqi != 0;
				}
				v.zone = zone;
				v.dateFormat.setTimeZone(v.zone);
				v.hourFormat.setTimeZone(v.zone);
				calendar = Calendar.getInstance(v.zone, v.getContext().getResources().getConfiguration().locale);
				// Truncates to the start of the current day in the forecast zone.
				calendar.set(Calendar.HOUR_OF_DAY,0);
				calendar.set(Calendar.MINUTE,0);
				calendar.set(Calendar.SECOND,0);
				calendar.set(Calendar.MILLISECOND,0);
				v.todayStartMillis = calendar.getTimeInMillis();
				// Falls back to 24-hour labels when the system query throws; labels always show
				// whole hours.
				boolean is24HourFormat = true;
				SimpleDateFormat df;
				try {
					is24HourFormat = DateFormat.is24HourFormat(v.getContext());
				} catch (Exception e) {
					MJLogger.e("Today24HourView", e);
				}
				if (is24HourFormat) {
					df = new SimpleDateFormat("HH:00", v.getContext().getResources().getConfiguration().locale);
				} else {
					df = new SimpleDateFormat("h:00", v.getContext().getResources().getConfiguration().locale);
				}
				df.setTimeZone(v.zone);

				v.nowCalendar.setTimeZone(v.zone);
				v.pointCalendar.setTimeZone(v.zone);
				UNIT_SPEED wind_SPEED = SettingCenter.getInstance().getCurrentUnitSpeed();
				if (wind_SPEED == UNIT_SPEED.BEAUFORT_SCALE) {
					v.windUnit = wind_SPEED.getSymbol();
				} else {
					v.windUnit = "";
				}
				// assemble
				int minWidth = v.minItemWidth;
				List<Hour24Data> cHours = new ArrayList<Hour24Data>();
				Date tmpDate = new Date();
				if (hours != null && !hours.isEmpty()) {
					for (int i = 0; i < hours.size(); i++) {
						ForecastHourList.ForecastHour fHour = hours.get(i);

						// The temperature is converted to the current unit as a string and
						// rounded, e.g. "21.6" becomes 22; a non-numeric string throws
						// NumberFormatException out of doInBackground.
						String temperature = UNIT_TEMP.getValueStringByCurrentUnitTemp(fHour.mTemperature, false);
						int curY = Math.round(Float.parseFloat(temperature));
						// X is the list index, so points are evenly spaced whatever the gaps
						// between predict times.
						Hour24Data hData = new Hour24Data(i+0, curY);
						tmpDate.setTime(fHour.mPredictTime);
						String timeStr = df.format(tmpDate);
						hData.icon = fHour.mIcon;
						hData.condition = fHour.mCondition;
						hData.predictTimeStr = timeStr;
						hData.predictTimeL = fHour.mPredictTime;
						hData.windDir = fHour.mWindDir;
						Double windSpeedVal = null;
						// mWindLevel is used when it parses as a number, otherwise mWindSpeed;
						// either is divided by 3.6 and the result goes to the metre-per-second
						// converters, e.g. 18 becomes 5.0.
						if (!TextUtils.isEmpty(fHour.mWindLevel)) {
							try {
								windSpeedVal = Double.parseDouble(fHour.mWindLevel);
							} catch (NumberFormatException e) {
								MJLogger.e("Today24HourView", e);
							}
						}
						if (windSpeedVal == null) {
							windSpeedVal = fHour.mWindSpeed;
						}
						hData.windSpeed = windSpeedVal / 3.6;
						hData.windLevel = UNIT_SPEED.getCurSpeedStrFromMeterPerSecond(hData.windSpeed, false);
						hData.windLevelFloat = UNIT_SPEED.getCurSpeedValFromMeterPerSecond(hData.windSpeed);
						// Once fillAqi finds no AQI anywhere, hasAqi stays false for the remaining
						// hours and the whole AQI row is hidden.
						if (hasAqi) {
							hasAqi = v.fillAqi(hours, hData, fHour, i);
						}
						cHours.add(hData);
					}

					// The right-hand reserve follows the last hour's condition text: under three
					// characters it is 19dp per character clamped to leftPadding..maxItemWidth,
					// e.g. two characters at density 2 give 76px within 50..114; longer text takes
					// maxItemWidth.
					Hour24Data selectedData = cHours.get(cHours.size() - 1);
					if (selectedData.condition.length() < 3) {
						minWidth = clampInt(v.leftPadding, v.maxItemWidth, selectedData.condition.length() * v.dpToPx(v.getContext(), 19));
					} else {
						minWidth = v.maxItemWidth;
					}
				}
				// The list and reserve are replaced before dataReady goes back to true.
				v.minItemWidth = minWidth;
				v.hourDataList = cHours;
				// The two-screen width is computed here and applied in onPostExecute.
				maxWidth = v.screenWidth * 2 - v.dpToPx(v.getContext(), 35);
				dataReady.set(true);
				// recalculate runs while dataLock is still held; Java monitors are reentrant, so
				// its own synchronized block does not block.
				v.setDataPoints(hasAqi);

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Today24HourView v = viewRef.get();
			if (v != null) {
				if (data != null && data.mForecastHour != null) {
					int total = data.mForecastHour.size();
					if (total >= 20 && total <= 26) {
						if (v.measuredMinWidth != maxWidth) {
							v.measuredMinWidth = maxWidth;
							v.requestLayout();
						}
					} else {
						v.measuredMinWidth = maxWidth / 24 * total;
						v.requestLayout();
					}
				}
				if (v.hour24Listener != null) {
					v.hour24Listener.onHourLayoutChanged(v.plotBottom - v.axisY, v.expanded, v.viewHeight);
				}
				v.invalidate();
				v.scrollToNow();
			}
		}
	}

	/**
	 * Finds the first hour that compareHourTime reports as current, turns its x into a fraction
	 * between firstX and lastX and scales scrollRange by it; a point halfway along asks the host
	 * to scroll to scrollRange / 2.
	 */
	public void scrollToNow() {
		if (!isCalculateReady()) return;
		if (!dataReady.get()) return;
		PointF point = null;
		synchronized (dataLock) {
			if (hourDataList == null || hourDataList.isEmpty() || curvePoints == null || curvePoints.isEmpty()) return;
			int i = 0;
			for (i = 0; i < hourDataList.size(); i++) {
				Hour24Data data = hourDataList.get(i);
				if (compareHourTime(data.predictTimeL,(data.icon == 916 || data.icon == 915)) == 0) {
					break;
				}
			}
			// When no hour matched, i equals the list size and the last point is used; an index
			// beyond the point list gives null and no scroll.
			point = curvePoints != null && i < curvePoints.size() ? curvePoints.get(i) :
					curvePoints != null && i == curvePoints.size() ? curvePoints.get(curvePoints.size() - 1) :
							null;
		}


		if (hour24Listener != null && point != null) {
			float xerP = (point.x - firstX) / (lastX - firstX);
			hour24Listener.scrollTo((int) (xerP * scrollRange), 0);
		}
	}

	/**
	 * Together with onTouchDone, sends a slide event only when the selection moved during the
	 * touch: "1" when it moved right, "2" when it moved left.
	 */
	public void onTouchStart() {
		touchStartX = currentX;
	}

	public void onTouchDone() {
		if (touchStartX != currentX)
			EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_24HOUR_SLIDE, currentX > touchStartX ? "1" : "2");
	}

	/**
	 * updateScroll treats l as the current offset and compares it with t to choose the fade
	 * direction.
	 */
	public void onScrollChanged(int l, int t) {
		updateScroll(l, t);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != viewWidth || h != viewHeight) {
			viewHeight = h;
			viewWidth = w;
			bottomLineY = viewHeight - topOffset;
			if (expanded) {
				secondaryLineY = bottomLineY - bottomPadding;
				plotBottom = secondaryLineY - expandOffset - bottomRowHeight;
			} else {
				plotBottom = bottomLineY - bottomPadding - bottomRowHeight;
			}

			if (hour24Listener != null) {
				hour24Listener.onHourLayoutChanged(plotBottom - axisY, expanded, viewHeight);
			}

        	// Provisional range; recalculate replaces it with one that also adds leftPadding.
        	scrollRange = viewWidth - screenWidth + iconPadding;
        	startCalculation();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = resolveSize(measuredMinWidth, widthMeasureSpec);
		int height = resolveSize((expanded ? measuredHeight : measuredHeight - expandOffset), heightMeasureSpec);
        setMeasuredDimension(width < measuredMinWidth ? measuredMinWidth : width, height);
	}

	/**
	 * Stores the inputs so updateConfigure can rebuild from them; until the task finishes,
	 * dataReady is false and onDraw draws nothing.
	 */
	public void setWeatherData(ForecastHourList data, TimeZone zone, long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
		forecastData = data;
		timeZone = zone;
		new AsyncDataSetter(this, data, zone).execute(ThreadType.CPU_THREAD);
	}

	/**
	 * Runs on background threads. Returns false and leaves state alone when the view has no size
	 * or no hours; onSizeChanged starts it again later. Order matters: the range precedes yScale,
	 * widths precede the curve, which uses xStep and itemWidth, and the curve precedes the
	 * rectangles, which start at firstX.
	 */
	private boolean recalculate() {
		synchronized (dataLock) {
			viewWidth = getWidth();
			viewHeight = getHeight();
			if (viewWidth <= 0 || viewHeight <= 0) return false;
			if (hourDataList == null || hourDataList.isEmpty()) return false;
			calculateReady.set(false);
			if (hourDataList != null && !hourDataList.isEmpty()) {
				applyScrollColors(plotBottom + bottomRowHeight, axisY);
				// The add methods only append, so every rebuild starts from empty lists.
				curvePoints.clear();
				aqiRects.clear();
				axisTimes.clear();
				windRects.clear();
				iconRects.clear();
				computeTempRange();

				computeItemWidths();
				computeYScale();
				buildCurvePath();

				if (expanded) {
					addAqiRects();
				}

				layoutRects();
				// Largest scroll offset: the view width beyond one screen, plus icon and left
				// padding.
				scrollRange = viewWidth - screenWidth + iconPadding + leftPadding;
			}
			calculateReady.set(true);
			// The waiting listener is taken and cleared under the lock so it fires once, then
			// posted to run on the UI thread.
			if (calculateReadyListener != null) {
				final Days15View.OnCalculateReadyListener readyListener = calculateReadyListener;
				calculateReadyListener = null;
				post(new Runnable() {
					@Override
					public void run() {
						readyListener.onCalculateReady();
					}
				});
			}
			return true;
		}
	}

	/**
	 * Re-runs recalculate on a CPU thread after a size change and, on success, reports the layout,
	 * redraws and scrolls to the current hour.
	 */
	private static class AsyncCalculator extends MJAsyncTask<Void, Void, Boolean> {
		private SoftReference<Today24HourView> viewRef;

		AsyncCalculator(Today24HourView v) {
			super(ThreadPriority.HIGH);
			viewRef = new SoftReference<Today24HourView>(v);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Today24HourView v = viewRef.get();
			return v != null && v.recalculate();
		}

		@Override
		protected void onPostExecute(Boolean b) {
			super.onPostExecute(b);
			Today24HourView v = viewRef.get();
			if (v != null && b) {
				if (v.hour24Listener != null) {
					v.hour24Listener.onHourLayoutChanged(v.plotBottom - v.axisY, v.expanded,v.viewHeight);
				}
				v.invalidate();
				v.scrollToNow();
			}
		}
	}

	private void startCalculation() {
		new AsyncCalculator(this).execute(ThreadType.CPU_THREAD);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!calculateReady.get()) return;
		if (!dataReady.get()) return;
		gridPaint.setStyle(Paint.Style.STROKE);
		pathStrokePaint.setStyle(Paint.Style.STROKE);
		synchronized (dataLock) {
			if (hourDataList == null || hourDataList.isEmpty()) return;
			drawChart(canvas);
			drawSelectedLabel(canvas);
		}
		if (drawDebugLine) {
			drawDebugLines(canvas);
		}
	}

	/**
	 * Clamps currentX into the curve's span and rounds it to an hour index, e.g. firstX 20, step
	 * 82 and sx 200 give 180 / 82 = 2.2, so index 2. The label is temperature, degree sign and
	 * condition cut to three characters plus an ellipsis.
	 */
	private void drawSelectedLabel(Canvas canvas) {
		if (hourDataList == null || hourDataList.isEmpty()) return;
		int staticSelectedX = currentX;
		int sx = (int) clampFloat(firstX, lastX - itemWidth + lineWidth * 3, staticSelectedX);

		int pos = clampInt(0, hourDataList.size() -1, Math.round((sx - firstX) / (itemWidth + itemGap)));
		Hour24Data data = hourDataList.get(pos);
		String str = data.condition;
		if (str.length() > 3) {
			str = str.substring(0, 3) + "...";
		}
		String curTemp = Integer.toString(data.Y) + "°" + str;
		// The label's bottom-left corner sits on the curve at sx.
		int sy = (int) interpolateY(curvePoints, sx);

		int width = (int) textPaint.measureText(curTemp);
		tempRectF.set(sx, sy - labelHeight, sx + width + labelPadding, sy);
		canvas.drawRoundRect(tempRectF, pillCornerRadius, pillCornerRadius, pillPaint);
		// The square rectangle covers everything except the top edge and a pillInset-wide right
		// strip, so only the bottom-left corner, the one on the curve, loses its rounding.
		canvas.drawRect(tempRectF.left, tempRectF.top + pillInset, tempRectF.right - pillInset, tempRectF.bottom, pillPaint);
		float tempX = sx + (labelPadding >> 1);
		// textBaseline shifts from the pill's vertical centre to the text baseline.
		float tempY = sy + textBaseline - (labelHeight >> 1);
		canvas.drawText(curTemp, tempX, tempY, textPaint);

		//AQI Label
		drawAqiLabel(canvas, sx, pos);

		//Paint Icons with selected clipping
		drawIcons(canvas, scrollOffset, sx);
	}

	/**
	 * Converts every dp size once and creates all paints, paths and lists the calculation reuses.
	 */
	private void init(Context ctx, AttributeSet a, int d) {
		screenWidth = DeviceTool.getScreenWidth();
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(dpToPx(ctx, 14));
		textPaint.setColor(0xFF000000);
		textPaint.setTextAlign(Paint.Align.LEFT);
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextSize(dpToPx(ctx, 11));
		labelPaint.setColor(0xFFFFFFFF);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Offset from a text's vertical centre to its baseline, e.g. ascent -26 and descent 7 give
		// 33 / 2 - 7 = 9.5.
		textBaseline = (fm.descent - fm.ascent) / 2 - fm.descent;

		fm = labelPaint.getFontMetrics();
		aqiTextBaseline = (fm.descent - fm.ascent) / 2 - fm.descent;

		topOffset = dpToPx(ctx, 25);
		minTemp = minTempInit;
		maxTemp = maxTempInit;

		lineWidth = dpToPx(ctx, 1);
		pathStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pathStrokePaint.setDither(true);
		pathStrokePaint.setStyle(Paint.Style.STROKE);
		pathStrokePaint.setAlpha(200);
		pathStrokePaint.setStrokeWidth(lineWidth);

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);

		lineStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		lineStrokePaint.setStyle(Paint.Style.STROKE);
		lineStrokePaint.setStrokeWidth(lineWidth);

		leftPadding = dpToPx(ctx, 25);
		maxItemWidth = dpToPx(ctx, 57);
		minItemWidth = leftPadding;
		startPadding = dpToPx(ctx, 10);

		iconPadding = dpToPx(ctx, 25);
		curvePath = new Path();
		curvePath.setFillType(Path.FillType.WINDING);
		fillPath = new Path();
		frontClipRect = new Rect();
		backClipRect = new Rect();

		iconSize = dpToPx(ctx, 20);
		pillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pillPaint.setStyle(Paint.Style.FILL);

		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridPaint.setColor(0xFFFFFFFF);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeWidth(2);

		aqiPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		aqiPaint.setColor(0xFFFFFFFF);
		aqiPaint.setStyle(Paint.Style.FILL);
		aqiPadding = dpToPx(ctx, 10);
		tempRectF = new RectF();

		expandOffset = dpToPx(ctx, 35);
		bottomPadding = dpToPx(ctx, 25);
		windTopOffset = dpToPx(ctx, 17);

		bottomRowHeight = dpToPx(ctx, 22);
		// White at 20% alpha, 51 of 255.
		int color = Color.argb((int) (.2 * 255), 255, 255, 255);
		windPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		windPaint.setColor(color);
		windPaint.setStyle(Paint.Style.FILL);

		bitmapCache = new ArrayMap<Integer, Bitmap>();
		nowCalendar = Calendar.getInstance();
		pointCalendar = Calendar.getInstance();

		// Default width of two screens minus 35dp, adjusted in onPostExecute by the hour count.
		measuredMinWidth = screenWidth * 2  - dpToPx(ctx, 35);
		measuredHeight = dpToPx(ctx, 185);
		cornerRadius = dpToPx(ctx, 4);

		dateFormat = new SimpleDateFormat("M月d日", getContext().getResources().getConfiguration().locale);
		hourFormat = new SimpleDateFormat("M.d", getContext().getResources().getConfiguration().locale);
		drawDebugLine = false;
		curvePoints = new ArrayList<PointF>();
		aqiRects = new ArrayList<AQIRect>();
		axisTimes = new ArrayList<AxisTime>();
		windRects = new ArrayList<WindRect>();
		iconRects = new ArrayList<IconRect>();

		expanded = false;
		lastExpanded = lastExpandedInit;

		calculateReady = new AtomicBoolean(false);
		dataReady = new AtomicBoolean(false);
		sizeSteps = new int[]{
				dpToPx(ctx, 8),
				dpToPx(ctx, 10),
				dpToPx(ctx, 12),
				dpToPx(ctx, 14),
				dpToPx(ctx, 16),
				dpToPx(ctx, 19),
		};
		pillCornerRadius = dpToPx(ctx, 12.5f);
		// Equal to the corner radius, so the squaring rectangle in drawSelectedLabel meets the
		// rounded edges.
		pillInset = dpToPx(ctx, 12.5f);
		labelPadding = dpToPx(ctx, 10);
		labelHeight = dpToPx(ctx, 25);
		axisY = labelHeight + dpToPx(ctx, 5);
		tempRect = new Rect();
		itemGap = lineWidth;

		// Icons are subsampled when 120 / iconSize is at least 2, e.g. 40px gives inSampleSize 3,
		// while 80px gives 1.5 and full decoding.
		decodeOptions = new BitmapFactory.Options();
		if (iconSize < 120) {
			float ratio = 120f / iconSize;
			if (ratio >= 2) decodeOptions.inSampleSize = Math.round(ratio);
		}
		decodeOptions.inJustDecodeBounds = false;
	}

	/**
	 * The visible window runs from offset to offset + screenWidth - iconPadding. The column under
	 * the selection gets its fill painted a second time. Icons fully inside are drawn at their
	 * bounds; a span wider than the window is centred in the window; a partly visible span is
	 * centred on its visible part, or pinned to its inner edge when that part is narrower than the
	 * icon.
	 */
	private void drawIcons(Canvas canvas, int offset, int selectedX) {
		int right = screenWidth + offset - iconPadding;
		int size = iconRects.size();
		for (int i = 0; i < size; i++) {
			IconRect iconRect = iconRects.get(i);
			if (iconRect == null || iconRect.bitmap == null || iconRect.area == null || iconRect.iconBounds == null) continue;
			if (iconRect.area.right > selectedX && iconRect.area.left <= selectedX) {
				drawClippedPath(canvas, fillPath, fillPaint, iconRect.area);
			}
			// Skips columns entirely outside the window.
			if (iconRect.area.right < offset || iconRect.area.left > right) continue;
			if (iconRect.area.left >= offset && iconRect.area.right <= right) {
				canvas.drawBitmap(iconRect.bitmap, null, iconRect.iconBounds, null);
				continue;
			}
			if (iconRect.area.left <= offset && iconRect.area.right >= right) {
				tempRect.set(iconRect.iconBounds);
				tempRect.left = (offset + right >> 1) - (iconSize >> 1);
				tempRect.right = tempRect.left + iconSize;
				canvas.drawBitmap(iconRect.bitmap, null, tempRect, null);
				continue;
			}

			// E.g. area 100..400, offset 300 and iconSize 40: the visible 100px exceed the icon,
			// so it is centred at 350 with left 330.
			if (iconRect.area.left < offset && iconRect.area.right > offset) {
				if (iconRect.area.right - offset > iconSize) {
					tempRect.set(iconRect.iconBounds);
					tempRect.left = (iconRect.area.right + offset >> 1) - (iconSize >> 1);
					tempRect.right = tempRect.left + iconSize;
				} else {
					tempRect.set(iconRect.iconBounds);
					tempRect.right = iconRect.area.right;
					tempRect.left = tempRect.right - iconSize;
				}
				canvas.drawBitmap(iconRect.bitmap, null, tempRect, null);
				continue;
			}
			if (iconRect.area.right > right && iconRect.area.left < right) {
				if (right - iconRect.area.left > iconSize) {
					tempRect.set(iconRect.iconBounds);
					tempRect.left = (iconRect.area.left + right >> 1) - (iconSize >> 1);
					tempRect.right = tempRect.left + iconSize;
				} else {
					tempRect.set(iconRect.iconBounds);
					tempRect.left = iconRect.area.left;
					tempRect.right = tempRect.left + iconSize;
				}
				canvas.drawBitmap(iconRect.bitmap, null, tempRect, null);
			}
		}
	}
	/**
	 * Rounds to the nearest pixel, e.g. 12.5dp at density 2.75 gives 34.375 + 0.5, truncated to
	 * 34.
	 */
	private int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int)(dp * scale + 0.5f);
	}
	/**
	 * Recolours gridPaint for the guide lines and then sets it back to the white resource.
	 */
	private void drawDebugLines(Canvas canvas) {
		gridPaint.setColor(-65536);
		canvas.drawLine(0, axisY, viewWidth, axisY, gridPaint);
		canvas.drawLine(0, plotBottom, viewWidth, plotBottom, gridPaint);
		canvas.drawLine(0, bottomLineY, this.viewWidth, bottomLineY, this.gridPaint);
		if (expanded) {
			canvas.drawLine(0, secondaryLineY, viewWidth, secondaryLineY, gridPaint);
		}
		gridPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
	}

	/**
	 * Each point sits at x = plotLeft + index * xStep and y = axisY + (maxTemp - temp) * yScale,
	 * e.g. max 30, plot height 150 and yScale 15 put 25° at axisY + 75. Each quadTo uses the
	 * previous point as control and the midpoint as end, so the curve passes through midpoints;
	 * the line to the last point closes the run.
	 */
	private void buildCurvePath() {
		if (hourDataList == null || hourDataList.isEmpty()) return;
		curvePath.reset();
		curvePoints.clear();
		// Default back clip covers the whole plot, used when no hour is current.
		backClipRect.set(0, axisY - lineWidth, viewWidth - minItemWidth, plotBottom + lineWidth);
		float x = 0f, y = 0f, preX = 0f, preY = 0f, firstY = 0f, midX = 0f, midY = 0f;
		int pivot = -1;
		for (int i = 0; i < hourDataList.size(); i++) {
			Hour24Data data = hourDataList.get(i);
			x = plotLeft + data.X * xStep;
			y = axisY + (maxTemp - data.Y) * yScale;
			if (i == 0) {
				curvePath.moveTo(x, y);
				firstY = y;
				firstX = x;
			} else {
				midX = (x + preX) / 2;
				midY = (y + preY) / 2;
				curvePath.quadTo(preX, preY, midX, midY);
			}
			curvePoints.add(new PointF(x, y));
			// split the curve at the current hour: before it with the dim stroke, after it with the bright one
			if (pivot < 0 && compareHourTime(data.predictTimeL,(data.icon == 916 || data.icon == 915)) == 0) {
				// Pivot is the left edge of the current hour's column, counted from firstX in item
				// steps.
				pivot = (int) (firstX + (itemWidth + itemGap) * i);
				frontClipRect.set(plotLeft, axisY - lineWidth, pivot, plotBottom + lineWidth);
				backClipRect.set(pivot, axisY - lineWidth, viewWidth - minItemWidth, plotBottom + lineWidth);
			}
			preX = x;
			preY = y;
		}
		if (x > midX) {
			curvePath.lineTo(x, y);
			lastX = x;
		} else {
			lastX = midX;
		}
		// Copies the curve and closes it down to the bottom of the icon row and back to the left
		// edge; drawChart paints it only inside icon columns.
		fillPath = new Path(curvePath);
		fillPath.moveTo(x, y);
		fillPath.lineTo(x, plotBottom + bottomRowHeight);
		fillPath.lineTo(plotLeft, plotBottom + bottomRowHeight);
		fillPath.lineTo(plotLeft, firstY);
	}

	/**
	 * Shares pointCalendar with compareHourTime, whose zone AsyncDataSetter sets.
	 */
	private boolean isMidnight(long now) {
		pointCalendar.setTimeInMillis(now);
		return pointCalendar.get(Calendar.HOUR_OF_DAY) == 0;
	}

	/**
	 * The width left after the right reserve, left padding and gaps is split evenly, e.g. 2125,
	 * 76, 20 and 23 gaps of 2 over 24 hours give 1983 / 24 = 82, and xStep = (82 * 24 + 46) / 23 ≈
	 * 87.6.
	 */
	private void computeItemWidths() {
		if (hourDataList == null || hourDataList.isEmpty()) return;
		plotLeft = startPadding;
		itemWidth = (viewWidth - minItemWidth - plotLeft - (itemGap * (hourDataList.size() -1 ))) / hourDataList.size();
		xStep = (plotLeft + itemWidth * hourDataList.size() + itemGap * (hourDataList.size() -1)  - plotLeft) / (float)(hourDataList.size() - 1);
	}

	private void computeYScale() {
		// A zero range becomes 1 so equal temperatures avoid division by zero; every point then
		// sits at axisY.
		float plotHeight = (float) (plotBottom - axisY);
		float range = maxTemp -minTemp;
		if (range == 0) range = 1;
		yScale = plotHeight / range;
	}

	/**
	 * Scans the rounded temperatures, stores the extremes and posts the high and low labels, each
	 * with a degree sign, to the listener.
	 */
	private void computeTempRange() {
		if (hourDataList == null || hourDataList.isEmpty()) return;
		int data;
		int minTemp = Integer.MAX_VALUE, maxTemp = -Integer.MAX_VALUE;
		for (int i = 0; i < hourDataList.size(); i++) {
			data = hourDataList.get(i).Y;
			if (data < minTemp) {
				minTemp = data;
			}
			if (data > maxTemp) {
				maxTemp = data;
			}
		}
		this.maxTemp = maxTemp ;
		this.minTemp = minTemp ;

		computeYScale();
		post(new Runnable() {
			@Override
			public void run() {
				if (hour24Listener != null) {
					hour24Listener.setTemp(String.valueOf(Today24HourView.this.maxTemp) + "°", String.valueOf(Today24HourView.this.minTemp) + "°");
				}
			}
		});
	}

	private void applyScrollColors(float bl, float tl) {
		//Color curve
		pathStrokePaint.setColor(0xFFFFFFFF);
		lineStrokePaint.setColor(0xFFFFFFFF);
		lineStrokePaint.setAlpha(128);

		pillPaint.setColor(0xFFFFFFFF);
		//fill color
		fillPaint.setColor(0x0DFFFFFF);
	}
	/**
	 * Decodes again on a cache miss or for a recycled or zero-width bitmap; any Throwable is
	 * logged and the cached value, possibly null, is returned, so callers check for null and
	 * recycled.
	 */
	private Bitmap loadBitmap(int id) {
		Bitmap bitmap = null;
		try {
			bitmap = bitmapCache.get(id);
			if (bitmap == null || (bitmap.isRecycled()) || bitmap.getWidth() <= 0) {
				bitmap = BitmapFactory.decodeResource(getResources(), id, decodeOptions);
				bitmapCache.put(id, bitmap);
			}
		} catch (Throwable t) {
			MJLogger.e("Today24HourView", t);
		}
		return bitmap;
	}

	private void drawAxisTime(Canvas canvas, AxisTime axis) {
		if (canvas == null || axis == null || axis.text == null || axis.position == null) return;
		// Past hours are drawn at half alpha.
		labelPaint.setAlpha(alphaFor(axis.dimmed));
		canvas.drawText(axis.text, axis.position.x, axis.position.y, labelPaint);
	}

	private void drawChart(Canvas canvas) {
		// Draws nothing unless every list is filled, AQI only when the row is shown. The curve is
		// drawn twice through the two clips, then labels, AQI bars, wind bands and the fill
		// clipped to each icon column.
		if (hourDataList == null || hourDataList.isEmpty() || curvePoints.isEmpty() || axisTimes.isEmpty() || (aqiRects.isEmpty() && expanded) || windRects.isEmpty() || iconRects.isEmpty()) return;
		int save = canvas.save();
		canvas.clipRect(frontClipRect);
		canvas.drawPath(curvePath, lineStrokePaint);
		canvas.restoreToCount(save);
		save = canvas.save();
		canvas.clipRect(backClipRect);
		canvas.drawPath(curvePath, pathStrokePaint);
		canvas.restoreToCount(save);
		int size = axisTimes.size();

		for (int i = 0; i < size; i++) {
			drawAxisTime(canvas, axisTimes.get(i));
		}
		size = aqiRects.size();

		for (int i = 0; i < size; i++) {
			drawAqiBar(canvas, aqiRects.get(i));
		}
		size = windRects.size();

		for (int i = 0; i < size; i++) {
			drawWindRect(canvas, windRects.get(i));
		}
		size = iconRects.size();

		for (int i = 0; i < size; i++) {
			IconRect iconRect = iconRects.get(i);
			drawClippedPath(canvas, fillPath, fillPaint, iconRect.area);
		}

	}

	/**
	 * The AQI value label above the selected bar, kept within firstX..lastX; when it overlaps a
	 * taller neighbour, that bar's label is shown at its height instead, the earlier neighbour
	 * checked last.
	 */
	private void drawAqiLabel(Canvas canvas, int sx, int pos) {
		if (pos >= aqiRects.size()) return;
		AQIRect aqiRect = aqiRects.get(pos);
		String str = aqiRect.label;
		float width = labelPaint.measureText(str);
		float y = aqiRect.area.top - aqiTextBaseline;
		float x = clampFloat(firstX, lastX  - width, sx);
		float endX = x + width;
		// a taller neighbouring bar overlapped by the label takes over the label
		if (pos + 1 < aqiRects.size()) {
			AQIRect nextPosRect = aqiRects.get(pos + 1);
			if (endX - lineWidth >= nextPosRect.area.left && nextPosRect.area.top < aqiRect.area.top) {
				y = nextPosRect.area.top - aqiTextBaseline;
				str = nextPosRect.label;
				width = labelPaint.measureText(str);
				x = clampFloat(firstX, lastX - width, sx);
			}
		}
		if (pos - 1 >=0) {
			AQIRect prePosRect = aqiRects.get(pos -1);
			if (x + lineWidth <= prePosRect.area.right && prePosRect.area.top < aqiRect.area.top) {
				y = prePosRect.area.top - aqiTextBaseline;
				str = prePosRect.label;
				width = labelPaint.measureText(str);
				x = clampFloat(firstX, lastX - width, sx);
			}
		}
		canvas.drawText(str, x, y, labelPaint);
	}

	private int getSizeStep(int stp) {
		// Out-of-range steps fall back to the first height.
		int index = (stp >= 0 && stp < sizeSteps.length) ? stp : 0;
		return sizeSteps[index];
	}

	private void addAqiRect(int x, String label, int level) {
		AQIRect aqiRect = new AQIRect();
		// Level 1 gets 8dp and level 6 or higher 19dp; zero or negative levels also get 8dp.
		int height = getSizeStep(clampInt(0, sizeSteps.length -1, level - 1));
		aqiRect.area = new Rect(x, secondaryLineY - height, x + itemWidth, secondaryLineY);
		aqiRect.color = ContextCompat.getColor(getContext(), (AqiValueProvider.getIndexColor(level)));
		// The inner bounds, inset by aqiPadding, are the limits of drawAqiBar's fade.
		aqiRect.innerLeft = aqiRect.area.left + aqiPadding;
		aqiRect.innerRight = aqiRect.area.right - aqiPadding;
		float textWidth = labelPaint.measureText(label);
		PointF point =  new PointF((x + x + itemWidth - textWidth) / 2f, aqiRect.area.top - aqiTextBaseline);
		aqiRect.label = label;
		aqiRects.add(aqiRect);
	}

	/**
	 * Only the x comes from the hour; interpolateCurvePoint places the text in the middle of the
	 * margin below bottomLineY, shifted a quarter gap right and clamped to the plot.
	 */
	private void addAxisTime(float x, String label, boolean disable) {
		float textWidth = labelPaint.measureText(label);
		PointF point = interpolateCurvePoint(x, viewHeight, textWidth, aqiTextBaseline);
		AxisTime time = new AxisTime();
		time.text = label;
		time.position = new PointF(point.x, point.y);
		time.dimmed = disable;
		axisTimes.add(time);
	}

	/**
	 * The rectangle is stored as given, so layoutRects allocates a new one after each add.
	 */
	private void addIconRect(Rect rect, int resId) {
		IconRect iconRect = new IconRect();
		iconRect.area = rect;
		loadIconBitmap(resId, iconRect);
		iconRects.add(iconRect);
	}

	private void addWindRect(Rect rect, String label) {
		WindRect windRect = new WindRect();
		// Copied because layoutRects keeps reusing winRect after the add.
		windRect.area = new Rect(rect);
		float width = labelPaint.measureText(label);
		windRect.textPos = new PointF((rect.left + rect.right - width) / 2f, (rect.top + rect.bottom) / 2 + aqiTextBaseline);
		windRect.text = label;
		windRects.add(windRect);
	}

	private void loadIconBitmap(int resId, IconRect iconRect) {
		// A zero-width column gets no bitmap and drawIcons skips it. Shifts bind after the
		// additions, so the icon is centred in the column and in the row below plotBottom.
		if (iconRect == null || iconRect.area.right == iconRect.area.left) return;
		Bitmap bitmap = loadBitmap(resId);
		if (bitmap == null || bitmap.isRecycled()) return;
		int left = (iconRect.area.right + iconRect.area.left >> 1) - (iconSize >> 1);
		int top = plotBottom + (bottomRowHeight - iconSize >> 1);
		iconRect.iconBounds = new Rect(left, top, iconSize + left, iconSize + top);
		iconRect.bitmap = bitmap;
	}

	/**
	 * Alpha is 102 plus up to 128. When not scrolling left the bar is full from area.left to
	 * innerRight and fades over one itemWidth after innerRight, e.g. 40 past with itemWidth 80
	 * gives 64, so 166. Scrolling left mirrors this around innerLeft and area.right.
	 */
	private void drawAqiBar(Canvas canvas, AQIRect aqiRect) {
		if (canvas == null || aqiRect == null) return;
		aqiPaint.setColor(aqiRect.color);
		// bars near the selection fade in or out depending on the scroll direction
		int alpha = 128;
		if (!scrollingLeft) {
			if (currentX < aqiRect.area.left || currentX > aqiRect.innerRight) {
				if (currentX > aqiRect.innerRight && currentX <= aqiRect.innerRight + itemWidth) {
					alpha = (int) ((1.0f - (float) (currentX - aqiRect.innerRight) / itemWidth) * 128);
				} else {
					alpha = 0;
				}
			}
		} else if (currentX < aqiRect.innerLeft || currentX > aqiRect.area.right){
			if (currentX >= aqiRect.innerLeft - itemWidth && currentX < aqiRect.innerLeft) {
				alpha = (int) ((float) (currentX - (aqiRect.innerLeft - itemWidth))/ (float)itemWidth * alpha);
			} else {
				alpha = 0;
			}
		}
		aqiPaint.setAlpha(alpha + 102);
		int saved = canvas.save();
		canvas.clipRect(aqiRect.area);
		// Extending the rectangle 50px below the clip leaves only the top corners rounded.
		tempRectF.set(aqiRect.area.left, aqiRect.area.top, aqiRect.area.right, aqiRect.area.bottom + 50);
		canvas.drawRoundRect(tempRectF, cornerRadius, cornerRadius, aqiPaint);
		canvas.restoreToCount(saved);
	}

	private void drawClippedPath(Canvas canvas, Path path, Paint paint, Rect clip) {
		if (canvas == null || paint == null || path == null || clip == null) return;
		int save = canvas.save();
		canvas.clipRect(clip);
		canvas.drawPath(path, paint);
		canvas.restoreToCount(save);
	}

	/**
	 * Uses the same clip-and-extend drawing as the AQI bars, so only the band's top corners are
	 * rounded.
	 */
	private void drawWindRect(Canvas canvas, WindRect windRect) {
		if (canvas == null || windRect == null || windRect.text == null || windRect.textPos == null || windRect.area == null) return;
		int saved = canvas.save();
		canvas.clipRect(windRect.area);
		tempRectF.set(windRect.area.left, windRect.area.top, windRect.area.right, windRect.area.bottom + 50);
		canvas.drawRoundRect(tempRectF, cornerRadius, cornerRadius, windPaint);
		canvas.restoreToCount(saved);
		if (!TextUtils.isEmpty(windRect.text)) {
			canvas.drawText(windRect.text, windRect.textPos.x, windRect.textPos.y, labelPaint);
		}
	}

	private PointF interpolateCurvePoint(float x, float height, float textWidth, float baseline) {

		float maxX = viewWidth - minItemWidth - textWidth;
		// A non-positive x, width or baseline yields (startPadding, 0).
		if (x <= 0 || textWidth <= 0 || baseline <= 0) return new PointF(startPadding, 0);
		x += itemGap >> 2;
		// Equals viewHeight - topOffset / 2 + baseline, centring the text in the bottom margin.
		float y = (height + height - topOffset) / 2 + baseline;
		x = clampFloat(startPadding, maxX, x);
		return new PointF(x, y);
	}

	/**
	 * The direction changes only when the two values differ by more than 2px, so jitter does not
	 * flip the fade. firstX equals startPadding, so currentX = firstX + fraction * (lastX -
	 * firstX), e.g. half of scrollRange with span 20..2000 gives 1010.
	 */
	private void updateScroll(float l, float t) {
		if (l != t) {
			boolean direction = l < t;
			if (direction != scrollingLeft && Math.abs(l - t) > 2) {
				scrollingLeft = direction;
			}
		}
		scrollOffset = (int) l;
		float factor = Math.abs(l) / scrollRange;
		float newX = lastX - firstX;
		float cx = factor * newX + startPadding;
		cx = clampFloat(firstX, lastX - lineWidth, cx);
		currentX = (int) cx;
	}

	private float clampFloat(float a, float b, float c) {
		// a is the lower bound and b the upper; if a exceeds b, values below a give a and all
		// others give b.
		c = c < a ? a : c > b ? b : c;
		return c;
	}

	private int clampInt(int a, int b, int c) {
		c = c < a ? a : c > b ? b : c;
		return c;
	}

	private int alphaFor(boolean disable) {
		return disable ? 128 : 255;
	}

	// cubic blend between the two curve points around interpolateX
	private float interpolateY(ArrayList<PointF> curvePoints, float interpolateX) {
		float interpolateY = 0;
		if (curvePoints == null) {
			return interpolateY;
		}
		try {
			if (curvePoints.size() <= 0) {
				return interpolateY;
			}
			// Positions outside the points take the end value. The blend equals leftY + (rightY -
			// leftY) * (3t² - 2t³), e.g. t = 0.25 moves 0.156 of the way.
			if (interpolateX < curvePoints.get(0).x) {
				return curvePoints.get(0).y;
			}
			if (interpolateX > curvePoints.get(curvePoints.size() - 1).x) {
				return curvePoints.get(curvePoints.size() - 1).y;
			}
			for (int i = 0; i < curvePoints.size() - 1; i++) {
				float leftX = curvePoints.get(i).x;
				float leftY = curvePoints.get(i).y;
				float rightX = curvePoints.get(i + 1).x;
				float rightY = curvePoints.get(i + 1).y;
				if (interpolateX <= rightX && interpolateX >= leftX) {
					if(rightY == leftY) {
						return leftY;
					}
					float t = (interpolateX - leftX) / (rightX - leftX);
					float oneMinusT = 1 - t;
					interpolateY = (float) (leftY * Math.pow(oneMinusT, 3) + leftY * 3 * t * Math.pow(oneMinusT, 2) + 3 * rightY * oneMinusT * Math.pow(t,2) + rightY * Math.pow(t, 3));
					return interpolateY;
				}
			}
		} catch (Exception e) {
			MJLogger.e("Today24HourView", e);
		}
		return interpolateY;
	}

	/**
	 * Codes 915 and 916 map to the sunrise and sunset drawables; other codes go to
	 * WeatherDrawable, which gets whether the time lies within startTime..endTime.
	 */
	private int getIconResource(int icon, long time) {
		if (icon == 915) {
			return R.drawable.sunrise;
		}
		if (icon == 916) {
			return R.drawable.sunset;
		}
		return new WeatherDrawable(icon).getWeatherDrawable(isInDataRange(time));
	}

	// compares the time of day only, the date is set to the same day for all three calendars
	private boolean isInDataRange(long time) {
		TimeZone tz = zone;
		Calendar mPredictCalendar = Calendar.getInstance(tz);
		mPredictCalendar.setTimeZone(tz);
		mPredictCalendar.setTimeInMillis(time);
		Calendar mStartCalendar = Calendar.getInstance();
		mStartCalendar.setTimeZone(tz);
		mStartCalendar.setTimeInMillis(startTime);
		Calendar mEndCalendar = Calendar.getInstance();
		mEndCalendar.setTimeZone(tz);
		mEndCalendar.setTimeInMillis(endTime);
		mPredictCalendar.set(Calendar.DAY_OF_YEAR,0);
		mPredictCalendar.set(Calendar.YEAR,2016);
		mStartCalendar.set(Calendar.DAY_OF_YEAR,0);
		mStartCalendar.set(Calendar.YEAR,2016);
		mEndCalendar.set(Calendar.DAY_OF_YEAR,0);
		mEndCalendar.set(Calendar.YEAR,2016);
		// Both comparisons are strict, so a time equal to the start or end counts as outside.
		return mPredictCalendar.after(mStartCalendar) && mPredictCalendar.before(mEndCalendar);
	}

	// hours without AQI take the value of the nearest hour that has one
	private boolean fillAqi(List<ForecastHourList.ForecastHour> hours, Hour24Data data, ForecastHourList.ForecastHour fHour, int i) {
		boolean ret = true;
			if (fHour.mAqiLevel <= 0) {
				ret = false;
				// Searches outward by distance j, checking the earlier hour before the later one,
				// e.g. for hour 5 with values at 3 and 7 it picks 3. Returns false when no hour
				// has a level.
				for (int j = 1; j < hours.size(); j++) {
					int pre = i - j, next = i + j;
					if (pre >= 0 && hours.get(pre).mAqiLevel > 0) {
						data.aqiLevel = hours.get(pre).mAqiLevel;
						data.aqiValue = hours.get(pre).mAqiValue;
						data.aqiDesc = cleanAqiDesc(hours.get(pre).mAqiDesc);
						ret = true;
						break;
					} else if (next < hours.size() && hours.get(next).mAqiLevel > 0) {
						data.aqiLevel = hours.get(next).mAqiLevel;
						data.aqiValue = hours.get(next).mAqiValue;
						data.aqiDesc = cleanAqiDesc(hours.get(next).mAqiDesc);
						ret = true;
						break;
					}
				}
			} else {
				data.aqiDesc = cleanAqiDesc(fHour.mAqiDesc);
				data.aqiLevel = fHour.mAqiLevel;
				data.aqiValue = fHour.mAqiValue;
			}
			return ret;
	}

	/**
	 * Removes the first resource string from the description, or replaces an exact match of the
	 * second with the third.
	 */
	private String cleanAqiDesc(String desc) {
		if (desc.contains(getResources().getString(R.string.str_polution))) {
			return desc.replace(getResources().getString(R.string.str_polution), "");
		} else if (desc.equals(getResources().getString(R.string.str_extream_polution))) {
			return getResources().getString(R.string.str_very_bad);
		}
		return desc;
	}
	/**
	 * Positive when the hour is past, zero when current, negative when ahead. After minute 55 now
	 * counts as the next hour, e.g. 14:57 as 15. Ordinary hours compare at hour precision; sun
	 * events keep minutes and seconds, so they are current only on an exact match.
	 */
	private int compareHourTime(long predictTime, boolean isSunEvent) {
		nowCalendar.setTimeInMillis(System.currentTimeMillis());
		pointCalendar.setTimeInMillis(predictTime);
		if (nowCalendar.get(Calendar.MINUTE) > 55) {
			nowCalendar.set(Calendar.HOUR_OF_DAY, nowCalendar.get(Calendar.HOUR_OF_DAY) + 1);
		}
		if (!isSunEvent) {
			nowCalendar.set(Calendar.MINUTE, 0);
			nowCalendar.set(Calendar.SECOND, 0);
			nowCalendar.set(Calendar.MILLISECOND, 0);
			pointCalendar.set(Calendar.MINUTE, 0);
			pointCalendar.set(Calendar.SECOND, 0);
			pointCalendar.set(Calendar.MILLISECOND, 0);
		}
		return nowCalendar.compareTo(pointCalendar);
	}

	/**
	 * One bar per hour, stepping itemWidth + itemGap from firstX like layoutRects.
	 */
	private void addAqiRects() {
		if (hourDataList == null || hourDataList.isEmpty()) return;
		int x = (int) firstX;
		for (int i = 0; i < hourDataList.size(); i++) {
			Hour24Data data = hourDataList.get(i);
			addAqiRect(x, String.valueOf(data.aqiValue), data.aqiLevel);
			x += itemWidth + itemGap;
		}
	}

	/**
	 * One pass over the hours with left as the column x. Equal wind levels merge into bands of at
	 * most ten hours. Every second hour gets a time label; midnight shows tomorrow or a short
	 * date. Equal icons merge into columns; sunrise and sunset close the current column but never
	 * become its icon, so their hour joins the following group.
	 */
	private void layoutRects() {
		if (hourDataList == null || hourDataList.isEmpty()) return;
		Rect winRect = new Rect();
		Rect iconRect = new Rect();
		int bottom = bottomLineY;
		int top = bottom - windTopOffset;
		int left = (int) firstX;
		String wind = "";
		int resId = -1;
		double level = -1;
		int windRepeat = 0;
		for (int i = 0; i < hourDataList.size(); i++) {
			Hour24Data data = hourDataList.get(i);
			if (level != data.windLevelFloat) {
				if (level == -1) {
					winRect.set(left, top, left + itemWidth, bottom);
				} else {
					addWindRect(winRect, wind + windUnit);
					winRect.set(left, winRect.top, left + itemWidth, winRect.bottom);
				}
				level = data.windLevelFloat;
				wind = data.windLevel;
				windRepeat = 0;
			} else {
				windRepeat++;
				if (windRepeat < 10) {
					winRect.set(winRect.left, winRect.top, left + itemWidth, winRect.bottom);
				} else {
					addWindRect(winRect, wind + windUnit);
					winRect.set(left, winRect.top, left + itemWidth, winRect.bottom);
					windRepeat = 0;
				}
			}
			if (i == hourDataList.size() - 1) {
				addWindRect(winRect, wind + windUnit);
			}

			if (i % 2 == 0) {
				boolean isPast = compareHourTime(data.predictTimeL,(data.icon == 916 || data.icon == 915)) > 0;
				String label = data.predictTimeStr;
				if (isMidnight(data.predictTimeL)) {
					label = data.predictTimeL == todayStartMillis + 86400000 ? getResources().getString(R.string.tomorrow) : hourFormat.format(data.predictTimeL);
				}
				addAxisTime(left, label, isPast);
			}
			//icon
			int iconId = getIconResource(data.icon, data.predictTimeL);
			if (resId != iconId) {
				if (resId == -1) {
					iconRect.set(left, axisY, left + itemWidth, plotBottom + bottomRowHeight);
				} else {
					addIconRect(iconRect, resId);
					iconRect = new Rect(left, iconRect.top, left + itemWidth, iconRect.bottom);
				}

				if (data.icon != 915 && data.icon != 916) {
					resId = iconId;
				}
			} else {
				iconRect.set(iconRect.left, iconRect.top, left + itemWidth, iconRect.bottom);
			}
			if (i == hourDataList.size() - 1) {
				addIconRect(iconRect, resId);
			}
			left = itemWidth + itemGap + left;
		}
	}

	/**
	 * The host learns the plot height, AQI state and view height, receives scroll targets and gets
	 * the high and low labels.
	 */
	interface Hour24ViewListener {
		void onHourLayoutChanged(int height, boolean hasAqi, int viewHeight);

		void scrollTo(int x, int y);

		void setTemp(String high, String low);
	}

 	/**
 	 * A bar's rectangle, the inset bounds of its fade, its value label and its resolved colour.
 	 */
 	private static class AQIRect {
 		Rect area;
 		int innerLeft;
 		int innerRight;
 		String label;
 		int color;
	}

	private static class AxisTime {
		String text;
		PointF position;
		boolean dimmed;
	}

	private static class WindRect {
		Rect area;
		PointF textPos;
		String text;
	}

	/**
	 * area is a merged icon column; iconBounds is the icon's default place within it, and bitmap
	 * stays null when loading failed.
	 */
	private static class IconRect {
		Rect area;
		Rect iconBounds;
		Bitmap bitmap;
	}
}
