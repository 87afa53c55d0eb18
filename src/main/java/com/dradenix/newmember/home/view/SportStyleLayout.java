/*
 * A ConstraintLayout that inflates R.layout.layout_sport_style, which holds a SportStyleView, and
 * draws its own overlay: a title, a coloured dot legend for jogging and badminton, and a
 * right-aligned column of rating labels. setCurveData computes every text and dot position into
 * maps, records a tap area over the jogging row, forwards the data to the chart and redraws, while
 * onDraw only reads those maps. dispatchTouchEvent reports a short, nearly still tap inside the
 * jogging area to the listener and still passes every event on to children.
 */
package com.dradenix.newmember.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradenix.http.member.entity.MemberIndex;
import com.dradenix.member.R;
import com.dradenix.tool.DeviceTool;

import java.util.HashMap;
import java.util.Map;

public class SportStyleLayout extends ConstraintLayout {

	public interface OnSportClickListener {

		/**
		 * 慢跑点击
		 */
		void clickJogging();
	}

	private static final int dotRadius = DeviceTool.dp2px(4);
	/**
	 * Baseline of the legend row; each dot's centre sits dotRadius above it.
	 */
	private static final int textBaseline = DeviceTool.dp2px(12);

	private int suitableTextSize = DeviceTool.dp2px(11);
	private int labelTextSize = DeviceTool.dp2px(12);
	private int titleTextSize = DeviceTool.dp2px(13);

	// 说明文字画笔
	private Paint titlePaint;
	// 动点画笔
	private Paint dotPaint;
	// 跑步与羽毛球文字画笔
	private Paint labelPaint;
	// 适合对应画笔
	private Paint suitablePaint;

	private SportStyleView sportView;
	private String title;
	// 点击最小阈值
	private int touchSlop = DeviceTool.dp2px(4);
	private float touchDownX;
	private float touchDownY;

	/**
	 * Keyed by dot centre; the value is the ARGB fill set on dotPaint before each draw.
	 */
	private HashMap<PointF, Integer> dotColors;
	private HashMap<PointF, String> activityLabels;
	private HashMap<PointF, String> suitableLabels;
	private PointF titlePosition;
	/**
	 * Tap rectangles in this layout's coordinates, keyed by an area code; setCurveData stores only
	 * code 11 (jogging).
	 */
	private SparseArray<RectF> clickAreas;

	private OnSportClickListener clickListener;

	public SportStyleLayout(Context context) {
		super(context);
		initView(context);
	}

	public SportStyleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SportStyleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// ViewGroups skip onDraw by default; this turns it on so the overlay text and dots are
		// drawn.
		setWillNotDraw(false);
		initPaints();

		// Inflated with attachToRoot true, so the inflated views become children of this layout.
		sportView = (SportStyleView) LayoutInflater.from(context).inflate(R.layout.layout_sport_style, this, true).findViewById(R.id.sport_style_view);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 点击事件不存在
		if (clickListener == null || clickAreas == null) {
			return super.dispatchTouchEvent(ev);
		}

		// Only ACTION_DOWN and ACTION_UP are examined, and the event always continues to super, so
		// children such as the scroll view still receive it.
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touchDownX = ev.getX();
				touchDownY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				// 如果移动距离超过阈值，则终止
				float moveX = ev.getX();
				float moveY = ev.getY();

				float dX = Math.abs(moveX - touchDownX);
				float dY = Math.abs(moveY - touchDownY);

				// A tap lasts under 350 ms and moves less than touchSlop on both axes; for
				// example, a 5dp sideways drift cancels it against the 4dp slop.
				if (ev.getEventTime() - ev.getDownTime() < 350 && (dX < touchSlop && dY < touchSlop)) {
					for (int i = 0; i < clickAreas.size(); i++) {
						int key = clickAreas.keyAt(i);

						if (clickAreas.get(key).contains(moveX, moveY)) {
							switch (key) {
								// 跑步区域
								case 11:
									clickListener.clickJogging();
									break;
								default:
							}

							// Stops at the first area that contains the point.
							break;
						}
					}
				}
				break;
			default:
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Runs before the children are drawn, so the chart view paints over this overlay where
		// they overlap.
		if (!TextUtils.isEmpty(title) && titlePosition != null) {
			canvas.drawText(title, titlePosition.x, titlePosition.y, titlePaint);
		}

