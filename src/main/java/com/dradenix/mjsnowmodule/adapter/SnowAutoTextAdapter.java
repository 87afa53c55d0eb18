/*
 * Backs an auto-complete dropdown of MJTip suggestions, drawing each tip's name with the first
 * occurrence of the current keyword tinted. The keyword and tip list come from the constructor and
 * are replaced together by updateData, which triggers a redraw. Row views are recycled through a
 * ViewHolder stored as the view's tag. Tapping a row passes that row's MJTip to the listener set
 * with setOnDataChangedListener, if there is one. The Filter from getFilter does not narrow
 * anything: its results carry the whole current tip list, and publishResults does nothing.
 */
package com.dradenix.mjsnowmodule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dradenix.location.poi.MJTip;
import com.dradenix.mjsnowmodule.R;

import java.util.List;

public class SnowAutoTextAdapter extends BaseAdapter implements Filterable{

    private List<MJTip> tips;
    private String keyword;

    private final LayoutInflater inflater;

    public SnowAutoTextAdapter(String keyword, List<MJTip> tips, Context context) {
        this.keyword = keyword;
        this.tips = tips;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tips.size();
    }

    @Override
    public Filter getFilter() {
        // Returns a filter only when there is at least one tip; for a null or empty list the
        // caller gets null.
        if(tips != null && tips.size() > 0){
            return new MyFilter();
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        return tips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder =null;
        View view;
        // The first use of a row inflates the layout and stores the holder as the view's tag;
        // recycled views reuse that holder without further findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.route_inputs, parent, false);
            holder.nameView = view.findViewById(R.id.online_user_list_item_textview);
            view.findViewById(R.id.user_divide_line);
            view.setTag(holder);
        } else{
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        //设置字体颜色
        MJTip tip = tips.get(position);
        // The name is written only when a keyword is set; with an empty or null keyword this call
        // does not update the text view.
        if(!TextUtils.isEmpty(keyword)) {
            String name = tip.getName();
            if(name.contains(keyword)){
                // Only the first match is tinted. For example, with name "North Station" and
                // keyword "Station", start = 6 and the span covers 6 to 13; EXCLUSIVE_EXCLUSIVE
                // keeps text later inserted at either edge untinted.
                int start = name.indexOf(keyword);
                SpannableStringBuilder builder = new SpannableStringBuilder(name);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4294EA")), start,
                        start+keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.nameView.setText(builder);
            }else{
                holder.nameView.setText(name);
            }
        }

        // The handler captures this call's position but reads tips when the click happens, so it
        // sends whatever tip sits at that index in the list current at that moment.
        view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(dataChangedListener != null){
                    dataChangedListener.dataChangedListener(tips.get(position));
                }
            }
        });

        return view;
    }

    public void setOnDataChangedListener(OnDataChangedListener listener){
        this.dataChangedListener = listener;
    }



    public interface OnDataChangedListener{
        void dataChangedListener(MJTip result);
    }


    /**
     * Stays null until setOnDataChangedListener is called; row clicks do nothing while it is null.
     */
    private OnDataChangedListener dataChangedListener;

    /**
     *   更新列表
     * @param result
     */
    public void updateData(String keyword, List<MJTip> result){
        // Both fields are set before notifyDataSetChanged, so every redrawn row uses the new
        // keyword for highlighting.
        this.tips = result;
        this.keyword = keyword;
        notifyDataSetChanged();
    }


    class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            return new MyFilterResults();
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

        }


        class MyFilterResults extends FilterResults {
            public MyFilterResults(){
                super();
                // Reports the full, unfiltered tips list whatever the constraint was.
                this.values = tips;
                this.count = tips.size();
            }

        }
    }


    class ViewHolder {
        TextView nameView;
    }

}
