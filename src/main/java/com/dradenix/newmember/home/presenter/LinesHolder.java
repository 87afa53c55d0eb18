/*
 * Holds a title view and a container of lines. Callers call start once per bind and then add once
 * per line, since start empties the container.
 */
package com.dradenix.newmember.home.presenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.member.R;

/** A member row of a title over lines of text, each line with its own tap. */
class LinesHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;
    private final LinearLayout linesView;

    LinesHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_title);
        linesView = itemView.findViewById(R.id.ll_lines);
    }

    void start(CharSequence title) {
        titleView.setText(title);
        // Without this, lines from an earlier bind would stay when the holder is reused.
        linesView.removeAllViews();
    }

    void add(CharSequence text, View.OnClickListener listener) {
        // Each line is a plain TextView made in code with no style set, so its look comes from the
        // theme of itemView's context.
        TextView line = new TextView(itemView.getContext());
        line.setText(text);
        line.setOnClickListener(listener);
        linesView.addView(line);
    }
}
