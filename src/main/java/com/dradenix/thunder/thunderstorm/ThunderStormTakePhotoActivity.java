/*
 * Runs the flow of login, camera permission, camera, upload and result. A user who is not logged
 * in is sent to login with request code 7890; when that returns, the camera opens or the activity
 * finishes. openCamera asks for the CAMERA permission with code 2000 when it is missing. A grant
 * opens the camera, and a denial shows a toast and finishes. A result for code 123 attaches the
 * upload fragment and hands it the first image, and setUploadSuccess sets the RESULT_OK extras
 * read by NearbyLivePhotoFragment.
 */
package com.dradenix.thunder.thunderstorm;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dradenix.api.APIManager;
import com.dradenix.base.MJActivity;
import com.dradenix.camera.PhotoActivity;
import com.dradenix.camera.model.Image;
import com.dradenix.iapi.account.IAccountAPI;
import com.dradenix.thunder.R;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.toast.PatchedToast;

import java.util.ArrayList;
import java.util.List;

public class ThunderStormTakePhotoActivity extends MJActivity {

	public final static String IMAGE_PATH = "image_path";
	public final static String IMAGE_ID = "image_id";

	private TsUploadPhotoFragment uploadFragment ;
	/**
	 * Set when the upload fragment is first attached and cleared by setUploadSuccess. Finishing
	 * while it is true starts a fresh instance of this activity.
	 */
	private boolean reopenOnFinish = false ;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ts_take_photo);
		checkLoginAndOpenCamera();
	}

	private void checkLoginAndOpenCamera() {
		if (APIManager.getLocal(IAccountAPI.class).isLogin()) {
			openCamera();
		} else {
			APIManager.getLocal(IAccountAPI.class).openLoginActivityForResult(this,7890);
		}
	}

	/**
	 * The override slides the activity out downward and relaunches the flow when reopenOnFinish is
	 * still set.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.anim_empty_instead, R.anim.activity_close_bottom_out);

		if (reopenOnFinish) {
			Intent intent = new Intent(this, ThunderStormTakePhotoActivity.class);
			startActivity(intent);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 123 is handled as the camera result. Cancelling the camera finishes the activity.
		if (requestCode == 123) {
			if (Activity.RESULT_OK == resultCode) {
				Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.ts_photo_upload);
				if (fragmentById == null) {
					uploadFragment = TsUploadPhotoFragment.newInstance() ;
					// The commit runs synchronously so the fragment is attached before loadImage
					// is called on it below.
					getSupportFragmentManager().beginTransaction().replace(R.id.ts_photo_upload,uploadFragment).commitNowAllowingStateLoss();
					reopenOnFinish = true ;
				} else {
					uploadFragment = (TsUploadPhotoFragment) fragmentById ;
				}
				// Only the first image in the "result_extra_data" list is used.
				ArrayList<Image> parcelableArrayListExtra = data.getParcelableArrayListExtra("result_extra_data");
				Image image = parcelableArrayListExtra.get(0);
				uploadFragment.loadImage(image) ;

			} else {
				finish();
			}
		}else if (requestCode == 7890){
			if (APIManager.getLocal(IAccountAPI.class).isLogin()) {
				openCamera();
			} else {
				finish();
			}
		}
	}


	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		super.onPermissionsDenied(requestCode, perms);
		PatchedToast.makeText(this, R.string.tip_permission_camera, Toast.LENGTH_SHORT).show();
		finish();
	}

	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		super.onPermissionsGranted(requestCode, perms);
		if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
			openCamera();
		}
	}

	public void openCamera() {
		if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
			PhotoActivity.takePhoto(this, 1);
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.camera_permission_content), 2000, Manifest.permission.CAMERA);
		}
	}

	/**
	 * Only records the result and clears the reopen flag; it does not finish the activity.
	 */
	public void setUploadSuccess(String path, long imageId) {
		reopenOnFinish = false ;
		Intent intent = new Intent() ;
		intent.putExtra(IMAGE_PATH,path);
		intent.putExtra(IMAGE_ID,imageId);
		setResult(RESULT_OK,intent);
	}
}
