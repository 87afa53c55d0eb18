package com.dradenix.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * A user's round face picture with an optional border and a badge at the bottom right: the
 * official certificate badge (type 1 or 2) when the user has one, otherwise the member badge.
 */
public class FaceImageView extends RoundCornerImageView {

    private static final int VIP_COLOR = 0xFFFFB300;
    private static final int PERSON_CERT_COLOR = 0xFFFF7A00;
    private static final int ORG_CERT_COLOR = 0xFF2C8CF4;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBadgeColor;
    private boolean mVip;

    public FaceImageView(Context context) {
        this(context, null);
    }

    public FaceImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        mBorderPaint.setColor(Color.TRANSPARENT);
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    /** Shows the member badge, or no badge. */
    public void showVip(boolean isVip) {
        showVipAndCertificate(isVip, 0);
    }

    /** Official type 1 (person) or 2 (organisation) shows its certificate badge before the member badge. */
    public void showVipAndCertificate(boolean isVip, int officialType) {
        mVip = isVip;
        if (officialType == 1) {
            mBadgeColor = PERSON_CERT_COLOR;
        } else if (officialType == 2) {
            mBadgeColor = ORG_CERT_COLOR;
        } else {
            mBadgeColor = isVip ? VIP_COLOR : 0;
        }
        invalidate();
    }

    /** The certificate badge of an official type, over the member badge last shown. */
    public void setCertificateType(int officialType) {
        showVipAndCertificate(mVip, officialType);
    }

    @Override
    protected void buildClipPath(Path path, int width, int height) {
        path.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        float w = getWidth();
        float h = getHeight();
        float r = Math.min(w, h) / 2f;
        if (mBorderPaint.getColor() != Color.TRANSPARENT) {
            canvas.drawCircle(w / 2f, h / 2f, r - mBorderPaint.getStrokeWidth() / 2f, mBorderPaint);
        }
        if (mBadgeColor != 0) {
            mBadgePaint.setColor(mBadgeColor);
            float badge = r / 3f;
            canvas.drawCircle(w / 2f + r * 0.7f, h / 2f + r * 0.7f, badge, mBadgePaint);
        }
    }
}
