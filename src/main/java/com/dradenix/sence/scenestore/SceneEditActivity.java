/*
 * Lists locally stored scenes in a two-column grid and lets the user delete them in an edit mode.
 * SceneEditPresenter loads the list: the first delivery (initial true, from onCreate) adds the
 * Edit title action, creates the adapter and sets its change listener, and later deliveries from
 * onRestart only replace the adapter's items. Edit mode, toggled from the title action, shows the
 * delete button and switches the adapter's mode; deleting leaves edit mode.
 */
package com.dradenix.sence.scenestore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJActivity;
import com.dradenix.entity.ChildList;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.sence.R;
import com.dradenix.sence.scenestore.model.LocalScene;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;

import java.util.List;

public class SceneEditActivity extends MJActivity implements SceneEditPresenter.SceneEditView, View.OnClickListener {
    private MJMultipleStatusLayout statusLayout;
    private SceneEditPresenter presenter;
    private RecyclerView recyclerView;
    private SceneEditAdapter adapter;
    private MJTitleBar titleBar;
    private TextView editLabel;
    private Button deleteButton;
    private boolean editing = false;

    /**
     * Flips editing and keeps the button visibility, label text and adapter mode in step; it needs
     * adapter and editLabel, which exist only after the first showDataView(…, true).
     */
    private void toggleEditMode() {
        if (!editing) {
            editing = true;
            deleteButton.setVisibility(View.VISIBLE);
            editLabel.setText(R.string.scene_edit_cancel);
            adapter.setEditMode(editing);
        } else {
            editing = false;
            deleteButton.setVisibility(View.INVISIBLE);
            editLabel.setText(R.string.scene_edit_edit);
            adapter.setEditMode(editing);
        }
    }

    /**
     * Only leaves edit mode and never enters it.
     */
    private void cancelEdit() {
        if (editing) {
            toggleEditMode();
        }
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, SceneEditActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.scene_edit_delete) {
            // Hands the adapter to presenter.deleteScene, then returns the screen to normal mode.
            presenter.deleteScene(adapter);
            cancelEdit();

        } else if (i == R.id.scene_edit_list) {
            toggleEditMode();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scene_setting);
        titleBar = findViewById(R.id.scene_edit_title);
        deleteButton = findViewById(R.id.scene_edit_delete);
        DeviceTool.setTransparentStatusBar(getWindow());
        presenter = new SceneEditPresenter(this);
        statusLayout = findViewById(R.id.scene_edit_status);
        recyclerView = findViewById(R.id.scene_edit_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        statusLayout.showLoadingView();
        // true marks the first load, which makes showDataView build the adapter.
        this.presenter.getLocalScene(true);
        deleteButton.setOnClickListener(this);
        statusLayout.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // false makes showDataView only refresh the existing adapter's items.
        this.presenter.getLocalScene(false);
    }

    @Override
    public void showDataView(final List<ChildList> items, boolean initial) {
        if (initial) {
            titleBar.addAction(new MJTitleBar.ActionText(R.string.scene_edit_edit) {

                @Override
                public void performAction(View view) {
                    toggleEditMode();
                    EventManager.getInstance().notifEvent(EVENT_TAG.BACKGROUND_MANAGER_EDIT_CLICK);
                }
            });
            // Index 0 is the Edit text action just added; toggleEditMode relabels its TextView.
            editLabel = (TextView) titleBar.getCurrentActionView(0);
            statusLayout.showContentView();
            adapter = new SceneEditAdapter(items);
            adapter.setSceneChangeListner(new SceneEditAdapter.SceneChangeListner() {
                @Override
                public void SceneChange() {
                    // Rebuilds from the item list of the first load, merged by
                    // LocalScene.mergeLocal, not from lists passed later to updatelist.
                    adapter.updatelist(new LocalScene().mergeLocal(items));
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            // Relies on an earlier initial call having created the adapter.
            adapter.updatelist(items);
        }
    }

    @Override
    public void showEmptyView() {
        statusLayout.showEmptyView();
    }

    @Override
    public void showError() {
        statusLayout.showErrorView();
    }


}
