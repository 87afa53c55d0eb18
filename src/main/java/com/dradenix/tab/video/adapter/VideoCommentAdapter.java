/*
 * Shows video comments, each with its replies, followed by one footer row that drives loading more
 * comments. mFooterStatus is shared by the adapter and the footer holder: the add methods and
 * refreshFooterStatus write it, and each footer bind redraws from it. Reply menus, praise and
 * load-more requests are handed to the OnUserHandlerListener. Deleting and adding replies find
 * their parent comment by comment id within the list.
 */
package com.dradenix.tab.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.http.videotab.entity.VideoComment;
import com.dradenix.http.videotab.entity.VideoCommentResult;
import com.dradenix.http.videotab.entity.VideoReplyComment;
import com.dradenix.mjweather.ipc.view.CommentFooterView;
import com.dradenix.mjweather.ipc.view.liveviewcomment.CommentPraiseView;
import com.dradenix.mjweather.ipc.view.liveviewcomment.CommentView;
import com.dradenix.mjweather.ipc.view.liveviewcomment.LiveViewReplyCommentView;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tab.video.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.Log;

import java.util.ArrayList;
import java.util.List;

public class VideoCommentAdapter extends AbsRecyclerAdapter {
	/**
	 * Public and created lazily by the add methods, so it stays null until the first add.
	 */
	public List<VideoComment> mCommentList;


	// 3: 加载完成, 4: 没有更多, 1: 加载中
	public int mFooterStatus = 3;
	/**
	 * Holds the last footer holder created; refreshFooterStatus writes through it.
	 */
	public FooterViewHolder mFooterViewHolder;

	private OnUserHandlerListener userHandlerListener;

	public VideoCommentAdapter(Context context) {
		super(context);
	}

	public interface OnUserHandlerListener {
		/**
		 * 举报弹层
		 */
		void showMenuPopWindow(View v, ILiveViewComment comment);

		/**
		 * 加载更多評論
		 */
		void loadMore();

		/**
		 * 评论点赞
		 */
		void onCommentPraise(CommentPraiseView view, VideoComment comment);
	}

	/**
	 * Prepends the new comment and changes only the list and the footer status, with no notify
	 * call.
	 */
	public void addComment(VideoComment comment) {
		if (mCommentList == null) {
			mCommentList = new ArrayList<>();
		}
		mCommentList.add(0, comment);//添加在第一个位置
		// A size of 1 means the list was empty before, so the footer switches to 4, the no-more
		// state.
		if (mCommentList.size() == 1) {
			mFooterStatus = 4;
		}
	}

	public void addCommentList(VideoCommentResult videoCommentResult, boolean hasMoreComment) {
		if (mCommentList == null) {
			mCommentList = new ArrayList<>();
		}
		mCommentList.addAll(videoCommentResult.comment_list);
		// true sets 3 (footer offers load more) and false sets 4 (no more), then every row is
		// rebound.
		mFooterStatus = hasMoreComment ? 3 : 4;
		notifyDataSetChanged();
	}

	public void clear() {
		// Empties the list but keeps the same list object, with no notify call.
		if (mCommentList != null) {
			mCommentList.clear();
		}
	}

	public void deleteItem(long commentId, long replyId) {
		Log.i("deleteItem", replyId + "  reply_id");
		// A replyId of zero or less means a top-level comment is removed; a positive one means a
		// reply inside that comment.
		if (replyId <= 0) {//删除的是评论
			removeComment(commentId);
		} else {//删除的是回复
			removeReply(commentId, replyId);
		}
	}

	/**
	 * 删除当前评论
	 */
	private void removeComment(long commentId) {
		int removeIndex = -1;
		// Removes only the first comment whose id matches; ids are compared by checking that their
		// difference is zero.
		for (int i = 0, size = mCommentList.size(); i < size; i++) {
			if (mCommentList.get(i).comment_id - commentId == 0) {
				removeIndex = i;
				break;
			}
		}
		if (removeIndex != -1) {
			mCommentList.remove(removeIndex);
			// When the last comment goes, getItemCount drops from 2 to 0 and the footer disappears
			// too, so a single-item removal would not match the new count and a full refresh is
			// used.
			if (mCommentList.size() > 0) {
				notifyItemRemoved(removeIndex);
			} else {
				notifyDataSetChanged();
			}
		}

	}

