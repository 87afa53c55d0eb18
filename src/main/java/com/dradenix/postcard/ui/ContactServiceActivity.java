/*
 * Shows customer-service contact options. The phone number and group id passed in as extras are
 * read in onCreate and used when the matching view is tapped, and a tap on the root view closes
 * the screen. Every tap on either option logs the same click event, with "1" for phone and "2" for
 * the group.
 */
package com.dradenix.postcard.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dradenix.base.MJActivity;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.postcard.R;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ToastTool;

/**
 * 联系客服
 */
public class ContactServiceActivity extends MJActivity implements View.OnClickListener{

  public static final String KEY_SERVICE_TEL = "key_service_tel";
  public static final String KEY_SERVICE_QQ_GROUP = "key_service_qq_group";

  private View telView;
  private View qqGroupView;
  private View rootView;

  private String serviceTel;
  private String serviceQqGroup;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mjpostcard_activity_contact_service);

    initView();

    Intent intent = getIntent();
    if (intent != null) {
      // Either extra may be missing; onClick then skips the action but still logs the event.
      serviceTel = intent.getStringExtra(KEY_SERVICE_TEL);
      serviceQqGroup = intent.getStringExtra(KEY_SERVICE_QQ_GROUP);
    }
  }

  /**
   * 页面退出时，界面不渐变黑再消失
   */
  @Override
  public void finish() {
    // Both transitions use the same anim resource, replacing the default exit animation.
    super.finish();
    overridePendingTransition(com.dradenix.newliveview.R.anim.empty_instead_time_0,
        com.dradenix.newliveview.R.anim.empty_instead_time_0);
  }

  private void initView() {
    telView = findViewById(R.id.v_service_tel);
    qqGroupView = findViewById(R.id.v_qq_group);
    rootView = findViewById(R.id.v_root);
    telView.setOnClickListener(this);
    qqGroupView.setOnClickListener(this);
    rootView.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.v_qq_group) {
      if (!TextUtils.isEmpty(serviceQqGroup)){
        // A false return from joinQQGroup is reported to the user as QQ not being installed.
        if (!GlobalUtils.joinQQGroup(this, serviceQqGroup)){
          ToastTool.showToast("您的手机未安装QQ");
        }

      }
      EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ORDERDETAIL_SERVICEDETAIL_CK, "2");
    } else if (id == R.id.v_service_tel) {
      if (!TextUtils.isEmpty(serviceTel)) {
        // ACTION_DIAL only fills the number into the dialer; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + serviceTel));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      }
      EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ORDERDETAIL_SERVICEDETAIL_CK, "1");
    } else if (id == R.id.v_root) {
      // Goes through the overridden finish, so the custom transition applies here too.
      finish();
    }
  }
}
