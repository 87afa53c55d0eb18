/*
 * Shows up to twenty news feed items in a RecyclerView, picks one of two row layouts by how many
 * images each feed has, and routes a tap on a row to a detail screen, an in-app browser, an
 * external viewer or a credit page. getItemViewType picks type 1 or 2, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder then fills the shared text through
 * bindCommonFields and the thumbnails through loadImage, and sets a click listener that ends in
 * onFeedClicked. The feed list is shared by reference, and a click sets the feed's clicked flag,
 * which the next bind reads to grey the title.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.credit.util.GoToCreditPage;
import com.dradenix.http.fdsapi.entity.FeedExpand;
import com.dradenix.http.fdsapi.entity.ZakerBaseFeed;
import com.dradenix.mjweather.feed.details.ArticleDetailsActivity;
import com.dradenix.mjweather.feed.details.FeedBrowserActivity;
import com.dradenix.mjweather.feed.details.VideoDetailsActivity;
import com.dradenix.mjweather.feed.details.ZakerDetailsActivity;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import moji.com.mjweather.R;

/**
 * 低端机Feed流首页Adapter
 */
public class LowEndFeedHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Used both to inflate rows and for every startActivity call made by the navigation methods.
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference from setData and null until then, which getItemCount treats as an empty
	 * list.
	 */
	private ArrayList<ZakerBaseFeed> feeds;

	public LowEndFeedHomeAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 跳转文章详细页
	 *
	 * @param feed
	 */
	private void openArticleDetails(ZakerBaseFeed feed) {
		// Passes the same keys as openZakerDetails, with category id 0 and a fixed title string;
		// the feed object itself also travels serialized under feeddetail_feed_item.
		Intent intent = new Intent(context, ArticleDetailsActivity.class);
		Bundle bundle = new Bundle(5);
		bundle.clear();
		bundle.putLong(
				"feeddetail_feed_id",
				new Long(feed.feed_id));
		bundle.putInt(
				"feeddetail_category_id",
				0);
		bundle.putString(
				"feeddetail_title",
				"晴空资讯");
		bundle.putString(
				"feeddetail_rec_json",
				feed.rec_json);
		bundle.putString(
				"feeddetail_feed_url",
				feed.full_feed_url);
		bundle.putInt("feeddetail_height",
				feed.video_h);
		bundle.putInt("feeddetail_width",
				feed.video_w);
		bundle.putSerializable("feeddetail_feed_item",
				feed);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 分发点击事件
	 *
	 * @param feed
	 */
	private void dispatchFeedClick(ZakerBaseFeed feed) {
		// Show types 7 and 9 open the video screen whatever from_type is; otherwise from_type 4 or
		// above opens the article screen and anything lower opens the Zaker screen, e.g. show_type
		// 3 with from_type 5 goes to the article screen.
		int showtype = feed.show_type;
		if (showtype == 7 || showtype == 9) {
			openVideoDetails(feed);
		} else {
			int fromtype = feed.from_type;
			if (fromtype >= 4) {
				openArticleDetails(feed);
			} else {
				openZakerDetails(feed);
			}
		}
	}

	private void openFeedBrowser(ZakerBaseFeed feed) {
		// Without a third URL the tap does nothing and no screen opens.
		if (feed == null || feed.feedExpand == null || feed.feedExpand.thirdUrl == null) {
			return;
		}
		String lowerCase = DeviceTool.getNetworkType().toLowerCase();
		String url = feed.feedExpand.thirdUrl;
		// Overwrites the value of every existing net= parameter with the current network type in
		// lower case, e.g. "a?net=wifi&x=1" on network "4G" becomes "a?net=4g&x=1".
		url = url.replaceAll("(net=[^&]*)", "net=" + lowerCase);
		// Only when no net= parameter was present is one appended, using ? or & by whether a query
		// marker exists: "a" becomes "a?net=4g" and "a?x=1" becomes "a?x=1&net=4g".
		if (!url.contains("net=")) {
			url += (url.contains("?") ? "&net=" : "?net=") + lowerCase;
		}
		Intent intent = new Intent(context, FeedBrowserActivity.class);
		intent.putExtra("target_url", url);
		intent.putExtra("title", "晴空资讯");
		intent.putExtra("feeddetail_feed_item", feed);
		context.startActivity(intent);
	}

	/**
	 * 跳转视频详细页
	 *
	 * @param feed
	 */
	private void openVideoDetails(ZakerBaseFeed feed) {
		// Same extras as openArticleDetails except that no category id is put.
		Intent intent = new Intent(context, VideoDetailsActivity.class);
		Bundle bundle = new Bundle(5);
		bundle.clear();
		bundle.putLong("feeddetail_feed_id", new Long(feed.feed_id));
		bundle.putString("feeddetail_title", "晴空资讯");
		bundle.putString("feeddetail_rec_json", feed.rec_json);
		bundle.putString("feeddetail_feed_url", feed.full_feed_url);
		bundle.putInt("feeddetail_height", feed.video_h);
		bundle.putInt("feeddetail_width", feed.video_w);
		bundle.putSerializable("feeddetail_feed_item", feed);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 跳转zaker详细页
	 *
	 * @param feed
	 */
	private void openZakerDetails(ZakerBaseFeed feed) {
		Intent intent = new Intent(context, ZakerDetailsActivity.class);
		Bundle bundle = new Bundle(5);
		bundle.clear();
		bundle.putLong("feeddetail_feed_id", new Long(feed.feed_id));
		bundle.putInt("feeddetail_category_id", 0);
		bundle.putString("feeddetail_title", "晴空资讯");
		bundle.putString("feeddetail_rec_json", feed.rec_json);
		bundle.putString("feeddetail_feed_url", feed.full_feed_url);
		bundle.putInt("feeddetail_height", feed.video_h);
		bundle.putInt("feeddetail_width", feed.video_w);
		bundle.putSerializable("feeddetail_feed_item", feed);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	public int getItemCount() {
		// Caps the list at twenty rows: 35 feeds show 20 and 7 feeds show 7, so items past index
		// 19 are never bound.
		if (feeds == null) {
			return 0;
		} else if (feeds.size() >= 20) {
			return 20;
		} else {
			return feeds.size();
		}
	}

	@Override
	public int getItemViewType(int position) {
		ZakerBaseFeed feed = feeds.get(position);
		// Fewer than three images gives type 1, the single-picture row, which can also have no
		// image at all; three or more gives type 2, the three-picture row.
		int imageSize = feed.image_list.size();
		if (imageSize < 3) {
			return 1;
		} else {
			return 2;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int itemViewType = holder.getItemViewType();
		if (itemViewType == 1) {
			Normal12ViewHolder normal12ViewHolder = (Normal12ViewHolder) holder;
			ZakerBaseFeed feed = feeds.get(position);
			bindCommonFields(normal12ViewHolder, feed);
			ViewGroup.LayoutParams layoutParams = normal12ViewHolder.pic.getLayoutParams();
			if (layoutParams != null) {
				// Width is a third of the screen width after 26dp of margins, and height keeps a
				// 111:71 ratio; e.g. a 1080px screen at density 3 loses 78px, so width is 334 and
				// height is 334*71/111, which truncates to 213.
				layoutParams.width = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(26.0F)) / 3;
				layoutParams.height = (int) ((layoutParams.width * 71f) / 111f);
				normal12ViewHolder.pic.setLayoutParams(layoutParams);
			}
			// Type 1 also covers feeds without images, so the view is hidden instead of loaded.
			if (feed.image_list.size() > 0) {
				normal12ViewHolder.pic.setVisibility(View.VISIBLE);
				loadImage(normal12ViewHolder.pic, feed.image_list.get(0).full_image_url);
			} else {
				normal12ViewHolder.pic.setVisibility(View.GONE);
			}
			// The listener captures the feed from this bind, and a rebind replaces it, so a
			// recycled row never opens its old item.
			normal12ViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onFeedClicked(feed);
				}
			});

		} else if (itemViewType == 2) {
			Normal03ViewHolder normal03ViewHolder = (Normal03ViewHolder) holder;
			ZakerBaseFeed feed = feeds.get(position);
			bindCommonFields(normal03ViewHolder, feed);
			// Same thumbnail size as in single-picture rows, so three pictures side by side fill
			// the row.
			int width = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(26.0F)) / 3;
			int height = (int) ((width * 71f) / 111f);
			ViewGroup.LayoutParams layoutParams1 = normal03ViewHolder.pic1.getLayoutParams();
			layoutParams1.width = width;
			layoutParams1.height = height;
			normal03ViewHolder.pic1.setLayoutParams(layoutParams1);
			ViewGroup.LayoutParams layoutParams2 = normal03ViewHolder.pic2.getLayoutParams();
			layoutParams2.width = width;
			layoutParams2.height = height;
			normal03ViewHolder.pic2.setLayoutParams(layoutParams2);
			ViewGroup.LayoutParams layoutParams3 = normal03ViewHolder.pic3.getLayoutParams();
			layoutParams3.width = width;
			layoutParams3.height = height;
			normal03ViewHolder.pic3.setLayoutParams(layoutParams3);
			// Type 2 is only chosen for three or more images, so this normally holds; images after
			// the third are not shown.
			if (feed.image_list.size() > 2) {
				normal03ViewHolder.pic1.setVisibility(View.VISIBLE);
				normal03ViewHolder.pic2.setVisibility(View.VISIBLE);
				normal03ViewHolder.pic3.setVisibility(View.VISIBLE);
				loadImage(normal03ViewHolder.pic1, feed.image_list.get(0).full_image_url);
				loadImage(normal03ViewHolder.pic2, feed.image_list.get(1).full_image_url);
				loadImage(normal03ViewHolder.pic3, feed.image_list.get(2).full_image_url);
			} else {
				normal03ViewHolder.pic1.setVisibility(View.GONE);
				normal03ViewHolder.pic2.setVisibility(View.GONE);
				normal03ViewHolder.pic3.setVisibility(View.GONE);
			}
			normal03ViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onFeedClicked(feed);
				}
			});
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Only types 1 and 2 get a holder, matching the two values getItemViewType returns.
		RecyclerView.ViewHolder viewHolder = null;
		if (viewType == 1) {
			View view = inflater.inflate(R.layout.item_zakerfragment_zaker_1_2, parent, false);
			viewHolder = new Normal12ViewHolder(view);
		} else if (viewType == 2) {
			View view = inflater.inflate(R.layout.item_zakerfragment_zaker_0_3, parent, false);
			viewHolder = new Normal03ViewHolder(view);
		}
		return viewHolder;
	}

	/**
	 * Stores the caller's list as is and makes no notify call, so the caller decides when the
	 * RecyclerView refreshes.
	 */
	public void setData(ArrayList<ZakerBaseFeed> zakerBaseFeeds) {
		this.feeds = zakerBaseFeeds;
	}

	/**
	 * Holds the text views both row layouts share, so both layouts must contain these ids.
	 */
	class NormalViewHolder extends RecyclerView.ViewHolder {
		protected TextView title;
		protected TextView source;
		protected TextView time;
		protected TextView commentNum;
		protected View lastPositionLayout;

		public NormalViewHolder(View itemView) {
			super(itemView);
			title = itemView.findViewById(R.id.zaker_list_title);
			source = itemView.findViewById(R.id.zaker_list_source);
			time = itemView.findViewById(R.id.zaker_list_time);
			commentNum = itemView.findViewById(R.id.tv_comment_num);
			lastPositionLayout = itemView.findViewById(R.id.zaker_last_position_layout);
		}

	}

	class Normal12ViewHolder extends NormalViewHolder {
		private ImageView pic;

		public Normal12ViewHolder(View itemView) {
			super(itemView);
			pic = itemView.findViewById(R.id.zaker_list_pic1);
		}
	}

	class Normal03ViewHolder extends NormalViewHolder {
		private ImageView pic1;
		private ImageView pic2;
		private ImageView pic3;

		public Normal03ViewHolder(View itemView) {
			super(itemView);
			pic1 = itemView.findViewById(R.id.zaker_list_pic1);
			pic2 = itemView.findViewById(R.id.zaker_list_pic2);
			pic3 = itemView.findViewById(R.id.zaker_list_pic3);
		}
	}

	private void bindCommonFields(NormalViewHolder normalViewHolder, ZakerBaseFeed feed) {
		normalViewHolder.title.setText(feed.feed_title);
		// Feeds already tapped, flagged by onFeedClicked, show a grey title, and others show a
		// dark one.
		normalViewHolder.title.setTextColor(feed.clicked ? 0xff999999 : 0xff323232);
		if (TextUtils.isEmpty(feed.source)) {
			normalViewHolder.source.setVisibility(View.GONE);
		} else {
			normalViewHolder.source.setVisibility(View.VISIBLE);
			normalViewHolder.source.setText(feed.source);
		}
		//评论数量
		if (feed.comment_number == 0) {
			normalViewHolder.commentNum.setVisibility(View.GONE);
		} else {
			normalViewHolder.commentNum.setVisibility(View.VISIBLE);
			// The count is formatted by GlobalUtils.calculateNumberResult and followed by the
			// localized comment label; a count of zero hides the view.
			String comment = GlobalUtils.calculateNumberResult(feed.comment_number);
			String commentText = comment + DeviceTool.getStringById(R.string.feed_comment_num);
			normalViewHolder.commentNum.setText(commentText);
		}
		// A non-empty tag_new is shown in red in the time view; an empty or null one hides it.
		if (TextUtils.isEmpty(feed.tag_new)) {
			normalViewHolder.time.setVisibility(View.GONE);
		} else {
			normalViewHolder.time.setVisibility(View.VISIBLE);
			normalViewHolder.time.setTextColor(DeviceTool.getColorById(R.color.tag_text_red));
			normalViewHolder.time.setText(feed.tag_new);
		}
		//隐藏last position布局
		normalViewHolder.lastPositionLayout.setVisibility(View.GONE);
	}

	private void loadImage(ImageView imageView, String url) {
		// A null or empty URL shows the default image at once without calling Picasso; otherwise
		// the same image stands as placeholder while loading and on error.
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(R.drawable.zaker_default_image);
			return;
		}
		Picasso.get().load(url).placeholder(R.drawable.zaker_default_image).error(R.drawable.zaker_default_image).into(imageView);
	}

	private void onFeedClicked(ZakerBaseFeed feed) {
		// A feed with no feedExpand goes straight to dispatchFeedClick; wapType 1 opens the in-app
		// browser, 2 an external viewer, 3 the credit page request, and 0 or any other value also
		// dispatches.
		FeedExpand feedExpand = feed.feedExpand;
		if (feedExpand == null) {
			dispatchFeedClick(feed);
		} else {
			int wapType = feedExpand.wapType;
			if (wapType == 1) {
				openFeedBrowser(feed);
			} else if (wapType == 0) {
				dispatchFeedClick(feed);
			} else if (wapType == 2) {
				openUrl(feedExpand.thirdUrl);
			} else if (wapType == 3) {
				new GoToCreditPage().duiBaRequest(feed.feedExpand.thirdUrl, context);
			} else {
				dispatchFeedClick(feed);
			}
		}
		// Set after navigation starts, so the grey title only shows once the row is bound again,
		// since no notify call is made here.
		feed.clicked = true;
	}

	private void openUrl(String url) {
		if (url == null) {
			return;
		}
		// FLAG_ACTIVITY_NEW_TASK lets this launch work even when the context is not an Activity.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse(url));
		context.startActivity(intent);
	}
}
