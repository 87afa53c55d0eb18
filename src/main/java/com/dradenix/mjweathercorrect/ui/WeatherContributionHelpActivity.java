/*
 * Builds a help screen as a vertical list from two parallel string-array resources, one of titles
 * and one of contents. The adapter makes one row per title. The first rows pair a title with its
 * content, and any titles past the end of the content array become bullet rows marked with an oval
 * drawable and no content. Rows are recycled between these two looks, so each holder keeps a copy
 * of the title's original layout params to restore when it becomes a content row again.
 */
package com.dradenix.mjweathercorrect.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJActivity;
import com.dradenix.mjweathercorrect.R;
import com.dradenix.tool.DeviceTool;

public class WeatherContributionHelpActivity extends MJActivity implements View.OnClickListener {
    /**
     * Both arrays are read when the activity object is constructed, before onCreate. Titles set
     * the row count, and contents must line up with titles by index.
     */
    private final String[] titles = DeviceTool.getStringArray(R.array.contribution_help_title);
    private final String[] contents = DeviceTool.getStringArray(R.array.contribution_help_content);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_contribution_help);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_weather_contri_help);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new HelpAdapter(this));
    }

    @Override
    public void onClick(View v) {

    }

    class HelpAdapter extends RecyclerView.Adapter<HelpHolder> {
        private Context context;

        public HelpAdapter(Context context) {
            this.context = context;
        }

        @Override
        public HelpHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_contribution_help, parent, false);
            return new HelpHolder(view);
        }

        @Override
        public void onBindViewHolder(HelpHolder holder, int position) {
            // The branch depends only on position compared with contents.length. With 5 titles and
            // 3 contents, rows 0 and 1 get a divider, row 2 has none because it is the last
            // content row, and rows 3 and 4 become bullets.
            holder.titleView.setText(titles[position]);
            if (position < contents.length) {
                holder.lineView.setVisibility(position < contents.length - 1 ? View.VISIBLE : View.GONE);
                holder.contentView.setVisibility(View.VISIBLE);
                // Clears the bullet drawable and restores the original title margins, because a
                // recycled holder may have been changed by the bullet branch.
                holder.titleView.setCompoundDrawables(null, null, null, null);
                holder.titleView.setLayoutParams(new LinearLayout.LayoutParams(holder.titleParams));
                holder.contentView.setText(contents[position]);
            } else {
                // Changes the title's current params object in place, with margins in pixels;
                // holder.titleParams keeps an unchanged copy for the content branch.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.titleView.getLayoutParams();
                layoutParams.setMargins(5, 40, 10, 0);
                holder.titleView.setText(titles[position]);
                holder.titleView.setLayoutParams(layoutParams);
                Drawable drawable = getResources().getDrawable(R.drawable.contri_oval);
                // A compound drawable set this way needs explicit bounds, so it is sized to its
                // intrinsic width and height.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                holder.titleView.setCompoundDrawables(drawable, null, null, null);
                holder.lineView.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return titles == null ? 0 : titles.length;
        }
    }

    class HelpHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView contentView;
        View lineView;
        LinearLayout.LayoutParams titleParams;

        public HelpHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_help_title);
            contentView = itemView.findViewById(R.id.tv_help_content);
            lineView = itemView.findViewById(R.id.v_line);
            // Copied when the holder is built, before any binding changes margins, so it keeps the
            // layout file's original title params.
            titleParams = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) titleView.getLayoutParams());
        }
    }
}
