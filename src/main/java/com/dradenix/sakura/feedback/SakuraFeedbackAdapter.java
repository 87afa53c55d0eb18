/*
 * RecyclerView adapter for five fixed state options with a single-choice check mark. checkedStates
 * runs parallel to describeStrings. One click handler on every item view reads the position tag
 * set at bind time, clears every other entry and toggles the tapped one, so at most one option is
 * checked. Tapping the checked option again leaves none checked. getCheckedPosition gives the
 * presenter the chosen index, or -1.
 */
package com.dradenix.sakura.feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.sakura.R;

public class SakuraFeedbackAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private final static int[] describeStrings = new int[]{
            R.string.sakura_state_first,
            R.string.sakura_state_second,
            R.string.sakura_state_third,
            R.string.sakura_state_fourth,
            R.string.sakura_state_fifth
    };

    /**
     * Same length as describeStrings, with at most one true entry.
     */
    private boolean checkedStates[];

    public SakuraFeedbackAdapter() {
        checkedStates = new boolean[describeStrings.length];
        //默认第0条
        checkedStates[0] = true;
    }

    /**
     * Returns the first checked index. Example: after tapping option 2 it returns 2; tapping
     * option 2 again makes it return -1.
     */
    public int getCheckedPosition() {
        for (int i = 0; i < checkedStates.length; i++) {
            if (checkedStates[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the static array itself, not a copy.
     */
    public int[] getDescribe() {
        return describeStrings;
    }

    @Override
    public int getItemCount() {
        return describeStrings.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FeedbackItemViewHolder) {
            ((FeedbackItemViewHolder) holder).bindData(describeStrings, checkedStates, position);
        }
    }

    /**
     * Example: [T,F,F,F,F] with tag 2 becomes [F,F,T,F,F], and tag 2 again becomes all false.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // The tag is set in bindData, so a view that has not been bound yet carries no tag and is
        // ignored.
        if (tag == null || !(tag instanceof Integer)) {
            return;
        }
        for (int i = 0; i < checkedStates.length; i++) {
            if (i != (Integer) tag) {
                checkedStates[i] = false;
            } else {
                checkedStates[i] = !checkedStates[i];
            }

        }

        //消息刷新
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent for layout params but not attached. The adapter
        // itself listens to every item.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sakura_feedback_item, parent, false);
        v.setOnClickListener(this);
        return new FeedbackItemViewHolder(v);
    }

    /**
     * Builds a fresh array, so any earlier choice is dropped and option 0 is checked again.
     */
    public void resetState() {
        checkedStates = new boolean[describeStrings.length];
        checkedStates[0] = true;
        notifyDataSetChanged();
    }

    class FeedbackItemViewHolder extends RecyclerView.ViewHolder {
        private TextView descText;
        private ImageView checkIcon;

        public FeedbackItemViewHolder(View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.red_leaves_feedback_desc);
            checkIcon = itemView.findViewById(R.id.red_leaves_feedback_check);

        }

        /**
         * Positions outside the string array are skipped entirely.
         */
        public void bindData(final int[] describeStrings, boolean[] states, int position) {
            if (position >= 0 && position < describeStrings.length) {
                descText.setText(describeStrings[position]);
                // onClick reads this tag to know which option was tapped.
                itemView.setTag(position);
                //不相等走正常UI流程。
                if (position >= states.length) {
                    // When states is shorter than the strings, only the text is set, and the check
                    // visuals keep whatever the recycled view last showed.
                    return;
                }
                if (states[position]) {
                    // 打勾
                    checkIcon.setVisibility(View.VISIBLE);
                    descText.setTextColor(descText.getResources().getColor(R.color.distance_color));
                } else {
                    //不打勾
                    checkIcon.setVisibility(View.GONE);
                    descText.setTextColor(descText.getResources().getColor(R.color.moji_text_color_black));
                }

            }
        }
    }
}
