package com.dradenix.mjlunarphase.phase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * Lies over the moon image and darkens its unlit part for a phase angle (0 new, 180 full): waxing
 * moons are lit on the right, waning ones on the left.
 */
public class LunarPhaseBlurView extends TextureView implements TextureView.SurfaceTextureListener {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radiusRatio = 0.5F;
    private float phaseAngle = 180F;

    public LunarPhaseBlurView(Context context) {
        this(context, null);
    }

    public LunarPhaseBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOpaque(false);
        setSurfaceTextureListener(this);
        shadowPaint.setColor(Color.argb(220, 0, 0, 0));
    }

    /** radiusRatio is the moon's radius over the view's width. */
    public void updateData(float radiusRatio, float phaseAngle) {
        this.radiusRatio = radiusRatio;
        this.phaseAngle = phaseAngle;
        draw();
    }

    private void draw() {
        if (!isAvailable()) {
            return;
        }
        Canvas canvas = lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawPath(shadowPath(getWidth(), getHeight()), shadowPaint);
        unlockCanvasAndPost(canvas);
    }

    /** The dark limb's half circle closed by the terminator, a half ellipse. */
    Path shadowPath(int width, int height) {
        float r = width * radiusRatio;
        float cx = width / 2F;
        float cy = height / 2F;
        double angle = Math.toRadians(phaseAngle);
        float k = (float) Math.cos(angle);
        boolean waxing = (phaseAngle % 360 + 360) % 360 < 180;
        Path path = new Path();
        RectF circle = new RectF(cx - r, cy - r, cx + r, cy + r);
        RectF terminator = new RectF(cx - r * Math.abs(k), cy - r, cx + r * Math.abs(k), cy + r);
        // Dark limb from top to bottom through the left side (waxing) or the right (waning).
        path.arcTo(circle, 270, waxing ? -180 : 180);
        // Back up along the terminator: a crescent's shadow reaches over the middle, a gibbous
        // moon's light does.
        boolean towardsLit = k > 0;
        path.arcTo(terminator, 90, (waxing == towardsLit) ? -180 : 180);
        path.close();
        return path;
    }

    @Override public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        draw();
    }

    @Override public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        draw();
    }

    @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
