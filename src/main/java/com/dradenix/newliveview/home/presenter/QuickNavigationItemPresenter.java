/*
 * Builds the quick-navigation row: up to ten module icons in two rows of five over an optional
 * background image loaded from a URL. init creates ten ImageTextVerView instances through MJPools
 * and adds them to a reuse pool on the main thread. bindHolder takes views from that pool by
 * index, detaches any that still have a parent and creates more when the pool runs short. setData
 * empties the rows that hold pooled views and clears mIsBind so the next bind rebuilds. Ad modules
 * with a matching ad control render through the ad path; the others report a show event and get a
 * shared click listener that clears red-point state and jumps to the module's H5 url or native
 * page.
 */
package com.dradenix.newliveview.home.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.badge.NewLiveModuleEvent;
import com.dradenix.badge.RedPointData;
import com.dradenix.base.MJPresenter;
import com.dradenix.http.snsforum.entity.HomePageInfoV8;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.home.view.ImageTextVerView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 快速导航
 *
 */
public class QuickNavigationItemPresenter extends AbsHomePresenter<MJPresenter.ICallback> {

    /**
     * Only the first ten entries are ever shown.
     */
    private List<HomePageInfoV8.Module> modules;

    private String backgroundUrl;

    //缓存复用的ImageTextVerView
    private List<ImageTextVerView> itemViews = new ArrayList<>();
    /**
     * Keyed by module index, 0 to 9, and only read for modules flagged isAd.
     */
    private Map<Integer,CommonAdControl> adControls;

    public QuickNavigationItemPresenter(Context mContext, MJPresenter.ICallback mCallback) {
        super(mContext, mCallback);
        this.mContext = mContext;
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder viewHolder) {
        QuickNavigationHolder holder = (QuickNavigationHolder) viewHolder;
        // Also rebinds when the first row has no children, as happens after setData empties the
        // rows through the pooled views' parents.
        if (needBind()||(holder != null&&holder.content1 != null&&holder.content1.getChildCount() == 0)){
            // An empty or null list returns before the rows are cleared or the bind completes, so
            // the old children stay in place.
            if (modules == null||modules.size() == 0){
                return;
            }
            // For example, 12 modules show 10, and 7 modules put 5 in the first row and 2 in the
            // second, plus 3 fillers.
            int size = Math.min(modules.size(),10);

            holder.content1.removeAllViews();
            holder.content2.removeAllViews();
            loadBackground(holder.itemView);
            if (size<=0){
                return;
            }
            // The second row appears only with more than five modules.
            if (size > 5){
                holder.content2.setVisibility(View.VISIBLE);
            }else{
                holder.content2.setVisibility(View.GONE);
            }
            for (int i = 0 ;i < size; i++) {
                HomePageInfoV8.Module module = modules.get(i);
                ImageTextVerView  itemView;
                //复用item
                if (itemViews.size()>i){
                    itemView = itemViews.get(i);
                    // A pooled view may still belong to an earlier row, and Android's addView
                    // throws for a child that already has a parent.
                    if (itemView.getParent() != null){
                        ViewGroup viewGroup = (ViewGroup) itemView.getParent();
                        viewGroup.removeView(itemView);
                    }
                }else{
                    itemView = new ImageTextVerView(mContext);
                    itemViews.add(itemView);
                }

                // Five or more modules each get a fifth of the screen, and fewer split it evenly:
                // on a 1080 px screen, 3 modules get 360 px each and 7 get 216 px. size is at
                // least 1 here, so the division is safe.
                if (size >= 5){
                    itemView.setWidth(DeviceTool.getScreenWidth()/5);
                }else{
                    itemView.setWidth(DeviceTool.getScreenWidth()/size);
                }

                // The ad path gets no show report and no click listener from this method.
                if(module.isAd && adControls!=null && adControls.containsKey(i) &&
                        adControls.get(i)!=null){
                    itemView.refresh(module,adControls.get(i));
                }else{
                    itemView.refresh(module);
                    reportShow(module.is_h5 == 1 ? module.url : module.native_param);
                    itemView.setOnClickListener(itemClickListener);
                }

                // itemClickListener reads the module back from this tag.
                itemView.setTag(module);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Equal weight gives every item an equal share of its row.
                params.weight = 1.0F;
                itemView.setLayoutParams(params);
                if (i < 5){
                    holder.content1.addView(itemView);
                } else {
                    holder.content2.addView(itemView);
                    // With 7 modules, the item at i = 6 adds invisible fillers for j = 7, 8 and 9,
                    // so the two visible items in the second row line up with the five above.
                    // INVISIBLE keeps the space; GONE would not. Fillers are new views and never
                    // enter the pool.
                    if (size < 10) {
                        if (i == size - 1) {
                            for (int j = size; j < 10; j++) {
                                LinearLayout empty = new ImageTextVerView(mContext);
                                empty.setVisibility(View.INVISIBLE);
                                LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                newParams.weight = 1.0F;
                                holder.content2.addView(empty,newParams);
                            }
                        }
                    }
                }
            }
            completeBind();
            mIsBind = true;
        }
    }

