/*
 * A RelativeLayout that holds text tags over its content and pairs each tag view with a Label
 * record whose position is stored as fractions of the container's size. Touches on the container
 * record the down point, which addLable later uses to place a new tag. addLables rebuilds tags
 * from saved fractions, and onSizeChanged re-applies those fractions whenever the container
 * resizes. Touching a tag slides a delete bar down from above the top edge; releasing the tag
 * inside the bar's zone removes it from both the map and the layout. exportAllLable writes the
 * current text and positions back into the Label records.
 */
package com.dradenix.newliveview.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.entity.Label;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class LableContainer extends RelativeLayout {
	private Context mContext;

	/**
	 * Height of the delete bar in pixels (50dp), which is also the distance the bar slides in and
	 * out.
	 */
	private int mBarHeight;
	/**
	 * Set while a touched tag sits inside the delete zone; on ACTION_UP this flag decides whether
	 * the tag is removed.
	 */
	private boolean mOverDelete;
	private ViewGroup mDeleteBar;
	private ImageView mDeleteIcon;
	private TextView mDeleteHint;
	private OnLableTouchListener mTouchListener;
	/**
	 * Pairs each Label record with its view; handleLableTouch finds entries by view identity, not
	 * by key.
	 */
	private HashMap<Label, Lable> mLabelMap;

	private TextView mDefaultTip;
	/**
	 * Only once this is true does onSizeChanged create or move the centered hint, and only while
	 * no tags exist.
	 */
	private boolean mShowDefaultTip = false;

	/**
	 * Last container-relative ACTION_DOWN point, which addLable uses as the anchor for a new tag.
	 */
	private float mDownX, mDownY;

	public LableContainer(Context context) {
		super(context);
		initViews(context);
	}

	public LableContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public LableContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		mLabelMap = new HashMap<Label, Lable>();

		mContext = context;
		mDeleteBar = new RelativeLayout(context);
		mDeleteBar.setBackgroundColor(0xcc1a1a1a);
		mBarHeight = DeviceTool.dp2px(50);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
		// The negative top margin puts the whole bar above the container's top edge, so it is
		// hidden until showDeleteBar slides it down by the same height.
		lp.topMargin = -mBarHeight;
		addView(mDeleteBar, lp);

		mDeleteIcon = new ImageView(context);
		mDeleteIcon.setBackgroundResource(R.drawable.edit_lable_delete_normal);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.topMargin = DeviceTool.dp2px(10);
		mDeleteBar.addView(mDeleteIcon, lp);

		mDeleteHint = new TextView(context);
		mDeleteHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		mDeleteHint.setTextColor(Color.WHITE);
		mDeleteHint.setText(R.string.drag_here_to_delete);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.topMargin = DeviceTool.dp2px(25);
		mDeleteBar.addView(mDeleteHint, lp);
	}

	/**
	 * Drives the delete bar from a tag's touch stream: DOWN shows the bar, MOVE updates the delete
	 * zone state and its visuals, and UP hides the bar and removes the tag if it ended inside the
	 * zone.
	 */
	private void handleLableTouch(final Lable lable, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mOverDelete = false;
			if (mTouchListener != null) {
				mTouchListener.down();
			}
			showDeleteBar();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// The zone runs horizontally from half a tag width left of the hint's left edge to the
			// hint's right edge, and vertically above 25dp. For example, a hint at x=100 with
			// width 80 and a tag of width 60 give 70 < x < 180.
			float dw = lable.getWidth();
			float half = dw / 2;
			float left = mDeleteHint.getX() - half;
			float right = mDeleteHint.getX() + mDeleteHint.getWidth();

			int top = DeviceTool.dp2px(25);

			if (left < lable.x && lable.x < right && lable.y < top) {
				mOverDelete = true;
				mDeleteHint.setTextColor(0xccff0000);
				mDeleteHint.setText(R.string.loosen_will_delete);
				mDeleteIcon.setBackgroundResource(R.drawable.edit_lable_delete_pressed);
			} else {
				mOverDelete = false;
				mDeleteHint.setTextColor(Color.WHITE);
				mDeleteHint.setText(R.string.drag_here_to_delete);
				mDeleteIcon.setBackgroundResource(R.drawable.edit_lable_delete_normal);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mTouchListener != null) {
				mTouchListener.up();
			}
			hideDeleteBar();
			if (mOverDelete) {
				// The map is keyed by Label, so the entry is found by matching the view. The loop
				// breaks right after the remove, because iterating a HashMap further after a
				// structural change would throw ConcurrentModificationException.
				Set<Entry<Label, Lable>> set = mLabelMap.entrySet();
				for (Entry<Label, Lable> e : set) {
					if (e.getValue() == lable) {
						mLabelMap.remove(e.getKey());
						break;
					}
				}
				removeView(lable);
			}
		}
	}

	public void addLable(String tag_name) {
		// Empty or null names are ignored, and no tag is added.
		if (TextUtils.isEmpty(tag_name)) {
			return;
		}

		// Adding any tag takes the default hint off the layout.
		if (mDefaultTip != null) {
			removeView(mDefaultTip);
		}
		
		Lable lable = new Lable(mContext);
		lable.setText(tag_name);

		// Places the tag 12dp left of and 15dp above the last touch-down point.
		float x = mDownX - DeviceTool.dp2px(12);
		float y = mDownY - DeviceTool.dp2px(15);
		// maxW estimates the tag's width from the name length (34dp, plus 12dp per character, plus
		// two 11dp) so the tag stays inside the right edge. If dp2px scales by 3, a width of 1080
		// and a 4-character name give 1080-102-144-66 = 768.
		float maxW = getWidth() - DeviceTool.dp2px(34) - DeviceTool.dp2px(12) * tag_name.length() - DeviceTool.dp2px(11) * 2;
		float maxH = getHeight() - DeviceTool.dp2px(34);
		// Clamps the position into [0, maxW] and [0, maxH]. A negative maxW, as on a narrow
		// container, pushes x negative.
		if (x < 0) {
			x = 0;
		} else if (x > maxW) {
			x = maxW;
		}
		lable.setX(x);
		if (y < 0) {
			y = 0;
		} else if (y > maxH) {
			y = maxH;
		}
		lable.setY(y);
		lable.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final Lable lable = (Lable) v;
				handleLableTouch(lable, event);
				// Returning false leaves the event unconsumed here, so the tag view's own
				// onTouchEvent still runs after this listener.
				return false;
			}
		});

		Label label = new Label();
		label.tag_name = tag_name;
		// The stored fractions are capped at 1 but not floored at 0, and they are read from the
		// tag's x and y fields after setX and setY.
		label.tag_x = Math.min(lable.x / getWidth(), 1);
		label.tag_y = Math.min(lable.y / getHeight(), 1);
		mLabelMap.put(label, lable);

		addView(lable);
	}

	/**
	 * Positions are the stored fractions times the current size. If this runs before layout, the
	 * width and height are 0 and every tag starts at 0 until onSizeChanged re-applies the
	 * fractions.
	 */
	public void addLables(List<Label> labels) {
		if (mDefaultTip != null) {
			removeView(mDefaultTip);
		}

		for (Label label : labels) {
			Lable lable = new Lable(mContext);
			lable.setText(label.tag_name);

			float w = getWidth();
			float h = getHeight();
			lable.setX(label.tag_x * w);
			lable.setY(label.tag_y * h);
			lable.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					final Lable lable = (Lable) v;
					handleLableTouch(lable, event);
					return false;
				}
			});

			mLabelMap.put(label, lable);
			addView(lable);
		}
	}

	/**
	 * Compares against each view's current text, not the Label's tag_name, and returns false for
	 * empty or null text.
	 */
	public boolean contains(String text) {
		if (TextUtils.isEmpty(text)) {
			return false;
		}

		Set<Entry<Label, Lable>> set = mLabelMap.entrySet();
		for (Entry<Label, Lable> e : set) {
			if (text.equals(e.getValue().text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Updates the stored Label objects in place with each view's current text and position
	 * fraction, capped at 1, and returns those same objects in HashMap iteration order rather than
	 * insertion order.
	 */
	public ArrayList<Label> exportAllLable() {
		ArrayList<Label> list = new ArrayList<Label>();
		Set<Entry<Label, Lable>> set = mLabelMap.entrySet();
		for (Entry<Label, Lable> e : set) {
			Label label = e.getKey();
			Lable lable = e.getValue();

			label.tag_name = lable.text;
			float x = lable.x / getWidth();
			float y = lable.y / getHeight();

			if (x > 1) {
				x = 1;
			}
			if (y > 1) {
				y = 1;
			}

			label.tag_x = x;
			label.tag_y = y;
			list.add(label);
		}

		return list;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		Iterator<Label> labels = mLabelMap.keySet().iterator();
		while (labels.hasNext()) {
			Label l = labels.next();
			Lable lable = mLabelMap.get(l);
			if (lable != null) {
				lable.setX(l.tag_x * getWidth());
				lable.setY(l.tag_y * getHeight());
			}
		}

		// The hint is a 96x32dp box, centered by subtracting half its size (48dp, 16dp) from the
		// container's center.
		if (mShowDefaultTip && mLabelMap.isEmpty()) {
			if (mDefaultTip == null) {
				mDefaultTip = new TextView(mContext);
				mDefaultTip.setGravity(Gravity.CENTER);
				mDefaultTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				mDefaultTip.setTextColor(Color.WHITE);
				mDefaultTip.setText(DeviceTool.getStringById(R.string.click_add_lable));
				mDefaultTip.setBackgroundResource(R.drawable.edit_lable_default);
				mDefaultTip.setPadding(0, 0, 0, 0);
				mDefaultTip.setX(getWidth() / 2F - DeviceTool.dp2px(48));
				mDefaultTip.setY(getHeight() / 2F - DeviceTool.dp2px(16));
				addView(mDefaultTip, new ViewGroup.LayoutParams(DeviceTool.dp2px(96), DeviceTool.dp2px(32)));
			} else {
				mDefaultTip.setX(getWidth() / 2F - DeviceTool.dp2px(48));
				mDefaultTip.setY(getHeight() / 2F - DeviceTool.dp2px(16));
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Keeps only the down position and still returns the superclass result unchanged.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getX();
			mDownY = event.getY();
		}
		return super.onTouchEvent(event);
	}

	public void setOnLableTouchListener(OnLableTouchListener l) {
		mTouchListener = l;
	}

	/**
	 * Only sets the flag; the hint appears at the next size change, and only if no tags exist
	 * then.
	 */
	public void showDefaultTip() {
		mShowDefaultTip = true;
	}

	private void showDeleteBar() {
		// Slides the bar down by its own height over 700ms. setFillAfter keeps the bar at the end
		// offset, because a view animation does not change the view's layout position.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, mBarHeight);
		animation.setDuration(700);
		animation.setFillAfter(true);
		mDeleteBar.startAnimation(animation);
	}

	private void hideDeleteBar() {
		// Reverses the show animation over 400ms, returning the bar to its hidden offset above the
		// top edge.
		TranslateAnimation animation = new TranslateAnimation(0, 0, mBarHeight, 0);
		animation.setDuration(400);
		animation.setFillAfter(true);
		mDeleteBar.startAnimation(animation);
	}

	/**
	 * Notified when a tag is pressed (before the bar shows) and released (before the bar hides and
	 * any delete happens).
	 */
	public interface OnLableTouchListener {
		public void down();

		public void up();
	}
}
