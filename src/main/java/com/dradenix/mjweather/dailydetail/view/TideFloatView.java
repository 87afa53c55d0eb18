/*
 * Draws an overlay on the tide curve: Y-axis labels, a sea-level line, the zero grid line, and a
 * floating hint bitmap showing the value at the current scroll position. Positions come from
 * tagged DataPoint entries in tideData, and curve heights come from suspendData. Both are copied
 * from static lists on CurveDrawer by the first draw that finds tideData empty. Callers pass the
 * scroll offset through setCurrentPosX, the screen x on the curve through setCurrentLinePosX, and
 * the values to show through setExtarDataPoints; each setter requests a redraw.
 */
package com.dradenix.mjweather.dailydetail.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.mjweather.dailydetail.utils.CurveDrawer;
import com.dradenix.mjweather.dailydetail.utils.DrawUtil;
import com.dradenix.mjweather.dailydetail.utils.draw.DataPoint;
import com.dradenix.mjweather.dailydetail.utils.draw.FloatPoint;
import com.dradenix.mjweather.dailydetail.utils.enumdata.ALIGN_TYPE;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.List;
import java.util.Vector;

import moji.com.mjweather.R;

public class TideFloatView extends View {
    public static final int INVALID_SEALEVEL = -1000;
    private Paint textPaint;
    private Paint linePaint;
    private Paint hintPaint;
    private Paint gridPaint;
    private float scale;
    private Vector<DataPoint> tideData;// 固定数据

    // TAG_X_RANGE:X轴伸展范围TAG_YAXIS:Y轴名称和坐标
    // TAG_YAXIS_0:Y轴0点开始的初始标注位置TAG_SEA_LEVEL:海平面线
    // TAG_BEGIN_AND_END_X:两端离X轴的宽度
    private Vector<DataPoint> extraPoints;
    private Vector<DataPoint> suspendData;// 跟随浮窗移动的数据
    private String unit = "";
    private Bitmap hintBitmap;// 浮层标注图片
    /**
     * Raw scroll offset; only its absolute value is used, as a fraction of xRange.
     */
    private float currentPosX;
    private float currentLinePosX;

    /**
     * Returns 0 when the tag or extra points are absent, or when the index is outside extraPoints.
     * tideData is loaded only in onDraw, so the result is 0 before the first draw.
     */
    public float getCurrentXByExtraPointIndex(int index) {
        if (tideData == null
                || tideData.size() == 0
                || extraPoints == null
                || extraPoints.size() == 0
                || index < 0
                || index >= extraPoints.size()) {
            return 0.0f;
        }
        float width = getWidth();
        float xStart = 0f;
        float xEnd = width;
        float xRange = width;
        float spanWidth = DeviceTool.dp2px(50);
        float extraGap = DeviceTool.dp2px(10);
        for (DataPoint item : this.tideData) {
            if (item.getXContent().equals("TAG_X_RANGE")) {
                xRange = (item.getY() - width); // X轴伸展范围
            }
            if (item.getXContent().equals("TAG_BEGIN_AND_END_X")) {
                xStart = (item.getX()); // 离X轴起点的宽度
                xEnd = item.getY(); // 离X轴终点的宽度
                xEnd = width - xEnd; // 终点位置
            }
        }
        // Example: width 1000, a TAG_X_RANGE y of 3000 and margins of 100 give xRange 2000, xStart
        // 100 and xEnd 900, so the divisor is 800/2000 + 1 = 1.4. If dp2px(50), dp2px(10) and
        // dp2px(12) yield 150, 30 and 36, index 2 of 10 extra points lands at 300/1.4 + 60/10 + 36
        // ≈ 256.3.
        return index * spanWidth / (((xEnd - xStart) / xRange + 1))
                + index * extraGap / this.extraPoints.size()
                + DeviceTool.dp2px(12);
    }

    public List<DataPoint> getExtarDataPoints() {
        // Hands out a copy, so callers who change the list don't alter what is drawn.
        return extraPoints == null ? null : new Vector<DataPoint>(extraPoints);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int width = DeviceTool.getScreenWidth();
        // Uses the same strict thresholds as initPaints, so a 1080-wide screen gets 1.2, not 1.5.
        // The hint bitmap is scaled only in initPaints.
        if (width > 1080) {
            scale = 1.5f;
        } else if (width > 720) {
            scale = 1.2f;
        } else if (width > 480) {
            scale = 0.75f;
        } else {
            scale = 0.55f;
        }
    }

