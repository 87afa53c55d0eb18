/*
 * Draws one filled rectangle that grows outward from the horizontal centre line to the full width
 * and then fades, looping while the animator runs. onSizeChanged builds a zero-width rect on the
 * centre line; startAnimator's update listener widens that rect, then lowers the paint alpha and
 * requests a redraw; onDraw paints the rect. stopAnimator, which also runs on detach, cancels the
 * animator and drops it, so the next startAnimator builds a new one.
 */
package com.dradenix.tab.video.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class GradualProgressBar extends View {

	private int color ;
	private int backgroundColor ;
	private int centerX ;

	private ValueAnimator animator ;
	private Paint paint ;

	private RectF rect ;


	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAnimator() ;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (rect != null){
			canvas.drawRect(rect, paint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int width = getWidth() ;
		int height = getHeight() ;
		if (width == 0 || height == 0){
			return ;
		}
		this.centerX = width / 2 ;
		// The rect starts with left equal to right, so nothing shows until the animation widens
		// it. It stays null until the view has a non-zero size, which is why onDraw and the update
		// listener check for null.
		rect = new RectF(centerX , 0 , centerX , height) ;

	}

	public void startAnimator(int duration) {
		if (animator == null){
			// The keyframes run the value 0 → 1 → 1.4 → 1.7 over one duration. The stretch past
			// 1.4 changes nothing and only keeps redrawing.
			animator = ValueAnimator.ofFloat(0.0f, 1, 1.4f , 1.7f);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (rect == null){
						return ;
					}
					float animatorValue = (float) animation.getAnimatedValue();
					// Example with centerX 100: at 0.5 the rect spans 50 to 150, and at 1 it spans
					// 0 to 200, the full width. Setting the base colour here restores full alpha
					// at the start of each repeat.
					if (animatorValue <= 1.1f) { //动画进行到这个范围时,就更新size



						paint.setColor(color);
						rect.left = (float) centerX * (1 - animatorValue);
						rect.right = (float) centerX * (1 + animatorValue);

					} else if (animatorValue <= 1.4f) { //在这个范围的动画只改变alpha,color不变
						// The alpha is scaled from the base colour, not from the paint, so it
						// doesn't compound between frames. With white (alpha 255), 1.2 gives 204
						// and 1.4 gives 153.
						int alpha = Color.alpha(color);
						alpha =(int) (alpha * (2.0f - animatorValue));
						int red = Color.red(color);
						int blue = Color.blue(color);
						int green = Color.green(color);
						paint.setColor(Color.argb(alpha, red, green, blue));
					}
					postInvalidate() ;
				}
			});

			animator.setDuration(duration);
			animator.setRepeatMode(ValueAnimator.RESTART);
			animator.setRepeatCount(ValueAnimator.INFINITE);

		}
		// The duration is applied only when the animator is created, so calling this again before
		// stopAnimator reuses the first duration.
		animator.start() ;
	}

	public void stopAnimator(){
		if (animator != null){
			animator.cancel();
			animator.end();
			animator = null ;
		}
	}

	public GradualProgressBar(Context context) {
		super(context);
		init() ;
	}

	public GradualProgressBar(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init() ;

	}

	public GradualProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init() ;
	}

	private void init(){
		color = Color.WHITE ;
		backgroundColor = Color.GRAY ;


		paint = new Paint() ;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		setBackgroundColor(backgroundColor);
	}
}
