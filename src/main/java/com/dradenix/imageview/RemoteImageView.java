/*
 * Shows an image either as a circular crop or as the normal image, with an optional nine-patch
 * frame and a rounded grey ring drawn over it. In circle mode, setImageBitmap and setImageDrawable
 * only store the bitmap in circleBitmap and invalidate. onDraw then calls drawCircle, which crops
 * that bitmap through getCircleBitmap and scales it to the view. Touch handling dims the drawable
 * to alpha 100 on press and restores 255 on release, cancel or leaving the view, except in the
 * bottom-right praise area. In circle mode getDrawable returns a wrapper around circleBitmap, so
 * drawCircle can read that alpha. Frame drawables are cached in a static map shared by every
 * instance.
 */
package com.dradenix.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.collection.ArrayMap;

import com.dradenix.widget.R;

public class RemoteImageView extends AsyncImageView {

	/**
	 * Cache of frame drawables keyed by resource id, filled by init and setBkgFrameResID and read
	 * by drawBkgFrame; entries are never removed here. Because one drawable is shared, each draw
	 * sets its bounds again before drawing.
	 */
	protected static final ArrayMap<Integer, Drawable> NinePatchMap = new ArrayMap<Integer, Drawable>();
	protected String pictureID;
	protected float density;
	protected float textSize;

	/**
	 * 是否显示边框
	 */
	protected boolean border = false;

	/**
	 * 是否显示为圆形
	 */
	protected boolean circle = false;

	protected boolean needDrawCorner = false;
	protected String time;
	protected Paint textPaint;
	protected RectF bkgRect = new RectF();
	protected RectF boaderRect = new RectF();
	protected float textY;
	protected boolean isNeedBlackBKG = false;
	protected final int praiseMarginBottom = 10;
	protected Paint cornerPaint;
	protected Path clipPath = new Path();
	protected boolean isTouchClickable = true;
	public boolean isPraised;

	protected int bkgFrameResID = R.drawable.personal_message_frame;

	private Context context;

	/**
	 * Draws nothing when the current frame id has no cached drawable.
	 */
	private void drawBkgFrame(Canvas canvas) {

		Drawable drawable = NinePatchMap.get(bkgFrameResID);

		if (drawable != null) {
			drawable.setBounds(0, 0, getWidth(), getHeight());
			drawable.draw(canvas);
		}
	}

	/**
	 * Fills the view's oval with the default paint, then draws the circular bitmap stretched over
	 * the full view bounds.
	 */
	private void drawCircle(Canvas canvas) {

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		RectF mOval = new RectF(0, 0, getWidth(), getHeight());
		canvas.drawOval(mOval, mPaint);

		// The field is replaced by the cropped result. getDrawable then sees a different bitmap
		// and rebuilds circleDrawable, carrying its alpha over.
		circleBitmap = getCircleBitmap();
		Rect src = new Rect(0, 0, circleBitmap.getWidth(), circleBitmap.getHeight());
		Rect dst = new Rect(0, 0, getWidth(), getHeight());
		// Copies the alpha that onTouchEvent set through getDrawable, so press dimming shows in
		// circle mode.
		if (circleDrawable != null) {
			mPaint.setAlpha(circleDrawable.getPaint().getAlpha());
		}
		canvas.drawBitmap(circleBitmap, src, dst, mPaint);
	}

	/**
	 * [绘制圆角]
	 */
	@SuppressWarnings("deprecation")
	private void drawCorner(Canvas canvas) {
		// Ring thickness and corner radius of 3dp, e.g. 6px at density 2. The inner RectF insets
		// the hole by that amount on each side, so only a rounded border of colour 0xffd8dce4 is
		// painted over the image, not a filled rectangle.
		int radius = Math.round(density * 3.0f);
		float[] backRoundCorner = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
		RoundRectShape backGroundRR = new RoundRectShape(backRoundCorner, new RectF(radius, radius, radius, radius),
		        new float[] { radius, radius, radius, radius, radius, radius, radius, radius });
		ShapeDrawable shape = new ShapeDrawable(backGroundRR);
		shape.setBounds(0, 0, viewWidth, viewHeight);
		shape.getPaint().setColor(0xffd8dce4);
		shape.draw(canvas);
	}

