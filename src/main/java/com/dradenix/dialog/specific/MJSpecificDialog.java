package com.dradenix.dialog.specific;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dradenix.dialog.DialogViewHolder;

import java.util.Collections;
import java.util.Set;

/**
 * A dialog fragment built from a layout of its own: initView fills it, the views named by
 * getViewClick report taps to getOnClickListener, the window is getWidth() wide and has no frame.
 */
public abstract class MJSpecificDialog extends DialogFragment {

    private DialogInterface.OnDismissListener mOnDismissListener;

    @LayoutRes
    protected abstract int getLayoutRes();

    /** Fills the view after it is made; sets up the click listeners of getViewClick(). */
    protected void initView(View view) {
        final OnViewClickListener listener = getOnClickListener();
        if (listener == null) {
            return;
        }
        final DialogViewHolder holder = new DialogViewHolder(view);
        for (Integer id : getViewClick()) {
            View child = view.findViewById(id);
            if (child != null) {
                child.setOnClickListener(v -> listener.onClick(holder, v, this));
            }
        }
    }

    protected OnViewClickListener getOnClickListener() {
        return null;
    }

    /** Ids of the views whose taps go to the click listener. */
    protected Set<Integer> getViewClick() {
        return Collections.emptySet();
    }

    /** Width of the window in pixels, or a ViewGroup.LayoutParams constant. */
    protected int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    public interface OnViewClickListener {
        void onClick(DialogViewHolder viewHolder, View view, MJSpecificDialog dialog);
    }
}
