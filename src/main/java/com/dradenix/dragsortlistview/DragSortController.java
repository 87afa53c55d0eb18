/*
 * Serves a DragSortListView as its touch listener and also as its FloatViewManager. On ACTION_DOWN
 * it looks at which child view of the touched row is under the finger to choose a removal (remove
 * view) or a drag (drag handle). MOVE passes y to the list; UP removes the row if the finger is
 * still on it, or drops the dragged row on the row under the finger; CANCEL drops both. The
 * pending remove position and the dragged view with its saved background are the state kept
 * between events.
 */
package com.dradenix.dragsortlistview;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Turns touches on a DragSortListView into drags and removals: pressing a row's drag handle and
 * moving drags the row, releasing drops it on the row under the finger; tapping a row's remove
 * view removes the row.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

	public interface DSLToastListener {
		void onToast(int stringId);
	}

	private final DragSortListView mListView;
	private boolean mSortEnabled = true;
	private boolean mRemoveEnabled;
	private int mDragHandleId;
	private int mClickRemoveId;
	private int mDragInitMode;
	private int mRemoveMode;
	/**
	 * Used as a ColorDrawable behind the dragged row; the default 0 gives a transparent one.
	 */
	private int mBackgroundColor;
	private DSLToastListener mToastListener;
	/**
	 * INVALID_POSITION means no removal is pending; DOWN on a remove view sets it, UP and CANCEL
	 * clear it.
	 */
	private int mRemovePosition = AdapterView.INVALID_POSITION;
	private View mFloatView;
	/**
	 * The dragged view's own background, put back by restoreFloatBackground.
	 */
	private Drawable mFloatBackground;

	public DragSortController(DragSortListView listView) {
		mListView = listView;
	}

	public void setSortEnabled(boolean enabled) {
		mSortEnabled = enabled;
	}

	public void setRemoveEnabled(boolean enabled) {
		mRemoveEnabled = enabled;
	}

	public void setDragHandleId(int id) {
		mDragHandleId = id;
	}

	public void setClickRemoveId(int id) {
		mClickRemoveId = id;
	}

	/** 0: a drag starts on press of the handle. */
	public void setDragInitMode(int mode) {
		mDragInitMode = mode;
	}

	/** 0: a row is removed by a tap on its remove view. */
	public void setRemoveMode(int mode) {
		mRemoveMode = mode;
	}

	/** Colour behind the dragged row. */
	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public void setToastListener(DSLToastListener listener) {
		mToastListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				int position = mListView.pointToPosition(x, y);
				// Cleared first so that a removal left by a gesture that never got its UP does not
				// carry over.
				mRemovePosition = AdapterView.INVALID_POSITION;
				if (position == AdapterView.INVALID_POSITION) {
					return false;
				}
				// The remove view is tested before the drag handle, so where the two overlap the
				// touch becomes a removal.
				if (mRemoveEnabled && hits(position, mClickRemoveId, x, y)) {
					mRemovePosition = position;
					return true;
				}
				if (mSortEnabled && mListView.isDragEnabled() && hits(position, mDragHandleId, x, y)) {
					// The list refuses pinned, header and footer rows or a disabled drag; its
					// answer is returned so such touches are not consumed.
					return mListView.startDrag(position);
				}
				return false;
			}
			case MotionEvent.ACTION_MOVE:
				if (mListView.isDragging()) {
					mListView.dragTo(y);
					return true;
				}
				return false;
			case MotionEvent.ACTION_UP:
				if (mRemovePosition != AdapterView.INVALID_POSITION) {
					int position = mRemovePosition;
					mRemovePosition = AdapterView.INVALID_POSITION;
					// The row is removed only if the finger is lifted on the row it pressed;
					// sliding off drops the removal, yet the event is still consumed.
					if (mListView.pointToPosition(x, y) == position) {
						mListView.removeItem(position);
					}
					return true;
				}
				if (mListView.isDragging()) {
					// Off the rows pointToPosition gives INVALID_POSITION, and stopDrag then just
					// ends the drag without a drop.
					mListView.stopDrag(mListView.pointToPosition(x, y));
					restoreFloatBackground();
					return true;
				}
				return false;
			case MotionEvent.ACTION_CANCEL:
				mRemovePosition = AdapterView.INVALID_POSITION;
				if (mListView.isDragging()) {
					mListView.stopDrag(AdapterView.INVALID_POSITION);
				}
				// The background is restored even when no drag was running.
				restoreFloatBackground();
				return false;
			default:
				return false;
		}
	}

	/** Whether (x, y) in list coordinates falls on the visible view with the id in the row. */
	private boolean hits(int position, int viewId, int x, int y) {
		// Id 0 means no id was set, so it matches nothing.
		if (viewId == 0) {
			return false;
		}
		// getChildAt takes an index among the attached rows: position 12 with the first visible
		// position 10 is child 2.
		View row = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
		View target = row == null ? null : row.findViewById(viewId);
		if (target == null || target.getVisibility() != View.VISIBLE) {
			return false;
		}
		Rect rect = new Rect();
		target.getDrawingRect(rect);
		// Moves the target's rectangle into the list's coordinates so it can be compared with x
		// and y.
		mListView.offsetDescendantRectToMyCoords(target, rect);
		return rect.contains(x, y);
	}

	@Override
	public void onDragFloatView(View floatView, int position, int y) {
		if (floatView != null) {
			// The background is swapped only when a new view is dragged, so repeated calls for the
			// same view keep the saved original.
			if (floatView != mFloatView) {
				restoreFloatBackground();
				mFloatView = floatView;
				mFloatBackground = floatView.getBackground();
				floatView.setBackgroundDrawable(new ColorDrawable(mBackgroundColor));
			}
		}
	}

	private void restoreFloatBackground() {
		if (mFloatView != null) {
			mFloatView.setBackgroundDrawable(mFloatBackground);
			mFloatView = null;
			mFloatBackground = null;
		}
	}
}
