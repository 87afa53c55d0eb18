/*
 * Holds one back-editing fragment per postcard and hosts each one in a plain page of a horizontal
 * list. Pages are bare FrameLayouts with generated ids. Binding only records which fragment a page
 * belongs to; the fragment is placed when the page is attached to the window. The first time, it
 * is added through the fragment manager; later, its view is moved over by hand when it sits in
 * another page. setData builds the fragments but does not notify the list, so the caller must
 * refresh it.
 */
package com.dradenix.postcard.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.postcard.domian.PostCardItem;
import com.dradenix.postcard.ui.EditBackgroundFragment;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The backs of the order's postcards side by side, one page each: every postcard has its
 * EditBackgroundFragment, put into its page when the page comes on screen.
 */
public class EditBackgroundAdapter extends RecyclerView.Adapter<EditBackgroundAdapter.Holder> {

    private final FragmentManager fragmentManager;
    private final List<EditBackgroundFragment> fragments = new ArrayList<>();
    private RecyclerView recyclerView;

    public EditBackgroundAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Drops the old fragments from this list without removing them from the fragment manager; a
     * null list builds none.
     */
    public void setData(List<PostCardItem> items) {
        fragments.clear();
        if (items != null) {
            for (PostCardItem item : items) {
                fragments.add(EditBackgroundFragment.newInstance(item));
            }
        }
    }

    /**
     * Returns the live list, not a copy; the save task walks it in page order.
     */
    public List<EditBackgroundFragment> getAllFragments() {
        return fragments;
    }

    public EditBackgroundFragment getFragmentAt(int position) {
        // Any position out of range, including -1, gives null.
        return position >= 0 && position < fragments.size() ? fragments.get(position) : null;
    }

    /** The page in the middle of the list, the first while none is laid out. */
    public EditBackgroundFragment getCurrentFragment() {
        int position = 0;
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // findFirstCompletelyVisibleItemPosition gives -1 when no page is fully shown, and the
            // max turns that into the first page.
            position = Math.max(0, ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        }
        return getFragmentAt(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout page = new FrameLayout(parent.getContext());
        // A unique id lets the fragment manager add a fragment into this exact page.
        page.setId(View.generateViewId());
        // Each page is 86% of the screen wide, which is 928 px on a 1080 px screen, with a 10 dp
        // gap on the right.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams((int) (DeviceTool.getScreenWidth() * 0.86f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = DeviceTool.dp2px(10);
        page.setLayoutParams(params);
        return new Holder(page);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Only recorded here; the fragment is placed in onViewAttachedToWindow, which runs after
        // binding.
        holder.fragment = fragments.get(position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull Holder holder) {
        super.onViewAttachedToWindow(holder);
        EditBackgroundFragment fragment = holder.fragment;
        if (fragment == null) {
            return;
        }
        ViewGroup page = (ViewGroup) holder.itemView;
        if (page.getChildCount() > 0 && page.getChildAt(0) != fragment.getView()) {
            // a recycled page still shows the postcard it held before
            page.removeAllViews();
        }
        if (!fragment.isAdded()) {
            // Committed at once, so the fragment's view is inside the page before this method
            // returns.
            fragmentManager.beginTransaction().add(holder.itemView.getId(), fragment).commitNowAllowingStateLoss();
        } else if (fragment.getView() != null && fragment.getView().getParent() != holder.itemView) {
            ViewGroup parent = (ViewGroup) fragment.getView().getParent();
            if (parent != null) {
                parent.removeView(fragment.getView());
            }
            page.addView(fragment.getView());
        }
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        EditBackgroundFragment fragment;

        Holder(View itemView) {
            super(itemView);
        }
    }
}
