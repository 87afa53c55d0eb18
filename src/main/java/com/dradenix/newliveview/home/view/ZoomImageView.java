/*
 * Shows an image at a chosen zoom on top of a fit scale, using a Matrix instead of ImageView's own
 * scaling once initAnimation has run. Before that call, the overrides pass straight through to
 * ImageView. After it, ImageView stays in MATRIX mode, while the requested scale type is kept in a
 * field and applied by updateFitMatrix. The fit scale is computed against a fixed cell size
 * derived from the screen width, not the measured size. setZoom builds on that fit, multiplying
 * the zoom and centring a chosen image point, and new images, measure passes and scale-type
 * changes all rebuild the matrix.
 */
package com.dradenix.newliveview.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dradenix.tool.DeviceTool;

/**
 * 按指定缩放比例显示图片
 */
public class ZoomImageView extends ShadeImageView
{
    /**
     * Null until initAnimation runs; setZoom calls initAnimation first when it is still null.
     */
    private Matrix matrix;

    /**
     * Scratch array for Matrix.getValues and setValues, which always work on nine entries.
     */
    private float[] matrixValues;

    /**
     * Requested scale type read by updateFitMatrix while ImageView itself is held in MATRIX mode;
     * null before initAnimation, which defaults it to FIT_CENTER.
     */
    private ImageView.ScaleType scaleType;

    /**
     * Multiplier over the fit scale; 1 means unzoomed, and isZoomed tests that by exact
     * comparison.
     */
    private float zoom;

    /**
     * Fixed cell size set in the constructor; all fit and focus maths use these instead of the
     * measured size.
     */
    private int viewHeight;

    private int viewWidth;

    /**
     * Image width at zoom 1 after fitting, written by updateFitMatrix.
     */
    private float fitWidth;

    private float fitHeight;

    /**
     * Set by initAnimation; every override checks it so nothing touches matrix before it exists.
     */
    private boolean initialized;

    /**
     * True once onDraw has run since initAnimation; setScaleType reapplies the zoom only then.
     */
    private boolean drawn;

    public ZoomImageView(Context context)
    {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // One third of the screen width after removing two 15dp and two 4.5dp margins. For
        // example, a 1080px screen with margins summing to 120px gives 320px, and the height is
        // 320 × 1.34 = 428.8, truncated to 428.
        viewWidth = (DeviceTool.getScreenWidth() - 2 * DeviceTool.dp2px(15f) - 2 * DeviceTool.dp2px(4.5f)) / 3;
        viewHeight = (int) (viewWidth * 1.34f);
    }

    public void setZoom(ZoomImageView img)
    {
        // Copies the other view's zoom and scale type, focused on the image centre.
        setZoom(img.getCurrentZoom(), 0.5f, 0.5f, img.getScaleType());
    }

    public void setZoom(float scale, float focusX, float focusY, ScaleType scaleType)
    {
        // Steps: reset, refit at zoom 1, scale about the view centre, then overwrite the
        // translation so the image point at fraction (focusX, focusY) sits at the view centre.
        if (matrix == null) { initAnimation(); }

        if (scaleType != this.scaleType)
        {
            // Goes through the override below, which stores the type and, once the view has drawn,
            // can re-enter here through setZoom(this).
            setScaleType(scaleType);
        }

        matrix.reset();
        resetZoom();
        applyScale(scale, viewWidth / 2, viewHeight / 2, true);
        matrix.getValues(matrixValues);

        // Example: fitWidth 320 at zoom 2 gives an image 640 wide; with focusX 0.5 and viewWidth
        // 320 the offset is -(320 - 160) = -160, so the image spans -160..480 with its middle at
        // 160. The centring translation from the fit step is replaced here.
        matrixValues[Matrix.MTRANS_X] = -(focusX * getImageWidth() - viewWidth * 0.5f);
        matrixValues[Matrix.MTRANS_Y] = -(focusY * getImageHeight() - viewHeight * 0.5f);

        matrix.setValues(matrixValues);
        setImageMatrix(matrix);
    }

    private void applyScale(double scale, float focusX, float focusY, boolean isSetZoom)
    {
        // Compounds: zoom 1 scaled by 2 and then by 1.5 ends at 3, and the matrix is post-scaled
        // by the same factor around the focus point.
        zoom *= scale;
        matrix.postScale((float) scale, (float) scale, focusX, focusY);
    }

    public float getCurrentZoom()
    {
        return zoom;
    }

    public void initAnimation()
    {
        // Set first so the setScaleType(MATRIX) below takes the MATRIX branch of the override and
        // reaches ImageView.
        initialized = true;
        matrix = new Matrix();
        matrixValues = new float[9];
        zoom = 1;

        if (scaleType == null) scaleType = ScaleType.FIT_CENTER;
        setImageMatrix(matrix);
        setScaleType(ImageView.ScaleType.MATRIX);
        drawn = false;
    }

    public boolean isZoomed()
    {
        return zoom != 1;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Lets later scale-type changes know the view has already drawn.
        drawn = true;
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Refits after each measure pass; skipped until initAnimation.
        if (initialized) updateFitMatrix();
    }