	/**
	 * 删除回复
	 */
	private void removeReply(long commentId, long replyId) {
		for (int commentIndex = 0, size = mCommentList.size(); commentIndex < size; commentIndex++) {
			VideoComment comment = mCommentList.get(commentIndex);
			// Only the first comment with a matching id is searched. Its row is redrawn even when
			// no reply with replyId was found in it.
			if (comment.comment_id - commentId == 0) {
				int removeIndex = -1;
				List<VideoReplyComment> replyComments = comment.reply_comment_list;
				for (int i = 0, replySize = replyComments.size(); i < replySize; i++) {
					if (replyComments.get(i).id - replyId == 0) {
						removeIndex = i;
						break;
					}
				}
				if (removeIndex != -1) {
					replyComments.remove(removeIndex);
				}
				notifyItemChanged(commentIndex);
				break;
			}
		}
	}

	public void addComment(VideoReplyComment replyComment) {
		// Attaches the reply to the first comment with the same comment id. Nothing happens if no
		// comment matches, and no notify call is made.
		for (VideoComment comment : mCommentList) {
			if (replyComment.getCommentId() - comment.getCommentId() == 0) {
				comment.addReplyComment(replyComment);
				break;
			}
		}
	}

	@Override
	public int getItemCount() {
		// An empty or null list gives 0 rows, so the footer shows only when there is at least one
		// comment.
		if (mCommentList != null && mCommentList.size() != 0) {
			return mCommentList.size() + 1;//内容加上footer
		} else {
			return 0;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is a comment row and type 1 is the footer, the single row after the last comment.
		if (position < mCommentList.size()) {
			return 0;
		} else {
			return 1;
		}
	}

	public boolean hasData() {
		return getItemCount() > 0;
	}

	public void refreshFooterStatus(int status) {
		// Before a footer holder exists, the call is ignored and mFooterStatus is left unchanged.
		if (mFooterViewHolder != null) {
			mFooterViewHolder.setFooterStatus(status);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		int type = getItemViewType(position);
		// The footer redraws from mFooterStatus, so a rebound footer shows the current state.
		if (1 == type) {
			((FooterViewHolder) holder).refreshFooter();
		} else {
			((CommentViewHolder) holder).bind(mCommentList.get(position));
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;

		if (viewType == 1) {
			// Both row types are built in code, not inflated from a layout.
			CommentFooterView footerView = new CommentFooterView(mContext);
			mFooterViewHolder = new FooterViewHolder(footerView);
			holder = mFooterViewHolder;
		} else {
			CommentView<VideoComment> commentView = new CommentView<>(mContext, R.color.transparent,
					R.color.c_5_white, R.color.white, R.color.c_999999);
			holder = new CommentViewHolder(commentView);
		}

		return holder;
	}

	private class CommentViewHolder extends RecyclerView.ViewHolder {

		private CommentView commentView;

		private VideoComment comment;

		private CommentPraiseView.CommentPraiseClickListener praiseClickListener = new CommentPraiseView.CommentPraiseClickListener() {
			@Override
			public void CommentPraiseClick(CommentPraiseView commentPraiseView, ILiveViewComment comment) {
				// The event is reported before the login check, so taps from logged-out users are
				// counted too.
				EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_PRAISE_CLICK);
				if (!AccountProvider.getInstance().isLogin()) {
					AccountProvider.getInstance().openLoginActivity(mContext);
					return;
				}
				if (comment instanceof VideoComment) {
					VideoComment videoComment = (VideoComment) comment;
					// A comment that is already praised only shows a toast; otherwise the praise
					// is handed to the listener.
					if (videoComment.is_praise) {
						ToastTool.showToast(com.dradenix.newliveview.R.string.you_praised);
					} else if (userHandlerListener != null) {
						userHandlerListener.onCommentPraise(commentPraiseView, videoComment);
					}
				}
			}
		};

		public CommentViewHolder(View itemView) {
			super(itemView);
			commentView = (CommentView) itemView;

			commentView.showCommentPraiseView(false);
			commentView.setOnReplyCommentListener(replyCommentListener);
			commentView.setPraiseViewClickListener(praiseClickListener);
			commentView.setOnReplyCommentListener(new OnReplyCommentListener());
			commentView.showCommentPraiseView(true);
		}

		public void bind(VideoComment comment) {
			if (comment != null) {
				commentView.setVisibility(View.VISIBLE);
				commentView.setComment(comment, 1L);
				commentView.getmCommentLayout().setVisibility(View.VISIBLE);
				commentView.getReplyCommentView().setVisibility(View.VISIBLE);
				commentView.getRlCommentAd().setVisibility(View.GONE);
				commentView.setComment(comment);

				// Kept so that onClickExpandMoreComment can set the same comment again.
				this.comment = comment;
			} else {
				commentView.setVisibility(View.GONE);
			}
		}

		private class OnReplyCommentListener implements LiveViewReplyCommentView.OnReplyCommentListener {
			@Override
			public void onClickExpandMoreComment() {
				// Sets the bound comment on the view again after an expand request.
				commentView.setComment(comment);
			}

			@Override
			public void openUserCenter(long userId) {
				AccountProvider.getInstance().openUserCenterActivity(mContext, userId);
			}

			@Override
			public void onReplyComment(View v, ILiveViewComment comment) {
				if (userHandlerListener != null) {
					userHandlerListener.showMenuPopWindow(v, comment);
				}
			}

			@Override
			public void startToActivity(Intent intent) {
				mContext.startActivity(intent);
			}
		}
	}

	private class FooterViewHolder extends RecyclerView.ViewHolder {
		CommentFooterView footerView;


		private View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FooterViewHolder holder = FooterViewHolder.this;
				// Taps are ignored in the no-more state (4). Otherwise the view shows the loading
				// state (1) at once, but mFooterStatus keeps its old value until
				// refreshFooterStatus writes it.
				if (mFooterStatus != 4) {
					holder.footerView.showLoadingProgress(true);
					holder.footerView.refreshStatus(1);
					if (userHandlerListener != null) {
						userHandlerListener.loadMore();
					}
				}
			}
		};

		public void setFooterStatus(int status) {
			// Writes the shared status first, so later footer binds show the same state; the
			// progress indicator shows only for status 1.
			mFooterStatus = status;
			footerView.showLoadingProgress(status == 1);
			footerView.refreshStatus(status);
		}

		public void refreshFooter() {
			footerView.showLoadingProgress(mFooterStatus == 1);
			footerView.refreshStatus(mFooterStatus);
		}

		public FooterViewHolder(View itemView) {
			super(itemView);

			footerView = (CommentFooterView) itemView;

			// Sets each state's text once here, so later status changes only switch which text is
			// shown.
			footerView.setFooterViewHeight(44);
			footerView.setBackgroundColor(DeviceTool.getColorById(R.color.transparent));
			footerView.setTextColor(com.dradenix.newliveview.R.color.c_999999);
			footerView.setDoneText(DeviceTool.getStringById(com.dradenix.newliveview.R.string.footer_load_more_3));
			footerView.setNoMoreText(DeviceTool.getStringById(com.dradenix.newliveview.R.string.liveview_no_more_comment));
			footerView.setLoadingText(DeviceTool.getStringById(com.dradenix.newliveview.R.string.loading_more));
			footerView.setFailTextByNet("当前网络异常，点击重试");
			footerView.showLoadingProgress(false);
			footerView.showArrow(false);
			footerView.setOnClickListener(clickListener);
		}
	}

	private LiveViewReplyCommentView.OnReplyCommentListener replyCommentListener;

	public void setOnReplyCommentListener(LiveViewReplyCommentView.OnReplyCommentListener onReplyCommentListener) {
		// The stored listener is passed to each CommentViewHolder in its constructor.
		replyCommentListener = onReplyCommentListener;
	}

	public void setOnUserHandlerListener(OnUserHandlerListener listener) {
		this.userHandlerListener = listener;
	}

}
