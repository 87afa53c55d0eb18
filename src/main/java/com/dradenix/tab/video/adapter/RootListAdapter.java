/*
 * Shows a list of video items as a grid of covers with titles, followed by one footer row whose
 * text can be changed later. The list set through setData decides the row count, and each row
 * position maps to either a video cell or the footer. When a GridLayoutManager is attached, video
 * cells fill one column each and the footer fills a whole row. Tapping a cover hands the tapped
 * item and the whole list to the registered OnItemClickListener.
 */
package com.dradenix.tab.video.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.tab.video.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RootListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public static final int TYPE_LIST_ITEM_VIDEO = 1;
	public static final int TYPE_FOOTER = 2;
	/**
	 * Created from the constructor's Context and used to inflate both row layouts.
	 */
	private LayoutInflater inflater;
	private ArrayList<VideoListResult.VideoItem> videoItems;
	private OnItemClickListener onItemClickListener;

	/**
	 * Keeps the last footer holder created, so setFooterText can reach the footer view without a
	 * bind pass.
	 */
	private FooterViewHolder footerViewHolder;

	public RootListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		// One extra row for the footer: 6 items give 7 rows, and position 6 is the footer. A null
		// list gives 0 rows, so no footer is shown either.
		return videoItems == null ? 0 : videoItems.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions 0 to size-1 are video cells; any later position is the footer.
		if (position >= 0 && position < videoItems.size()) {
			return TYPE_LIST_ITEM_VIDEO;
		}

		return TYPE_FOOTER;
	}

	@Override
	public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			final GridLayoutManager manager = (GridLayoutManager) layoutManager;
			final int spanCount = manager.getSpanCount();
			// Video cells take one span and the footer takes every span. With a span count of 2,
			// the footer covers both columns.
			manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					return getItemViewType(position) == TYPE_LIST_ITEM_VIDEO ? 1 : spanCount;
				}
			});
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		VideoListResult.VideoItem videoItem = null;

		if (position >= 0 && position < videoItems.size()) {
			videoItem = videoItems.get(position);
		}

		int viewType = getItemViewType(position);
		// The footer gets no per-bind data; its text comes only through setFooterText.
		if (viewType == TYPE_LIST_ITEM_VIDEO) {
			((VideoListItemHolder) holder).bind(videoItem);
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;

		// Any type other than the video type builds a footer. Each new footer holder replaces the
		// stored reference.
		if (viewType != TYPE_LIST_ITEM_VIDEO) {
			footerViewHolder = new FooterViewHolder(inflater.inflate(R.layout.mjvideotab_rv_item_root_footer, parent, false));
			holder = footerViewHolder;
		} else {
			holder = new VideoListItemHolder(inflater.inflate(R.layout.mjvideotab_rv_item_root_video, parent, false));
		}

		return holder;
	}

	public void setData(ArrayList<VideoListResult.VideoItem> videoItems) {
		// Stores the caller's list itself, with no copy and no notify call, so later changes to
		// that list change getItemCount.
		this.videoItems = videoItems;
	}

	public void setFooterText(int res) {
		// Does nothing until a footer holder has been created.
		if (footerViewHolder != null && footerViewHolder.footerText != null) {
			footerViewHolder.footerText.setText(res);
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, VideoListResult.VideoItem videoItem, ArrayList<VideoListResult.VideoItem> videoItems);
	}

	private class VideoListItemHolder extends RecyclerView.ViewHolder {
		private ImageView cover;
		private TextView title;

		public VideoListItemHolder(View itemView) {
			super(itemView);

			cover = (ImageView) itemView.findViewById(R.id.iv_video_item_cover);
			title = (TextView) itemView.findViewById(R.id.tv_title);
			cover.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click is dropped whenever Utils.canClick() returns false.
					if (!Utils.canClick()) {
						return;
					}

					// The item comes from the tag that bind set on the cover, so a click always
					// reports the item last bound to this holder.
					Object object = v.getTag();
					if (object != null && object instanceof VideoListResult.VideoItem) {
						VideoListResult.VideoItem videoItem = (VideoListResult.VideoItem) object;
						if (onItemClickListener != null) {
							onItemClickListener.onItemClick(v, videoItem, videoItems);
						}
					}
				}
			});
		}

		public void bind(VideoListResult.VideoItem videoItem) {
			ViewGroup.LayoutParams lp = itemView.getLayoutParams();
			if (lp == null) {
				lp = new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}

			// Each cell is half the screen width less 1dp, and the height keeps a 187:302 ratio.
			// For example, a 1080px screen with 1dp = 3px gives a width of 537 and a height of
			// (537 / 187) * 302 ≈ 867.
			int lpWidth = (DeviceTool.getScreenWidth() / 2) - DeviceTool.dp2px(1);
			lp.width = lpWidth;
			lp.height = (int) (((float) lpWidth / 187.f) * 302.f);

			itemView.setLayoutParams(lp);
			title.setText(videoItem.video_desc);
			cover.setTag(videoItem);

			int placeholder = ImageUtils.getDefaultDrawableRes();
			// The same drawable serves as placeholder and error image, and RGB_565 decoding lowers
			// the memory each cover uses.
			Picasso.get().load(videoItem.cover_url).config(Bitmap.Config.RGB_565).centerCrop().fit().error(placeholder).placeholder(placeholder).into(cover);
		}
	}

	private class FooterViewHolder extends RecyclerView.ViewHolder {
		private TextView footerText;

		public FooterViewHolder(View itemView) {
			super(itemView);

			footerText = (TextView) itemView.findViewById(R.id.tv_footer_text);

			// The footer always spans the full width at a fixed height of 30dp, whether or not it
			// already has layout params.
			ViewGroup.LayoutParams lp = itemView.getLayoutParams();
			if (lp == null) {
				lp = new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(30));
			}
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = DeviceTool.dp2px(30);
			itemView.setLayoutParams(lp);
		}
	}
}
