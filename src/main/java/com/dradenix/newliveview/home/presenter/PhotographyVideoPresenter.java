/*
 * Feeds a photography-video section made of a title row with a change button and a video row that
 * shows two or four HomeVideo tiles. Videos come from setData or from change(), which fetches a
 * new page by cursor and rebinds the most recently created video holder. VideoViewHolder.bind
 * fills the tiles from the presenter's shared list, and tapping a tile opens the feed video detail
 * from the HomeVideo held in the view's tag. The section's show event is sent from
 * createVideoTitleHolder, guarded by needBind.
 */
package com.dradenix.newliveview.home.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.snsforum.PhotographyViewChangeRequest;
import com.dradenix.http.snsforum.entity.HomeVideo;
import com.dradenix.http.snsforum.entity.PhotographyVideoChangeResult;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.home.view.VideoItemView;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 摄影摄像Presenter
 *
 */
public class PhotographyVideoPresenter extends AbsHomePresenter {

    /**
     * Shared by the holders. setData and a successful change replace it, while setPullDownRefresh
     * clears it in place, which also empties any list the caller passed to setData because the
     * same reference is kept.
     */
    private List<HomeVideo> videos = new ArrayList<>();
    /**
     * Null until a change succeeds; sent with every change request.
     */
    private String pageCursor;
    /**
     * Most recently created video holder; change() rebinds only this one.
     */
    private VideoViewHolder holder;

    public PhotographyVideoPresenter(Context mContext) {
        super(mContext, null);
    }

    /**
     * Binds and completes the bind on every call, with no needBind check.
     */
    public void bindVideoItem(RecyclerView.ViewHolder viewHolder) {
        VideoViewHolder holder = (VideoViewHolder)viewHolder;
        holder.bind();
        this.completeBind();
    }

    /**
     * Returns 0 when the list is null.
     */
    public int getPicturesSize(){
        if (videos != null){
            return videos.size();
        }
        return 0;
    }


    public void change() {
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_exception);
            return;
        }
        new PhotographyViewChangeRequest(pageCursor).execute(new MJHttpCallback<PhotographyVideoChangeResult>() {
            @Override
            protected void onSuccess(PhotographyVideoChangeResult homePicture) {
                if (homePicture != null) {
                    pageCursor = homePicture.page_cursor;
                    // Fewer than two videos counts as a failure: the old list stays and a toast is
                    // shown, although the cursor has already advanced.
                    if (homePicture.video_list != null && homePicture.video_list.size() >= 2) {
                        videos = homePicture.video_list;
                        if (PhotographyVideoPresenter.this.holder != null) {
                            PhotographyVideoPresenter.this.holder.bind();
                        }
                    } else {
                        ToastTool.showToast(R.string.photography_change_fail);
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.photography_change_fail);
            }
        });
        // Fires on every call that passes the network check, before the request returns.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_PHOTOCHANGE_CK);
    }

    public RecyclerView.ViewHolder createVideoItemHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        holder = new VideoViewHolder(layoutInflater.inflate(R.layout.item_photography_video, viewGroup, false));
        return holder;
    }

    public RecyclerView.ViewHolder createVideoTitleHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // The section show event is tied to creating the title holder, not to binding it.
        if (needBind()){
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_PHOTO_SW);
            completeBind();
        }
        return new TitleHolder(layoutInflater.inflate(R.layout.item_photodraphy_title, viewGroup, false));
    }

    public void setData(List<HomeVideo> videos) {
        this.videos = videos;
    }

    @Override
    public void setPullDownRefresh(){
        // The base class handles its reset first, then the cached videos are emptied.
        super.setPullDownRefresh();
        if (videos != null) {
            videos.clear();
        }
    }

    public class TitleHolder extends RecyclerView.ViewHolder {

        TitleHolder(View itemView) {
            super(itemView);
            View tvChange = itemView.findViewById(R.id.tv_change);
            tvChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Utils.canClick()){
                        return;
                    }
                    PhotographyVideoPresenter.this.change();
                }
            });
        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder{
        private View content1;
        private View content2;
        private VideoItemView videoView1;
        private VideoItemView videoView2;
        private VideoItemView videoView3;
        private VideoItemView videoView4;

        VideoViewHolder(View itemView) {
            super(itemView);
            content1 = itemView.findViewById(R.id.ll_content1);
            content2 = itemView.findViewById(R.id.ll_content2);
            videoView1 = (VideoItemView) itemView.findViewById(R.id.viv_1);
            videoView2 = (VideoItemView) itemView.findViewById(R.id.viv_2);
            videoView3 = (VideoItemView) itemView.findViewById(R.id.viv_3);
            videoView4 = (VideoItemView) itemView.findViewById(R.id.viv_4);
            // Both rows stay hidden until bind has at least two videos.
            content1.setVisibility(View.GONE);
            content2.setVisibility(View.GONE);
            videoView1.setOnClickListener(itemClickListener);
            videoView2.setOnClickListener(itemClickListener);
            videoView3.setOnClickListener(itemClickListener);
            videoView4.setOnClickListener(itemClickListener);
        }

        /**
         * A null list leaves the tiles as they are. Both rows are hidden first so a shorter list
         * leaves no stale row; for example 3 videos show only the first row and drop the third,
         * and 5 videos show both rows and drop the fifth.
         */
        public void bind(){
            if (videos == null) return;
            content1.setVisibility(View.GONE);
            content2.setVisibility(View.GONE);
            if (videos.size() >= 2){
                content1.setVisibility(View.VISIBLE);
                videoView1.setData(videos.get(0));
                videoView2.setData(videos.get(1));
            }
            if (videos.size() >= 4){
                content2.setVisibility(View.VISIBLE);
                videoView3.setData(videos.get(2));
                videoView4.setData(videos.get(3));
            }
        }

        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.canClick()){
                    return;
                }
                if (v instanceof VideoItemView) {
                    // The view's tag is cast to HomeVideo, whose feed id, url and size open the
                    // detail screen.
                    HomeVideo video = (HomeVideo) v.getTag();
                    GlobalUtils.openFeedVideoDetail(video.feed_id, video.video_url, video.width, video.height);
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_PHOTO_CK, video.feed_id + "");
                }
            }
        };
    }
}
