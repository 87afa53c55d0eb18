package com.dradenix.opevent;

import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;

/**
 * One resource slot: a city, a page and a region of that page. The manager matches cached events
 * on all three.
 */
public class OperationEventPosition {

    private final int cityID;
    private final OperationEventPage page;
    private final OperationEventRegion region;

    public OperationEventPosition(int cityID, OperationEventPage page, OperationEventRegion region) {
        this.cityID = cityID;
        this.page = page;
        this.region = region;
    }

    public int getCityID() {
        return cityID;
    }

    public OperationEventPage getPage() {
        return page;
    }

    public OperationEventRegion getRegion() {
        return region;
    }

    /** The page whose page string is pageNo (ignoring case), or null when none is. */
    public static OperationEventPage convert2Page(String pageNo) {
        if (pageNo == null) {
            return null;
        }
        for (OperationEventPage page : OperationEventPage.values()) {
            if (page.getPageStr().equalsIgnoreCase(pageNo)) {
                return page;
            }
        }
        return null;
    }
}
