/*
 * Draws a chart of up to four sights, each given as a list of daily levels. setCurveData keeps the
 * non-empty lists with their colours and the longest list's length, then asks for a new layout.
 * onMeasure sizes the view from that state, and onDraw reads it. In the upper area, each sight
 * draws a polyline whose height follows its level. In the sight's own row below, a dot marks each
 * day whose level is above zero.
 */
package com.dradenix.newmember.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.dradenix.http.member.entity.MemberIndex;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The travel chart: an upper area where each sight's daily level (1 omit, 2 general, 3 recommend)
 * is a line of its colour, and below it one row a sight, a dot on each day it can be seen.
 */
public class TravelStyleView extends View {
    /** Height of the upper level area. */
    public final int UPPER_HEIGHT = DeviceTool.dp2px(90);
    /** Height of each sight's row below it. */
    public final int LOWER_ROW_HEIGHT = DeviceTool.dp2px(30);
    /**
     * Each day takes one column this wide; ten days need a view ten columns wide.
     */
    private static final int DAY_WIDTH = DeviceTool.dp2px(40);
    private static final int MAX_LEVEL = 3;
    /** Sakura, rape flowers, red leaves, ski: the legend's colours in the same order. */
    private static final int[] COLORS = {0xFFFF9AB0, 0xFFFFD53F, 0xFFFF6B4A, 0xFF6BC1FF};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<List<MemberIndex.MemIndex>> rows = new ArrayList<>();
    private final List<Integer> rowColors = new ArrayList<>();
    private int days;

    public TravelStyleView(Context context) {
        this(context, null);
    }

    public TravelStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(DeviceTool.dp2px(2));
    }

    /**
     * All state is rebuilt from scratch. requestLayout is needed because the width depends on days
     * and the height on the number of rows.
     */
    public void setCurveData(@NonNull MemberIndex.TravelIndex travelIndex) {
        rows.clear();
        rowColors.clear();
        days = 0;
        addRow(travelIndex.getSakuraData(), COLORS[0]);
        addRow(travelIndex.getRapeFlowerData(), COLORS[1]);
        addRow(travelIndex.getRedLeavesData(), COLORS[2]);
        addRow(travelIndex.getSkiData(), COLORS[3]);
        requestLayout();
        invalidate();
    }

    /**
     * Empty lists are skipped. rowColors stays parallel to rows, so row r is drawn in
     * rowColors.get(r) even when an earlier sight is missing.
     */
    private void addRow(List<MemberIndex.MemIndex> row, int color) {
        if (!row.isEmpty()) {
            rows.add(row);
            rowColors.add(color);
            days = Math.max(days, row.size());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets the parent's spec limit or override the wanted width. The height
        // ignores the spec: with three sights it is UPPER_HEIGHT + 3 * LOWER_ROW_HEIGHT.
        setMeasuredDimension(resolveSize(days * DAY_WIDTH, widthMeasureSpec),
                UPPER_HEIGHT + rows.size() * LOWER_ROW_HEIGHT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int r = 0; r < rows.size(); r++) {
            List<MemberIndex.MemIndex> row = rows.get(r);
            paint.setColor(rowColors.get(r));
            // This is the vertical centre of row r in the lower area, where that sight's dots go.
            float rowY = UPPER_HEIGHT + r * LOWER_ROW_HEIGHT + LOWER_ROW_HEIGHT / 2f;
            float lastX = -1;
            float lastY = -1;
            for (int i = 0; i < row.size(); i++) {
                MemberIndex.MemIndex day = row.get(i);
                // A null day counts as level 0, and other values are clamped to 0..3, so a level
                // of 5 draws as 3 and -1 draws as 0.
                int level = day == null ? 0 : Math.max(0, Math.min(MAX_LEVEL, day.level));
                float x = i * DAY_WIDTH + DAY_WIDTH / 2f;
                // The area is split into four steps. Level 0 sits at the bottom edge, level 2 at
                // half the height, and level 3 a quarter of the height from the top.
                float y = UPPER_HEIGHT - UPPER_HEIGHT * level / (float) (MAX_LEVEL + 1);
                // lastX stays -1 until the first day is placed, so a line joins only consecutive
                // days.
                if (lastX >= 0) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                lastX = x;
                lastY = y;
                // Days at level 0 still bend the line down to the bottom, but they get no dot.
                if (level > 0) {
                    canvas.drawCircle(x, rowY, DeviceTool.dp2px(4), paint);
                }
            }
        }
    }
}
