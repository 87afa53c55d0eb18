/*
 * Lets the user pick, edit, delete or add a postcard address from a server-loaded list, and hands
 * the chosen Address back to the caller as the KEY_ADDRESS extra with RESULT_OK. onCreate finds
 * the views, builds the adapter with the caller's preselected id, then loads the list through
 * GetAddressListRequest. While loading, the status layout switches between loading, content,
 * no-network and error views. Picking a row, or coming back with RESULT_OK from the add or edit
 * screen, ends this screen with that address. Deletion goes through a confirm dialog and then a
 * server request, and the shared busy flag stops a second delete or a reload from starting while
 * one is running.
 */
package com.dradenix.postcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJActivity;
import com.dradenix.dialog.LoadingViewDelegate;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.postcard.DeleteAddressRequest;
import com.dradenix.http.postcard.GetAddressListRequest;
import com.dradenix.http.postcard.entity.Address;
import com.dradenix.http.postcard.entity.AddressListResult;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.postcard.R;
import com.dradenix.postcard.adapter.AddressListAdapter;
import com.dradenix.postcard.view.AddressItemDecoration;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;

/**
 * 地址管理
 */
public class AddressManagerActivity extends MJActivity implements View.OnClickListener {

  /**
   * Request codes for AddAddressActivity; onActivityResult treats both the same way and forwards
   * the returned address to this screen's caller.
   */
  public static final int REQUEST_CODE_ADD_ADDRESS = 100;
  public static final int REQUEST_CODE_EDIT_ADDRESS = 101;

  /**
   * The same extra key carries the address received from AddAddressActivity and the address
   * returned to this screen's caller.
   */
  public static final String KEY_ADDRESS = "key_address";
  /**
   * The caller passes the id of the currently selected address under this key so the adapter can
   * mark that row.
   */
  public static final String KEY_SELECT_ID = "key_select_id";

  private MJTitleBar titleBar;
  private TextView addAddressView;
  private RecyclerView addressRecyclerView;
  private MJMultipleStatusLayout statusLayout;

  private AddressListAdapter addressAdapter;

  private LoadingViewDelegate loadingDelegate;

  /**
   * Only deleteAddress sets this to true, for the length of its request; initData and
   * deleteAddress both return early while it is true.
   */
  private boolean busy;


