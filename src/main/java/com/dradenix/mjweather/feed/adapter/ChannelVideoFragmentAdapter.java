/*
 * A RecyclerView adapter that shows a list of feed items as large-poster video cards,
 * small-thumbnail video cards or ad slots, followed by one footer row. getItemViewType maps each
 * item's show_type to a view type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder sends each holder to its bind routine. The footer row exists only while the
 * list has entries. Its state lives in footerStatus and is pushed to the screen through
 * refreshFooterStatus. A tap on a video card reports the item and its previous and next neighbours
 * to the registered OnItemClickListener.
 */
package com.dradenix.mjweather.feed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.FooterView;
import com.dradenix.http.fdsapi.entity.ZakerBaseFeed;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.data.ZakerFeed;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 新聞feed页面适配器
 */
public class ChannelVideoFragmentAdapter extends BaseZakerListAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The list given to the constructor, kept as the same object; every position lookup reads it
	 * directly.
	 */
	private List<ZakerFeed> feeds;

	/**
	 * Footer state handed to FooterView.refreshStatus on each footer bind; replaced through
	 * refreshFooterStatus.
	 */
	private int footerStatus = 3;
	private OnItemClickListener itemClickListener;

	public ChannelVideoFragmentAdapter(Context context, List<ZakerFeed> feeds) {
		this.context = new WeakReference<>(context).get();
		inflater = LayoutInflater.from(this.context);

		this.feeds = feeds;
		// The VIP flag is read once here, so a later change in preferences is not picked up by
		// this adapter instance.
		isVip = new ProcessPrefer().getIsVip();
	}

	@Override
	public int getItemCount() {
		// An empty list yields no rows at all, not even the footer. Otherwise the footer is one
		// extra row: 5 feeds give 6 rows, with the footer at position 5.
		if (feeds.size() == 0) {
			return 0;
		} else {
			return feeds.size() + 1;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// The last row is always the footer (type 4), whatever the list holds.
		if (position == getItemCount() - 1) {
			return 4;
		} else {
			ZakerBaseFeed item = null;
			if (position >= 0 && position < feeds.size()) {
				item = feeds.get(position);
			}
			// A null entry, or a position outside the list, also falls back to the footer type.
			if (item == null) return 4;

			// 4: footer, 11: ad, 12: video, 13: small-picture video
			switch (item.show_type) {
				// show_type 7 and any unlisted value both give the large video card. Only 9
				// selects the small-picture card and only -2 selects the ad slot.
				case 7:
					return 12;
				case 9:
					return 13;
				case -2:
					return 11;
				default:
					return 12;
			}
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		// Dispatch uses the holder's own view type, so each cast below matches the holder built by
		// onCreateViewHolder for that same type.
		switch (holder.getItemViewType()) {
			case 12:
				bindVideoHolder((VideoHolder) holder, position);
				break;
			case 13:
				bindVideoSmallPicViewHolder((VideoSmallPicViewHolder) holder, position);
				break;
			case 11: {
				final AdViewHolder adHolder = (AdViewHolder) holder;
				final ZakerFeed item = feeds.get(position);
				FeedAdView feedAdView = adHolder.feedAdView;
				// The ad view is made visible only when the ad layer reports it visible; the gone
				// callback leaves the view as it is.
				feedAdView.loadAd(item.adCommon, new AbsCommonViewVisibleListenerImpl(feedAdView) {
					@Override
					public void onAdCommonViewVisible() {
						adHolder.feedAdView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAdCommonViewGone(MojiAdGoneType mojiAdGoneType) {
					}
				}, item.sessionId);
			}
			break;
			// Type 4 and any other type not handled above are treated as the footer.
			default:
				FooterViewHolder footer = (FooterViewHolder) holder;
				footer.footerView.refreshStatus(footerStatus);
				break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 12) {
			View normalView = inflater.inflate(R.layout.item_zakerfragment_video, parent, false);
			return new VideoHolder(normalView);
		} else if (viewType == 13) {
			View normalView = inflater.inflate(R.layout.item_recommendfragment_video_small, parent, false);
			return new VideoSmallPicViewHolder(normalView);
		} else if (viewType == 11) {
			View normalView = inflater.inflate(R.layout.item_zakerfragment_ad, parent, false);
			return new AdViewHolder(normalView);
		} else {
			View view = inflater.inflate(R.layout.item_feedlist_footer, parent, false);
			return new FooterViewHolder(view);
		}
	}

	public void refreshFooterStatus(int status) {
		footerStatus = status;
		// The footer sits at getItemCount() - 1. With an empty list the count is 0, so only the
		// status is stored, and it is shown when the footer is next bound. With 3 feeds the count
		// is 4 and row 3 is refreshed.
		if (getItemCount() > 1) {
			notifyItemChanged(getItemCount() - 1);
		}
	}

	public void setItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface OnItemClickListener {
		/**
		 * 点击事件
		 */
		void onClick(ZakerFeed item, ZakerFeed preItem, ZakerFeed nextItem);
	}

	/**
	 * 底部刷新
	 */
	class FooterViewHolder extends RecyclerView.ViewHolder {
		private FooterView footerView;

		public FooterViewHolder(View view) {
			super(view);
			footerView = (FooterView) itemView.findViewById(R.id.v_footer);
			// Footer text is styled with a fixed colour, size 12 and the "scroll up to load more"
			// done-string.
			footerView.setTextColor(R.color.color_c8c8c8);
			footerView.setTextSize(12);
			footerView.setDoneId(R.string.scroll_up_load_more);
		}
	}

	/**
	 * 纯视频--新聞
	 */
	class VideoHolder extends RecyclerView.ViewHolder {
		private ImageView posterView;
		private TextView titleView;
		private RoundCornerImageView logoView;
		private TextView originalView;
		private TextView timeView;
		private TextView browseView;
		protected View lastPositionLayout;

		public VideoHolder(View itemView) {
			super(itemView);
			posterView = (ImageView) itemView.findViewById(R.id.iv_poster);
			titleView = (TextView) itemView.findViewById(R.id.tv_title);
			logoView = (RoundCornerImageView) itemView.findViewById(R.id.iv_logo);
			originalView = (TextView) itemView.findViewById(R.id.tv_orginal);//来源
			browseView = (TextView) itemView.findViewById(R.id.tv_browse);//浏览数
			timeView = (TextView) itemView.findViewById(R.id.tv_time);
			lastPositionLayout = itemView.findViewById(R.id.zaker_last_position_layout);
			// A tap on the last-position strip is forwarded to lastPositionClickListener, but only
			// when one is set.
			lastPositionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lastPositionClickListener != null) {
						lastPositionClickListener.onClick();
					}
				}
			});
		}
	}

	/**
	 * 视频小图模式--新聞
	 */
	class VideoSmallPicViewHolder extends RecyclerView.ViewHolder {
		private TextView titleView;
		private TextView sourceView;
		private TextView timeView;
		private ImageView posterView;
		private TextView commentNumView;
		private View lastPositionLayout;

		public VideoSmallPicViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.tv_title);
			sourceView = (TextView) itemView.findViewById(R.id.tv_source);
			timeView = (TextView) itemView.findViewById(R.id.tv_time);
			TextView tag = (TextView) itemView.findViewById(R.id.tv_tag);
			commentNumView = (TextView) itemView.findViewById(R.id.tv_comment_num);
			posterView = (ImageView) itemView.findViewById(R.id.iv_poster);
			lastPositionLayout = itemView.findViewById(R.id.zaker_last_position_layout);
			lastPositionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lastPositionClickListener != null) {
						lastPositionClickListener.onClick();
					}
				}
			});
		}
	}

	/**
	 * 信息流广告
	 */
	public class AdViewHolder extends RecyclerView.ViewHolder {
		public FeedAdView feedAdView;

		public AdViewHolder(View view) {
			super(view);
			feedAdView = (FeedAdView) view.findViewById(R.id.feedAdView);
		}
	}

	/**
	 * 绑定视频数据--新聞
	 */
	private void bindVideoHolder(VideoHolder holder, int position) {
		ZakerFeed item = feeds.get(position);
		holder.titleView.setText(item.feed_title);
		String orgin = item.source;
		if (!TextUtils.isEmpty(orgin)) {
			// Sources longer than 9 characters are cut to their first 9 plus an ellipsis, so a
			// 12-character source shows as 10 characters.
			if (orgin.length() > 9) {
				orgin = orgin.substring(0, 9) + "…";
			}
			holder.originalView.setText(orgin);
		} else {
			holder.originalView.setText("");
		}
		// Without feedExpand, the logo is reset through loadPosterImage and the time is cleared.
		// This keeps a recycled holder from showing the previous item's values.
		if (item.feedExpand != null) {
			loadPosterImage(holder.logoView, item.feedExpand.logo);
			holder.timeView.setText(GlobalUtils.timeFormat2MMss(item.feedExpand.time));
		} else {
			loadPosterImage(holder.logoView, null);
			holder.timeView.setText("");
		}

		// 处理视频尺寸
		float ratio = 1.78F;
		int widthPx = DeviceTool.getScreenWidth();
		if (item.banner_height > 0 && item.banner_width > 0) {
			ratio = (float) item.banner_width / item.banner_height;
		}
		int heightPx = (int) ((float) widthPx / ratio);

		ViewGroup.LayoutParams params = holder.posterView.getLayoutParams();
		params.height = heightPx;
		holder.posterView.setLayoutParams(params);

		loadPosterImage(holder.posterView, item.full_banner_url);
		// A browse count of zero or less hides the counter. Otherwise the formatted count is
		// followed by the play-count suffix string.
		if (item.browse_number > 0) {
			holder.browseView.setVisibility(View.VISIBLE);
			holder.browseView.setText(GlobalUtils.calculateNumberResult(item.browse_number) + context.getString(R.string.paly_num));
		} else {
			holder.browseView.setVisibility(View.GONE);
		}

		holder.itemView.setTag(item);
		holder.lastPositionLayout.setVisibility(item.is_last_position ? View.VISIBLE : View.GONE);

		// The first item has no previous neighbour. The last feed has no next neighbour, because
		// the bound is feeds.size(), which excludes the footer row.
		int prePosition = position - 1;
		ZakerFeed preItem = prePosition >= 0 ? feeds.get(prePosition) : null;

		int nextPosition = position + 1;
		ZakerFeed nextItem = nextPosition < feeds.size() ? feeds.get(nextPosition) : null;

		// The item and its neighbours are stored as view tags, and the click handler reads them
		// back from the view. A click therefore reports whatever this view was bound to most
		// recently.
		holder.itemView.setTag(R.id.id_tag, preItem);
		holder.itemView.setTag(R.id.id_tag_2, nextItem);

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					ZakerFeed item = (ZakerFeed) v.getTag();
					ZakerFeed preItem = null;
					if (v.getTag(R.id.id_tag) != null) {
						preItem = (ZakerFeed) v.getTag(R.id.id_tag);
					}
					ZakerFeed nextItem = null;
					if (v.getTag(R.id.id_tag_2) != null) {
						nextItem = (ZakerFeed) v.getTag(R.id.id_tag_2);
					}
					itemClickListener.onClick(item, preItem, nextItem);
				}
			}
		});
	}

	/**
	 * 视频小图模式--绑定数据  新聞
	 */
	private void bindVideoSmallPicViewHolder(VideoSmallPicViewHolder holder, int position) {
		ZakerFeed item = feeds.get(position);
		holder.titleView.setText(item.feed_title);
		// Truncation here matches bindVideoHolder. A null or empty source is passed to setText as
		// it is.
		String orgin = item.source;
		if (!TextUtils.isEmpty(orgin)) {
			if (orgin.length() > 9) {
				orgin = orgin.substring(0, 9) + "…";
			}
		}
		holder.sourceView.setText(orgin);
		if (item.feedExpand != null) {
			holder.timeView.setText(GlobalUtils.timeFormat2MMss(item.feedExpand.time));
		} else {
			holder.timeView.setText("");
		}

		ViewGroup.LayoutParams params = holder.posterView.getLayoutParams();
		if (params != null) {
			// Thumbnail width is a third of the screen width minus 26 dp, and height keeps a
			// 111:71 shape. At 1080 px with dp2px(26) = 78, the width is 1002 / 3 = 334 and the
			// height is 334 * 71 / 111 = 213.6, cut to 213.
			params.width = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(26)) / 3;
			params.height = (int) ((float) params.width * 71f / 111f);
			holder.posterView.setLayoutParams(params);
		}

		// Only the first entry of image_list is shown. With no images, an empty URL is passed with
		// the same default drawable.
		if (item.image_list != null && item.image_list.size() > 0) {
			ImageUtils.loadImage(context, item.image_list.get(0).full_image_url, holder.posterView, R.drawable.zaker_default_image);
		} else {
			ImageUtils.loadImage(context, "", holder.posterView, R.drawable.zaker_default_image);
		}
		// The count goes into commentNumView, but it is the browse count with the play-count
		// suffix, hidden when zero or less.
		if (item.browse_number > 0) {
			holder.commentNumView.setVisibility(View.VISIBLE);
			holder.commentNumView.setText(GlobalUtils.calculateNumberResult(item.browse_number) + context.getString(R.string.paly_num));
		} else {
			holder.commentNumView.setVisibility(View.GONE);
		}

		holder.itemView.setTag(item);
		holder.lastPositionLayout.setVisibility(item.is_last_position ? View.VISIBLE : View.GONE);

		int prePosition = position - 1;
		ZakerFeed preItem = prePosition >= 0 ? feeds.get(prePosition) : null;

		int nextPosition = position + 1;
		ZakerFeed nextItem = nextPosition < feeds.size() ? feeds.get(nextPosition) : null;

		holder.itemView.setTag(R.id.id_tag, preItem);
		holder.itemView.setTag(R.id.id_tag_2, nextItem);

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					ZakerFeed item = (ZakerFeed) v.getTag();
					ZakerFeed preItem = null;
					if (v.getTag(R.id.id_tag) != null) {
						preItem = (ZakerFeed) v.getTag(R.id.id_tag);
					}
					ZakerFeed nextItem = null;
					if (v.getTag(R.id.id_tag_2) != null) {
						nextItem = (ZakerFeed) v.getTag(R.id.id_tag_2);
					}
					itemClickListener.onClick(item, preItem, nextItem);
				}
			}
		});
	}

	/**
	 * 加载图片，地址未变时不重复加载
	 */
	private void loadPosterImage(ImageView imageView, String url) {
		// A null URL is treated as empty, so null and "" count as the same address for the
		// comparison below.
		if (url == null) {
			url = "";
		}
		// The view's tag holds the last URL loaded into it. Rebinding a recycled view with an
		// unchanged address skips the reload, and a new address replaces the tag after loading
		// starts.
		String preUrl = (String) imageView.getTag();
		if (!url.equals(preUrl)) {
			ImageUtils.loadImage(context, url, imageView, R.drawable.zaker_default_image);
			imageView.setTag(url);
		}
	}

	@Override
	public void setCategoryId(int category_id) {

	}
}
