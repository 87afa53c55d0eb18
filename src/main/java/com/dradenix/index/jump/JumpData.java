/*
 * Adapts an index article to the window-data interface so it can be shown and opened like other
 * slots. Each getter reads one article field, and fields the article lacks give null or 0.
 */
package com.dradenix.index.jump;

import com.dradenix.http.index.IndexResp;
import com.dradenix.http.show.IWindowData;

/** An index article as a clickable slot: its title and first picture, and its jump. */
public class JumpData implements IWindowData {

    /**
     * Must not be null: every getter reads it without a check.
     */
    private final IndexResp.IndexRegionListBean.IndexContentListBean item;

    public JumpData(IndexResp.IndexRegionListBean.IndexContentListBean item) {
        this.item = item;
    }

    @Override
    public long getId() {
        return item.content_id;
    }

    @Override
    public int getShowType() {
        // Always show type 0.
        return 0;
    }

    @Override
    public String getTitle() {
        return item.content_name;
    }

    @Override
    public String getContent() {
        return item.source;
    }

    @Override
    public String getBox() {
        return null;
    }

    @Override
    public String getBtnBox() {
        return null;
    }

    @Override
    public String getLinkParam() {
        return item.link_param;
    }

    @Override
    public String getBtnContent() {
        return null;
    }

    @Override
    public int getLinkType() {
        return item.link_type;
    }

    @Override
    public int getLinkSubType() {
        return item.link_sub_type;
    }

    @Override
    public String getIcon() {
        // The first picture path, or null when the list is absent or empty.
        return item.picture_path_list == null || item.picture_path_list.isEmpty() ? null : item.picture_path_list.get(0);
    }
}
