/*
 * Binds the locally stored scenes in a RecyclerView for a manage screen. Each row shows a cover,
 * name, label, size and status, a mask while edit mode is on, and a checkbox on rows that are
 * neither system nor in use. Checked rows are collected by themeId in a set that outlives rebinds,
 * and a caller reads it through getSelectedScene. Outside edit mode, tapping a row that is not in
 * use either switches to that scene and notifies the SceneChangeListner, or shows the VIP prompt.
 * updatelist and setEditMode both redraw all rows, so every row's click listener is rebuilt.
 */
package com.dradenix.sence.scenestore;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.entity.ChildList;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.sence.R;
import com.dradenix.sence.scenestore.model.FreeSceneManager;
import com.dradenix.sence.scenestore.model.SceneSwitchHelper;
import com.dradenix.tool.toast.MJTipView;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneEditAdapter extends RecyclerView.Adapter<SceneEditAdapter.EditViewHolder> {

    private List<ChildList> items;
    private boolean editMode = false;
    /**
     * Ids of checked scenes, keyed by ChildList.themeId; as a HashSet it stores an id once however
     * often its row is checked. Nothing in this adapter clears it, so selections persist across
     * updatelist and setEditMode, and getSelectedScene hands out this live set.
     */
    private Set<String> selectedScenes = new HashSet<>();
    /**
     * Notified after a row tap has switched the active scene.
     */
    private SceneChangeListner sceneChangeListener;

    static class EditViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverView;
        View maskView, root;
        TextView nameText, typeText, sizeText, systemText, usingText;
        /**
         * The text systemText had in the layout, captured once so that a recycled row which last
         * showed the in-use text can be given the system label again.
         */
        CharSequence systemLabel;
        CheckBox checkBox;

        EditViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            maskView = itemView.findViewById(R.id.scene_edit_mask);
            coverView = itemView.findViewById(R.id.scene_edit_cover);
            nameText = itemView.findViewById(R.id.scene_edit_name);
            typeText = itemView.findViewById(R.id.scene_edit_type);
            sizeText = itemView.findViewById(R.id.scene_edit_size);
            checkBox = itemView.findViewById(R.id.scene_edit_circle);
            systemText = itemView.findViewById(R.id.scene_edit_system);
            systemLabel = systemText.getText();
            usingText = itemView.findViewById(R.id.scene_edit_using);
        }
    }

    public SceneEditAdapter(List<ChildList> items) {
        this.items = items;
    }

    /**
     * Replaces the backing list and redraws every row; the selection set is kept, so ids chosen in
     * the old list stay selected.
     */
    public void updatelist(List<ChildList> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Redraws every row because each bound click listener holds the mode it was created with.
     */
    void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public EditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scene_edit_item, parent, false);
        return new EditViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EditViewHolder holder, int position) {
        if (editMode) {
            holder.maskView.setVisibility(View.VISIBLE);

        } else {
            holder.maskView.setVisibility(View.INVISIBLE);

        }
        final ChildList item = items.get(position);

        Picasso.get().load(item.cover).into(holder.coverView);
        holder.nameText.setText(item.backGroundName);
        holder.typeText.setText(item.lable);
        ViewCompat.setBackground(holder.typeText, createBackground(item.lableColor, 4));
        holder.sizeText.setText(item.packageZip);
        // VIP status gates the timeout label: a VIP never sees it, while others see it once
        // isTimeOut reports the scene expired against the stored server timestamp.
        ProcessPrefer prefer = new ProcessPrefer();
        boolean isVip = prefer.getIsVip();

        // System takes precedence over in-use. A system row shows the label systemText had when
        // the row was inflated.
        if (item.system) {
            holder.systemText.setVisibility(View.VISIBLE);
            holder.systemText.setText(holder.systemLabel);
        } else if (item.isUsing) {
            holder.systemText.setVisibility(View.VISIBLE);
            holder.systemText.setText(R.string.scene_edit_using);
        } else {
            holder.systemText.setVisibility(View.INVISIBLE);
        }
        // In-use wins over timeout only outside edit mode; in edit mode an in-use row falls
        // through to the timeout check.
        if (item.isUsing && !editMode) {
            holder.usingText.setVisibility(View.VISIBLE);
            holder.usingText.setText(R.string.scene_using);
        } else if (!isVip && item.isTimeOut(prefer.getServerTimestamp())){
            holder.usingText.setVisibility(View.VISIBLE);
            holder.usingText.setText(R.string.scene_status_timeout);
        }else {
            holder.usingText.setVisibility(View.INVISIBLE);
        }

        // System and in-use scenes cannot be selected, so their checkbox is hidden.
        if (item.system || item.isUsing) {
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }

        // The listener is replaced before setChecked below; otherwise restoring the check state on
        // a recycled holder would fire the previous item's listener and add or remove the wrong
        // id.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedScenes.add(item.themeId);
                } else {
                    selectedScenes.remove(item.themeId);
                }
            }
        });
        // Restores the check state from the set, so a row scrolled away and back stays checked.
        holder.checkBox.setChecked(selectedScenes.contains(item.themeId));
        // The listener captures editMode as it is at bind time.
        holder.root.setOnClickListener(new EditUnUsingClickListener(item, editMode));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Set<String> getSelectedScene() {
        return selectedScenes;
    }

    public void setSceneChangeListner(SceneChangeListner sceneChangeListner) {
        this.sceneChangeListener = sceneChangeListner;
    }

    public interface SceneChangeListner {
        void SceneChange();
    }

    /**
     * 动态创建背景色
     *
     * @param colorStr 颜色字符串
     * @param radius   圆角大小
     */
    private Drawable createBackground(String colorStr, int radius) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on anything it cannot parse, which fails the bind.
        // setCornerRadius takes pixels, so a radius of 4 is 4 px at any density.
        GradientDrawable radiusBackground = new GradientDrawable();
        radiusBackground.setColor(Color.parseColor(colorStr));
        radiusBackground.setCornerRadius(radius);
        return radiusBackground;
    }

    /**
     * Handles a row tap; it acts only outside edit mode and only for a scene that is not in use.
     */
    public class EditUnUsingClickListener implements View.OnClickListener {
        private final ChildList scene;
        private final boolean inEditMode;

        @Override
        public void onClick(View v) {
            if (!inEditMode && !scene.isUsing) {
                FreeSceneManager manager = new FreeSceneManager();
                // FreeSceneManager decides whether the scene needs VIP; if it does, the prompt is
                // shown and no switch happens.
                if (manager.needShowOpenVip(scene)) {
                    manager.showOpenVip(v.getContext(), R.string.scene_not_in_time);
                } else {
                    // Switch, confirm with a tip, then tell the listener so the host can refresh.
                    new SceneSwitchHelper().switchScene(scene.themeId);
                    new MJTipView.Builder(v.getContext()).message(R.string.scene_switch_success).show();
                    sceneChangeListener.SceneChange();
                }

                ProcessPrefer prefer = new ProcessPrefer();
                boolean isVip = prefer.getIsVip();
                JSONObject property = new JSONObject();
                try {
                    property.put("property1", isVip ? "1" : "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        private EditUnUsingClickListener(ChildList scene, boolean inEditMode) {
            this.scene = scene;
            this.inEditMode = inEditMode;
        }
    }

}
