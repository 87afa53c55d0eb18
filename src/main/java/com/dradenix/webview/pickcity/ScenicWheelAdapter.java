/*
 * Lets a picker wheel show a list of ScenicInfo items by name. A null list acts as empty, and an
 * index out of range gives null and blank text instead of throwing.
 */
package com.dradenix.webview.pickcity;

import com.dradenix.http.msc.entity.ScenicListBean;
import com.dradenix.pickerview.adapter.WheelAdapter;

import java.util.List;

/** Places to subscribe (with their provinces), the people or the levels on a picker wheel, shown by their names. */
public class ScenicWheelAdapter implements WheelAdapter<ScenicListBean.ScenicInfo> {

    private final List<ScenicListBean.ScenicInfo> items;

    public ScenicWheelAdapter(List<ScenicListBean.ScenicInfo> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        // A null list counts as zero items, so the wheel shows nothing.
        return items == null ? 0 : items.size();
    }

    @Override
    public ScenicListBean.ScenicInfo getItem(int index) {
        // The bounds check uses getItemsCount, so index -1 or a null list returns null.
        return index >= 0 && index < getItemsCount() ? items.get(index) : null;
    }

    @Override
    public int indexOf(Object o) {
        // Matching uses ScenicInfo.equals; gives -1 when the item is absent or there is no list.
        return items == null ? -1 : items.indexOf(o);
    }

    @Override
    public String getPickContentText(int index) {
        ScenicListBean.ScenicInfo item = getItem(index);
        // A missing item or a null name is shown as empty text.
        return item == null || item.name == null ? "" : item.name;
    }
}