	/**
	 * 获取圆形BitMap
	 */
	public Bitmap getCircleBitmap() {
		// With no bitmap set, decodes the default face image, stores it and returns it uncropped.
		// The next draw crops it.
		if (circleBitmap == null) {
			circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_user_face_female);
			return circleBitmap;
		}
		int width = circleBitmap.getWidth();
		int height = circleBitmap.getHeight();
		float radius = 0;
		int xcOffset = 0;
		int oldW = width;
		int oldH = height;
		int ox = 0;
		int oy = 0;
		int ot = 0;
		// Crops a centred square of side min(width, height). A 200x100 bitmap gives radius 50,
		// xcOffset 50, src (50,0,150,100) and a 100x100 result. A 100x200 bitmap takes the top
		// square, src (0,0,100,100). The radius uses integer division.
		if (width <= height) {
			radius = width / 2;
			oldH = width;
			ot = width;
			ox = 0;
			oy = 0;
		} else {
			radius = height / 2;
			xcOffset = (width - height) / 2;
			oldW = width - xcOffset;
			oldH = height;
			ox = xcOffset;
			oy = 0;
			ot = height;
		}

		Bitmap circleImage = Bitmap.createBitmap(ot, ot, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(circleImage);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		final Paint paint = new Paint();
		final Rect src = new Rect(ox, oy, oldW, oldH);
		final Rect dst = new Rect(0, 0, ot, ot);
		final RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		// Clears to transparent and paints an opaque rounded rect whose radius is half the side,
		// which makes a circle. SRC_IN then keeps bitmap pixels only inside that circle.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(circleBitmap, src, dst, paint);

		return circleImage;
	}

	@Override
	public Drawable getDrawable() {
		if (circle) {
			if (circleDrawable == null || circleDrawable.getBitmap() != circleBitmap) {
				// Keeps the current press alpha across the rebuild; a first build starts fully
				// opaque at 255.
				int alpha = circleDrawable != null ? circleDrawable.getPaint().getAlpha() : 255;
				circleDrawable = new BitmapDrawable(circleBitmap);
				circleDrawable.setAlpha(alpha);
			}
			return circleDrawable;
		}
		return super.getDrawable();
	}

	public boolean getIsNeedBlackBkg() {
		return isNeedBlackBKG;
	}

	public String getPictureID() {
		return pictureID;
	}

	public String getTime() {
		return time;
	}

	public RemoteImageView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	protected void init() {
		// init runs after the constructors have assigned the context field, which it needs when
		// caching the default frame.
		density = getContext().getResources().getDisplayMetrics().density;

		textSize = 11 * density;
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setAntiAlias(true);
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTextSize(textSize);
		if (NinePatchMap.get(bkgFrameResID) == null) {
			NinePatchMap.put(bkgFrameResID, context.getResources().getDrawable(bkgFrameResID));
		}
	}

	@Override
	protected void initRect() {
		// Bottom strip of height textSize + 7.5dp, e.g. at density 2: 22 + 5 + 10, so top =
		// viewHeight - 37. The text baseline sits 10dp above the bottom.
		bkgRect = new RectF(0, viewHeight - textSize - density * 2.5f - density * 5.0f, viewWidth, viewHeight);// 添加右下角的名字和点赞内容的黑色背景
		textY = viewHeight - 10 * density;
		boaderRect = new RectF(0, 0, viewWidth, viewHeight);
	}

	/**
	 * 是否为需要处理点赞的区域
	 */
	protected boolean isPraiseArea(MotionEvent ev) {
		// Bottom-right square of 60dp. At density 2 in a 300x300 view, a touch counts when x > 180
		// and y > 180.
		return ev.getX() > viewWidth - density * 60 && ev.getY() > viewHeight - density * 60;
	}

