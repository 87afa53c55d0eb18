/*
 * Lists the user's cards in one RecyclerView, usable cards first and used or expired ones after
 * them at half opacity. Adapter positions run across both lists, so a position below the size of
 * the usable list points into it and any other position points into the invalid list. The static
 * STATUS decides whether rows show the use button (NORMAL) or a check box (EDITING, CHOOSE_ALL),
 * and setEditMode changes it together with every card's is_select flag. Checks and edit mode
 * changes are reported through CheckChangeListener, and use clicks through
 * MemberMyCodeClickListener.
 */
package com.dradenix.member.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.msc.entity.MemberExCode;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

/**
 * The cards: the usable ones (with a "use" button), then the used or expired ones, greyed. In
 * editing mode every row has a check box; CHOOSE_ALL checks them all. STATUS is the mode now on.
 */
public class MemberMyCodeAdapter extends RecyclerView.Adapter<MemberMyCodeAdapter.Holder> {

    public static final int NORMAL = 0;
    public static final int EDITING = 1;
    public static final int CHOOSE_ALL = 2;

    /**
     * Static, so it is shared by every instance; the constructor puts it back to NORMAL.
     */
    public static int STATUS = NORMAL;

    public interface MemberMyCodeClickListener {
        void onItemClick(View view, int position);
    }

    public interface CheckChangeListener {
        void onCheckChange(boolean isChecked);
    }

    private List<MemberExCode.MemberExCodeDetail> mCodeList;
    private List<MemberExCode.MemberExCodeDetail> mInvalidCodeList;
    private MemberMyCodeClickListener mUseClickListener;
    private CheckChangeListener mCheckChangeListener;

    public MemberMyCodeAdapter(List<MemberExCode.MemberExCodeDetail> codeList, List<MemberExCode.MemberExCodeDetail> invalidCodeList) {
        STATUS = NORMAL;
        // The given lists are kept as they are, not copied, so updateData and is_select changes
        // act on the caller's own lists and objects; null becomes an empty list.
        mCodeList = codeList != null ? codeList : new ArrayList<MemberExCode.MemberExCodeDetail>();
        mInvalidCodeList = invalidCodeList != null ? invalidCodeList : new ArrayList<MemberExCode.MemberExCodeDetail>();
    }

    public List<MemberExCode.MemberExCodeDetail> getCodeList() {
        return mCodeList;
    }

    public List<MemberExCode.MemberExCodeDetail> getInvalidCodeList() {
        return mInvalidCodeList;
    }

    public void setUseClickListener(MemberMyCodeClickListener listener) {
        mUseClickListener = listener;
    }

    public void setCheckChangeListener(CheckChangeListener listener) {
        mCheckChangeListener = listener;
    }

    /**
     * Refills the held lists in place instead of replacing them, so lists returned by the getters
     * stay current; null leaves that part empty.
     */
    public void updateData(List<MemberExCode.MemberExCodeDetail> codeList, List<MemberExCode.MemberExCodeDetail> invalidCodeList) {
        mCodeList.clear();
        mInvalidCodeList.clear();
        if (codeList != null) {
            mCodeList.addAll(codeList);
        }
        if (invalidCodeList != null) {
            mInvalidCodeList.addAll(invalidCodeList);
        }
        notifyDataSetChanged();
    }

    /** NORMAL and EDITING clear every check; CHOOSE_ALL sets them all. */
    public void setEditMode(int mode) {
        STATUS = mode;
        boolean select = mode == CHOOSE_ALL;
        for (MemberExCode.MemberExCodeDetail detail : mCodeList) {
            detail.is_select = select;
        }
        for (MemberExCode.MemberExCodeDetail detail : mInvalidCodeList) {
            detail.is_select = select;
        }
        notifyDataSetChanged();
        // The listener hears the new flag even when no card exists.
        if (mCheckChangeListener != null) {
            mCheckChangeListener.onCheckChange(select);
        }
    }

    @Override
    public int getItemCount() {
        // Total rows are the two lists end to end; three usable and two invalid give five rows.
        return mCodeList.size() + mInvalidCodeList.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_my_code, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        // With three usable cards, position 4 is not valid and reads index 4 - 3 = 1 of the
        // invalid list.
        final boolean valid = position < mCodeList.size();
        final MemberExCode.MemberExCodeDetail detail = valid ? mCodeList.get(position) : mInvalidCodeList.get(position - mCodeList.size());
        holder.info.setText(detail.convertCodeInfo);
        holder.code.setText(detail.code);
        holder.expire.setText(detail.expireTime);
        holder.itemView.setAlpha(valid ? 1f : 0.5f);
        // The use button appears only on usable cards and only in NORMAL mode.
        holder.use.setVisibility(valid && STATUS == NORMAL ? View.VISIBLE : View.GONE);
        holder.use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUseClickListener != null) {
                    // Sends the combined position read at click time, so a caller must apply the
                    // same split as onBindViewHolder to find the card.
                    mUseClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        // Check boxes show in both EDITING and CHOOSE_ALL.
        holder.check.setVisibility(STATUS == NORMAL ? View.GONE : View.VISIBLE);
        // The old listener is removed before setChecked so restoring a recycled box's state cannot
        // write into the card it showed before.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(detail.is_select);
        // Writes the check back into this row's card, which is what deleteCodes later reads from
        // is_select.
        holder.check.setOnCheckedChangeListener((button, isChecked) -> {
            detail.is_select = isChecked;
            if (mCheckChangeListener != null) {
                mCheckChangeListener.onCheckChange(isChecked);
            }
        });
    }

    /**
     * Holds the row's views, found once when the row is created.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView info;
        final TextView code;
        final TextView expire;
        final TextView use;
        final CheckBox check;

        Holder(View itemView) {
            super(itemView);
            info = itemView.findViewById(R.id.tv_code_info);
            code = itemView.findViewById(R.id.tv_code);
            expire = itemView.findViewById(R.id.tv_code_expire);
            use = itemView.findViewById(R.id.tv_code_use);
            check = itemView.findViewById(R.id.cb_code_select);
        }
    }
}