    private void initPaints() {
        textPaint = new Paint();
        // setAlpha after setColor replaces the colour's zero alpha, giving white at 80 of 255.
        textPaint.setColor(0x00FFFFFF);
        textPaint.setAlpha(80);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        hintPaint = new Paint();
        hintPaint.setColor(0x00000000);
        hintPaint.setAlpha(255);
        hintPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        hintPaint.setTextSize(DeviceTool.getDeminVal(R.dimen.tide_hint_size));

        // Created only if absent; the other paints are rebuilt on every call.
        if (gridPaint == null) {
            gridPaint = new Paint();
            gridPaint.setColor(0x00FFFFFF);
            gridPaint.setAlpha(22);
            gridPaint.setStrokeWidth(1);
            gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        linePaint = new Paint();
        linePaint.setColor(0x00FFFFFF);
        linePaint.setAlpha(77);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeWidth(2);

        // 当前的屏幕宽度
        int width = DeviceTool.getScreenWidth();
        if (width > 1080) {
            scale = 1.5f;
        } else if (width > 720) {
            scale = 1.2f;
        } else if (width > 480) {
            scale = 0.75f;
        } else {
            scale = 0.55f;
        }
        // The hint image is scaled by the factor above. If it can't be loaded, the clear drawable
        // is used unscaled instead.
        Bitmap b = DeviceTool.getBitmapById(R.drawable.tide_content_hint);
        if (b != null && scale > 0) {
            Matrix m = new Matrix();
            m.postScale(scale, scale);
            hintBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                    b.getHeight(), m, true);
        } else {
            hintBitmap = DeviceTool.getBitmapById(R.drawable.clear);
        }
    }

    public TideFloatView(Context context) {
        super(context);
        initPaints();
    }

