/*
 * Draws the frame of a health index chart around an inflated HealthStyleView. The frame has a date
 * title, a legend of colored dots with index names, and right-aligned level labels on the left.
 * Short taps on the lower rows become sunstroke or allergy callbacks. setCurveData works out every
 * drawing point into maps and builds the clickAreas rectangles, passes the data to the inner view,
 * and invalidates. onDraw only replays those maps. dispatchTouchEvent detects taps only after both
 * setCurveData and setOnHealthClickListener have run, and it passes every event on to the
 * children.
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

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradenix.http.member.entity.MemberIndex;
import com.dradenix.member.R;
import com.dradenix.tool.DeviceTool;

import java.util.HashMap;

public class HealthStyleLayout extends ConstraintLayout {

    /**
     * 处理气象指数的点击
     *
     */
    public interface OnHealthClickListener {
        void clickSunStroke();

        void clickAllergy();
    }

    //左侧等级文本的字体大小
    private int levelTextSize;
    //气象说明文本的字体大小
    private int indexTextSize;
    //气象标题的字体大小
    private int titleTextSize;
    //气象说明所在行的y坐标
    private static final int rowY = DeviceTool.dp2px(12f);
    //标题的画笔
    private Paint titlePaint;
    //说明圆点的画笔
    private Paint dotPaint;
    //说明文本的画笔
    private Paint indexLabelPaint;
    //左侧等级文本的画笔
    private Paint levelLabelPaint;
    //气象规则的标题
    private String title;
    //标题的绘制坐标
    private PointF titlePoint;
    //气象说明图标的圆点
    private static final int dotRadius = DeviceTool.dp2px(4f);
    //气象说明的圆点，key是坐标，value是圆点的颜色
    private HashMap<PointF, Integer> dotColors;
    //气象说明的文本
    private HashMap<PointF, String> indexLabels;
    //左侧的等级文本
    private HashMap<PointF, String> levelLabels;
    /**
     * Child chart found in the inflated layout. Its UPPER_HEIGHT and LOWER_ROW_HEIGHT are used to
     * place the click areas.
     */
    private HealthStyleView styleView;

    public HealthStyleLayout(Context context) {
        super(context);
        initView(context);
    }

    public HealthStyleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HealthStyleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Children are drawn after onDraw, so these texts and dots sit beneath any child view that
        // overlaps them. Each map is null until setCurveData runs.
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(title) && titlePoint != null) {
            canvas.drawText(title, titlePoint.x, titlePoint.y, titlePaint);
        }

        if (dotColors != null) {
            for (HashMap.Entry<PointF, Integer> entry : dotColors.entrySet()) {
                PointF point = entry.getKey();
                // One paint serves all dots, so its color is set again for each entry.
                dotPaint.setColor(entry.getValue());
                canvas.drawCircle(point.x, point.y, dotRadius, dotPaint);
            }
        }
        if (indexLabels != null) {
            for (HashMap.Entry<PointF, String> entry : indexLabels.entrySet()) {
                PointF point = entry.getKey();
                canvas.drawText(entry.getValue(), point.x, point.y, indexLabelPaint);
            }
        }
        if (levelLabels != null) {
            for (HashMap.Entry<PointF, String> entry : levelLabels.entrySet()) {
                PointF point = entry.getKey();
                canvas.drawText(entry.getValue(), point.x, point.y, levelLabelPaint);
            }
        }
    }

    private void initView(Context context) {
        // A ViewGroup skips onDraw by default, and the title, legend and level labels are drawn
        // only there.
        setWillNotDraw(false);
        initPaints();
        // Attached directly to this layout, so the returned view is this layout and the lookup
        // searches its children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_health_style, this, true);
        styleView = view.findViewById(R.id.health_style_view);
    }

    /**
     * 根据气象指数,初始化气象指数的曲线
     *
     * @param healthIndex 气象指数数据
     */
    public void setCurveData(String dateStr, @NonNull MemberIndex.HealthIndex healthIndex) {
        int titleLeft = DeviceTool.dp2px(14);
        int leftAlign = DeviceTool.dp2px(36);
        int spacing = DeviceTool.dp2px(38);
        int top = DeviceTool.dp2px(58);
        int width = DeviceTool.getScreenWidth();
        if (TextUtils.isEmpty(dateStr)) {
            title = null;
            titlePoint = null;
        } else {
            title = dateStr;
            // The title baseline y equals the title text size in pixels, which puts the text just
            // inside the top edge.
            titlePoint = new PointF(titleLeft, titleTextSize);
        }
        dotColors = new HashMap<>();
        indexLabels = new HashMap<>();
        //x代表不包含头部日期的右侧宽度，初始化时应默认为0
        int x = 0;
        boolean hasSunStroke = hasPositiveValue(healthIndex.getSunStrokeData().arr);
        String sunStroke = DeviceTool.getStringById(R.string.sunstroke_index);
        if (hasSunStroke) {
            // Each legend entry takes the dot diameter, a touchSlop gap, the label width and a
            // trailing titleLeft. At density 1, with a 48-pixel label, that is 8 + 4 + 48 + 14 =
            // 74. The compound assignment truncates the float sum to int.
            x += dotRadius * 2 + touchSlop + indexLabelPaint.measureText(sunStroke) + titleLeft;
        }
        boolean hasAllergy = hasPositiveValue(healthIndex.getAllergyData().arr);
        String allergy = DeviceTool.getStringById(R.string.allergy_index);
        if (hasAllergy) {
            x += dotRadius * 2 + touchSlop + indexLabelPaint.measureText(allergy) + titleLeft;
        }
        int takenWidth = 0;
        //没有日期时说明从左侧开始，有日期时说明靠右对齐
        if (TextUtils.isEmpty(dateStr)) {
            takenWidth = titleLeft;
        } else {
            // With a date, the legend starts at screen width minus the total legend width, so it
            // ends titleLeft before the right edge. For example, a 1080-pixel screen with both
            // entries at 74 each starts at 1080 - 148 = 932.
            takenWidth = DeviceTool.getScreenWidth() - x;
        }
        if (hasSunStroke) {
            //气象说明图标的坐标y
            int ay = rowY - dotRadius;
            // The dot center sits one radius right of takenWidth and one radius above the text
            // baseline rowY, so the dot's left edge touches takenWidth.
            PointF sunStrokeDot = new PointF(takenWidth + dotRadius, ay);
            dotColors.put(sunStrokeDot, 0xffffc52f);
            PointF sunStrokeTitle = new PointF(takenWidth + dotRadius * 2 + touchSlop, rowY);
            indexLabels.put(sunStrokeTitle, sunStroke);
            // Moves past the sunstroke entry so the allergy entry follows it on the same row.
            takenWidth += dotRadius * 2 + touchSlop + indexLabelPaint.measureText(sunStroke) + titleLeft;
        }
        if (hasAllergy) {
            //气象说明图标的坐标y
            int ay = rowY - dotRadius;
            PointF allergyDot = new PointF(takenWidth + dotRadius, ay);
            dotColors.put(allergyDot, 0xffc97fff);
            PointF allergyTitle = new PointF(takenWidth + dotRadius * 2 + touchSlop, rowY);
            indexLabels.put(allergyTitle, allergy);
        }
        //左侧的等级文本，右对齐
        levelLabels = new HashMap<>();
        int y = top;
        String danger = DeviceTool.getStringById(R.string.danger);
        // Subtracting the measured width makes each label end exactly at leftAlign. Rows are
        // spacing apart, starting at top.
        PointF createPointF = new PointF(leftAlign - levelLabelPaint.measureText(danger), y);
        levelLabels.put(createPointF, danger);
        y += spacing;
        String warn = DeviceTool.getStringById(R.string.warn);
        createPointF = new PointF(leftAlign - levelLabelPaint.measureText(warn), y);
        levelLabels.put(createPointF, warn);
        y += spacing;
        String note = DeviceTool.getStringById(R.string.note);
        createPointF = new PointF(leftAlign - levelLabelPaint.measureText(note), y);
        levelLabels.put(createPointF, note);
        y += spacing;
        String omit = DeviceTool.getStringById(R.string.omit);
        createPointF = new PointF(leftAlign - levelLabelPaint.measureText(omit), y);
        levelLabels.put(createPointF, omit);
        //画点击区域
        clickAreas = new SparseArray<>();
        View scrollView = findViewById(R.id.hori_scroll_view);
        // Click rectangles use this layout's coordinates. They start at the scroll view's left and
        // top margins plus the chart's upper height, and reach the screen width.
        int left = ((MarginLayoutParams) scrollView.getLayoutParams()).leftMargin;
        int initialTop = ((MarginLayoutParams) scrollView.getLayoutParams()).topMargin + styleView.UPPER_HEIGHT;
        int areaTop = initialTop;
        if (hasSunStroke) {
            // The sunstroke label goes one spacing below the last level label. The allergy label
            // uses y + spacing without moving y, so it lands one row below whichever label comes
            // before it.
            y += spacing;
            String sunstroke = DeviceTool.getStringById(R.string.sunstroke);
            createPointF = new PointF(leftAlign - levelLabelPaint.measureText(sunstroke), y);
            levelLabels.put(createPointF, sunstroke);
            RectF rect = new RectF(left, areaTop, width, areaTop + styleView.LOWER_ROW_HEIGHT);
            // dispatchTouchEvent reads key 71 back to call clickSunStroke, and key 61 below to
            // call clickAllergy.
            clickAreas.put(71, rect);
            // The allergy area starts below the sunstroke row only when that row exists. Otherwise
            // it starts at initialTop.
            areaTop += styleView.LOWER_ROW_HEIGHT;
        }
        if (hasAllergy) {
            String allergyText = DeviceTool.getStringById(R.string.allergy);
            createPointF = new PointF(leftAlign - levelLabelPaint.measureText(allergyText), y + spacing);
            levelLabels.put(createPointF, allergyText);
            RectF rect = new RectF(left, areaTop, width, areaTop + styleView.LOWER_ROW_HEIGHT);
            clickAreas.put(61, rect);
        }
        if (styleView != null) {
            styleView.setCurveData(healthIndex);
        }
        invalidate();
    }

    /**
     * Returns true as soon as any element is above zero. A null array, an empty one, or one with
     * no positive values gives false.
     */
    private boolean hasPositiveValue(int[] arr) {
        boolean hasValue = false;
        if (arr != null && arr.length > 0) {
            for (int e : arr) {
                if (e > 0) {
                    return true;
                }
            }
        }
        return hasValue;
    }

    /**
     * 初始画笔
     */
    private void initPaints() {
        titlePaint = new Paint();
        titleTextSize = DeviceTool.dp2px(13);
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setColor(0xff323232);
        titlePaint.setAntiAlias(true);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);

        indexLabelPaint = new Paint();
        indexTextSize = DeviceTool.dp2px(12);
        indexLabelPaint.setTextSize(indexTextSize);
        indexLabelPaint.setColor(0xff999999);
        indexLabelPaint.setAntiAlias(true);
        levelLabelPaint = new Paint();
        levelTextSize = DeviceTool.dp2px(11);
        levelLabelPaint.setTextSize(levelTextSize);
        levelLabelPaint.setColor(0xff999999);
        levelLabelPaint.setAntiAlias(true);
    }

    private OnHealthClickListener healthClickListener;
    private SparseArray<RectF> clickAreas;
    /**
     * Used both as the legend's gap between dot and label and as the tap tolerance in pixels.
     */
    private int touchSlop = DeviceTool.dp2px(4);
    private float downX;
    private float downY;

    public void setOnHealthClickListener(OnHealthClickListener onHealthClickListener) {
        this.healthClickListener = onHealthClickListener;
    }

    /**
     * 处理气象指数的点击
     *
     * @param ev touch事件
     * @return 事件是否被消费
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without a listener, or before setCurveData has built clickAreas, events pass straight
        // through.
        if (healthClickListener == null || clickAreas == null) return super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The down position is kept so the up event can measure how far the finger moved.
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float x = ev.getX();
                float y = ev.getY();
                float offsetX = Math.abs(x - downX);
                float offsetY = Math.abs(y - downY);
                long diff = ev.getEventTime() - ev.getDownTime();
                // A touch counts as a tap only if it lasts under 350 ms and moves less than
                // touchSlop on both axes. At density 1, a 3-pixel drift in 200 ms qualifies, while
                // a 5-pixel drift does not.
                if (diff < 350 && offsetX < touchSlop && offsetY < touchSlop) {
                    for (int i = 0; i < clickAreas.size(); i++) {
                        int key = clickAreas.keyAt(i);
                        RectF rect = clickAreas.get(key);
                        if (rect.contains(x, y)) {
                            switch (key) {
                                case 71:
                                    healthClickListener.clickSunStroke();
                                    break;
                                case 61:
                                    healthClickListener.clickAllergy();
                                    break;
                                default:
                                    break;
                            }
                            // Stops at the first rectangle that holds the point. Each rectangle
                            // starts where the previous one ends, so at most one callback fires.
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
        // The event is always forwarded, so child views such as the scroll view still get it after
        // a callback fires.
        return super.dispatchTouchEvent(ev);
    }

}
