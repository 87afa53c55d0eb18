/*
 * Shows a list of short texts as tappable rows and reports the tapped text, not its position, to
 * one listener. setData copies the texts and redraws. The listener is read at tap time, so it can
 * be set or replaced at any point.
 */
package com.dradenix.postcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.postcard.R;

import java.util.ArrayList;
import java.util.List;

/** The ready-made messages under the message box; a tap hands the message to the listener. */
public class EditBackgroundFastSelectAdapter extends RecyclerView.Adapter<EditBackgroundFastSelectAdapter.Holder> {

    public interface OnTextItemClickListener {
        void onTextItemClick(String content);
    }

    private final LayoutInflater inflater;
    private final List<String> data = new ArrayList<>();
    private OnTextItemClickListener listener;

    public EditBackgroundFastSelectAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list empties the rows.
     */
    public void setData(List<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnTextItemClickListener(OnTextItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.mjpostcard_item_fast_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Captured for the click, so the row reports the text it was bound with.
        final String content = data.get(position);
        holder.text.setText(content);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set do nothing.
                if (listener != null) {
                    listener.onTextItemClick(content);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_content);
        }
    }
}
