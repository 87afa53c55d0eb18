/*
 * Loads nearby live photos for the current area and the last stored location, then reports to the
 * callback. A missing area or location, a failed request, or a null or empty list all end in
 * showEmpty. Only a non-empty list reaches showPhotos.
 */
package com.dradenix.thunder.thunderstorm;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.snsforum.SideBaseRequest;
import com.dradenix.http.snsforum.entity.NearByPhoto;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.AppDelegate;

public class NearByLivePhotoPresenter extends MJPresenter<NearByLivePhotoCallBack> {

	public NearByLivePhotoPresenter(NearByLivePhotoCallBack callBack) {
		super(callBack);
	}

	public void requestData() {
		AreaInfo currArea = MJAreaManager.getCurrentArea();
		MJLocation historyLocation = HistoryLocationHelper
				.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION);
		// The request needs both the city id and the stored latitude and longitude, so either one
		// missing ends in showEmpty without any network call.
		if (currArea == null || historyLocation == null){
			mCallback.showEmpty();
			return
			;
		}
		new SideBaseRequest(currArea.cityId,historyLocation.getLatitude(),historyLocation.getLongitude()).execute(new MJHttpCallback<NearByPhoto>() {
			@Override
			protected void onSuccess(NearByPhoto nearByPhoto) {
				// A null body, a null list and a zero-size list are all treated as empty.
				if (nearByPhoto != null && nearByPhoto.list!= null&& nearByPhoto.list.size()>0){
					mCallback.showPhotos(nearByPhoto.list);
				}else {
					mCallback.showEmpty();
				}
			}

			@Override
			protected void onFailed(MJException e) {
				mCallback.showEmpty();
			}
		});
	}
}
