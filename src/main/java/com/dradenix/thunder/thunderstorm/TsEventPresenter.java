/*
 * Asks OperationEventManager to refresh events for the current area on the thunder map page. On
 * success, it looks up the event at the city, page and thunder-detail region, and passes the event
 * to the callback when one exists. On failure nothing is called, so the view keeps its current
 * state.
 */
package com.dradenix.thunder.thunderstorm;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;

class TsEventPresenter extends MJPresenter<TsEventCallback> {

	TsEventPresenter(TsEventCallback tsEventCallback) {
		super(tsEventCallback);
	}
	void requestEvent (){
		AreaInfo currentArea = MJAreaManager.getCurrentArea();
		// With no current area, the city id becomes -1 for the position lookup, while the null
		// area itself is passed to the update request.
		final int cityId = currentArea == null ? -1 : currentArea.cityId;
		OperationEventManager.getInstance().requestEventUpdate(currentArea, OperationEventPage.P_THUNDER_MAP.getPageStr(), new OperationEventUpdateListener() {
			@Override
			public void onSuccess() {
				final OperationEvent event = OperationEventManager.getInstance().getEventByPosition(new OperationEventPosition(cityId, OperationEventPage.P_THUNDER_MAP, OperationEventRegion.R_THUNDER_DETAIL));
				if (event != null){
					mCallback.showEvent(event);
				}
			}

			@Override
			public void onFailure() {

			}
		});
	}

}