	/**
	 * 查询是否可点击
	 */
	public boolean isTouchClickable() {
		return isTouchClickable;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		try {
			if (circle) {
				drawCircle(canvas);
			} else {
				super.onDraw(canvas);
				if (border) {
					drawBkgFrame(canvas);
				}
				if (needDrawCorner) {
					drawCorner(canvas);
				}
			}
		} catch (Exception e) {
			// do nothing;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Press feedback only applies outside the praise area when the view is clickable, has a
		// drawable and touch clicking is enabled.
		if (!isPraiseArea(ev) && isClickable() && getDrawable() != null && isTouchClickable()) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				getDrawable().setAlpha(255);
			}

			if (ev.getAction() == MotionEvent.ACTION_DOWN) {

				getDrawable().setAlpha(100);
			}

			if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
				getDrawable().setAlpha(255);
			}
		} else {
			// Inside the praise area a press never dims the image, but up or cancel still restore
			// full alpha in case it was dimmed before.
			if (isClickable() && getDrawable() != null && isTouchClickable()) {
				if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
					getDrawable().setAlpha(255);
				}
			}
		}

		// Dragging outside the view restores full alpha even while the finger is still down.
		if (isOutOfBounds(ev)) {
			if (getDrawable() != null) {
				getDrawable().setAlpha(255);
			}
		}

		// drawCircle reads the alpha only at draw time, so circle mode needs a redraw after each
		// event.
		if (circle) {
			invalidate();
		}

		return super.onTouchEvent(ev);
	}

	/**
	 * Also caches the new frame, so drawBkgFrame finds it on the next draw.
	 */
	public void setBkgFrameResID(int drawableID) {
		bkgFrameResID = drawableID;
		if (NinePatchMap.get(drawableID) == null) {
			NinePatchMap.put(drawableID, context.getResources().getDrawable(drawableID));
		}
	}

	/**
	 * 设置是否显示边框
	 */
	public void setBorder(boolean border) {
		this.border = border;
	}

	/**
	 * 设置是否显示为圆形
	 */
	public void setCircle(boolean circle) {
		this.circle = circle;
	}

	Bitmap circleBitmap;

	private BitmapDrawable circleDrawable;

	@Override
	public void setImageBitmap(final Bitmap bm) {
		// In circle mode even a null bitmap is stored; drawCircle then falls back to the default
		// face through getCircleBitmap.
		if (circle) {
			circleBitmap = bm;
			invalidate();
		} else {
			if (getIsNeedBlackBkg()) {
				// 需要设置黑色背景时
				setBackgroundColor(Color.BLACK);
			}
			// A null or recycled bitmap is ignored, so the previous image stays.
			if (bm != null && !bm.isRecycled()) {
				super.setImageBitmap(bm);
			}
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		if (circle) {
			if (drawable instanceof BitmapDrawable) {
				circleBitmap = ((BitmapDrawable) drawable).getBitmap();
			} else if (drawable instanceof TransitionDrawable) {
				TransitionDrawable transitionDrawable = (TransitionDrawable) drawable;
				// Uses layer 1, the layer the transition fades into, and expects it to be a
				// BitmapDrawable. Other drawable types leave circleBitmap unchanged.
				circleBitmap = ((BitmapDrawable) transitionDrawable.getDrawable(1)).getBitmap();
			}
			invalidate();
		} else {
			super.setImageDrawable(drawable);
		}
	}

	public void setIsNeedBlackBkg(boolean isNeedBlackBKG) {
		this.isNeedBlackBKG = isNeedBlackBKG;
	}

	public void setIsTouchClickable(boolean touchClickable) {
		isTouchClickable = touchClickable;

	}

	public void setPictureID(String pictureID) {
		this.pictureID = pictureID;
	}

	public void setTime(String time) {
		this.time = time;
	}

	private boolean isOutOfBounds(MotionEvent ev) {
		// Comparisons are strict, so points exactly on the edges count as inside.
		if (ev.getX() < 0 || ev.getY() < 0 || ev.getX() > viewWidth || ev.getY() > viewHeight) {
			return true;
		}
		return false;
	}

}
