/*
 * Draws the legend, title and side labels for a travel-style chart and turns short taps on chart
 * rows into row-specific callbacks. The constructors inflate an inner chart view and build four
 * paints. setCurveData then computes every text and dot position in pixels, plus one hit rectangle
 * per non-empty series, into maps and a SparseArray. It passes the same data to the inner view and
 * requests a redraw. onDraw paints those stored positions. dispatchTouchEvent checks each tap
 * against the rectangles and calls the listener, so taps are only recognised after setCurveData
 * has run.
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
import java.util.List;
import java.util.Map;

public class TravelStyleLayout extends ConstraintLayout {
    /** 节点半径 */
    private static final int DOT_RADIUS = DeviceTool.dp2px(4);
    /** 节点行位置 */
    private static final int ROW_Y = DeviceTool.dp2px(12);

    /**
     * Inner chart view found in the inflated layout; its UPPER_HEIGHT and LOWER_ROW_HEIGHT decide
     * where the row hit areas sit, and it receives the same travel index in setCurveData.
     */
    private TravelStyleView styleView;

    /** 节点画笔 */
    private Paint dotPaint;
    /** 行信息 */
    private Paint rowLabelPaint;
    /** 列信息 */
    private Paint sideLabelPaint;
    /**
     * 13dp dark text used only for the optional title.
     */
    private Paint titlePaint;
    /** 数据标题 */
    private String titleText;

    /** 数据标题位置 */
    private PointF titlePoint;
    /** 图例标签信息 */
    private HashMap<PointF, String> rowLabels;
    /** 左侧标签 */
    private HashMap<PointF, String> sideLabels;

    /** 节点颜色 */
    private HashMap<PointF, Integer> dotColors;
    /** 各行点击区域 */
    private SparseArray<RectF> rowRects;
    /** 行标签字体 */
    private int rowLabelTextSize;
    /** 点击事件 */
    private OnTravelClickListener clickListener;
    /**
     * Position of the last ACTION_DOWN, compared with the ACTION_UP position to tell a tap from a
     * drag; it is recorded only while a listener and row areas exist.
     */
    private float downX;
    private float downY;
    /**
     * 4dp, used twice: as the largest movement on each axis that still counts as a tap, and as the
     * gap between a legend dot and its label.
     */
    private int touchSlop;
    /** 左侧文本字体 */
    private int sideLabelTextSize;
    /** 数据标题字体 */
    private int titleTextSize;

    /**
     * One callback per tappable row; dispatchTouchEvent picks the callback from the SparseArray
     * key stored with each row's rectangle in setCurveData.
     */
    public interface OnTravelClickListener {
        /**
         * 观赏红叶
         */
        void clickRedLeaves();

        /**
         * 看樱花
         */
        void clickSakura();

        /**
         * 观赏油菜花
         */
        void clickRapeFlower();

        /**
         * 滑雪
         */
        void clickSki();

    }


    /**
     * The sizes are assigned before initView because initPaints reads them; all three constructors
     * do the same setup.
     */
    public TravelStyleLayout(Context context) {
        super(context);
        touchSlop = DeviceTool.dp2px(4);
        sideLabelTextSize = DeviceTool.dp2px(11);
        rowLabelTextSize = DeviceTool.dp2px(12);
        titleTextSize = DeviceTool.dp2px(13);
        initView(context);
    }

    public TravelStyleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = DeviceTool.dp2px(4);
        sideLabelTextSize = DeviceTool.dp2px(11);
        rowLabelTextSize = DeviceTool.dp2px(12);
        titleTextSize = DeviceTool.dp2px(13);
        initView(context);
    }

    public TravelStyleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = DeviceTool.dp2px(4);
        sideLabelTextSize = DeviceTool.dp2px(11);
        rowLabelTextSize = DeviceTool.dp2px(12);
        titleTextSize = DeviceTool.dp2px(13);
        initView(context);
    }

    private void initView(Context context) {
        // ViewGroups skip onDraw by default, so without this the title, dots and labels would
        // never be painted.
        setWillNotDraw(false);
        initPaints();
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, the layout's children are added to this view and inflate returns
        // this view, so findViewById searches the newly added children.
        View itemView = inflater.inflate(R.layout.layout_travel_style, this, true);
        styleView = itemView.findViewById(R.id.travel_style_view);

    }

    /**
     * Never consumes events: every path ends in super.dispatchTouchEvent, so children such as the
     * scroll view still get the full gesture while taps are detected on the side.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (clickListener != null && rowRects != null) {
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    float upX = event.getX();
                    float upY = event.getY();
                    float dx = Math.abs(upX - downX);
                    float dy = Math.abs(upY - downY);
                    // A tap must last under 350 ms and move less than touchSlop on both axes. For
                    // example, with a slop of 8px, down at (100,200) and up at (103,205) after 200
                    // ms counts as a tap, but (100,200) to (110,200) does not.
                    if (event.getEventTime() - event.getDownTime() < 350 && dx < touchSlop && dy < touchSlop) {
                        for (int i = 0; i < rowRects.size(); i++) {
                            int key = rowRects.keyAt(i);
                            RectF rectF = rowRects.get(key);
                            // The rectangles are in this layout's coordinates, the same space as
                            // event.getX/getY; the first rectangle containing the point wins.
                            if (rectF.contains(upX, upY)) {
                                switch (key) {
                                    // 红叶行
                                    case 3:
                                        clickListener.clickRedLeaves();
                                        break;
                                    // 樱花行
                                    case 5:
                                        clickListener.clickSakura();
                                        break;
                                    // 油菜花行
                                    case 10:
                                        clickListener.clickRapeFlower();
                                        break;
                                    // 滑雪行
                                    case 9:
                                        clickListener.clickSki();
                                        break;
                                }
                                // Leaves the for loop after the first matching row, so at most one
                                // callback fires per tap.
                                break;
                            }
                        }
                    }

                    break;
                default:
                    break;
            }
            return super.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The title is drawn only when setCurveData stored both a non-empty text and its position.
        if (!TextUtils.isEmpty(titleText) && titlePoint != null) {
            canvas.drawText(titleText, titlePoint.x, titlePoint.y, titlePaint);
        }
        //标签
        if (dotColors != null) {
            for (Map.Entry<PointF, Integer> entry : dotColors.entrySet()) {
                PointF point = entry.getKey();
                int color = entry.getValue();
                // One paint is shared by all dots, so its colour is reset for each entry before
                // drawing.
                dotPaint.setColor(color);
                canvas.drawCircle(point.x, point.y, DOT_RADIUS, dotPaint);
            }
        }
        if (rowLabels != null) {
            for (Map.Entry<PointF, String> entry : rowLabels.entrySet()) {
                PointF point = entry.getKey();
                String label = entry.getValue();
                // Each key holds the baseline start of its label, as computed in setCurveData.
                canvas.drawText(label, point.x, point.y, rowLabelPaint);
            }
        }
        //  Y轴信息
        if (sideLabels != null) {
            for (Map.Entry<PointF, String> entry : sideLabels.entrySet()) {
                PointF point = entry.getKey();
                String label = entry.getValue();
                canvas.drawText(label, point.x, point.y, sideLabelPaint);
            }
        }
    }

    /**
     * Rebuilds all positions and hit areas from scratch on each call. The four series lists must
     * be non-null, since isEmpty is called on each. Series with empty lists get no legend entry,
     * no side label and no hit area.
     */
    public void setCurveData(String title, @NonNull MemberIndex.TravelIndex travelIndex) {
        int offsetTitle = DeviceTool.dp2px(14);
        int startX = DeviceTool.dp2px(36);
        int sideDistance = DeviceTool.dp2px(38);
        int startY = DeviceTool.dp2px(58);
        int screenWidth = DeviceTool.getScreenWidth();
        //标题
        if (TextUtils.isEmpty(title)) {
            titleText = null;
            titlePoint = null;
        } else {
            titleText = title;
            // The baseline y equals the text size, so the title's text sits just inside the top
            // edge.
            titlePoint = new PointF(offsetTitle, titleTextSize);

        }

        dotColors = new HashMap<>();
        rowLabels = new HashMap<>();
        int columnLabelWidth = 0;

        //标签部分
        List<MemberIndex.MemIndex> sakura = travelIndex.getSakuraData();
        String sakuraText = DeviceTool.getStringById(R.string.sakura);
        if (!sakura.isEmpty()) {
            // Each legend entry needs dot diameter + gap + label width + trailing space. For
            // example, with a radius of 8, a gap of 8, a 48px label and a 28px trailing space,
            // that is 16+8+48+28 = 100px. The int total drops fractions when each float sum is
            // added.
            columnLabelWidth += (DOT_RADIUS * 2 + touchSlop + rowLabelPaint.measureText(sakuraText) + offsetTitle);
        }
        List<MemberIndex.MemIndex> rapeFlower = travelIndex.getRapeFlowerData();
        String rapeFlowerText = DeviceTool.getStringById(R.string.rape_flower);
        if (!rapeFlower.isEmpty()) {
            columnLabelWidth += (DOT_RADIUS * 2 + touchSlop + rowLabelPaint.measureText(rapeFlowerText) + offsetTitle);
        }
        List<MemberIndex.MemIndex> redLeaves = travelIndex.getRedLeavesData();
        String redLeavesText = DeviceTool.getStringById(R.string.red_leaves);
        if (!redLeaves.isEmpty()) {
            columnLabelWidth += (DOT_RADIUS * 2 + touchSlop + rowLabelPaint.measureText(redLeavesText) + offsetTitle);
        }
        List<MemberIndex.MemIndex> ski = travelIndex.getSkiData();
        String skiText = DeviceTool.getStringById(R.string.ski);
        if (!ski.isEmpty()) {
            columnLabelWidth += (DOT_RADIUS * 2 + touchSlop + rowLabelPaint.measureText(skiText) + offsetTitle);
        }
        int startXPos;
        //标签实点x 坐标
        if (TextUtils.isEmpty(title)) {
            // Without a title, the legend starts at the left edge, inset by offsetTitle.
            startXPos = offsetTitle;
        } else {
            // With a title, the legend is right-aligned. For example, two 100px entries on a
            // 1080px screen start at x = 880, and the second entry ends exactly at 1080.
            startXPos = DeviceTool.getScreenWidth() - columnLabelWidth;
        }
        if (!sakura.isEmpty()) {
            //实点
            int dotY = ROW_Y - DOT_RADIUS;
            PointF coordinate = new PointF(startXPos + DOT_RADIUS, dotY);
            dotColors.put(coordinate, 0xFFFF9AB0);
            int dotLabelX = startXPos + DOT_RADIUS * 2 + touchSlop;
            //标签
            coordinate = new PointF(dotLabelX, ROW_Y);
            rowLabels.put(coordinate, sakuraText);

            // Advances to the next entry. Continuing the example: the dot is centred at 888, the
            // label starts at 880+16+8 = 904, and the next entry starts at 904+48+28 = 980.
            startXPos = (int) (dotLabelX + (rowLabelPaint.measureText(sakuraText) + offsetTitle));
        }
        if (!rapeFlower.isEmpty()) {
            int dotY = ROW_Y - DOT_RADIUS;
            PointF coordinate = new PointF(startXPos + DOT_RADIUS, dotY);
            dotColors.put(coordinate, 0xFFFFD345);
            int dotLabelX = startXPos + DOT_RADIUS * 2 + touchSlop;
            coordinate = new PointF(dotLabelX, ROW_Y);
            rowLabels.put(coordinate, rapeFlowerText);

            startXPos = (int) (dotLabelX + (rowLabelPaint.measureText(rapeFlowerText) + offsetTitle));
        }
        if (!redLeaves.isEmpty()) {
            int dotY = ROW_Y - DOT_RADIUS;
            PointF coordinate = new PointF(startXPos + DOT_RADIUS, dotY);
            dotColors.put(coordinate, 0xFFFF7957);
            int dotLabelX = startXPos + DOT_RADIUS * 2 + touchSlop;
            coordinate = new PointF(dotLabelX, ROW_Y);
            rowLabels.put(coordinate, redLeavesText);
            startXPos = (int) (dotLabelX + (rowLabelPaint.measureText(redLeavesText) + offsetTitle));

        }
        if (!ski.isEmpty()) {
            int dotY = ROW_Y - DOT_RADIUS;
            PointF coordinate = new PointF(startXPos + DOT_RADIUS, dotY);
            dotColors.put(coordinate, 0xFF65B1FF);
            int dotLabelX = startXPos + DOT_RADIUS * 2 + touchSlop;
            coordinate = new PointF(dotLabelX, ROW_Y);
            // Ski is the last entry, so startXPos is not advanced.
            rowLabels.put(coordinate, skiText);
        }
        //左侧Y轴信息
        sideLabels = new HashMap<>();
        int axisX = startX;
        int axisY = startY;
        String excellent = DeviceTool.getStringById(R.string.excellent);
        PointF labelPoint = new PointF(axisX - sideLabelPaint.measureText(excellent), axisY);
        sideLabels.put(labelPoint, excellent);
        axisY += sideDistance;
        String recommend = DeviceTool.getStringById(R.string.recommend);
        labelPoint = new PointF(axisX - sideLabelPaint.measureText(recommend), axisY);
        sideLabels.put(labelPoint, recommend);
        axisY += sideDistance;
        String general = DeviceTool.getStringById(R.string.general);
        labelPoint = new PointF(axisX - sideLabelPaint.measureText(general), axisY);
        sideLabels.put(labelPoint, general);
        axisY += sideDistance;
        String omit = DeviceTool.getStringById(R.string.omit);
        labelPoint = new PointF(axisX - sideLabelPaint.measureText(omit), axisY);
        sideLabels.put(labelPoint, omit);
        // 各行点击区域
        rowRects = new SparseArray<>();
        // Row hit areas begin at the scroll view's left margin and below its top margin plus
        // UPPER_HEIGHT, and reach the screen's right edge. The casts assume that view has margin
        // layout params.
        View lineView = findViewById(R.id.hori_scroll_view);
        int offsetX = ((ViewGroup.MarginLayoutParams) lineView.getLayoutParams()).leftMargin;
        int top = ((ViewGroup.MarginLayoutParams) lineView.getLayoutParams()).topMargin + styleView.UPPER_HEIGHT;
        // Each non-empty series adds a side label one step lower and a hit rectangle one
        // LOWER_ROW_HEIGHT lower. Series are stacked in the order sakura, rape flower, red leaves,
        // ski, with no space left for empty series.
        if (!sakura.isEmpty()) {
            axisY += sideDistance;
            String sakuraStr = DeviceTool.getStringById(R.string.sakura);
            labelPoint = new PointF(axisX - sideLabelPaint.measureText(sakuraStr), axisY);
            sideLabels.put(labelPoint, sakuraStr);
            RectF rectF = new RectF(offsetX, top, screenWidth, top + styleView.LOWER_ROW_HEIGHT);
            // Key 5 is the value dispatchTouchEvent maps to clickSakura; keys 10, 3 and 9 below
            // map the same way to the other rows.
            rowRects.put(5, rectF);
            top += styleView.LOWER_ROW_HEIGHT;
        }
        if (!rapeFlower.isEmpty()) {
            axisY += sideDistance;
            String rapeFlowerStr = DeviceTool.getStringById(R.string.rape_flower);
            labelPoint = new PointF(axisX - sideLabelPaint.measureText(rapeFlowerStr), axisY);
            sideLabels.put(labelPoint, rapeFlowerStr);
            RectF rectF = new RectF(offsetX, top, screenWidth, top + styleView.LOWER_ROW_HEIGHT);
            rowRects.put(10, rectF);
            top += styleView.LOWER_ROW_HEIGHT;
        }
        if (!redLeaves.isEmpty()) {
            axisY += sideDistance;
            String redLeavesStr = DeviceTool.getStringById(R.string.red_leaves);
            labelPoint = new PointF(axisX - sideLabelPaint.measureText(redLeavesStr), axisY);
            sideLabels.put(labelPoint, redLeavesStr);
            RectF rectF = new RectF(offsetX, top, screenWidth, top + styleView.LOWER_ROW_HEIGHT);
            rowRects.put(3, rectF);
            top += styleView.LOWER_ROW_HEIGHT;
        }
        if (!ski.isEmpty()) {
            String skiStr = DeviceTool.getStringById(R.string.ski);
            // Ski is the last row, so axisY and top are not advanced afterwards.
            labelPoint = new PointF(axisX - sideLabelPaint.measureText(skiStr), axisY + sideDistance);
            sideLabels.put(labelPoint, skiStr);
            RectF rectF = new RectF(offsetX, top, screenWidth, top + styleView.LOWER_ROW_HEIGHT);
            rowRects.put(9, rectF);
        }
        if (styleView != null) {
            // Hands the same data to the inner chart view, whose row layout the hit rectangles
            // above mirror.
            styleView.setCurveData(travelIndex);
        }
        // Schedules onDraw so the newly computed positions are painted.
        invalidate();
    }

    /**
     * Until a listener is set, or when it is set to null, dispatchTouchEvent does no tap
     * detection.
     */
    public void setOnTravelClickListener(OnTravelClickListener listener) {
        clickListener = listener;
    }

    /**
     * The text sizes must already be set, which is why the constructors assign them before
     * initView; the dot paint gets its colour per dot in onDraw.
     */
    private void initPaints() {
        titlePaint = new Paint();
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setColor(0xFF323232);
        titlePaint.setAntiAlias(true);
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        rowLabelPaint = new Paint();
        rowLabelPaint.setTextSize(rowLabelTextSize);
        rowLabelPaint.setColor(0xFF999999);
        rowLabelPaint.setAntiAlias(true);
        sideLabelPaint = new Paint();
        sideLabelPaint.setTextSize(sideLabelTextSize);
        sideLabelPaint.setColor(0xFF999999);
        sideLabelPaint.setAntiAlias(true);
    }
}
