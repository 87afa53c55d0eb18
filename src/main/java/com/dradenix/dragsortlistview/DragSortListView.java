package com.dradenix.dragsortlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose rows can be moved by dragging and removed, as its FloatViewManager (usually a
 * DragSortController) decides from the user's touches. The list itself only reports the moves
 * and removals to its DropListener and RemoveListener; the owner changes its data. The first
 * rows may be pinned: they are neither moved nor moved onto.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	/** Shows the row being dragged; DragSortController is one. */
	public interface FloatViewManager {
		void onDragFloatView(View floatView, int position, int y);
	}

	private DropListener mDropListener;
	private RemoveListener mRemoveListener;
	private FloatViewManager mFloatViewManager;
	private boolean mDragEnabled = true;
	private int mFixCount;
	private int mDragFrom = INVALID_POSITION;

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		mRemoveListener = listener;
	}

	public void setFloatViewManager(FloatViewManager manager) {
		mFloatViewManager = manager;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
		if (!enabled) {
			mDragFrom = INVALID_POSITION;
		}
	}

	public boolean isDragEnabled() {
		return mDragEnabled;
	}

	/** How many rows at the top stay where they are (0 for none). */
	public void setFixItem(int count) {
		mFixCount = count;
	}

	private boolean isMovable(int position) {
		return position != INVALID_POSITION && position >= getHeaderViewsCount() + mFixCount
				&& position < getCount() - getFooterViewsCount();
	}

	/** Starts dragging the row at position; false when it can't be dragged. */
	public boolean startDrag(int position) {
		if (!mDragEnabled || !isMovable(position)) {
			return false;
		}
		mDragFrom = position;
		return true;
	}

	public boolean isDragging() {
		return mDragFrom != INVALID_POSITION;
	}

	/** Follows the drag to y (list coordinates). */
	public void dragTo(int y) {
		if (!isDragging() || mFloatViewManager == null) {
			return;
		}
		View row = getChildAt(mDragFrom - getFirstVisiblePosition());
		mFloatViewManager.onDragFloatView(row, mDragFrom, y);
	}

	/** Drops the dragged row at position; a drop on a pinned row or off the rows does nothing. */
	public void stopDrag(int position) {
		int from = mDragFrom;
		mDragFrom = INVALID_POSITION;
		if (from == INVALID_POSITION || !isMovable(position) || position == from) {
			return;
		}
		if (mDropListener != null) {
			mDropListener.drop(from - getHeaderViewsCount(), position - getHeaderViewsCount());
		}
	}

	/** Removes the row at position (its owner removes the data). */
	public void removeItem(int position) {
		if (mRemoveListener != null && position != INVALID_POSITION) {
			mRemoveListener.remove(position - getHeaderViewsCount());
		}
	}
}