		if (dotColors != null) {
			for (Map.Entry<PointF, Integer> entry : dotColors.entrySet()) {
				PointF point = entry.getKey();

				// One Paint is shared by all dots and recoloured for each entry.
				dotPaint.setColor(entry.getValue());
				canvas.drawCircle(point.x, point.y, dotRadius, dotPaint);
			}
		}

		if (activityLabels != null) {
			for (Map.Entry<PointF, String> entry : activityLabels.entrySet()) {
				PointF point = entry.getKey();

				canvas.drawText(entry.getValue(), point.x, point.y, labelPaint);
			}
		}

		if (suitableLabels != null) {
			for (Map.Entry<PointF, String> entry : suitableLabels.entrySet()) {
				PointF point = entry.getKey();

				canvas.drawText(entry.getValue(), point.x, point.y, suitablePaint);
			}
		}
	}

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

	public void setCurveData(String title,@NonNull MemberIndex.SportIndex data) {
		// 右侧文字起始y坐标
		int top = DeviceTool.dp2px(58);
		// 距离left
		int left = DeviceTool.dp2px(14);
		// 下一行距离
		int nextRowY = DeviceTool.dp2px(38);
		// 右侧宽度
		int suitableWidth = DeviceTool.dp2px(36);

		int screenWidth = DeviceTool.getScreenWidth();

		if (TextUtils.isEmpty(title)) {
			this.title = null;
			titlePosition = null;
		} else {
			this.title = title;
			// 计算title的坐标
			titlePosition = new PointF(left, titleTextSize);
		}

		dotColors = new HashMap<PointF, Integer>();
		activityLabels = new HashMap<PointF, String>();

		boolean existJogging = hasPositiveValue(data.getJoggingData().arr);
		String joggingStr = DeviceTool.getStringById(R.string.jogging_index);

		// Total legend width: each present item adds its text width, the dot diameter, the slop
		// gap and a trailing left margin.
		int joggingTitleSpace = 0;
		if (existJogging) {
			// title宽度 + dot宽度 + 间隔
			float length = labelPaint.measureText(joggingStr) + dotRadius * 2 + touchSlop;
			joggingTitleSpace = (int) (joggingTitleSpace + length + left);
		}
		boolean existBadminton = hasPositiveValue(data.getBadmintonData().arr);
		String badmintonStr = DeviceTool.getStringById(R.string.badminton_index);
		if (existBadminton) {
			// title宽度 + dot宽度 + 间隔
			float length = labelPaint.measureText(badmintonStr) + dotRadius * 2 + touchSlop;
			joggingTitleSpace = (int) (joggingTitleSpace + length + left);
		}

		int start;
		if (TextUtils.isEmpty(title)) {
			start = left;
		} else {
			// With a title, the legend is right-aligned against the screen width and ends left
			// pixels before the screen edge; without a title, it starts at left.
			start = DeviceTool.getScreenWidth() - joggingTitleSpace;
		}

		// 单独计算跑步与羽毛球
		if (existJogging) {
			// Example with a 4dp radius and a 12dp baseline: the dot centre is 4dp in from start
			// and at y = 8dp.
			int x = start + dotRadius;
			int y = textBaseline - dotRadius;
			PointF dotPoint = new PointF(x, y);
			dotColors.put(dotPoint, 0xFF24D590);

			int labelLeft = start + dotRadius * 2 + touchSlop;
			PointF labelPoint = new PointF(labelLeft, textBaseline);
			activityLabels.put(labelPoint, joggingStr);

			// 下一项的起始x
			start = (int) (labelLeft + labelPaint.measureText(joggingStr) + left);
		}
		if (existBadminton) {
			int x = start + dotRadius;
			int y = textBaseline - dotRadius;
			PointF dotPoint = new PointF(x, y);
			dotColors.put(dotPoint, 0xFF7FA0FF);

			int labelLeft = start + dotRadius * 2 + touchSlop;
			PointF labelPoint = new PointF(labelLeft, textBaseline);
			activityLabels.put(labelPoint, badmintonStr);
		}

		// 右侧适合对应文字
		suitableLabels = new HashMap<PointF, String>();

		String suitableStr = DeviceTool.getStringById(R.string.fit_suitable);
		// Right-aligned to suitableWidth: x is that width minus the text width, so longer strings
		// start further left.
		PointF suitablePoint = new PointF(suitableWidth - suitablePaint.measureText(suitableStr), top);
		suitableLabels.put(suitablePoint, suitableStr);

		// 换行
		top += nextRowY;
		String trifleStr = DeviceTool.getStringById(R.string.trifle_suitable);
		suitablePoint = new PointF(suitableWidth - suitablePaint.measureText(trifleStr), top);
		suitableLabels.put(suitablePoint, trifleStr);

		// 换行
		top += nextRowY;
		String generalStr = DeviceTool.getStringById(R.string.general);
		suitablePoint = new PointF(suitableWidth - suitablePaint.measureText(generalStr), top);
		suitableLabels.put(suitablePoint, generalStr);

		// 换行
		top += nextRowY;
		String omitStr = DeviceTool.getStringById(R.string.omit);
		suitablePoint = new PointF(suitableWidth - suitablePaint.measureText(omitStr), top);
		suitableLabels.put(suitablePoint, omitStr);

		// 计算点击区域
		clickAreas = new SparseArray<RectF>();
		// The tap area comes from the scroll view's margins plus the chart's UPPER_HEIGHT, so it
		// lines up with the first row below the chart baseline. The casts require
		// R.id.hori_scroll_view to carry margin layout params.
		View scrollView = findViewById(R.id.hori_scroll_view);
		int areaLeft = ((ViewGroup.MarginLayoutParams) scrollView.getLayoutParams()).leftMargin;
		int areaTop = ((ViewGroup.MarginLayoutParams) scrollView.getLayoutParams()).topMargin + sportView.UPPER_HEIGHT;

		if (existJogging) {
			// 行距
			top += nextRowY;

			// 跑步
			String indexStr = DeviceTool.getStringById(R.string.jogging);
			PointF joggingPoint = new PointF(suitableWidth - suitablePaint.measureText(indexStr), top);
			suitableLabels.put(joggingPoint, indexStr);

			// Spans from the scroll view's left margin to the screen's right edge, one
			// LOWER_ROW_HEIGHT tall.
			RectF rect = new RectF(areaLeft, areaTop, screenWidth, areaTop + sportView.LOWER_ROW_HEIGHT);

			// 跑步区域
			clickAreas.put(11, rect);

			areaTop += sportView.LOWER_ROW_HEIGHT;
		}

		if (existBadminton) {
			// 行距
			top += nextRowY;

			// 羽毛球
			String indexStr = DeviceTool.getStringById(R.string.badminton);
			PointF badmintonPoint = new PointF(suitableWidth - suitablePaint.measureText(indexStr), top);
			suitableLabels.put(badmintonPoint, indexStr);
		}

		// 曲线数据
		if (sportView != null) {
			sportView.setCurveData(data);
		}

		invalidate();
	}

	private void initPaints() {
		// 说明文字画笔
		titlePaint = new Paint();
		titlePaint.setTextSize(titleTextSize);
		titlePaint.setColor(0xFF323232);
		titlePaint.setAntiAlias(true);

		dotPaint = new Paint();
		dotPaint.setAntiAlias(true);

		labelPaint = new Paint();
		labelPaint.setTextSize(labelTextSize);
		labelPaint.setColor(0xFF999999);
		labelPaint.setAntiAlias(true);

		suitablePaint = new Paint();
		suitablePaint.setTextSize(suitableTextSize);
		suitablePaint.setColor(0xFF999999);
		suitablePaint.setAntiAlias(true);

	}

	/**
	 * Tap detection in dispatchTouchEvent stays off until a listener is set and setCurveData has
	 * built clickAreas.
	 */
	public void setOnSportClickListener(OnSportClickListener listener) {
		clickListener = listener;
	}
}
