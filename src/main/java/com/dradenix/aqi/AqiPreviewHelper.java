/*
 * Renders an air quality preview image. It copies a source bitmap, paints the current reading at
 * the bottom left and, when history points exist, paints a small bar chart of those points at the
 * bottom right. Callers supply the data through IAqiInfo, a list of AqiPoint samples, and a scale
 * factor that multiplies every dp size before dp2px turns it into pixels. draw is the entry point:
 * it calls drawCurrentAqi and then drawHistoryChart on one Canvas. Both methods share the shadow
 * settings held in the fields and switch the shadow on and off for each piece of text.
 */
package com.dradenix.aqi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.dradenix.api.APIManager;
import com.dradenix.base.AqiValueProvider;
import com.dradenix.iapi.setting.ISettingAPI;
import com.dradenix.tool.log.MJLogger;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AqiPreviewHelper {

    private Context context;
    /**
     * Shadow used for most text and for the level badge. clearShadow keeps the offsets and colour
     * but sets the radius to 0, which turns the shadow layer off.
     */
    private float shadowRadius = 0.5f;
    private float shadowOffsetX = 0f;
    private float shadowOffsetY = 0.5f;
    private int shadowColor = Color.parseColor("#80000000");
    /**
     * May be null, and each read checks for that. Develop mode only adds a log line and makes the
     * chart lines brighter.
     */
    private ISettingAPI settingApi;

    public AqiPreviewHelper(Context context) {
        this.context = context;
        settingApi = APIManager.getLocal(ISettingAPI.class);
    }

    /**
     * 设置文字阴影
     */
    private void applyShadow(Paint paint) {
        paint.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, shadowColor);
    }

    /**
     * 清除文字阴影，即不对文字绘制阴影
     */
    private void clearShadow(Paint paint) {
        paint.setShadowLayer(0, shadowOffsetX, shadowOffsetY, shadowColor);
    }

    public Bitmap draw(Bitmap bitmap, IAqiInfo aqiInfo, float originFactor) {
        if (settingApi != null && settingApi.isDevelopMod()) {
            MJLogger.d("AqiPreviewHelper", "draw: resolution " + originFactor);
        }
        // The source is copied into a new mutable RGB_565 bitmap, so the caller's bitmap is not
        // drawn on and the result has no alpha channel.
        Bitmap out = bitmap.copy(Bitmap.Config.RGB_565, true);
        Canvas canvas = new Canvas(out);

        // Both paddings scale with originFactor. For example, a factor of 2 gives 20dp and 30dp
        // before conversion to pixels.
        int paddingX = dp2px(10 * originFactor);
        int paddingY = dp2px(15 * originFactor);

        //绘制当前数据
        drawCurrentAqi(canvas, paddingX, paddingY, aqiInfo, originFactor);

        // The chart reads the first history point, so it is drawn only when the list has at least
        // one. lastAqiInfo must not return null here.
        if (!aqiInfo.lastAqiInfo().isEmpty()) {
            //绘制历史数据
            drawHistoryChart(canvas, paddingX, paddingY, aqiInfo, originFactor);
        }

        canvas.save();
        canvas.restore();

        return out;
    }

    /**
     * 暴露dp转px公式
     */
    public int dp2px(float dpValue) {
        // applyDimension returns a float and the cast truncates it toward zero. At a density of 3,
        // 10dp becomes 30px and 0.5dp becomes 1px (1.5 truncated).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, getResources().getDisplayMetrics());
    }

    private Resources getResources() {
        return context.getResources();
    }

    /**
     * 渲染当前数据
     */
    private void drawCurrentAqi(Canvas canvas,
                                int paddingX,
                                int paddingY,
                                IAqiInfo aqiInfo,
                                float originFactor) {
        // Every size here is a multiple of a 4dp unit times originFactor. The layout is built
        // upward from the bottom edge: the location line is lowest, the large value sits above it,
        // and the level badge and title are to the value's right.
        final float CURRENT_UNIT = 4;
        int height = canvas.getHeight();
        final int PADDING = dp2px(CURRENT_UNIT * originFactor);
        final int warnHeight = dp2px(14 * originFactor);
        final int warnWidth = dp2px(7 * CURRENT_UNIT * originFactor);
        final int iconWidth = dp2px(CURRENT_UNIT * originFactor);

        String location = aqiInfo.location();
        Bitmap iconBmp = BitmapFactory.decodeResource(getResources(),
                R.drawable.location_tag);
        String valueStr = aqiInfo.value() + "";
        String titleStr = aqiInfo.objectName();
        String levelDesc = aqiInfo.levelDesc();
        int indexColor = ContextCompat.getColor(context, AqiValueProvider.getIndexColor(aqiInfo.aqiLevel()));
        //开启抗锯齿
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        final float textSize = 12f * originFactor;
        textPaint.setTextSize(dp2px(textSize));
        applyShadow(textPaint);

        Paint iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        iconPaint.setTextSize(dp2px(textSize));

        // ascent is negative, so |descent + ascent| is the text height above the baseline minus
        // the descent. It is used as the visible text height for vertical centring.
        float baseOffset = Math.abs(textPaint.descent() + textPaint.ascent());

        float x = paddingX + iconWidth;
        // Centres the icon on the location text. The text's middle lies baseOffset/2 above the
        // baseline at height − paddingY, and half the icon height is then subtracted.
        float y = height - paddingY - baseOffset / 2 - iconBmp.getHeight() / 2;
        canvas.drawBitmap(iconBmp, x, y, iconPaint);
        canvas.drawText(location, x + iconBmp.getWidth() + PADDING,
                height - paddingY, textPaint);

        textPaint.setTextSize(dp2px(50 * originFactor));
        textPaint.setColor(indexColor);
        float baseX = paddingX;
        // The value baseline sits one text height plus another paddingX above the location
        // baseline, so baseX also serves as that vertical gap.
        float baseY = height - paddingY - baseOffset - baseX;
        float valueWidth = textPaint.measureText(valueStr);
        // The large value and the level text are drawn without shadow, and the shadow is turned
        // back on straight after each.
        clearShadow(textPaint);
        canvas.drawText(valueStr, baseX, baseY, textPaint);
        applyShadow(textPaint);

        final float warnTxtSize = 11f * originFactor;
        textPaint.setTextSize(dp2px(warnTxtSize));
        textPaint.setColor(Color.WHITE);
        final float warnTextWidth = textPaint.measureText(levelDesc);
        // The badge is warnWidth wide, or wider where the level text and a PADDING on each side
        // need it.
        final float badgeWidth = Math.max(warnWidth, warnTextWidth + 2 * PADDING);

        RectF bgRectF = new RectF();
        // The badge starts one PADDING to the right of the value text. It is warnHeight tall and
        // its bottom edge sits on the value baseline.
        bgRectF.left = baseX + valueWidth + PADDING;
        bgRectF.top = baseY - warnHeight;
        bgRectF.right = bgRectF.left + badgeWidth;
        bgRectF.bottom = baseY;

        final float radius = dp2px(4 * originFactor);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(indexColor);
        paint.setStyle(Paint.Style.FILL);
        applyShadow(paint);
        canvas.drawRoundRect(bgRectF, radius, radius, paint);

        baseOffset = Math.abs(textPaint.descent() + textPaint.ascent());
        // Centred text: x = left + (badgeWidth − textWidth) / 2, and y = badge middle + baseOffset
        // / 2.
        clearShadow(textPaint);
        //居中绘制
        canvas.drawText(levelDesc,
                bgRectF.left + badgeWidth / 2 - warnTextWidth / 2,
                baseY - warnHeight / 2 + baseOffset / 2,
                textPaint);
        applyShadow(textPaint);
        // Returns to the base text size, so the title above the badge matches the location line.
        // The title's baseline is one PADDING above the top of the badge.
        textPaint.setTextSize(dp2px(textSize));
        //绘制titleStr
        canvas.drawText(titleStr,
                bgRectF.left,
                bgRectF.top - PADDING,
                textPaint);
    }

    private void drawHistoryChart(Canvas canvas,
                                  int paddingX,
                                  int paddingY,
                                  IAqiInfo aqiInfo,
                                  float originFactor) {
        // Draws a w by h translucent box in the bottom-right corner, with an "AQI" tag outside its
        // top-left edge and the first and last sample times along its bottom. Above the times it
        // draws the bars, framed by a solid min line and dashed max and middle lines, with the min
        // and max values on the right.
        final float HISTORY_UNIT = 4;
        final int PADDING = dp2px(HISTORY_UNIT * originFactor);
        final int w = dp2px(105 * originFactor);
        final int h = dp2px(54 * originFactor);
        int height = canvas.getHeight();
        int width = canvas.getWidth();

        //计算出最大最小值
        List<AqiPoint> aqiHisList = aqiInfo.lastAqiInfo();
        // Scans every point for the extremes. get(0) needs a non-empty list, which draw ensures.
        int max = aqiHisList.get(0).value;
        int min = max;
        for (AqiPoint item : aqiHisList) {
            if (item.value > max) {
                max = item.value;
            }
            if (item.value < min) {
                min = item.value;
            }
        }
        final int leftOffset = dp2px(24 * originFactor);
        final float barWidthDp = 6 * originFactor;
        final int barWidth = dp2px(barWidthDp);
        int tMin = min;
        // Kept at least 1 so that equal values do not divide by zero; in that case every bar gets
        // the minimum height. For min 50 and max 150 the range is 100.
        int multiple = Math.max(max - tMin, 1);
        // 柱子高度在最小高度之上的可变范围
        final int barRange = leftOffset - barWidth;
        int indexColor = ContextCompat.getColor(context, AqiValueProvider.getIndexColor(aqiInfo.aqiLevel()));
        //开启抗锯齿
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        final float valueTxtSize = 12f * originFactor;
        textPaint.setTextSize(dp2px(valueTxtSize));
        applyShadow(textPaint);

        RectF bgRectF = new RectF();
        bgRectF.left = width - paddingX - w;
        bgRectF.top = height - paddingY - h;
        bgRectF.right = width - paddingX;
        bgRectF.bottom = height - paddingY;

        final float radius = dp2px(HISTORY_UNIT * originFactor);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#32ffffff"));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(bgRectF, radius, radius, paint);

        final String tagStr = "AQI";
        float baseOffset = Math.abs(textPaint.descent() + textPaint.ascent());
        // The tag's right edge sits one PADDING to the left of the box, and its baseline sits one
        // text height below the box top.
        float x = bgRectF.left - PADDING - textPaint.measureText(tagStr);
        float y = bgRectF.top + baseOffset;
        canvas.drawText(tagStr, x, y, textPaint);

        clearShadow(textPaint);

        //绘制时间
        long firstTime = aqiHisList.get(0).time;
        // The time labels come from the first and last list entries as stored, placed left and
        // right respectively.
        long lastTime = aqiHisList.get(aqiHisList.size() - 1).time;
        String firstTimeStr = formatTime(firstTime);
        String lastTimeStr = formatTime(lastTime);
        textPaint.setColor(Color.parseColor("#96ffffff"));
        float timeOffset = Math.abs(textPaint.descent() + textPaint.ascent());
        // Baseline of the time labels, one PADDING above the box bottom. The chart lines are
        // stacked above it.
        float minY = height - paddingY - PADDING;
        //绘制开始时间
        canvas.drawText(firstTimeStr, bgRectF.left + PADDING, minY, textPaint);
        //绘制结束时间
        canvas.drawText(lastTimeStr,
                bgRectF.right - PADDING - textPaint.measureText(lastTimeStr),
                minY,
                textPaint);

        applyShadow(textPaint);

        textPaint.setColor(Color.WHITE);
        String minStr = min + "";
        String maxStr = max + "";

        float minTxtWidth = textPaint.measureText(minStr);
        float maxTxtWidth = textPaint.measureText(maxStr);

        Paint dashPaint = new Paint();
        // Develop mode draws the chart lines in opaque white instead of the usual translucent
        // white.
        if (settingApi != null && settingApi.isDevelopMod()) {
            dashPaint.setColor(Color.parseColor("#FFFFFF"));
        } else {
            dashPaint.setColor(Color.parseColor("#32FFFFFF"));
        }
        dashPaint.setAntiAlias(false);
        dashPaint.setStrokeWidth(1f);

        int linePadding = dp2px(4 * originFactor);
        // The lines start paddingX inside the box and end linePadding short of where the max label
        // begins.
        float startX = bgRectF.left + paddingX;
        float maxTextX = bgRectF.right - PADDING - maxTxtWidth;
        float endX = maxTextX - linePadding;

        float minLineY = minY - timeOffset - dp2px(8 * originFactor);
        float maxLineY = minLineY - leftOffset;
        float middleLineY = minLineY - 0.6f * leftOffset;
        canvas.drawText(maxStr, maxTextX, maxLineY + baseOffset / 2f, textPaint);
        canvas.drawText(minStr, bgRectF.right - PADDING - minTxtWidth, minLineY, textPaint);

        // The min line is drawn before the dash effect is set, so it stays solid. The two lines
        // after it are dashed.
        canvas.drawLine(startX, minLineY, endX, minLineY, dashPaint);

        // Dashes are one bar width long with 3dp gaps, starting at a phase of 1.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{dp2px(barWidthDp), dp2px(3 * originFactor)}, 1));
        //添加虚线
        canvas.drawLine(startX, maxLineY, endX, maxLineY, dashPaint);
        canvas.drawLine(startX, middleLineY, endX, middleLineY, dashPaint);

        int size = aqiInfo.lastAqiInfo().size();
        //开始绘制柱状图
        Paint barPaint = new Paint();
        barPaint.setColor(indexColor);
        barPaint.setAntiAlias(true);
        //设置矩形
        RectF rectF = new RectF();
        int itemWidth = dp2px(barWidthDp);
        // The width the bars leave over is split into equal gaps. For a 200px span, 5 bars and a
        // 12px bar width, each gap is (200 − 60) / 4 = 35px. A single bar gets no gap, and the
        // integer division drops any remainder.
        int space = size > 1 ? ((int) (endX - startX) - size * itemWidth) / (size - 1) : 0;

        for (int i = 0; i < size; i++) {
            AqiPoint item = aqiHisList.get(i);
            rectF.setEmpty();
            // left is set one item width past the start of the bar's slot and right one item width
            // back, so bar i's edges lie at startX + i·(itemWidth + space) and that value plus
            // itemWidth.
            rectF.left = startX + itemWidth + i * itemWidth + i * space;
            rectF.bottom = minLineY;
            // Height is the bar width plus a share of barRange proportional to (value −
            // min)/multiple. With min 50, range 100 and value 100, half of barRange is added; the
            // min value gets just barWidth.
            rectF.top = rectF.bottom - (barWidth + barRange * (((float) (item.value - min)) / multiple));
            rectF.right = rectF.left - itemWidth;

            // Each bar takes the colour of its own point's level, replacing the overall index
            // colour set above.
            barPaint.setColor(ContextCompat.getColor(context, AqiValueProvider.getIndexColor(item.colorLevel)));

            canvas.drawRect(rectF, barPaint);
        }
    }

    private String formatTime(long time) {
        // Formats epoch milliseconds as HH:mm in the default locale and time zone, creating a new
        // formatter on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * Data source for draw. lastAqiInfo is read several times and must return a non-null list.
     * aqiLevel picks the colour of the value, the badge and the default bar colour.
     */
    public interface IAqiInfo {
        /**
         * 位置
         */
        String location();

        /**
         * aqi 值
         */
        int value();

        /**
         * 类型名称
         */
        String objectName();

        /**
         * 级别描述 , 如：轻度污染
         */
        String levelDesc();

        /**
         * 对应级别
         */
        int aqiLevel();

        /**
         * 过去一段时期的aqi 指数
         */
        List<AqiPoint> lastAqiInfo();
    }

    /**
     * One history sample: the time in epoch milliseconds as formatTime reads it, the AQI value
     * used for bar height and min/max, and a colour level for the bar. The fields are
     * package-private and are read directly by the chart code.
     */
    public static class AqiPoint implements Serializable {
        long time;
        int value;
        int colorLevel;

        public AqiPoint(long time, int value, int colorLevel) {
            this.time = time;
            this.value = value;
            this.colorLevel = colorLevel;
        }
    }

}
