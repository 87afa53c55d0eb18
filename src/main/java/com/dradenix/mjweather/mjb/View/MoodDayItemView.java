/*
 * Draws one day's cell as a rounded square filled with coloured tiles, one tile per recorded mood,
 * with a fixed colour for each mood type. setData copies the day's mood list and date and asks for
 * a redraw. onDraw clips to the rounded outline built in init, then splits the cell into one to
 * five tiles depending on how many moods there are. A day with no moods is plain grey, with the
 * shade chosen by the date value, and more than five moods also give plain grey.
 */
package com.dradenix.mjweather.mjb.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.mjweather.mjb.entity.MoodDay;
import com.dradenix.mjweather.mjb.utils.MoodUtil;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import moji.com.mjweather.R;

public class MoodDayItemView extends View {
    /**
     * The cell size comes from a dimension resource, not from the measured view size; the clip
     * outline in init is built from these values.
     */
    private int itemWidth = (int) DeviceTool.getDeminVal(R.dimen.x16);
    private int itemHeight = (int) DeviceTool.getDeminVal(R.dimen.x16);

    private Paint fillPaint;
    private Path clipPath;
    private List<Integer> moods = new ArrayList<>();

    /**
     * Only compared against zero in onDraw, to pick the shade of an empty cell.
     */
    private int date = 0;

    /**
     * Every mood value in moods must be a key here: get returns null for any other value, and
     * unboxing that null for setColor throws NullPointerException.
     */
    private Map<Integer, Integer> moodColors;  // <type,color>

    public MoodDayItemView(Context context) {
        this(context, null);
    }

    public MoodDayItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoodDayItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
        clipPath = new Path();

        moodColors = new HashMap<>();
        moodColors.put(MoodUtil.INSTANCE.getMOOD_HAPPY_TYPE(), 0xFFF8D3CD);
        moodColors.put(MoodUtil.INSTANCE.getMOOD_HAPPY_NORMAL(), 0xFFFFC700);
        moodColors.put(MoodUtil.INSTANCE.getMOOD_HAPPY_ANGRY(), 0xFFE5393C);
        moodColors.put(MoodUtil.INSTANCE.getMOOD_HAPPY_SAD(), 0xFFCEE9DA);
        moodColors.put(MoodUtil.INSTANCE.getMOOD_HAPPY_CRY(), 0xFFBFDFF7);


        // Rounded outline with 4 dp corners, built once and used as the clip on every draw.
        clipPath.addRoundRect(new RectF(0, 0, itemWidth, itemHeight), dpToPx(context, 4), dpToPx(context, 4), Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clipping first rounds the corners of every tile drawn after it, so the tiles themselves
        // can be plain rectangles.
        canvas.clipPath(clipPath);
        if (moods == null || moods.isEmpty()) {
            // A zero date gets the lighter grey and any other value the darker one.
            fillPaint.setColor(date == 0 ? 0xFFFBFBFB : 0xFFF2F2F2);
            canvas.drawRect(0, 0, itemWidth, itemHeight, fillPaint);
            return;
        }

        if (moods.size() == 1) {
            fillPaint.setColor(moodColors.get(moods.get(0)));
            canvas.drawRect(0, 0, itemWidth, itemHeight, fillPaint);
        } else if (moods.size() == 2) {
            fillPaint.setColor(moodColors.get(moods.get(0)));
            canvas.drawRect(0, 0, itemWidth / 2, itemHeight, fillPaint);
            fillPaint.setColor(moodColors.get(moods.get(1)));
            canvas.drawRect(itemWidth / 2, 0, itemWidth, itemHeight, fillPaint);
        } else if (moods.size() == 3) {
            fillPaint.setColor(moodColors.get(moods.get(0)));
            canvas.drawRect(0, 0, itemWidth, itemHeight / 2, fillPaint);
            fillPaint.setColor(moodColors.get(moods.get(1)));
            canvas.drawRect(0, itemHeight / 2, itemWidth / 2, itemHeight, fillPaint);
            fillPaint.setColor(moodColors.get(moods.get(2)));
            canvas.drawRect(itemWidth / 2, itemHeight / 2, itemWidth, itemHeight, fillPaint);
        } else if (moods.size() == 4) {
            fillPaint.setColor(moodColors.get(moods.get(0)));
            canvas.drawRect(0, 0, itemWidth / 2, itemHeight / 2, fillPaint);
            fillPaint.setColor(moodColors.get(moods.get(1)));
            canvas.drawRect(itemWidth / 2, 0, itemWidth, itemHeight / 2, fillPaint);
            fillPaint.setColor(moodColors.get(moods.get(2)));
            canvas.drawRect(0, itemHeight / 2, itemWidth / 2, itemHeight, fillPaint);
            fillPaint.setColor(moodColors.get(moods.get(3)));
            canvas.drawRect(itemWidth / 2, itemHeight / 2, itemWidth, itemHeight, fillPaint);
        } else if (moods.size() == 5) {
            fillPaint.setColor(moodColors.get(moods.get(0)));
            canvas.drawRect(0, 0, itemWidth / 2, itemHeight / 2, fillPaint);
            fillPaint.setColor(moodColors.get(moods.get(1)));
            canvas.drawRect(itemWidth / 2, 0, itemWidth, itemHeight / 2, fillPaint);
            fillPaint.setColor(moodColors.get(moods.get(2)));
            canvas.drawRect(0, itemHeight / 2, itemWidth / 3, itemHeight, fillPaint);
            fillPaint.setColor(moodColors.get(moods.get(3)));
            canvas.drawRect(itemWidth / 3, itemHeight / 2, itemWidth * 2 / 3, itemHeight, fillPaint);
            fillPaint.setColor(moodColors.get(moods.get(4)));
            canvas.drawRect(itemWidth * 2 / 3, itemHeight / 2, itemWidth, itemHeight, fillPaint);
        } else {
            fillPaint.setColor(0xFFF2F2F2);
            canvas.drawRect(0, 0, itemWidth, itemHeight, fillPaint);
        }
    }

    /**
     * moodDay must not be null. A null mood list leaves moods empty, so the cell draws as an empty
     * day.
     */
    public void setData(MoodDay moodDay) {
        this.moods.clear();
        if (moodDay.getMoods() != null) {
            this.moods.addAll(moodDay.getMoods());
        }
        this.date = moodDay.getDate();
        postInvalidate();
    }

    private int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
