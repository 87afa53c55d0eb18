/*
 * Hosts a horizontal list of nearby live photos plus a camera button. onCreate creates the
 * presenter, onCreateView binds the views, and onActivityCreated shows the loading state and
 * requests data. That order matters, because the presenter and views must exist before the
 * request. The presenter answers through showEmpty or showPhotos. The camera button logs a
 * statistics event and opens the take-photo activity for result RC. A successful upload's path and
 * id come back as a new item added to the current adapter.
 */
package com.dradenix.thunder.thunderstorm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJFragment;
import com.dradenix.http.snsforum.entity.NearByPhoto;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.thunder.R;
import com.dradenix.tool.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class NearbyLivePhotoFragment extends MJFragment implements View.OnClickListener, NearByLivePhotoCallBack {
	public static final int RC = 1234 ;
	private NearByLivePhotoPresenter presenter;
	private MJMultipleStatusLayout statusLayout;
	private RecyclerView photoList;

	@Nullable
	private TsNearByPhotoAdapter adapter;
	private View emptyView;

	/**
	 * The request code RC is what onActivityResult matches on. The transition override needs the
	 * hosting Activity, so getContext is cast to it.
	 */
	private void openTakePhoto(){
		Intent intent = new Intent(getContext(), ThunderStormTakePhotoActivity.class);
		startActivityForResult(intent, RC);
		((Activity) getContext()).overridePendingTransition(R.anim.activity_open_bottom_in, R.anim.activity_close_bottom_out);

	}

	private void initView(View rootView) {
		rootView.findViewById(R.id.ts_take_photo).setOnClickListener(this);
		statusLayout =  rootView.findViewById(R.id.ts_status_layout);
		photoList = rootView.findViewById(R.id.ts_photo_list);
		photoList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		emptyView = rootView.findViewById(R.id.empty);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		statusLayout.showLoadingView();
		presenter.requestData();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for RC is handled, and every other result is ignored. The path and id
		// come from the extras that ThunderStormTakePhotoActivity.setUploadSuccess puts in.
		if (requestCode == RC && resultCode == Activity.RESULT_OK){
			//上传成功
			String imagePath = data.getStringExtra(ThunderStormTakePhotoActivity.IMAGE_PATH);
			final String path = ImageUtils.getUriByPath(imagePath).toString();
			// If the id extra is missing, the id defaults to 0.
			final long image_id = data.getLongExtra(ThunderStormTakePhotoActivity.IMAGE_ID,0);
			final NearByPhoto.ListBean item = new NearByPhoto.ListBean();
			item.id = (int) image_id;
			item.path = path;
			item.distance = 0;
			item.isFromPhoto = true;
			// No adapter means no photos were shown yet, for example after showEmpty. The content
			// view is switched in with an empty adapter so the uploaded photo can appear alone.
			if (adapter == null){
				statusLayout.showContentView();
				emptyView.setVisibility(View.GONE);
				List<NearByPhoto.ListBean> list = new ArrayList<>();
				adapter = new TsNearByPhotoAdapter(list,getContext()) ;
				photoList.setAdapter(adapter);
			}
			adapter.addItem(item);
			adapter.notifyDataSetChanged();
			photoList.scrollToPosition(0);
		}
	}

	@Override
	public void onClick(View v) {
		EventManager.getInstance().notifEvent(EVENT_TAG.THUNDERSTORM_CAMERA_CLICK);
		openTakePhoto();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new NearByLivePhotoPresenter(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.ts_photo_fragment, container, false);
		initView(rootView);
		return rootView;
	}

	@Override
	public void showEmpty() {
		emptyView.setVisibility(View.VISIBLE);
		// The status layout is given an empty string as its empty-state text, and the separate
		// emptyView is shown as well.
		statusLayout.showEmptyView("");
	}

	@Override
	public void showPhotos(List<NearByPhoto.ListBean> data) {
		statusLayout.showContentView();
		emptyView.setVisibility(View.GONE);
		// Each call builds a new adapter over the given list. Items added locally from earlier
		// uploads are not carried over.
		adapter = new TsNearByPhotoAdapter(data,getContext()) ;
		photoList.setAdapter(adapter);
	}
}