    @Override
    public QuickNavigationHolder createHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        return new QuickNavigationHolder(layoutInflater.inflate(R.layout.rv_item_live_first_page_quick_navigation, parent, false));
    }

    class QuickNavigationHolder extends RecyclerView.ViewHolder {
        private LinearLayout content1;
        private LinearLayout content2;

        public QuickNavigationHolder(View itemView) {
            super(itemView);
            content1 = (LinearLayout) itemView.findViewById(R.id.ll_content_1);
            content2 = (LinearLayout) itemView.findViewById(R.id.ll_content_2);
        }

    }

    /**
     * The views are posted back to the main thread, which adds them only while the pool holds
     * fewer than ten, so if bindHolder already grew the pool, the extra views are dropped.
     */
    public void init() {
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                //放10个
                final List<ImageTextVerView> created = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    created.add(new ImageTextVerView(mContext));
                }
                // Keeps every change to itemViews on the main thread, where RecyclerView runs
                // bindHolder.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (ImageTextVerView view : created) {
                            if (itemViews.size() < 10) {
                                itemViews.add(view);
                            }
                        }
                    }
                });
            }
        }, ThreadType.NORMAL_THREAD, ThreadPriority.NORMAL);
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    /**
     * Calling removeAllViews on each pooled view's parent empties that whole row, fillers
     * included, so bindHolder finds the first row empty and rebuilds.
     */
    public void setData(List<HomePageInfoV8.Module> modules, Map<Integer,CommonAdControl> adControls) {
        if (itemViews != null && itemViews.size() > 0) {
            for (int i = 0; i < itemViews.size(); i++) {
                if (itemViews.get(i).getParent() != null) {
                    ViewGroup viewGroup = (ViewGroup) itemViews.get(i).getParent();
                    viewGroup.removeAllViews();
                }
            }
        }
        mIsBind = false;
        this.modules = modules;
        this.adControls = adControls;
    }

    /**
     * Receives the module's url for H5 modules and its native_param otherwise.
     */
    private void reportShow(String params) {
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MODULES_SHOW, params);
    }

    /**
     * An empty URL gives a plain white background. Otherwise the view's size is read on an IO
     * thread, with one 500 ms wait if it has not been laid out yet. The image is then downloaded
     * synchronously with Picasso, resized to that size and decoded as RGB_565. A zero size or any
     * exception yields null, which also ends in white.
     */
    private void loadBackground(final View holderView){
        if (TextUtils.isEmpty(backgroundUrl)){
            holderView.setBackgroundColor(0xffffffff);
            return;
        }
        new MJAsyncTask<Void,Void,Bitmap>(ThreadPriority.LOW){

            @Override
            protected Bitmap doInBackground(Void... params) {
                int width = holderView.getWidth();
                int height = holderView.getHeight();
                if (width == 0||height==0){
                    //尺寸不对sleep一下
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    width = holderView.getWidth();
                    height = holderView.getHeight();
                    if (width == 0||height==0) {
                        return null;
                    }
                }
                try {
                    // get() blocks, which is only allowed because this runs in doInBackground
                    // rather than on the main thread.
                    return Picasso.get().load(backgroundUrl).config(Bitmap.Config.RGB_565).resize(width, height).get();
                }catch (final Exception e){
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                //默认背景 下载失败显示
                if (bitmap == null){
                    holderView.setBackgroundColor(0xffffffff);
                } else {
                    Resources res = Resources.getSystem();
                    BitmapDrawable bD = new BitmapDrawable(res, bitmap);
                    holderView.setBackground(bD);

                }
            }
        }.execute(ThreadType.IO_THREAD,new Void[0]);
    }

    private void reportClick(String params) {
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MODULES_CLICK, params);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks rejected by Utils.canClick are dropped.
            if (!Utils.canClick()) {
                return;
            }
            Object o = v.getTag();
            HomePageInfoV8.Module module = null;
            // A view with no tag ignores the click. Otherwise the module's red point is updated, a
            // NewLiveModuleEvent is posted on EventBus and the red-point message is cleared, all
            // before the jump and the click report.
            if (o != null){
                module = (HomePageInfoV8.Module) o;
                RedPointData.getInstance().updateModuleRedPointList(module.id);
                NewLiveModuleEvent event = new NewLiveModuleEvent(module.id);
                EventBus.getDefault().post(event);
                GlobalUtils.clearRedPointMessage(1, module.id);
                // is_h5 == 1 selects the url, and any other value selects native_param; the click
                // report uses the same choice.
                GlobalUtils.jumpAuto(mContext, module.is_h5 == 1, module.native_param, module.url);
                String params = module.is_h5 == 1 ? module.url : module.native_param;
                reportClick(params);

            }
        }
    };

    /**
     * Same reset as the two-argument overload, but the previous ad map is kept.
     */
    public void setData(List<HomePageInfoV8.Module> modules) {
        if (itemViews != null && itemViews.size() > 0) {
            for (int i = 0; i < itemViews.size(); i++) {
                if (itemViews.get(i).getParent() != null) {
                    ViewGroup viewGroup = (ViewGroup) itemViews.get(i).getParent();
                    viewGroup.removeAllViews();
                }
            }
        }
        mIsBind = false;
        this.modules = modules;
    }
}
