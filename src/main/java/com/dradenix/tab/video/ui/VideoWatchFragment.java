/*
 * Reads its video item, index and compet flag from the arguments and binds them in onCreateView.
 * Pages coordinate through EventBus: play posts a PLAY event that pauses pages showing a different
 * video, completion posts COMPLETE for the pager to turn the page, and opening comments posts a
 * dialog event that pauses this page until the comment screen returns. The pausedByDialog flag
 * ties onResume to these events, so the video does not start under the comment screen.
 */
package com.dradenix.tab.video.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;
import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.tab.video.R;
import com.dradenix.tab.video.event.VideoCommentEvent;
import com.dradenix.tab.video.event.VideoDialogEvent;
import com.dradenix.tab.video.event.VideoStateEvent;
import com.dradenix.tab.video.view.GradualProgressBar;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One page of the watch pager: the video plays while its page is in front, over its cover until
 * it starts; its text, praise and comment counts show below, and the comment count opens the
 * comments. A page without a video (the trailing page of the next batch) shows only the loading
 * bar.
 */
public class VideoWatchFragment extends MJFragment {
    public static final String EXTRA_DATA_ITEM = "extra_data_item";
    public static final String EXTRA_DATA_INDEX = "extra_data_index";
    /**
     * Passed on to the comment screen as its KEY_IS_FROM_CHOICE extra.
     */
    public static final String EXTRA_DATA_FROM_COMPET = "extra_data_from_compet";

    /**
     * May be null, and a video_id of 0 also counts as no video; see hasVideo.
     */
    protected VideoListResult.VideoItem item;
    protected int index;
    protected boolean fromCompet;

    private VideoView videoView;
    private ImageView coverView;
    private GradualProgressBar loadingBar;
    private TextView commentView;
    /** Paused by a panel over the page, to go on when it closes. */
    private boolean pausedByDialog;

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            item = bundle.getParcelable(EXTRA_DATA_ITEM);
            index = bundle.getInt(EXTRA_DATA_INDEX);
            fromCompet = bundle.getBoolean(EXTRA_DATA_FROM_COMPET);
        }
        View view = inflater.inflate(R.layout.mjvideotab_fragment_video_watch, container, false);
        videoView = view.findViewById(R.id.video_view);
        coverView = view.findViewById(R.id.iv_cover);
        loadingBar = view.findViewById(R.id.video_loading);
        commentView = view.findViewById(R.id.tv_comment);
        TextView descView = view.findViewById(R.id.tv_desc);
        TextView praiseView = view.findViewById(R.id.tv_praise);
        // Returns before any listener is set, and every handler below checks hasVideo, so this
        // page does nothing but show the loading bar.
        if (!hasVideo()) {
            loadingBar.startAnimator(1000);
            return view;
        }
        descView.setText(item.video_desc);
        praiseView.setText(String.valueOf(item.praise_num));
        praiseView.setSelected(item.is_praise);
        showCommentNumber(item.comment_num);
        commentView.setOnClickListener(v -> openComments());
        // The same drawable serves as placeholder and error image; with no cover URL, the cover
        // keeps what the layout gives it.
        int placeholder = ImageUtils.getDefaultDrawableRes();
        if (!TextUtils.isEmpty(item.cover_url)) {
            Picasso.get().load(item.cover_url).placeholder(placeholder).error(placeholder).into(coverView);
        }
        // Hiding the cover here also tells play that the video has been prepared, so later plays
        // do not start the loading bar.
        videoView.setOnPreparedListener(mp -> {
            loadingBar.stopAnimator();
            coverView.setVisibility(View.GONE);
        });
        // The pager listens for this through the activity and scrolls to the next page.
        videoView.setOnCompletionListener(mp -> EventBus.getDefault().post(new VideoStateEvent(item.video_id, VideoStateEvent.STATE_COMPLETE)));
        if (!TextUtils.isEmpty(item.video_url)) {
            videoView.setVideoURI(Uri.parse(item.video_url));
        }
        return view;
    }

    private boolean hasVideo() {
        return item != null && item.video_id != 0;
    }

    /** The page is in front: its video plays, and any other stops. */
    @Override
    public void onResume() {
        super.onResume();
        // Whichever comes second, this resume or the close event in onVideoDialogEvent, starts the
        // video: a close event that arrives while the page is not resumed only clears the flag,
        // and a resume under an open panel does nothing.
        if (hasVideo() && !pausedByDialog) {
            play();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null when onCreateView has not run.
        if (videoView != null) {
            videoView.pause();
        }
    }

    private void play() {
        // The cover is still up only before the first prepare, so the loading bar shows only while
        // the video is loading.
        if (coverView.getVisibility() == View.VISIBLE) {
            loadingBar.startAnimator(1000);
        }
        videoView.start();
        // Other pages pause on this event, and ad pages clear their loaded flag.
        EventBus.getDefault().post(new VideoStateEvent(item.video_id, VideoStateEvent.STATE_PLAY));
    }

    private void openComments() {
        // Checked before the dialog event is posted, so a refused tap does not leave the video
        // paused with no comment screen to close it.
        if (!Utils.canClick()) {
            return;
        }
        // Posted before the screen opens, so this page pauses through onVideoDialogEvent first.
        EventBus.getDefault().post(new VideoDialogEvent(item.video_id, true));
        Intent intent = new Intent(getActivity(), VideoCommentActivity.class);
        intent.putExtra(VideoCommentActivity.KEY_ID, item.video_id);
        intent.putExtra(VideoCommentActivity.KEY_IS_FROM_CHOICE, fromCompet);
        startActivityForResult(intent, REQUEST_COMMENTS);
    }

    private static final int REQUEST_COMMENTS = 2001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The close event is posted for any result code, so backing out of the comments also lets
        // the video go on.
        if (requestCode == REQUEST_COMMENTS && item != null) {
            EventBus.getDefault().post(new VideoDialogEvent(item.video_id, false));
        }
    }

    private void showCommentNumber(int number) {
        commentView.setText(String.valueOf(number));
    }

    @Subscribe
    public void onCommentEvent(VideoCommentEvent event) {
        // The item's count is updated as well, so the number stays right if the view is bound
        // again.
        if (hasVideo() && event.videoId == item.video_id && commentView != null) {
            item.comment_num = event.commentNumber;
            showCommentNumber(event.commentNumber);
        }
    }

    /** Only one video plays at a time. */
    @Subscribe
    public void onVideoStateEvent(VideoStateEvent event) {
        // Comparing ids leaves alone a page showing the same video that is playing.
        if (hasVideo() && videoView != null && event.state == VideoStateEvent.STATE_PLAY && event.videoId != item.video_id) {
            videoView.pause();
        }
    }

    /** A panel over this video pauses it; when it closes the video goes on. */
    @Subscribe
    public void onVideoDialogEvent(VideoDialogEvent event) {
        if (!hasVideo() || videoView == null || event.videoId != item.video_id) {
            return;
        }
        if (event.show) {
            pausedByDialog = true;
            videoView.pause();
        } else if (pausedByDialog) {
            pausedByDialog = false;
            // When the page is not resumed, onResume plays it later, since the flag is now
            // cleared.
            if (isResumed()) {
                play();
            }
        }
    }

    /**
     * Null for a page built without an item.
     */
    public VideoListResult.VideoItem getItem() {
        return item;
    }
}
