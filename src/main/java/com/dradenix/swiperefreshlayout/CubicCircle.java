/*
 * Draws a grey drop shape: a small circle that slides from just above the top edge down to the
 * vertical middle of the view, joined by a neck to a larger circle fixed at that middle.
 * setPercent maps drag progress through a steep curve and calls updateGeometry, which recomputes
 * radii, centres and edge points, then invalidates so onDraw fills the neck path and both circles.
 * onSizeChanged must run before setPercent, because it creates bigCircleCenter, which the geometry
 * reads. A percent of zero draws nothing.
 */
package com.dradenix.swiperefreshlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.tool.DeviceTool;

public class CubicCircle extends View {

    /**
     * 小圆的中心位置
     */
    private Point smallCircleCenter;

    /**
     * 大圆的中心位置
     */
    private Point bigCircleCenter;

    /**
     * 小圆半径
     */
    private int smallRadius;

    /**
     * 大圆半径
     */
    private int bigRadius;

    /**
     * 小圆上左、右的两个点
     */
    private Point[] circlePoints;

    /**
     * 大圆上左、右的两个点
     */
    private Point[] bigCirclePoints;

    /**
     * 控制点，即两个圆之间的二阶贝塞尔的点
     */
    private Point[] controlPoints;

    //绘制路径的画笔
    private Paint paint;

    //绘制路径
    private Path path;

    /**
     * Measured height, set in onSizeChanged; the small circle ends its travel at half of it.
     */
    private int viewHeight;

    /**
     * Half the screen width from DeviceTool, not the view width; both circles are centred on this
     * x.
     */
    private int centerX;

    public CubicCircle(Context context) {
        this(context, null);
    }

    public CubicCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CubicCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
       initViews();
    }

    private void initViews() {
        smallCircleCenter = new Point();
        smallRadius = DeviceTool.dp2px( 4);
        bigRadius = DeviceTool.dp2px( 7);
        circlePoints = new Point[2];
        bigCirclePoints = new Point[2];
        controlPoints = new Point[2];
        paint = new Paint();
        paint.setColor(0xFFD9D9D9);
        paint.setAntiAlias(true);
        path = new Path();
    }

    private void updateGeometry() {
        //根据百分比，动态调整中心位置和圆半径
        int minRadius = DeviceTool.dp2px(4);
        // The small radius shrinks linearly from 4dp at percent 0 to 2dp at percent 1, truncated
        // to whole pixels; with percent 0.5 and 1dp = 2px it is 8 + (4 - 8) * 0.5 = 6px.
        int currentRadius = (int) (minRadius + (DeviceTool.dp2px(2) - minRadius) * percent);
        smallRadius = currentRadius;

        int minBigRadius = DeviceTool.dp2px(7);
        // The big radius changes the same way, from 7dp down to 6dp.
        int currentBigRadius = (int) (minBigRadius + (DeviceTool.dp2px(6) - minBigRadius) * percent);
        bigRadius = currentBigRadius;

        int minY = -smallRadius;
        // Y starts at minus the new small radius, so the circle is just hidden above the top, and
        // reaches viewHeight / 2 at percent 1; height 120 and radius 6 at percent 0.5 give -6 +
        // (60 + 6) * 0.5 = 27.
        int currentY = (int) (minY + (viewHeight / 2 - minY) * percent);

        //更新小圆的中心
        smallCircleCenter.set(centerX, currentY);

        //更新控制点
        controlPoints[0] = new Point(smallCircleCenter.x - smallRadius, smallCircleCenter.y);
        // These equal the small circle's edge points, and a quadratic curve whose control point
        // equals its start point traces a straight line, so each quadTo in onDraw runs straight
        // between the two circles' edges.
        controlPoints[1] = new Point(smallCircleCenter.x + smallRadius, smallCircleCenter.y);

        //计算大圆上左右两个点
        bigCirclePoints = createPointPair(bigCircleCenter, bigRadius);

        //计算小圆上左右两个点
        circlePoints = createPointPair(smallCircleCenter, smallRadius);
    }

    /**
     * 计算圆形上左右两个点
     *
     * @param center 圆心位置
     * @param radius 半径
     * @return 圆形上左右两个点
     */
    private Point[] createPointPair(Point center, int radius) {
        // pair[0] is the leftmost point and pair[1] the rightmost, both at the centre's height.
        Point[] pair = new Point[2];
        pair[0] = new Point(center.x - radius, center.y);
        pair[1] = new Point(center.x + radius, center.y);
        return pair;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // percent is 0 before the first setPercent and after reset; returning here also avoids
        // reading circlePoints and controlPoints, whose slots stay null until updateGeometry runs.
        if (percent == 0.0f) {
            return;
        }
        canvas.save();

        path.reset();
        //使用二阶贝塞尔曲线，来绘制两个圆之间的连接部分
        path.moveTo(circlePoints[0].x, circlePoints[0].y);
        // The outline runs from the small circle's left edge to the big circle's left edge, across
        // the big circle's diameter, then back to the small circle's right edge; close joins that
        // to the start.
        path.quadTo(controlPoints[0].x, controlPoints[0].y, bigCirclePoints[0].x, bigCirclePoints[0].y);

        path.lineTo(bigCirclePoints[1].x, bigCirclePoints[1].y);
        path.quadTo(controlPoints[1].x, controlPoints[1].y, circlePoints[1].x, circlePoints[1].y);

        path.close();

        canvas.drawPath(path, paint);

        //绘制小圆和大圆
        canvas.drawCircle(smallCircleCenter.x, smallCircleCenter.y, smallRadius, paint);
        // Both circles share the neck's paint, so the three shapes fill as one grey blob.
        canvas.drawCircle(bigCircleCenter.x, bigCircleCenter.y, bigRadius, paint);

        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = getMeasuredHeight();
        centerX = DeviceTool.getScreenWidth() / 2;
        // The big circle's centre is set only here, at the view's middle height; updateGeometry
        // changes just its radius.
        bigCircleCenter = new Point(centerX, viewHeight / 2);
    }

    /**
     * 重置位置
     */
    public void reset() {
        if (path != null) {
            path.reset();
        }
        // Nothing is invalidated here, so the last drawing stays on screen until the next redraw,
        // which then draws nothing.
        percent = 0.0f;
    }
    private float percent;
    /**
     * 根据百分比，更新绘制内容
     *
     * @param percent 百分比
     */
    public void setPercent(float percent) {

        // The 25th power keeps the shape almost still until the very end of the drag: input 0.9
        // gives about 0.072, 0.97 about 0.47, and 1 stays 1.
        this.percent = (float) Math.pow(percent,25);
        updateGeometry();
        invalidate();
    }
}
