/*
 * View callbacks for the nearby-photo presenter: showEmpty when nothing can be listed, and
 * showPhotos with the photos to display.
 */
package com.dradenix.thunder.thunderstorm;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.snsforum.entity.NearByPhoto;

import java.util.List;

public interface NearByLivePhotoCallBack extends MJPresenter.ICallback {

	void showEmpty();

	void showPhotos(List<NearByPhoto.ListBean> data);

}
