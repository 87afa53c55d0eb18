/*
 * Binds a grid of map-based items, each with an "image" and a "text" entry, into icon cells. An
 * image is loaded from a URL string or set from a drawable resource id. A String text makes the
 * cell selectable and clickable, while an Integer text is a string resource and makes the cell
 * inert. Every clickable cell shares this adapter as its listener, so each click goes to the one
 * jump target held in operateInfo, which callers set through setOperateInfo.
 */
package com.dradenix.warn.alert;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.http.weather.entity.AlertOperateEntity;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.warn.R;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

/**
 * @Description 防御信息 BaseAdapter<br>
 */
public class DefenceAdapter extends BaseAdapter implements View.OnClickListener {


    /**
     * Shared by every clickable cell; while it is null, clicks do nothing.
     */
    private AlertOperateEntity.OperateInfo operateInfo;

    void setOperateInfo(AlertOperateEntity.OperateInfo operateInfo) {
        this.operateInfo = operateInfo;
    }

    /**
     * Held by reference as passed in, so changes the caller makes to the list show up on the next
     * layout; a null list makes getCount throw.
     */
    private List<Map<String, Object>> items;

    private Context context = AppDelegate.getAppContext();

    DefenceAdapter(List<Map<String, Object>> data) {
        this.items = data;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items move.
        return position;
    }

    @Override
    public View getView(int position, View convert, ViewGroup parent) {
        GridViewHolder gridViewHolder;
        // A recycled view without a holder tag is inflated again rather than cast, so the cast in
        // the else branch only ever sees a GridViewHolder.
        if (convert == null || convert.getTag() == null) {
            convert = LayoutInflater.from(context).inflate(R.layout.activity_weather_alert_pager_guide_icon_item, null);
            gridViewHolder = new GridViewHolder();
            gridViewHolder.icon = convert.findViewById(R.id.iv_weather_alert_guide_icon_image);
            gridViewHolder.title = convert.findViewById(R.id.tv_weather_alert_guide_icon_title);
            gridViewHolder.selectIcon = convert.findViewById(R.id.iv_select);
            convert.setTag(gridViewHolder);
        } else {
            gridViewHolder = (GridViewHolder) convert.getTag();
        }
        Map<String, Object> map = items.get(position);
        if (map != null) {

            // A String is a URL, and a blank or whitespace-only string shows the default icon. An
            // Integer is a drawable id. Any other type leaves whatever image the recycled view
            // last showed.
            Object image = map.get("image");
            if (image instanceof String) {
                if (TextUtils.isEmpty(image.toString()) || TextUtils.isEmpty(image.toString().trim())) {
                    gridViewHolder.icon.setImageResource(R.drawable.icon_alert_defult);
                } else {
                    Picasso.get().load((String) image).into(gridViewHolder.icon);
                }
                // Sent on every bind of a String-image cell, so scrolling back to a cell reports
                // the impression again.
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_BOOKENTRANCE_SW);
            } else if (image instanceof Integer) {
                int resId = (int) map.get("image");
                gridViewHolder.icon.setImageResource(resId);

            }

            // As with the image, a text that is neither String nor Integer leaves the recycled
            // view's listener, indicator and label unchanged.
            Object text = map.get("text");
            if (text instanceof String) {
                gridViewHolder.selectIcon.setVisibility(View.VISIBLE);
                gridViewHolder.title.setText(String.valueOf(text));
                convert.setOnClickListener(this);
            } else if (text instanceof Integer) {
                gridViewHolder.selectIcon.setVisibility(View.GONE);
                // setOnClickListener, even with null, makes the view clickable again, so the
                // explicit setClickable(false) that follows is what stops a view recycled from a
                // String cell from still taking clicks.
                convert.setOnClickListener(null);
                convert.setClickable(false);
                gridViewHolder.title.setText((int) text);
            }

        }

        return convert;
    }


    @Override
    public void onClick(View v) {
        // The clicked view is ignored; the click is reported first and then the jump to
        // operateInfo.h5_url is made.
        if (operateInfo != null) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_BOOKENTRANCE_CK);
            EventJumpTool.processJump(1,1,operateInfo.h5_url);
        }
    }

    public class GridViewHolder {
        ImageView icon;
        TextView title;
        ImageView selectIcon;
    }
}
