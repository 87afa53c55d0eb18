/*
 * A screen that adds a new family member contact or edits an existing one, then returns the saved
 * MemberFamily to the caller. initArgs reads the mode from the launching intent and initView then
 * creates or fills mFamily, so their order in onCreate matters. Address and receive time come from
 * PickCityActivity and PickTimeActivity under request codes 100 and 102 and are written into both
 * the views and mFamily. Saving validates the phone and address, copies the form into mFamily and
 * passes it to EditInfoPresenter, whose callback sets RESULT_OK with KEY_FAMILY and finishes.
 */
package com.dradenix.newmember.familymessage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.base.MJActivity;
import com.dradenix.filteredittext.EmojiFilterEditText;
import com.dradenix.http.member.entity.MemberFamily;
import com.dradenix.member.R;
import com.dradenix.newmember.familymessage.presener.EditInfoPresenter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.RegexUtil;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.webview.pickcity.PickCityActivity;

public class EditInfoActivity extends MJActivity implements View.OnClickListener {
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_RELATION = "key_relation";
    /**
     * Serves as the input extra in edit mode and as the result extra on success.
     */
    public static final String KEY_FAMILY = "key_family";
    public static final int TYPE_ADD = 1;
    /**
     * Any KEY_TYPE value other than TYPE_ADD takes the edit branches in initArgs, initView and
     * submitFamilyInfo.
     */
    public static final int TYPE_EDIT = 2;

    private EditInfoPresenter mPresenter;
    private int mType;
    private String mRelation;
    /**
     * Created in initView in add mode, or taken from the intent in edit mode; the pickers, the
     * form and the presenter callbacks all write into this one object.
     */
    private MemberFamily mFamily;
    private TextView mAddressView;

    private TextView mTimeView;

    private TextView mSaveButton;