  /**
   * The order matters: initEvent needs the views found by initView, and initData needs the adapter
   * and status layout that the first two calls set up.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mjpostcard_activity_address_manager);

    initView();
    initEvent();
    initData();
    EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ADDRMANAGE_PAGE_SW);
  }

  @Override
  public void onClick(View v) {
    if (!Utils.canClick()) {
      return;
    }
    if (v.getId() == R.id.tv_add_address) {
      // Caps the list at nine addresses: with 9 rows shown, getItemCount() is 9, so the toast
      // appears and the add screen is not opened; with 8 rows it opens.
      if (addressAdapter != null && addressAdapter.getItemCount() >= 9) {
        ToastTool.showToast(R.string.mj_postcard_most_9_address);
        return;
      }

      Intent intent = new Intent(AddressManagerActivity.this, AddAddressActivity.class);
      // key_type 0 opens AddAddressActivity in add mode; the edit callback passes 1 together with
      // the address.
      intent.putExtra("key_type", 0);
      startActivityForResult(intent, REQUEST_CODE_ADD_ADDRESS);
      EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ADDRMANAGE_ADD_CK);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled or failed add or edit leaves this screen and its list unchanged.
    if (resultCode != RESULT_OK) {
      return;
    }

    switch (requestCode) {
      case REQUEST_CODE_ADD_ADDRESS:
        if (data != null) {
          // The new address is not inserted into the list; it is passed straight back and this
          // screen closes, so adding an address also selects it.
          Address address = (Address) data.getSerializableExtra(KEY_ADDRESS);

          Intent intent = new Intent();
          intent.putExtra(KEY_ADDRESS, address);
          setResult(RESULT_OK, intent);
          AddressManagerActivity.this.finish();
        }
        break;
      case REQUEST_CODE_EDIT_ADDRESS:
        if (data != null) {
          Address address = (Address) data.getSerializableExtra(KEY_ADDRESS);
          Intent intent = new Intent();
          intent.putExtra(KEY_ADDRESS, address);
          setResult(RESULT_OK, intent);
          AddressManagerActivity.this.finish();
        }
        break;
      default:
        break;
    }
  }

  private void initView() {
    titleBar = findViewById(R.id.title_layout);
    addAddressView = findViewById(R.id.tv_add_address);
    addressRecyclerView = findViewById(R.id.rv);
    // Puts a 5 dp gap, converted to pixels, between rows.
    addressRecyclerView
        .addItemDecoration(new AddressItemDecoration(DeviceTool.dp2px(5)));
    addressRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    statusLayout = findViewById(R.id.view_status);
  }

  private void initEvent() {
    titleBar.setTitleText(R.string.mj_postercard_address_manager);
    addAddressView.setOnClickListener(this);

    long selectId = -1;
    if (getIntent() != null) {
      Bundle bundle = getIntent().getExtras();
      if (bundle != null) {
        // Bundle.getLong returns 0 when the key is absent, so -1 remains only when there is no
        // intent or no extras at all.
        selectId = bundle.getLong(KEY_SELECT_ID);
      }
    }

    addressAdapter = new AddressListAdapter(this);
    addressAdapter.setSelectId(selectId);
    addressRecyclerView.setAdapter(addressAdapter);
    addressAdapter.setOnItemClickListener(itemClickListener);

    loadingDelegate = new LoadingViewDelegate(this);
  }

  private void initData() {
    if (busy) {
      return;
    }
    // The loading view is shown before the connectivity check, so when offline the no-network view
    // replaces it at once.
    statusLayout.showLoadingView();
    if (!DeviceTool.isConnected()) {
      statusLayout.showNoNetworkView(retryListener);
      return;
    }
    new GetAddressListRequest().execute(new MJHttpCallback<AddressListResult>() {
      @Override
      protected void onSuccess(AddressListResult result) {
        statusLayout.showContentView();
        busy = false;
        // A null result, a non-OK response or a null list leaves the adapter's current data, but
        // the content view is still shown.
        if (result != null && result.OK() && result.address_list != null) {
          addressAdapter.setData(result.address_list);
        }
      }

      @Override
      protected void onFailed(MJException exception) {
        busy = false;
        // Connectivity is checked again at failure time: offline gives the no-network view,
        // otherwise the error view, and both retry through initData.
        if (!DeviceTool.isConnected()) {
          statusLayout.showNoNetworkView(retryListener);
        } else {
          statusLayout.showErrorView("获取地址列表失败，点击重试", retryListener);
        }
      }
    });
  }

  /**
   * Row callbacks from the adapter: a tap selects and returns the address, a long press does
   * nothing, edit opens AddAddressActivity in edit mode, and delete asks for confirmation first.
   */
  private AddressListAdapter.OnItemClickListener itemClickListener =
      new AddressListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Address address) {
          Intent intent = new Intent();
          intent.putExtra(KEY_ADDRESS, address);
          setResult(RESULT_OK, intent);
          AddressManagerActivity.this.finish();
        }

        @Override
        public void onItemLongClick(Address address) {

        }

        @Override
        public void edit(Address address) {
          Intent intent = new Intent(AddressManagerActivity.this, AddAddressActivity.class);
          intent.putExtra(KEY_ADDRESS, address);
          intent.putExtra("key_type", 1);
          startActivityForResult(intent, REQUEST_CODE_EDIT_ADDRESS);
        }

        @Override
        public void delete(final Address address) {
          String desc = DeviceTool.getStringById(R.string.mj_postcard_delete_address);
          new MJDialogDefaultControl.Builder(AddressManagerActivity.this)
              .negativeText(R.string.mj_postcard_cancel)
              .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                  dialog.dismiss();
                }
              })
              .positiveText(R.string.mj_postcard_submit)
              .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                  dialog.dismiss();
                  // Only the positive button deletes; the id comes from the captured final address
                  // parameter.
                  deleteAddress(address.id);
                }
              })
              .content("\n" + desc +"\n")
              .build()
              .show();
        }
      };

  /**
   * Shared by the no-network and error views; each tap reruns initData.
   */
  private View.OnClickListener retryListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      initData();
    }
  };

  private void deleteAddress(final long id) {
    if (busy) {
      return;
    }
    // Checked before busy is set, so an offline tap leaves the flag false and a later try is still
    // possible.
    if (!DeviceTool.isConnected()) {
      ToastTool.showToast(R.string.network_connect_fail);
      return;
    }
    busy = true;
    loadingDelegate.showLoading(DeviceTool.getStringById(R.string.mj_postcard_deleting));
    new DeleteAddressRequest(id).execute(new MJHttpCallback<MJBaseRespRc>() {
      @Override
      protected void onSuccess(MJBaseRespRc result) {
        busy = false;
        // The loading overlay is hidden on both success and failure.
        loadingDelegate.hideLoading();
        if (result != null && result.OK()) {
          // The list is updated locally by id rather than reloaded; a non-OK response leaves the
          // row in place without a message.
          addressAdapter.deleteAddressById(id);
        }
      }

      @Override
      protected void onFailed(MJException e) {
        busy = false;
        loadingDelegate.hideLoading();
        if (!DeviceTool.isConnected()) {
          ToastTool.showToast(R.string.network_connect_fail);
        } else {
          ToastTool.showToast("删除地址信息失败");
        }
      }
    });
  }
}
