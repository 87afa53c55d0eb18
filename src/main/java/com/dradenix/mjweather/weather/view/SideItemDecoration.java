package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.DeviceTool;

import java.util.Objects;

/**
 * Draws dividers for a LinearLayoutManager list. In horizontal mode each item gets a bar on its
 * left and right edges, and there are no dividers when the adapter has fewer than two items.
 */
public class SideItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;

    public static final int VERTICAL = LinearLayoutManager.VERTICAL;

    private Drawable divider;

    private final Rect tempBounds = new Rect();

    private int orientation;

    /**
     * Creates a divider {@link RecyclerView.ItemDecoration} that can be used with a
     * {@link LinearLayoutManager}.
     *
     * @param context Current context.
     * @param orientation Divider orientation. Should be {@link #HORIZONTAL} or {@link #VERTICAL}.
     */
    public SideItemDecoration(Context context, int orientation) {
        // The default divider is a solid black bitmap 3dp thick and 1000px long: 3dp wide for
        // horizontal lists, 3dp tall for vertical ones. Its intrinsic size sets the offsets
        // reserved around items.
        Bitmap bitmap = orientation == VERTICAL ? Bitmap.createBitmap(1000, DeviceTool.dp2px(3), Bitmap.Config.RGB_565)
                : Bitmap.createBitmap(DeviceTool.dp2px(3), 1000, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        canvas.drawColor(Color.BLACK);
        divider = new BitmapDrawable(bitmap);
        setOrientation(orientation);
    }

    /**
     * Sets the orientation for this divider. This should be called if
     * {@link RecyclerView.LayoutManager} changes orientation.
     *
     * @param orientation {@link #HORIZONTAL} or {@link #VERTICAL}
     */
    public void setOrientation(int orientation) {
        // Only the LinearLayoutManager constants are accepted; anything else throws.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException(
                    "Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
    }

    /**
     * Sets the {@link Drawable} for this divider.
     *
     * @param drawable Drawable that should be used as a divider.
     */
    public void setDrawable(@NonNull Drawable drawable) {
        // Rejects null even though the parameter is annotated @NonNull.
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        divider = drawable;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Nothing is drawn without a layout manager or a divider.
        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }
        if (orientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int itemCount = adapter==null?0:adapter.getItemCount();
        // This must stay in step with the same check in getItemOffsets.
        if (itemCount<2)return;
        canvas.save();
        final int left;
        final int right;
        //noinspection AndroidLintNewApi - NewApi lint fails to handle overrides.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            parent.getDecoratedBoundsWithMargins(child, tempBounds);
            // Adding translationY keeps the divider on an item that is being animated.
            final int bottom = tempBounds.bottom + Math.round(child.getTranslationY());
            // The divider fills the bottom offset that getItemOffsets reserves.
            final int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int itemCount = adapter==null?0:adapter.getItemCount();
        // This must stay in step with the same check in getItemOffsets, or bars would be drawn
        // with no space reserved for them.
        if (itemCount<2)return;
        canvas.save();
        final int top;
        final int bottom;
        //noinspection AndroidLintNewApi - NewApi lint fails to handle overrides.
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            Objects.requireNonNull(parent.getLayoutManager()).getDecoratedBoundsWithMargins(child, tempBounds);
            // The right bar sits inside the item's right offset and follows translationX.
            final int right = tempBounds.right + Math.round(child.getTranslationX());
            final int left = right - divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);

            // The left bar starts at the item's left decorated edge and fills its left offset.
            final int rightleft = tempBounds.left + Math.round(child.getTranslationX());
            final int righrighttleft = rightleft + divider.getIntrinsicWidth();
            divider.setBounds(rightleft, top, righrighttleft, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        int itemCount = adapter==null?0:adapter.getItemCount();
        // With fewer than two items, outRect is left unchanged, so no space is reserved.
        if (itemCount<2)return;
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
          parent.getChildAdapterPosition(view);
          // Both sides get one divider width, so two neighbours end up two widths apart. For
          // example, a 3px divider gives a 6px gap.
          outRect.set(divider.getIntrinsicWidth(), 0, divider.getIntrinsicWidth(), 0 );
        }
    }
    /**
     * Returns 0 when no divider is set.
     */
    public  int getDividerWidth(){
        return divider!=null?divider.getIntrinsicWidth():0;
    }

}
