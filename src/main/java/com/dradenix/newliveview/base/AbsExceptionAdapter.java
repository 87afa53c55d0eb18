/*
 * Base adapter that switches between the subclass's normal list and a single full-width tip item
 * showing an icon, messages and an optional action. A mode field decides, in each adapter
 * callback, whether to answer from the exception state or delegate to the abstract normal hooks.
 * showExceptionView stores the tip content, enters exception mode and refreshes; setMode back to
 * normal wipes that content. The tip holder reads the adapter's fields when it is bound, so it
 * shows the values stored at that moment.
 */
package com.dradenix.newliveview.base;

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

import com.dradenix.newliveview.R;

public abstract class AbsExceptionAdapter extends AbsRecyclerAdapter {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_EXCEPTION = 1;
    private int mode = MODE_NORMAL;

    public AbsExceptionAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // In exception mode the list is exactly one item, the tip, whatever the normal data holds.
        if (mode == MODE_EXCEPTION) {
            return 1;
        }
        return getNormalItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (mode == MODE_EXCEPTION) {
            return super.getItemViewType(position);
        }
        return getNormalItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast relies on the holder having been created by onCreateViewHolder while in
        // exception mode.
        if (mode == MODE_EXCEPTION) {
            ((ExceptionViewHolder) holder).bind();
        } else {
            onBindNormalViewHolder(holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type is ignored in exception mode; every new holder is the tip.
        if (mode == MODE_EXCEPTION) {
            return new ExceptionViewHolder(mInflater.inflate(R.layout.view_exception_tip, viewGroup, false));
        }
        return onCreateNormalViewHolder(viewGroup, i);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (mode == MODE_EXCEPTION) {
            // Makes the tip span all columns; this cast requires the RecyclerView to use
            // StaggeredGridLayoutManager.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setFullSpan(true);
            }
        } else {
            onNormalViewAttachedToWindow(holder);
        }
    }

    @NonNull
    protected abstract RecyclerView.ViewHolder onCreateNormalViewHolder(@NonNull ViewGroup viewGroup, int i);

    protected abstract int getNormalItemViewType(int position);

    protected abstract void onBindNormalViewHolder(RecyclerView.ViewHolder viewHolder, int postion);

    protected void onNormalViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // do nothing.
    }

    protected abstract int getNormalItemCount();

    /**
     * Switching to normal clears the stored tip content but does not call notifyDataSetChanged, so
     * callers refresh the list themselves. Setting exception mode this way keeps whatever content
     * was last stored.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (this.mode == MODE_NORMAL) {
            clearExceptionState();
        }
    }

    public void showExceptionView(@DrawableRes int iconRes, String message, String subMessage) {
        // Empty action text and a null listener mean the action view stays hidden.
        showExceptionView(iconRes, message, subMessage, "", null);
    }

    private void clearExceptionState() {
        iconRes = 0;
        message = "";
        subMessage = "";
        actionText = "";
        actionListener = null;
    }

    public void showExceptionView(@DrawableRes int iconRes, String message, String subMessage, String actionText, View.OnClickListener actionListener) {
        this.iconRes = iconRes;
        this.message = message;
        this.subMessage = subMessage;
        this.actionText = actionText;
        this.actionListener = actionListener;
        // The mode is set before notifyDataSetChanged so the refresh sees a single tip item.
        mode = MODE_EXCEPTION;
        notifyDataSetChanged();
    }

    private @DrawableRes
    int iconRes;
    private String message;
    private String subMessage;
    private String actionText;
    private View.OnClickListener actionListener;

    class ExceptionViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView messageView;
        private TextView subMessageView;
        private TextView actionView;

        public ExceptionViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            messageView = itemView.findViewById(R.id.tv_message);
            subMessageView = itemView.findViewById(R.id.tv_sub_message);
            actionView = itemView.findViewById(R.id.tv_action_view);
        }

        public void bind() {
            // Any positive resource id shows the icon. The 0 set by clearExceptionState hides it,
            // but keeps its space, because INVISIBLE rather than GONE is used.
            if (iconRes > 0) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(iconRes);
            } else {
                iconView.setVisibility(View.INVISIBLE);
            }
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            }
            if (TextUtils.isEmpty(subMessage)) {
                subMessageView.setVisibility(View.GONE);
            } else {
                subMessageView.setVisibility(View.VISIBLE);
                subMessageView.setText(subMessage);
            }
            // The action appears only when both a text and a listener are present.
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