    /**
     * 按比例计算宽高
     */
    private void updateFitMatrix()
    {
        // Fits the drawable's intrinsic size into viewWidth × viewHeight; returns early with no
        // drawable, a zero intrinsic size, or no matrix yet.
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0)
        {
            return;
        }
        if (matrix == null) return;
        int dWidth = drawable.getIntrinsicWidth();
        int dHeight = drawable.getIntrinsicHeight();
        float scaleX = viewWidth / (float) dWidth;
        float scaleY = viewHeight / (float) dHeight;
        // Example with a 320×428 cell and a 640×480 drawable: scaleX 0.5 and scaleY ≈ 0.892;
        // FIT_CENTER takes 0.5, CENTER_CROP takes 0.892, and FIT_XY keeps both.
        switch (scaleType)
        {
        case CENTER_CROP:
            scaleX = Math.max(scaleX, scaleY);
            scaleY = scaleX;
            break;
        case CENTER:
            scaleX = 1;
            scaleY = 1;
            break;
        case CENTER_INSIDE:
            scaleX = Math.min(1, Math.min(scaleX, scaleY));
            scaleY = scaleX;
        // CENTER_INSIDE falls through to here; its two values are already equal, so this leaves
        // them unchanged.
        case FIT_CENTER:
            scaleX = Math.min(scaleX, scaleY);
            scaleY = scaleX;
            break;
        case FIT_XY:
            break;
        // Any other type, such as FIT_START or FIT_END, throws.
        default:
            throw new UnsupportedOperationException("TouchImageView does not support FIT_START or FIT_END");
        }
        // 按比例得到的宽高，要居于View中间，计算透明上下左右的宽高距离
        float left = viewWidth - scaleX * dWidth;
        // left and top are the total slack. In the FIT_CENTER example, left = 0 and top = 428 -
        // 240 = 188, giving fitWidth 320, fitHeight 240 and a downward shift of 94.
        float top = viewHeight - scaleY * dHeight;
        fitWidth = viewWidth - left;// 真实图片的宽与高
        fitHeight = viewHeight - top;
        // Unzoomed: a full rebuild with centring. Zoomed: keep the current translation and only
        // replace the scale with the fit scale times zoom.
        if (!isZoomed())
        {
            matrix.setScale(scaleX, scaleY);
            matrix.postTranslate(left / 2, top / 2);
            zoom = 1;
        }
        else
        {
            matrix.getValues(matrixValues);
            matrixValues[Matrix.MSCALE_X] = fitWidth / dWidth * zoom;
            matrixValues[Matrix.MSCALE_Y] = fitHeight / dHeight * zoom;
            matrix.setValues(matrixValues);
        }
        setImageMatrix(matrix);
    }

    private void readMatrixValues()
    {
        // Refreshes the cached values only when the matrix exists and the cell size is nonzero.
        if (matrix != null && viewHeight != 0 && viewWidth != 0)
        {
            matrix.getValues(matrixValues);
        }
    }

    public void resetZoom()
    {
        // Zoom must be 1 before refitting so updateFitMatrix takes the full-rebuild branch.
        zoom = 1;
        updateFitMatrix();
    }

    private float getImageWidth()
    {
        // Displayed image width; for example, fitWidth 320 at zoom 2 gives 640.
        return fitWidth * zoom;
    }

    private float getImageHeight()
    {
        return fitHeight * zoom;
    }

    @Override
    public void setImageBitmap(Bitmap bm)
    {
        super.setImageBitmap(bm);
        // Once initialized, every new image resets the zoom to 1, refits, and refreshes the cached
        // matrix values.
        if (initialized)
        {
            resetZoom();
            readMatrixValues();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        if (initialized)
        {
            resetZoom();
            readMatrixValues();
        }
    }

    @Override
    public void setImageResource(int resId)
    {
        super.setImageResource(resId);
        if (initialized)
        {
            resetZoom();
            readMatrixValues();
        }
    }

    @Override
    public void setImageURI(Uri uri)
    {
        super.setImageURI(uri);

        if (initialized)
        {
            resetZoom();
            readMatrixValues();
        }
    }

    @Override
    public void setScaleType(ScaleType type)
    {
        if (initialized)
        {
            // Once initialized, MATRIX goes to ImageView as the internal mode. Other types are
            // stored for updateFitMatrix and, after the first draw, reapplied through
            // setZoom(this) at the current zoom.
            if (type == ScaleType.FIT_START || type == ScaleType.FIT_END) { throw new UnsupportedOperationException("TouchImageView does not support FIT_START or FIT_END"); }
            if (type == ScaleType.MATRIX)
            {
                super.setScaleType(ScaleType.MATRIX);
            }
            else
            {
                scaleType = type;
                if (drawn)
                {
                    setZoom(this);
                }
            }
        }
        else
        {
            // Before initAnimation the type goes to ImageView unchanged, and the field stays
            // unset.
            super.setScaleType(type);
        }
    }

}
