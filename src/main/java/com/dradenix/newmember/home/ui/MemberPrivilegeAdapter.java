/*
 * Shows membership rights as icon-and-title rows in a RecyclerView and passes row taps to one
 * listener. refreshData supplies the list. Each bind stores its Right as the row's view tag, and
 * one shared click listener reads that tag back to give the Right to the registered
 * OnItemClickListener. Binding a row also sends a statistics event with the right's id and the
 * converted source.
 */
package com.dradenix.newmember.home.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.member.entity.RightType;
import com.dradenix.member.R;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ImageUtils;

import java.util.List;

public class MemberPrivilegeAdapter extends RecyclerView.Adapter {
    private Context context;
    private OnItemClickListener itemClickListener;
    private List<RightType.Right> rights;
    private final int source;
    /**
     * Every row uses this one listener. It casts the view tag set in bind back to a Right, and it
     * does nothing until setOnItemClickListener has supplied a listener.
     */
    private View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick((RightType.Right) v.getTag());
            }
        }
    };

    public MemberPrivilegeAdapter(Context context, int source) {
        this.context = context;
        this.source = source;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows. That happens before refreshData is first called, or after
        // it is given null.
        return rights == null ? 0 : rights.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.bind(rights.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means layout parameters declared on the item's root element
        // are not applied from the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.view_newmember_privilege_item, null);
        return new ItemHolder(view);
    }

    public void refreshData(List<RightType.Right> rights) {
        // Keeps the caller's list reference instead of copying it. No change notification is sent
        // here, so rows change only when the RecyclerView next rebinds.
        this.rights = rights;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * cell行单个item
     *
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
        }

        public void bind(RightType.Right bean) {
            // A null title is shown as empty text.
            nameView.setText(bean.title == null ? "" : bean.title);
            ImageUtils.loadImage(context, bean.url, iconView, ImageUtils.getDefaultDrawableRes());
            // The tag must hold the Right itself, because rowClickListener casts it to
            // RightType.Right when a row is tapped.
            itemView.setTag(bean);
            itemView.setOnClickListener(rowClickListener);
            //特权受益统计
            EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_HOME_RIGHT_SW, bean.id + "", null, MemberUtils.convertSource(source));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RightType.Right bean);
    }
}
