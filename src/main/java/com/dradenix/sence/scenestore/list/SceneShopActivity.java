package com.dradenix.sence.scenestore.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJActivity;
import com.dradenix.base.event.SceneSwitchEvent;
import com.dradenix.entity.ChildList;
import com.dradenix.http.scenestore.SceneList;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.router.annotation.Router;
import com.dradenix.sence.R;
import com.dradenix.sence.scenestore.SceneDetailActivity;
import com.dradenix.sence.scenestore.SceneEditActivity;
import com.dradenix.sence.scenestore.SceneStatChangeEvent;
import com.dradenix.sence.scenestore.model.BgStoreModel;
import com.dradenix.sence.scenestore.model.SceneDownloadEvent;
import com.dradenix.sence.scenestore.model.UnDownLoadClickListener;
import com.dradenix.sence.scenestore.model.UnUsingClickListener;
import com.dradenix.sence.scenestore.model.UpdateClickListener;
import com.dradenix.sence.scenestore.model.UsingClickListener;
import com.dradenix.titlebar.MJTitleBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The scene store: every scene theme by group, each with what can be done with it here (download,
 * use, update); a theme opens its detail, the title bar's action the downloaded themes.
 */
@Router(path = "scenestore/sceneShop")
public class SceneShopActivity extends MJActivity implements SceneListPresenter.SceneShopView {
    private MJMultipleStatusLayout statusLayout;
    private final SceneAdapter adapter = new SceneAdapter();
    private SceneListPresenter presenter;

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_shop);
        MJTitleBar titleBar = findViewById(R.id.title_scene_shop);
        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.scene_setting_white) {
            @Override
            public void performAction(View view) {
                SceneEditActivity.open(SceneShopActivity.this);
            }
        });
        statusLayout = findViewById(R.id.scene_shop_status);
        RecyclerView list = findViewById(R.id.rv_scene_shop);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        presenter = new SceneListPresenter(this);
        presenter.loadSceneList();
    }

    @Override
    public void showLoading() {
        statusLayout.showLoadingView();
    }

    @Override
    public void showContent(SceneList sceneList) {
        statusLayout.showContentView();
        List<ChildList> scenes = new ArrayList<>();
        for (SceneList.List group : sceneList.list) {
            if (group.childList != null) {
                scenes.addAll(group.childList);
            }
        }
        adapter.setScenes(scenes);
    }

    @Override
    public void showErrorView(final int code) {
        runOnUiThread(() -> statusLayout.showErrorView(getString(R.string.scene_shop_error, code), v -> presenter.loadSceneList(), 0));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(SceneDownloadEvent event) {
        presenter.loadSceneList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneChanged(SceneStatChangeEvent event) {
        presenter.loadSceneList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneSwitch(SceneSwitchEvent event) {
        presenter.loadSceneList();
    }

    static class SceneHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView status;

        SceneHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_scene_name);
            status = itemView.findViewById(R.id.item_scene_status);
        }
    }

    static class SceneAdapter extends RecyclerView.Adapter<SceneHolder> {
        private final List<ChildList> scenes = new ArrayList<>();

        void setScenes(List<ChildList> list) {
            scenes.clear();
            scenes.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public SceneHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SceneHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene_shop, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SceneHolder holder, int position) {
            ChildList scene = scenes.get(position);
            BgStoreModel model = new BgStoreModel(scene);
            holder.name.setText(scene.backGroundName);
            if (scene.isDownloading) {
                holder.status.setText(R.string.scene_status_downloading);
                holder.status.setOnClickListener(null);
            } else if (scene.isUsing) {
                holder.status.setText(R.string.scene_status_using);
                holder.status.setOnClickListener(new UsingClickListener(model));
            } else if (scene.isDownloaded && scene.missingFileList != null && !scene.missingFileList.isEmpty()) {
                holder.status.setText(R.string.scene_status_update);
                holder.status.setOnClickListener(new UpdateClickListener(model));
            } else if (scene.isDownloaded) {
                holder.status.setText(R.string.scene_status_downloaded);
                holder.status.setOnClickListener(new UnUsingClickListener(model));
            } else {
                holder.status.setText(R.string.scene_status_undownload);
                holder.status.setOnClickListener(new UnDownLoadClickListener(model));
            }
            holder.itemView.setOnClickListener(v -> SceneDetailActivity.open(v.getContext(), model));
        }

        @Override
        public int getItemCount() {
            return scenes.size();
        }
    }
}