    private EditText mEtName;
    private EmojiFilterEditText mEtPhone;
    private TextView mRelativeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_edit_info);
        // mPresenterCallback is an instance field set during construction, so it is already
        // non-null when onCreate runs.
        mPresenter = new EditInfoPresenter(this, mPresenterCallback);
        initArgs();
        initView();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_FAMILYEDI_PAGE_SW);
    }

    private EditInfoPresenter.EditInfoPresenterCallback mPresenterCallback = new EditInfoPresenter.EditInfoPresenterCallback() {
        @Override
        public void addSuccess(long fId) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_FAMILYEDI_SAVE_CK);
            // Stores the new id so the returned family carries it; editSuccess leaves f_id as it
            // came in.
            mFamily.f_id = fId;
            Intent intent = new Intent();
            intent.putExtra(KEY_FAMILY, mFamily);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void editSuccess() {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_FAMILYEDI_SAVE_CK);
            Intent intent = new Intent();
            intent.putExtra(KEY_FAMILY, mFamily);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void fail(String errorMsg) {
            // An empty error message produces no toast.
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastTool.showToast(errorMsg);
            }
        }
    };

    private TextWatcher mNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Caps the name at 10 characters: pasting 14 deletes indexes 10 to 13 and shows a
            // toast. The delete fires this watcher again, but that pass sees length 10 and stops.
            if (s.length() > 10) {
                s.delete(10, s.length());
                ToastTool.showToast(R.string.newmember_most_10);
            }
        }
    };

    private TextWatcher mPhoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The same cap at 11 characters for the phone field.
            if (s.length() > 11) {
                s.delete(11, s.length());
                ToastTool.showToast(R.string.newmember_most_11_number);
            }
        }
    };


    private void submitFamilyInfo() {
        String name = mEtName.getText().toString();
        String phone = mEtPhone.getText().toString();
        // The checks run in order (phone present, phone format by RegexUtil, address present), and
        // the first failure shows a toast and returns before mFamily is touched; the name is never
        // checked.
        if (TextUtils.isEmpty(phone)) {
            ToastTool.showToast("请输入对方手机号");
            return;
        }

        if (!RegexUtil.isPhoneNumber(phone)) {
            ToastTool.showToast(R.string.newmember_phone_check);
            return;
        }

        String address = mAddressView.getText().toString();
        if (TextUtils.isEmpty(address)) {
            ToastTool.showToast("请选择对方地址");
            return;
        }

        // Never empty, since initView puts "10:00" in this view before any pick.
        String time = mTimeView.getText().toString();
        // Fields are copied before the connectivity check, so with no network mFamily keeps the
        // edits even though nothing is sent.
        mFamily.member_name = name;
        mFamily.phone = phone;
        mFamily.location = address;
        mFamily.receive_time = time;
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_connect_fail);
            return;
        }

        if (mType == TYPE_ADD) {
            mPresenter.addFamilyInfo(mFamily);
        } else {
            mPresenter.updateFamilyInfo(mFamily);
        }
    }

    private void initArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing KEY_TYPE extra falls back to add mode.
            mType = intent.getIntExtra(KEY_TYPE, TYPE_ADD);
            if (mType == TYPE_ADD) {
                mRelation = intent.getStringExtra(KEY_RELATION);
            } else {
                // In edit mode the relation comes from mFamily.member_role, not from KEY_RELATION.
                mFamily = (MemberFamily) intent.getSerializableExtra(KEY_FAMILY);
            }
        }
    }

    private void initView() {
        mAddressView = (TextView) findViewById(R.id.tv_address);
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtPhone = (EmojiFilterEditText) findViewById(R.id.et_phone);
        mTimeView = (TextView) findViewById(R.id.tv_time);
        mSaveButton = (TextView) findViewById(R.id.btn_save);
        mRelativeView = (TextView) findViewById(R.id.tv_relative);
        mAddressView.setOnClickListener(this);
        mTimeView.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);
        mTimeView.setText("10:00");

        // The watchers are attached before the edit-mode setText calls, so prefilled values longer
        // than the caps are trimmed too.
        mEtName.addTextChangedListener(mNameWatcher);
        mEtPhone.addTextChangedListener(mPhoneWatcher);
        if (mType == TYPE_ADD) {
            mRelativeView.setText(DeviceTool.getStringById(R.string.newmember_family_relation, mRelation));
            // The new object's role comes from the relation extra, which is also shown in the
            // label above.
            mFamily = new MemberFamily();
            mFamily.member_role = mRelation;
        } else {
            if (!TextUtils.isEmpty(mFamily.member_role)) {
                mRelativeView.setText(DeviceTool.getStringById(R.string.newmember_family_relation, mFamily.member_role));
            } else {
                // In edit mode the relation label is hidden when no role is stored.
                mRelativeView.setVisibility(View.GONE);
            }
            mEtName.setText(TextUtils.isEmpty(mFamily.member_name) ? "" : mFamily.member_name);
            // A name over 10 characters is cut to 10 by mNameWatcher during setText, so placing
            // the cursor at its original length would fall outside the text.
            if (!TextUtils.isEmpty(mFamily.member_name) && mFamily.member_name.length() <= 10) {
                mEtName.setSelection(mFamily.member_name.length());
            }
            mEtPhone.setText(TextUtils.isEmpty(mFamily.phone) ? "" : mFamily.phone);

            if (!TextUtils.isEmpty(mFamily.receive_time)) {
                mTimeView.setText(mFamily.receive_time);
            }

            if (!TextUtils.isEmpty(mFamily.location)) {
                mAddressView.setText(mFamily.location);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data leaves the form unchanged.
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == 100) {
                // city_id falls back to 0 when the extra is missing; location itself is read from
                // the address view at submit time.
                int cityId = data.getIntExtra("city_id", 0);
                String city = data.getStringExtra("city_name");
                mAddressView.setText(city);
                mFamily.city_id = cityId;
            } else if (requestCode == 102) {
                String time = data.getStringExtra("key_time");
                mTimeView.setText(time);
                mFamily.receive_time = time;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The click is ignored when Utils.canClick() returns false.
        if (!Utils.canClick())
            return;

        int id = v.getId();
        if (id == R.id.tv_address) {
            Intent intent = new Intent(EditInfoActivity.this, PickCityActivity.class);
            startActivityForResult(intent, 100);
        } else if (id == R.id.tv_time) {
            Intent intent = new Intent(this, PickTimeActivity.class);
            startActivityForResult(intent, 102);
        } else if (id == R.id.btn_save) {
            submitFamilyInfo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mEtPhone != null) {
            // Paired with onResume: filter_86 is called with false while paused and with no
            // argument on resume.
            mEtPhone.filter_86(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mEtPhone != null) {
            mEtPhone.filter_86();
        }
    }
}
