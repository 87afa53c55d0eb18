/*
 * Lists article titles followed by one footer row, which is always last. The footer shows
 * sunstroke_no_more when its status equals FOOTER_NO_MORE and the loading text for any other
 * status. Tapping a title opens its url through EventJumpTool.
 */
package com.dradenix.mjsunstroke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.sunstroke.bean.SunstrokeArticleBean;
import com.dradenix.mjsunstroke.R;
import com.dradenix.share.EventJumpTool;

import java.util.List;

/** Articles on keeping cool, one a row, and a footer telling whether more are coming. */
public class SunstrokeArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Footer status: no more articles. */
    public static final int FOOTER_NO_MORE = 4;
    private static final int TYPE_ARTICLE = 0;
    private static final int TYPE_FOOTER = 1;

    private final Context context;
    private List<SunstrokeArticleBean.Article> articles;
    private int footerStatus;

    /**
     * articles must not be null, since getItemCount reads its size.
     */
    public SunstrokeArticleAdapter(List<SunstrokeArticleBean.Article> articles, Context context) {
        this.articles = articles;
        this.context = context;
    }

    public void setDate(List<SunstrokeArticleBean.Article> articles) {
        this.articles = articles;
    }

    public void refreshFooterStatus(int status) {
        footerStatus = status;
        // Only the last row, the footer, is rebound.
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty list still gives a count of 1.
        return articles.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer's position equals the list size; with 3 articles, rows 0–2 are articles and
        // row 3 is the footer.
        return position == articles.size() ? TYPE_FOOTER : TYPE_ARTICLE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_FOOTER ? R.layout.item_sunstroke_footer : R.layout.item_sunstroke_article;
        // An empty anonymous holder is enough, because binding works on itemView directly.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The root of both row layouts is used as the TextView.
        TextView text = (TextView) holder.itemView;
        if (getItemViewType(position) == TYPE_FOOTER) {
            text.setText(footerStatus == FOOTER_NO_MORE ? R.string.sunstroke_no_more : R.string.sunstroke_loading_more);
            return;
        }
        SunstrokeArticleBean.Article article = articles.get(position);
        text.setText(article.title);
        text.setOnClickListener(v -> EventJumpTool.processJump(1, 1, article.url));
    }
}
