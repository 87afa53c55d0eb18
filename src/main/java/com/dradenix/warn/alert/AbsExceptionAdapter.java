/*
 * Wraps a RecyclerView list so it can show either the subclass's own rows or a single tip row with
 * an icon, two lines of text and an optional action button. While the mode is MODE_NORMAL, every
 * adapter callback is passed to the abstract normal hooks that subclasses implement.
 * showExceptionView stores the tip values, switches to MODE_EXCEPTION and refreshes the list, and
 * ExceptionViewHolder.bind then reads those stored fields. The tip row is inflated from
 * view_exception_tip and set to span the full width of a staggered grid.
 */
package com.dradenix.warn.alert;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.warn.R;

/**
 * 1. 普通模式{@link #MODE_NORMAL}，使用数据的adapter进行数据的填充.
 * 2. 异常模式{@link #MODE_EXCEPTION} ，只填充异常view
 */
public abstract class AbsExceptionAdapter extends AbsRecyclerAdapter {
    /**
     * 正常模式
     */
    public static final int MODE_NORMAL = 0;
    /**
     * 异常模式
     */
    public static final int MODE_EXCEPTION = 1;
    /**
     * 当前模式
     */
    private int mode = MODE_NORMAL;

    /**
     * 以下几个变量，是异常模式下面，view的加载需要的资源
     */
    @DrawableRes
    private int iconRes;

    /**
     * Main tip line; null or empty hides it in bind.
     */
    private String message;

    private String subMessage;

    private String actionText;

    /**
     * Action button handler; the button is shown only when both this and actionText are set.
     */
    private View.OnClickListener actionListener;

    public AbsExceptionAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // In exception mode the list holds exactly one row, the tip, whatever the subclass data
        // contains.
        if (mode == MODE_EXCEPTION) {
            return 1;
        }
        return getNormalItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (mode == MODE_EXCEPTION) {
            // The single tip row uses the base adapter's default view type, 0; only normal mode
            // lets the subclass choose types.
            return super.getItemViewType(position);
        }
        return getNormalItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (mode == MODE_EXCEPTION) {
            ((ExceptionViewHolder) viewHolder).bind();
            return;
        }
        // Normal rows are bound by the subclass with the unchanged position.
        onBindNormalViewHolder(viewHolder, position);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The choice rests on the mode, not on viewType, so a mode change affects only rows
        // created after it; showExceptionView calls notifyDataSetChanged for this.
        if (mode == MODE_EXCEPTION) {
            return new AbsExceptionAdapter.ExceptionViewHolder(mInflater.inflate(R.layout.view_exception_tip, parent, false));
        }
        return onCreateNormalViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (mode == MODE_EXCEPTION) {
            // The cast requires a StaggeredGridLayoutManager; full span lets the lone tip row
            // stretch across every column instead of filling one.
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            if (lp != null) {
                lp.setFullSpan(true);
            }
            return;
        }
        // Normal rows go to the subclass hook, which does nothing unless overridden.
        onNormalViewAttachedToWindow(holder);
    }


    /**
     * Switching to MODE_NORMAL clears the tip fields but does not notify the adapter, so the
     * caller must refresh the list itself.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == MODE_NORMAL) {
            reset();
        }
    }

    public void showExceptionView(@DrawableRes int resId, String message, String subMessage) {
        // Passes an empty action text and a null listener, so bind hides the action button.
        showExceptionView(resId, message, subMessage, "", null);
    }

    private void reset() {
        this.iconRes = 0;
        this.message = "";
        this.subMessage = "";
        this.actionText = "";
        this.actionListener = null;
    }

    /**
     * Every tip field is stored before the mode switch and refresh, so the single row binds with
     * the new values.
     */
    public void showExceptionView(@DrawableRes int resId, String message, String subMessage, String actionText, View.OnClickListener listener) {
        this.iconRes = resId;
        this.message = message;
        this.subMessage = subMessage;
        this.actionText = actionText;
        this.actionListener = listener;
        this.mode = MODE_EXCEPTION;
        notifyDataSetChanged();
    }

    /**
     * Subclass hooks used only in normal mode; the guards above never call them while the tip is
     * shown.
     */
    protected abstract RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindNormalViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    protected abstract int getNormalItemCount();

    protected abstract int getNormalItemViewType(int position);

    protected void onNormalViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
    }


    /**
     * Inner class, so bind reads the adapter's current tip fields directly rather than copies.
     */
    class ExceptionViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView messageView;
        private TextView subMessageView;
        private TextView actionView;

        public ExceptionViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
            messageView = (TextView) view.findViewById(R.id.tv_message);
            subMessageView = (TextView) view.findViewById(R.id.tv_sub_message);
            actionView = (TextView) view.findViewById(R.id.tv_action_view);
        }

        public void bind() {
            // 图标
            if (iconRes > 0) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(iconRes);
            } else {
                iconView.setVisibility(View.INVISIBLE);
            }
            // 主要信息
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            }
            // 次要信息
            if (TextUtils.isEmpty(subMessage)) {
                subMessageView.setVisibility(View.GONE);
            } else {
                subMessageView.setVisibility(View.VISIBLE);
                subMessageView.setText(subMessage);
            }

            // 操作按钮，如果文字为空或者监听为null，则不做显示
            if (TextUtils.isEmpty(actionText) || actionListener == null) {
                actionView.setVisibility(View.GONE);
            } else {
                actionView.setVisibility(View.VISIBLE);
                actionView.setText(actionText);
                actionView.setOnClickListener(actionListener);
            }
        }
    }
}
