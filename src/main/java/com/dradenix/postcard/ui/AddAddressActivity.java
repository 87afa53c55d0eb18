/*
 * Fills a form from an Address, lets the user pick a province and city through CitySelectDialog,
 * checks the fields and sends the address with SaveAddressRequest. The city choice is written into
 * the address object as soon as it is picked, while name, phone and street are read from the
 * inputs only on save. On a successful reply the page finishes with RESULT_OK. On a failed or
 * rejected reply it stays open with a toast, so the user can try again.
 */
package com.dradenix.postcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.postcard.SaveAddressRequest;
import com.dradenix.http.postcard.entity.Address;
import com.dradenix.http.postcard.entity.SaveAddressResult;
import com.dradenix.postcard.R;
import com.dradenix.postcard.view.CitySelectDialog;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

/**
 * Adds a postcard address (key_type 0) or edits the one handed over under KEY_ADDRESS (key_type
 * 1). Name, phone, city and street are all required; the saved address goes back under
 * KEY_ADDRESS.
 */
public class AddAddressActivity extends MJActivity {
    /**
     * Never null after onCreate: when adding, or when no address was handed over, it is a new,
     * empty Address.
     */
    private Address address;
    private EditText nameView;
    private EditText phoneView;
    private TextView cityView;
    private EditText detailView;
    /**
     * True while a request is out, so repeated taps on save send only one request; it is cleared
     * in both callbacks.
     */
    private boolean busy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mjpostcard_activity_add_address);
        nameView = findViewById(R.id.et_name);
        phoneView = findViewById(R.id.et_phone);
        cityView = findViewById(R.id.tv_city);
        detailView = findViewById(R.id.et_detail);
        // Any key_type other than 1, or none at all, opens the page for adding.
        boolean edit = getIntent().getIntExtra("key_type", 0) == 1;
        // Read only when editing, so a KEY_ADDRESS sent with key_type 0 is ignored.
        address = edit ? (Address) getIntent().getSerializableExtra(AddressManagerActivity.KEY_ADDRESS) : null;
        if (address == null) {
            address = new Address();
        } else {
            nameView.setText(address.name);
            phoneView.setText(address.phone);
            cityView.setText(cityText(address.province, address.city));
            detailView.setText(address.detail);
        }
        ((MJTitleBar) findViewById(R.id.title_layout)).setTitleText(edit ? R.string.mj_postcard_edit_address : R.string.mj_postcard_add_address);
        cityView.setOnClickListener(v -> {
            CitySelectDialog dialog = new CitySelectDialog(this);
            // Fills the address at once, so the city check in save looks at the address, not at
            // the text shown.
            dialog.setOnPositiveCallback((province, city) -> {
                address.province = province;
                address.city = city;
                cityView.setText(cityText(province, city));
            });
            dialog.show();
        });
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    private static String cityText(String province, String city) {
        // Province A and city B show as "A B"; no province shows an empty field.
        return TextUtils.isEmpty(province) ? "" : province + " " + city;
    }

    private void save() {
        String name = nameView.getText().toString().trim();
        String phone = phoneView.getText().toString().trim();
        String detail = detailView.getText().toString().trim();
        // Fields are checked in form order, so only the first empty one is reported; values are
        // trimmed, so spaces alone count as empty.
        if (TextUtils.isEmpty(name)) {
            ToastTool.showToast(R.string.mj_postcard_name_empty);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastTool.showToast(R.string.mj_postcard_phone_empty);
            return;
        }
        if (TextUtils.isEmpty(address.city)) {
            ToastTool.showToast(R.string.mj_postcard_city_empty);
            return;
        }
        if (TextUtils.isEmpty(detail)) {
            ToastTool.showToast(R.string.mj_postcard_detail_empty);
            return;
        }
        // Checked after validation, so the toasts for empty fields still show while a save is
        // pending.
        if (busy) {
            return;
        }
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_connect_fail);
            return;
        }
        // Written only after every check passes, so a refused save leaves the name, phone and
        // street unchanged.
        address.name = name;
        address.phone = phone;
        address.detail = detail;
        busy = true;
        new SaveAddressRequest(address).execute(new MJHttpCallback<SaveAddressResult>() {
            @Override
            protected void onSuccess(SaveAddressResult result) {
                busy = false;
                if (result != null && result.OK()) {
                    // A returned id of 0 or less keeps the address's current id.
                    if (result.id > 0) {
                        address.id = result.id;
                    }
                    // The caller reads the saved address back under KEY_ADDRESS.
                    Intent data = new Intent();
                    data.putExtra(AddressManagerActivity.KEY_ADDRESS, address);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    ToastTool.showToast(R.string.server_error);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                busy = false;
                ToastTool.showToast(R.string.server_error);
            }
        });
    }
}