    public TideFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public TideFloatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 数据兼容
        if (tideData == null || tideData.size() == 0) {
            // Copies are taken only while tideData is empty, so later changes to CurveDrawer's
            // lists are not seen once loaded. If the copies are empty too, nothing is drawn.
            this.tideData = new Vector<DataPoint>(CurveDrawer.mTideFloatViewData);
            this.suspendData = new Vector<DataPoint>(CurveDrawer.mTideSuspendData);
            if (tideData == null || tideData.size() == 0) {
                return;
            }
        }
        textPaint.setTextSize(DeviceTool.getDeminVal(R.dimen.tide_text_size));
        float width = getWidth();
        float xRange = width;
        float xStart = 0;
        float xEnd = width;
        // Tags are handled in list order, so TAG_X_RANGE and TAG_BEGIN_AND_END_X affect
        // TAG_YAXIS_0 only if they come before it. Otherwise the hint uses xRange = width, xStart
        // = 0 and xEnd = width.
        for (DataPoint item : tideData) {
            if (item.getXContent().equals("TAG_YAXIS")) {
                // 文字透明度
                textPaint.setAlpha(80);
                DrawUtil.drawTextAlignPosition(canvas, textPaint,
                        ALIGN_TYPE.RIGHT_BOTTOM, DeviceTool.dp2px(30),
                        item.getY() - DeviceTool.dp2px(3), item.getDataContent());
            }

            if (item.getXContent().equals("TAG_X_RANGE")) {
                xRange = (item.getY() - width); // X轴伸展范围
            }
            if (item.getXContent().equals("TAG_SEA_LEVEL")) {
                float sealevelY = item.getY();
                // Sea-level values at or below the cut-off are skipped. The line runs from 31dp to
                // the right edge.
                if (sealevelY > -666.6667f) {
                    canvas.drawLine(DeviceTool.dp2px(31), sealevelY, width,
                            sealevelY, linePaint);
                    FloatPoint textP = new FloatPoint(width, sealevelY
                            - DeviceTool.dp2px(3));
                    String sl = DeviceTool.getStringById(R.string.sea_level);
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                    float fontW = textPaint.measureText(sl);
                    fontW += DeviceTool.dp2px(15);
                    float fontH = fontMetrics.descent - fontMetrics.ascent;
                    // The text is left-aligned and starts its width plus 15dp before the right
                    // edge. The baseline y - 3dp - (descent - ascent) + |ascent| puts the text's
                    // descent exactly 3dp above the line.
                    canvas.drawText(sl, textP.getX() - fontW, textP.getY()
                            - fontH + Math.abs(fontMetrics.ascent), textPaint);
                }
            }
            if (item.getXContent().equals("TAG_BEGIN_AND_END_X")) {
                xStart = (item.getX()); // 离X轴起点的宽度
                xEnd = item.getY(); // 离X轴终点的宽度
                xEnd = width - xEnd; // 终点位置
            }

            if (item.getXContent().equals("TAG_YAXIS_0")) {
                // Y轴0点线
                canvas.drawLine(0, item.getY(), width, item.getY(), gridPaint);

                // 显示内容
                float showX = (Math.abs(currentPosX) / xRange
                        * (xEnd - xStart) + xStart);
                showX = clampX(showX, xStart);

                float curveY = interpolateCurveY(currentLinePosX);

                canvas.drawBitmap(hintBitmap, showX,
                        curveY - hintBitmap.getHeight(), null);
                if (this.extraPoints == null || this.extraPoints.size() == 0) {
                    continue;
                }
                // Reduces to the fraction × (n - 1), truncated: fraction 0.5 with 10 extra points
                // gives 4.5, so index 4. A fraction slightly past the end can give n, which is
                // pulled back to the last point; anything larger is skipped.
                int index = (int) ((Math.abs(currentPosX) / xRange * (xEnd - xStart))
                        / ((xEnd - xStart) / (this.extraPoints.size() - 1)));
                if (index < 0 || index > this.extraPoints.size()) {
                    continue;
                }
                if (index == this.extraPoints.size()) {
                    index--;
                }
                // The bitmap's bottom edge sits on the curve height. The value, which is the extra
                // point's y plus unit, has its baseline a third of the text height above that
                // height.
                String val = this.extraPoints.get(index).getY() + unit;
                Paint.FontMetrics fontMetrics = hintPaint.getFontMetrics();
                float fontH = fontMetrics.descent - fontMetrics.ascent;
                canvas.drawText(val, showX, curveY - fontH / 3, hintPaint);
            }
        }
    }

    /**
     * Example: x 50 with xRange 200, between suspend points at 100 and 900, gives 100 + 0.25 × 800
     * = 300. The division is done in float because x is a float.
     */
    public void setCurrentLinePosX(float x, int xRange) {
        if (suspendData == null || suspendData.isEmpty()) {
            return;
        }
        float startScreenX = suspendData.get(0).getX();
        float endScreenX = suspendData.get(suspendData.size() - 1).getX();

        // The fraction x / xRange scales the span between the first and last suspend points,
        // measured from the first point's x. The result is then held within those points.
        currentLinePosX = startScreenX + (x / xRange) * (endScreenX - startScreenX);

        if (currentLinePosX < startScreenX) {
            currentLinePosX = startScreenX;
        } else if (currentLinePosX > endScreenX) {
            currentLinePosX = endScreenX;
        }
        MJLogger.i("TideFloatView", "Line:" + x + "Real=:" + currentLinePosX);
        postInvalidate();
    }

    public void setCurrentPosX(float currentPosX) {
        this.currentPosX = currentPosX;

        postInvalidate();
    }

    public void setExtarDataPoints(List<DataPoint> data) {
        // Null or empty input is ignored and the previous points stay; any other list is copied.
        if (data == null || data.size() == 0) {
            return;
        }
        extraPoints = new Vector<DataPoint>(data);
        postInvalidate();
    }

    /**
     * Before the first suspend point or after the last, it returns that end's y; otherwise it uses
     * the first segment whose x-range contains x. It returns 0 when there are no points or no
     * segment matches. If an exception is caught, it returns the value of y at that moment.
     */
    private float interpolateCurveY(float x) {
        float y = 0f;
        try {
            if (suspendData != null && suspendData.size() > 0) {
                if (x < suspendData.get(0).getX()) {
                    y = suspendData.get(0).getY();
                } else if (x > suspendData.get(suspendData.size() - 1)
                        .getX()) {
                    y = suspendData.get(suspendData.size() - 1).getY();
                } else {
                    for (int i = 0; i < suspendData.size() - 1; i++) {
                        float x1;
                        float y1;
                        float x2;
                        float y2;
                        x1 = suspendData.get(i).getX();
                        y1 = suspendData.get(i).getY();
                        x2 = suspendData.get(i + 1).getX();
                        y2 = suspendData.get(i + 1).getY();
                        if (x <= x2 && x >= x1) {
                            if (y2 == y1) {
                                y = y1;
                                break;
                            }
                            // This cubic Bézier uses y1, y1, y2, y2 as control values, which
                            // simplifies to y1 + (y2 - y1)(3t² - 2t³). The curve is flat at both
                            // ends: from 0 to 100, t = 0.25 gives 15.6 and t = 0.5 gives 50.
                            float t = (x - x1) / (x2 - x1);
                            y = (float) (y1 * Math.pow(1 - t, 3) + 3 * y1 * t
                                    * Math.pow((1 - t), 2) + 3 * y2
                                    * Math.pow(t, 2) * (1 - t) + y2
                                    * Math.pow(t, 3));
                            break;
                        }

                    }
                }

            }
            MJLogger.i("TideFloatView", "X:" + x + "Y:" + y);
        } catch (Exception e) {
            MJLogger.e("TideFloatView", e);
        }
        return y;
    }

    /**
     * Keeps the hint x between startX + 34dp and the screen width minus twice startX, with the
     * lower bound checked first. Returns 0 when there are no suspend points.
     */
    private float clampX(float showX, float xStart) {
        if (suspendData == null || suspendData.isEmpty()) {
            return 0f;
        }
        float startX = suspendData.get(0).getX();

        float rightVal = startX + DeviceTool.dp2px(34);
        float leftVal = DeviceTool.getScreenWidth() - startX * 2;

        float result = showX;
        if (showX < rightVal) {
            result = rightVal;
        } else if (showX > leftVal) {
            result = leftVal;
        }
        MJLogger.i("TideFloatView", startX + ":" + rightVal + ":" + showX + ":"
                + result);
        return result;
    }
}
