/*
 * List adapter for the tiles of a "me" page grid; it mixes operated entrance entries with ad
 * entries and caps the list at eight. Each ad entry is matched by ad id to a CommonAdControl,
 * which records impressions when the tile is bound and handles clicks. Other entries are wrapped
 * in MeData and opened through JumpListener. updateAdDataWithCallBack replaces or extends the
 * entries, strips old ads, inserts new items and rebuilds the ad controls, then notifies the
 * callback and the grid. The type selects the item layout and which fragment city id goes into
 * links.
 */
package com.dradenix.mjweather.tabme;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradenix.badge.BadgeBuilder;
import com.dradenix.badge.BadgeType;
import com.dradenix.badge.BadgeView;
import com.dradenix.forum.base.WrapAdapter;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.reddot.data.AdRedDot;
import com.dradenix.mjad.reddot.db.RedDotDbManager;
import com.dradenix.open.OpenNewPage;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.webview.JumpListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import moji.com.mjweather.R;

public class ToolGridAdapter extends WrapAdapter<MeServiceEntity.EntranceRegionResListBean
    .EntranceResListBean> {
    /**
     * TYPE_TOOL inflates me_item_tool and the other types use me_grid_item; TYPE_SERVICE also
     * takes links' city id from the fragment's service city.
     */
    public final static int TYPE_COMMON = 11;
    public final static int TYPE_SERVICE = 12;
    public final static int TYPE_TOOL = 13;
    /**
     * The showDefault constructor never sets the type, so it stays TYPE_TOOL.
     */
    private int type = TYPE_TOOL;

    /**
     * Keyed by ad id cast to int, the same cast applied to entrance.adId when binding and
     * clicking.
     */
    private Map<Integer, CommonAdControl> adControls;
    /**
     * Reset to -1 on every data update, so ads can be recorded again after a refresh.
     */
    private int lastAdShownPosition = -1;//上一个展示的广告的索引，防止重复计数
    /**
     * When true, the first four tiles show the bundled defaultIcons instead of picture_path.
     */
    private boolean showDefault;
    private TabMeFragment fragment;

    private int[] defaultIcons = new int[] { R.drawable.me_tool2, R.drawable.me_tool3,
                                             R.drawable.me_tool4, R.drawable.me_tool5 };

    public ToolGridAdapter(TabMeFragment fragment,
                           ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> data, List<AdCommon> adData, int type) {
        super(fragment.getContext(), data);
        this.type = type;
        this.fragment = fragment;
        initAdControls(adData);
    }

    public ToolGridAdapter(TabMeFragment fragment, ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> data, List<AdCommon> adData, boolean showDefault) {
        super(fragment.getContext(), data);
        this.fragment = fragment;
        this.showDefault = showDefault;
        initAdControls(adData);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // The holder's views are looked up once per inflated view and reused when the grid
            // recycles convertView.
            convertView = LayoutInflater.from(mContext).inflate(type == TYPE_TOOL ? R.layout.me_item_tool : R.layout.me_grid_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.iv_tool);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_tool);
            viewHolder.adTag = (ImageView) convertView.findViewById(R.id.adtag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entrance = mData.get(position);

        String title = entrance.entrance_name;
        //将超过四个字的用省略号显示
        if (title != null && title.length() > 4) {
            // Titles over four characters keep three and gain "...": "ABCDE" becomes "ABC...",
            // while a four-character title is shown whole.
            title = title.substring(0, 3) + "...";
        }
        viewHolder.title.setText(title);
        // The entry is stored under the icon's id as a tag key, apart from the holder kept in the
        // plain tag.
        convertView.setTag(R.id.iv_tool, entrance);

        viewHolder.mIcon.setVisibility(View.VISIBLE);
        if (showDefault && position < defaultIcons.length) {
            Picasso.get().load(defaultIcons[position]).fit().into(viewHolder.mIcon);
        } else {
            loadImage(viewHolder.mIcon, entrance.picture_path, R.drawable.me_default);
        }
        // Entries with a positive ad id take the ad path only while adControls exists; other
        // entries may show a corner picture instead.
        if (entrance.adId > 0 && adControls != null) {
            // 设置广告角标
            if (entrance.showAdSign) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewHolder.adTag.getLayoutParams();
                params.width = DeviceTool.dp2px(20);
                params.height = DeviceTool.dp2px(11);
                params.setMarginStart(DeviceTool.dp2px(25));
                params.bottomMargin = DeviceTool.dp2px(4);
                viewHolder.adTag.setLayoutParams(params);
                viewHolder.adTag.setVisibility(View.VISIBLE);
                Picasso.get().load(R.drawable.tab_me_ad_tag).fit().into(viewHolder.adTag);
            } else {
                viewHolder.adTag.setVisibility(View.GONE);
            }

            CommonAdControl adControl = adControls.get((int) entrance.adId);
            // An impression is skipped when the same position is bound twice in a row. Binding any
            // other position in between allows it to be recorded again.
            if (null != adControl && adControl.getAdInfo() != null && lastAdShownPosition != position) {
                if (adControl.getAdInfo().position == MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU) {
                    // The badge is built only when the holder has none yet.
                    if (viewHolder.badge == null) {
                        viewHolder.badge = BadgeBuilder.context(mContext)
                                .position(1)
                                .style(12)
                                .type(BadgeType.MESSAGE_NUM_AD)
                                .targetView(viewHolder.mIcon).build().show();
                    }
                }
                lastAdShownPosition = position;
                adControl.recordShow(convertView);
            }

        } else {
            if (!TextUtils.isEmpty(entrance.corner_picture_path)) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewHolder.adTag.getLayoutParams();
                params.width = (int) DeviceTool.getDeminVal(R.dimen.x25);
                params.height = (int) DeviceTool.getDeminVal(R.dimen.x12);
                params.setMarginStart(DeviceTool.dp2px(20));
                params.bottomMargin = DeviceTool.dp2px(19);
                viewHolder.adTag.setLayoutParams(params);
                viewHolder.adTag.setVisibility(View.VISIBLE);
                loadImage(viewHolder.adTag, entrance.corner_picture_path);
            } else {
                viewHolder.adTag.setVisibility(View.GONE);
            }
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A position equal to the size passes this check but fails the next one, so only
                // indexes inside the list act.
                if (position > mData.size())
                    return;
                if (position < mData.size()) {
                    MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entrance = mData.get(position);
                    // An ad entry whose id has no control falls through to the operated-entry
                    // branch below.
                    if (entrance.adId > 0 && adControls != null && adControls.containsKey((int) entrance.adId)) {
                        // 广告的工具
                        CommonAdControl adControl = adControls.get((int) entrance.adId);
                        if (null != adControl && adControl.getAdInfo() != null) {
                            MojiAdPosition position1 = adControl.getAdInfo().position;
                            if (position1 == MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU) {
                                // For the dynamic menu slot, the stored red dot is marked clicked
                                // once and the ad badge is cleared before the control handles the
                                // click.
                                AdRedDot adRedDot = new RedDotDbManager().getData(position1.value);
                                if (adRedDot != null && !adRedDot.isClick) {
                                    new RedDotDbManager().setClickData(position1.value);
                                }
                                RedPointManager.getInstance().dealAdPosRedDot(false, BadgeType.MESSAGE_NUM_AD);
                            }
                            adControl.setClick(v);
                        } else {
                            // A control without ad info opens the entry's link_param directly.
                            new OpenNewPage(AppDelegate.getAppContext()).jumpToNewPage(entrance.link_param);
                        }
                    } else {
                        // 运营的工具
                        MeData mData = new MeData(entrance, String.valueOf(fragment != null ? (type == TYPE_SERVICE ? fragment.mServiceCityId : fragment.mCurCityId) : 0));
                        // Link type 0 means no jump, so no click event is recorded either.
                        if (mData.getLinkType() == 0) { //无跳转
                            return;
                        }
                        EventManager.getInstance().notifEvent(EVENT_TAG.ME_CONTENT_CLICK, String.valueOf(mData.getId()));
                        starth5Page(mData);
                    }
                }
            }
        });
        return convertView;
    }

    public void setShowDefault(boolean showDefault) {
        this.showDefault = showDefault;
    }

    /**
     * Starts the jump at once by calling the listener's click with a null view.
     */
    public void starth5Page(MeData data) {
        JumpListener listener = new JumpListener(data);
        listener.onClick(null);
    }

    public void updateAdData(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> itemList, List<AdCommon> data, boolean isOnlyAddCloud, boolean setType) {
        updateAdDataWithCallBack(itemList, data, isOnlyAddCloud, null, setType);
    }

    /**
     * @param itemList       新的入口数据
     * @param adData         广告数据
     * @param isOnlyAddCloud 是否保留原有数据，false时先清空
     * @param iUpdateTabView 更新后的回调
     * @param setType        true代表执行我页面头部icon插入操作；false代表不执行；
     */
    public void updateAdDataWithCallBack(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> itemList, List<AdCommon> adData, boolean isOnlyAddCloud, IUpdateTabView iUpdateTabView, boolean setType) {
        // Reset so that ads bound again after the update are recorded again.
        lastAdShownPosition = -1;
        if (mData == null) {
            mData = new ArrayList<>();
        }
        //是否需要清除数据
        if (!isOnlyAddCloud) {
            // Clears every entry when isOnlyAddCloud is false; when it is true, existing entries
            // stay.
            MJLogger.v("zdxmmm", "  ---- 清理广告数据 ");
            mData.clear();
        }
        //把所有广告抽离掉
        if (mData.size() > 0) {
            Iterator<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> bean = mData.iterator();
            while (bean.hasNext()) {
                MeServiceEntity.EntranceRegionResListBean.EntranceResListBean itemData = bean.next();
                if (itemData != null && itemData.adId > 0) {
                    bean.remove();
                }
            }
        }
        // 把所有的广告和云控合并
        if (setType) {
            //插入广告数据
            int removeCount = 0;
            MJLogger.v("zdxiconmixed", " toolgridadater ----执行我页面顶部icon插入操作 ");
            if (itemList != null && !itemList.isEmpty() && itemList.size() > 0) {
                for (MeServiceEntity.EntranceRegionResListBean.EntranceResListBean itemData : itemList) {
                    if (itemData != null && mData.size() < 8) {
                        // Each item goes to its adIndex plus the number of items already added, if
                        // that index is inside the list; otherwise it goes at the end. Example:
                        // from [A,B,C,D,E] with two items at adIndex 1, X goes to 1 giving
                        // [A,X,B,C,D,E], then Y goes to 2 giving [A,X,Y,B,C,D,E]. Items are
                        // skipped once the list holds eight.
                        if (mData.size() > itemData.adIndex + removeCount) {
                            mData.add(itemData.adIndex + removeCount, itemData);
                            MJLogger.v("zdxiconmixed", " toolgridadater ----插入位置--- " + (itemData.adIndex + removeCount));
                        } else {
                            //直接插入尾部
                            mData.add(itemData);
                            MJLogger.v("zdxiconmixed", " toolgridadater ----插入在尾部--- " + (itemData.adIndex + removeCount));
                        }
                        removeCount++;
                    } else {
                        MJLogger.v("zdxiconmixed", " toolgridadater ----我页面顶部icon超过8个，不再插入 ");
                    }
                }
            }
        } else {
            //直接添加在尾部
            MJLogger.v("zdxiconmixed", "  ----不执行我页面顶部icon插入操作 ");
            if (itemList != null && itemList.size() > 0) {
                // Appended items are not limited here; the loop below cuts the list back to eight.
                mData.addAll(itemList);
            }
        }

        // Keeps the first eight entries by dropping from the end.
        while (mData.size() > 8) {
            mData.remove(mData.size() - 1);
        }
        if (adControls == null) {
            adControls = new HashMap<>();
        }
        // Controls are rebuilt from adData on every update, so ads missing from it lose their
        // control; a duplicate id keeps the last control.
        adControls.clear();
        if (adData != null && adData.size() > 0) {
            // 抽离出广告
            for (AdCommon tab : adData) {
                AdCommon common = tab;
                CommonAdControl commonAdControl = new CommonAdControl(mContext);
                commonAdControl.setAdInfo(common);
                adControls.put((int) common.id, commonAdControl);
            }
        }

        if (iUpdateTabView != null) {
            // The callback sees the merged list before the grid is told to redraw.
            iUpdateTabView.updateCurrentItems(mData);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Builds controls the same way updateAdDataWithCallBack does; null or empty data leaves an
     * empty, non-null map that tiles can still check ad ids against.
     */
    private void initAdControls(List<AdCommon> data) {
        if (adControls == null) {
            adControls = new HashMap<>();
        }
        adControls.clear();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                AdCommon common = data.get(i);
                CommonAdControl commonAdControl = new CommonAdControl(mContext);
                commonAdControl.setAdInfo(common);
                adControls.put((int) common.id, commonAdControl);
            }
        }
    }

    /**
     * Holds the views of one tile; badge is set only for dynamic menu ads.
     */
    public static class ViewHolder {
        public ImageView mIcon;
        TextView title;
        ImageView adTag;
        BadgeView badge;
    }
}
