/*
 * Base activity for forum screens. onCreate runs a fixed order: the subclass's initWindow, then a
 * lookup and click wiring of the back view, then initView, initEvent and initData. The back-view
 * lookup runs right after initWindow, so it only finds a view in whatever layout is set by that
 * point. The class also owns two loading dialogs, a themed Dialog and a ProgressDialog, which are
 * built lazily, reused while non-null, and both closed by dismissLoadDialog.
 */
package com.dradenix.forum.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.forum.R;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.toast.ResUtil;

public abstract class ForumBaseActivity extends MJActivity implements View.OnClickListener{
	protected RelativeLayout mTitleBar;
	protected TextView mTitleName;
	protected View mBackIv;
	// new dialog
	private Dialog loadDialog;
	private ProgressDialog progressDialog;

	protected abstract void initView();
	/**
	 * onCreate never calls this, so a subclass must call it itself; until then mTitleBar stays
	 * null and the two-argument setCustomView adds nothing.
	 */
	protected void initTitleBar() {
		mTitleName = (TextView) findViewById(R.id.tv_title_name);
		mTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
	}

	protected abstract void initWindow();

	protected void initEvent() {
	}

	protected void initData() {
	}

	

	/**
	 * 加载Image
	 */
	protected void loadImage(ImageView imageView, String url) {
		ForumUtil.loadImageSimple(imageView, url);
	}

	protected void loadImage(ImageView imageView, String url, int defalutResId) {
		ForumUtil.loadImage(imageView, url, defalutResId);
	}

	@Override
	public void onClick(View v) {
		// Drops the click entirely when ForumUtil.canClick() returns false; only the back view is
		// handled, so subclasses handle other ids in their own override.
		if (!ForumUtil.canClick()) {
			return;
		}
		if (v.getId() == R.id.iv_title_back) {
			finish();
		}
		
	}

	/**
	 * 隐藏loadDialog
	 */
	public void dismissLoadDialog() {
		// While finishing, neither dialog is dismissed and both fields keep their references.
		if (isFinishing()) {
			return;
		}
		if (loadDialog != null) {
			loadDialog.dismiss();
			// Clearing the field makes the next showLoadDialog build a new Dialog rather than
			// reuse this one.
			loadDialog = null;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindow();
		mBackIv = this.findViewById(R.id.iv_title_back);
		if (mBackIv != null) {
			mBackIv.setOnClickListener(this);
		}
		initView();
		initEvent();
		initData();
	}

	/**
	 * 设置自定义的View
	 * 
	 * @param v
	 * @param params
	 */
	protected void setCustomView(View v, ViewGroup.LayoutParams params) {
		if(mTitleBar!=null){
			mTitleBar.addView(v, params);
		}
		
	}

	/**
	 * 设置默认的右边Button Text show在Title最右边 所以要自定义按钮的话调用此重载方
	 * 法，传入自己的ImageView或者TextView
	 * 
	 * @param rightWrap
	 */
	protected void setCustomView(View rightWrap) {
		// Looks the bar up again, so this overload works without initTitleBar; if the layout has
		// no rl_title_bar, addView below throws NullPointerException.
		mTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pins the view to the bar's bottom-right corner.
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// A minimum height of the title-bar dimension lets the added view fill the bar's full
		// height.
		rightWrap.setMinimumHeight((int)ResUtil.getDeminVal(R.dimen.forum_title_height));
		mTitleBar.addView(rightWrap, params);

	}
	/**
	 * UI队列的加载框
	 */
	public void showLoadDialog() {
		if (isFinishing()) {
			return;
		}
		if (loadDialog == null) {
			loadDialog = new Dialog(this,R.style.myDialogTheme);
		}
		// The content view is inflated again on every call, even when the Dialog is reused.
		loadDialog.setContentView(View.inflate(this, R.layout.skin_appaly_loading_view, null));
		loadDialog.setCanceledOnTouchOutside(false);
		loadDialog.show();
	}
	
	/**
	 * ProgressDialog加载框
	 *@param messageId
	 *@param canceledOnTouchOutside
	 *@param onDismissListener
	 */
	public void showLoadDialogWithMsg(int messageId,boolean canceledOnTouchOutside,
			DialogInterface.OnDismissListener onDismissListener
			) {
		if (isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			
		}
		progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		// A null listener leaves any listener set by an earlier call on the reused ProgressDialog
		// in place.
		if (onDismissListener != null) {
			progressDialog.setOnDismissListener(onDismissListener);
		}
		progressDialog.setMessage(ResUtil.getStringById(messageId));
		progressDialog.show();
	}

}
