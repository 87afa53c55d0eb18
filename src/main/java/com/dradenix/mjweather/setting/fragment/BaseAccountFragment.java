/*
 * Shows and edits a signed-in user's profile as a preference screen: face, nick, sex, birthday,
 * constellation, city and signature. Network and storage work goes to a presenter of type P. After
 * onCreate binds the seven rows by key, addOnClickListener sends their clicks to
 * onPreferenceClick, which opens a dialog, picker or activity for each key and passes the chosen
 * value to a presenter setter. The presenter answers through the IAccountPreferenceView callbacks:
 * fillView paints the whole profile, and each updateUser...Success method repaints one row and
 * then tells an optional PreferenceChangeListener. Photo and city picks come back through
 * onActivityResult.
 */
package com.dradenix.mjweather.setting.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.dradenix.account.data.AccountUtils;
import com.dradenix.account.data.UserInfo;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.camera.PhotoFragmentActivity;
import com.dradenix.camera.model.CropOptions;
import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.camera.model.Image;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogConstellationControl;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.control.MJDialogInputControl;
import com.dradenix.dialog.control.MJDialogPickTimeControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjweather.ipc.utils.EmojiUtils;
import com.dradenix.mjweather.setting.activity.InputCityActivity;
import com.dradenix.mjweather.setting.presenter.BaseAccountPreferencePresenter;
import com.dradenix.mjweather.setting.presenter.MJPreferenceMVPFragment;
import com.dradenix.mjweather.setting.view.IAccountPreferenceView;
import com.dradenix.mjweather.settingpreference.pref.MJPreference;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithClearIcon;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.pickerview.ETypePick;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import moji.com.mjweather.R;

/**
 * Subclasses supply the presenter type. Their loaded preferences must contain all seven keys used
 * in initPreferenceView, with matching preference classes, because each row is cast and then used
 * directly.
 */
public abstract class BaseAccountFragment<P extends BaseAccountPreferencePresenter> extends MJPreferenceMVPFragment<P>
        implements
        Preference.OnPreferenceClickListener,
        IAccountPreferenceView {
    private static final String TAG = "BaseAccountFragment";

    /**
     * Row references are assigned in initPreferenceView during onCreate and are null before that.
     * They are protected so subclasses can read or restyle them.
     */
    protected MJPreferenceWithValue mPreferenceHead;
    protected MJPreferenceWithValue mPreferenceNick;
    protected MJPreferenceWithValue mPreferenceSex;
    protected MJPreferenceWithValue mPreferenceBirth;
    /**
     * The constellation row has a clear icon, which is wired to mOnClearConstellationClickListener
     * rather than to the normal click path.
     */
    protected MJPreferenceWithClearIcon mPreferenceConstellation;
    protected MJPreferenceWithValue mPreferenceCity;
    protected MJPreferenceWithValue mPreferenceSign;
    /**
     * Optional observer, told after a successful presenter update. It stays null unless
     * setPreferenceChangeListener is called, and each notify site checks for null first.
     */
    private PreferenceChangeListener preferenceChangeListener;
    /**
     * Acts only when the row shows a value. It blanks the row locally, then asks the presenter to
     * store id -1 with an empty name. fillView also treats -1 as no constellation.
     */
    private View.OnClickListener mOnClearConstellationClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            //清空星座
            if (!TextUtils.isEmpty(mPreferenceConstellation.getValue())) {
                mPreferenceConstellation.setValue("");
                getPresenter().setUserConstel(-1, "");
            }
        }
    };

    //启动相册页面请求码
    private static final int OPEN_PHOTOACTIVITY_REQUEST_CODE = 3000;

    /**
     * Takes the Image list under the "result_extra_data" extra and uploads the file at the first
     * image's crop URI path through the presenter; updateUserFaceSuccess later reloads the face. A
     * null intent or an empty list does nothing. An exception while reading the extra or building
     * the file shows the no-local-picture toast instead.
     */
    private void getImageToView(Intent data) {
        if (data == null) {
            return;
        }
        try {
            ArrayList<Image> photoList = data.getParcelableArrayListExtra("result_extra_data");
            if (photoList != null && photoList.size() > 0) {
                // Only the first image is used; the gallery is opened in single mode in
                // onPreferenceClick.
                Image photo = photoList.get(0);
                File photoFile = new File(photo.cropUri.getPath());
                getPresenter().uploadFace(photoFile);
            }
        } catch (Exception e) {
            ToastTool.showToast(R.string.no_local_pic_back);
            MJLogger.e(TAG, "");
        }
    }

    /**
     * Must run after the preference hierarchy is loaded, which is why onCreate calls it after
     * super.onCreate. The female default face gives the head row an image until the presenter
     * delivers the real one.
     */
    private void initPreferenceView() {

        mPreferenceHead = (MJPreferenceWithValue) findPreference("pref_key_setting_account_head");
        mPreferenceNick = (MJPreferenceWithValue) findPreference("pref_key_setting_account_nick");
        mPreferenceSex = (MJPreferenceWithValue) findPreference("pref_key_setting_account_sex");
        mPreferenceBirth = (MJPreferenceWithValue) findPreference("pref_key_setting_account_birthday");
        mPreferenceConstellation = (MJPreferenceWithClearIcon) findPreference("pref_key_setting_account_constellation");
        mPreferenceCity = (MJPreferenceWithValue) findPreference("pref_key_setting_account_city");
        mPreferenceSign = (MJPreferenceWithValue) findPreference("pref_key_setting_account_sign");
        mPreferenceHead.setDefImageRes(R.drawable.default_user_face_female);
    }

    /**
     * All seven rows share this fragment as their click listener, so onPreferenceClick has to tell
     * them apart by preference key.
     */
    @Override
    protected void addOnClickListener() {
        super.addOnClickListener();
        mPreferenceHead.setOnPreferenceClickListener(this);
        mPreferenceNick.setOnPreferenceClickListener(this);
        mPreferenceSex.setOnPreferenceClickListener(this);
        mPreferenceBirth.setOnPreferenceClickListener(this);
        mPreferenceConstellation.setOnPreferenceClickListener(this);
        mPreferenceSign.setOnPreferenceClickListener(this);
        mPreferenceCity.setOnPreferenceClickListener(this);
        mPreferenceConstellation.setOnClearClickListener(mOnClearConstellationClickListener);
    }

    /**
     * Repaints every row from one UserInfo, which must not be null. An empty sex, city or
     * signature shows a prompt string in theme blue, and a real value shows in the secondary
     * color. An empty nick, birthday or constellation is simply blanked. The face is not set here:
     * a non-empty face goes to presenter.loadFaceImage, whose bitmap arrives in showUserFace.
     */
    @Override
    public void fillView(UserInfo userInfo) {
        if (!Utils.isEmptyWithCheckNull(userInfo.face)) {
            getPresenter().loadFaceImage(userInfo.face);
        } else {
            mPreferenceHead.setDefImageRes(R.drawable.default_user_face_female);
        }

        if (!TextUtils.isEmpty(userInfo.nick)) {
            mPreferenceNick.setValue(userInfo.nick);
        } else {
            mPreferenceNick.setValue("");
        }

        // Sex is stored as a raw value. getSexValue turns it into the display label, the same
        // mapping that updateUserSexSuccess uses.
        if (!Utils.isEmptyWithCheckNull(userInfo.sex)) {
            mPreferenceSex.setValue(getPresenter().getSexValue(userInfo.sex));
            mPreferenceSex.setValuetextColor(R.color.setting_color_second);
        } else {
            mPreferenceSex.setValue(DeviceTool.getStringById(R.string.setting));
            mPreferenceSex.setValuetextColor(R.color.moji_theme_blue);
        }

        // A birth of "-1" blanks the row. Otherwise the raw value is formatted. If formatting
        // gives empty text or "-1", the row keeps whatever it showed before instead of being
        // blanked.
        if (!Utils.isEmptyWithCheckNull(userInfo.birth)) {
            if ("-1".equals(userInfo.birth)) {
                mPreferenceBirth.setValue("");
            } else {
                String date = DateFormatTool.formatUserBirthday(userInfo.birth);
                if (!TextUtils.isEmpty(date) && !"-1".equals(date)) {
                    mPreferenceBirth.setValue(date);
                }

            }
        } else {
            mPreferenceBirth.setValue("");
        }

        // A constellation counts as set only when the object exists, its name is non-empty and its
        // id is not -1, the value the clear icon sends.
        if (userInfo.constel != null && !Utils.isEmptyWithCheckNull(userInfo.constel.name) && userInfo.constel.id != -1) {
            mPreferenceConstellation.setValue(userInfo.constel.name);
        } else {
            mPreferenceConstellation.setValue("");
        }

        if (!Utils.isEmptyWithCheckNull(userInfo.city)) {
            mPreferenceCity.setValue(userInfo.city);
            mPreferenceCity.setValuetextColor(R.color.setting_color_second);
        } else {
            mPreferenceCity.setValue(DeviceTool.getStringById(R.string.setting_city_address));
            mPreferenceCity.setValuetextColor(R.color.moji_theme_blue);
        }

        if (!Utils.isEmptyWithCheckNull(userInfo.sign)) {
            mPreferenceSign.setValue(userInfo.sign);
            mPreferenceSign.setValuetextColor(R.color.setting_color_second);
        } else {
            mPreferenceSign.setValue(DeviceTool.getStringById(R.string.setting_sign));
            mPreferenceSign.setValuetextColor(R.color.moji_theme_blue);
        }
    }

    /**
     * Handles two independent cases in one pass. A city pick is recognised by result code 40 or 50
     * whatever the request code was. The photo picker is recognised by
     * OPEN_PHOTOACTIVITY_REQUEST_CODE. Both checks run, and then the result is passed on to the
     * superclass.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MJLogger.i(TAG, "onActivityResult");
        // 从天气行政区搜索页跳转，进行设置城市地点操作
        if (40 == resultCode
                || 50 == resultCode) {
            String cityname = data.getExtras().getString("cityName");
            int cityId = data.getExtras().getInt("cityId");
            // A city id of 0 is replaced by the location area's weather city when a location area
            // exists, else by the first saved area. For example, with no location area and saved
            // areas [A, B], A's id and name are used. If neither source gives data, id 0 and the
            // returned name are kept.
            if (0 == cityId) {
                if (MJAreaManager.hasLocationArea()) {
                    Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getLocationArea());
                    if (weather != null) {
                        cityId = (int) weather.mDetail.mCityId;
                        cityname = weather.mDetail.mCityName;
                    }
                } else {
                    List<AreaInfo> areaList = MJAreaManager.getAllAreas();
                    if (areaList != null && areaList.size() != 0) {
                        AreaInfo areaInfo = MJAreaManager.getAllAreas().get(0);
                        cityId = areaInfo.cityId;
                        cityname = areaInfo.cityName;
                    }
                }
            }
            // An id of -1 forces an empty name, so the presenter and the row both receive no city.
            if(cityId == -1){
                cityname = "";
            }
            getPresenter().setUserCity(cityId, cityname);
            // The row is updated right away. updateUserCitySuccess sets it again from the
            // presenter's selectCityName once the save succeeds.
            mPreferenceCity.setValue(cityname);
            mPreferenceCity.setValuetextColor(R.color.setting_color_second);
        }

        if (requestCode == OPEN_PHOTOACTIVITY_REQUEST_CODE) {
            // true sd 卡可用
            if (Utils.isMountSdcard()) {
                if (resultCode == Activity.RESULT_OK) {
                    getImageToView(data);
                } else {
                    if (null != data) {
                        // 处理图片格式错误提示
                        int result = data.getIntExtra("error_code", -1);
                        switch (result) {
                            case 2://暂时还不支持此图片格式
                                ToastTool.showToast(R.string.un_support_format);
                                break;
                        }
                    }
                }
            } else {
                ToastTool.showToast(R.string.No_s_card);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * initPreferenceView must follow super.onCreate so findPreference sees the loaded preferences.
     * Click wiring and every view callback depend on the fields it sets.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initPreferenceView();
    }

    /**
     * Each branch only collects input and hands it to a presenter setter; the row is repainted
     * later by the matching updateUser...Success callback. The method returns false except for the
     * offline head tap, which returns true.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case "pref_key_setting_account_head":
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_ACCOUNT_HEAD);
                EventManager.getInstance().notifEvent(EVENT_TAG.INFO_HEAD_CLICK);
                // The picked photo goes straight to uploadFace, so changing the face needs a
                // connection; offline the method toasts and returns early.
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.network_exception);
                    return true;
                } else {
                    GalleryOptions galleryOptions = new GalleryOptions.Builder().setSingle(true).useGallery(true).create();
                    // An aspect of 720 by 720 makes the crop square.
                    CropOptions cropOptions = new CropOptions.Builder().setAspectX(720).setAspectY(720).setOutputX(0).setOutputY(0).create();
                    PhotoFragmentActivity.takePhoto(this, DeviceTool.getStringById(R.string.dialog_title_update_head), galleryOptions, cropOptions, OPEN_PHOTOACTIVITY_REQUEST_CODE);
                }
                break;
            case "pref_key_setting_account_nick":
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_ACCOUNT_NAME);
                EventManager.getInstance().notifEvent(EVENT_TAG.INFO_NAME_CLICK);
                // autoDismiss(false) keeps the dialog open on Save so an empty or emoji-containing
                // nick can be rejected. A valid nick dismisses the dialog explicitly, and Cancel
                // has to dismiss it by hand as well.
                new MJDialogInputControl.Builder(getActivity()).inputType(InputType.TYPE_CLASS_TEXT
                )
                        //用户昵称限制最大长度
                        .inputMaxLength(getResources()
                                .getInteger(R.integer.account_info_max_nick))
                        .input("", mPreferenceNick.getValue(),
                                new MJDialogInputControl.InputCallback() {
                                    @Override
                                    public void onInput(@NonNull MJDialog dialog, CharSequence input) {
                                        if (input.length() == 0) {
                                            ToastTool.showToast(R.string.nick_null);
                                        }
                                    }
                                }).point(R.string.point_nick_input)
                        .autoDismiss(false)
                        .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                                MJDialogInputControl control = (MJDialogInputControl) dialog.getDialogControl();
                                String nick = control.getInputEditText().getText().toString().trim();
                                // The nick is trimmed first, so "   " becomes empty and is ignored
                                // without a toast, with the dialog still open.
                                if (!TextUtils.isEmpty(nick)) {
                                    if (EmojiUtils.containsEmoji(nick)) {
                                        ToastTool.showToast(R.string.account_illegal);
                                    } else {
                                        getPresenter().setUserNick(control.getInputEditText().getText().toString().trim());
                                        dialog.dismiss();
                                        EventManager.getInstance().notifEvent(EVENT_TAG.INFO_SAVE_CLICK);
                                    }
                                }
                            }
                        })
                        .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                                dialog.dismiss();
                            }
                        })
                        .title(R.string.dialog_title_update_nick)
                        .negativeText(R.string.cancel)
                        .positiveText(R.string.save)
                        .show();
                break;
            case "pref_key_setting_account_sex":
                // Custom transparent dialog with one check mark for each side. The row's current
                // text is compared with the literal male and female labels to preselect a side.
                MJDialogCustomControl.Builder builder = new MJDialogCustomControl.Builder(getActivity());
                View sexDialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_select_sex, null);
                MJDialog mjDialog = builder.customView(sexDialogLayout).setTheme(com.dradenix.newliveview.R.style.MJ_Dialog_Transparent)
                        .build();
                View viewMan = sexDialogLayout.findViewById(R.id.view_man);
                View viewWoman = sexDialogLayout.findViewById(R.id.view_woman);
                View selectMan = sexDialogLayout.findViewById(R.id.iv_select_man);
                View selectWoman = sexDialogLayout.findViewById(R.id.iv_select_woman);
                View btnSave = sexDialogLayout.findViewById(R.id.btn_save);
                CharSequence value = mPreferenceSex.getValue();
                if (value != null) {
                    if ("男".equals(value.toString())) {
                        selectMan.setVisibility(View.VISIBLE);
                    } else if ("女".equals(value.toString())) {
                        selectWoman.setVisibility(View.VISIBLE);
                    }
                }
                // Tapping a side toggles its check and hides the other, so at most one is visible.
                // Tapping the checked side again leaves neither checked.
                viewMan.setOnClickListener(v -> {
                    selectMan.setVisibility(selectMan.getVisibility() == View.VISIBLE
                            ? View.GONE : View.VISIBLE);
                    selectWoman.setVisibility(View.GONE);
                });
                viewWoman.setOnClickListener(v -> {
                    selectWoman.setVisibility(selectWoman.getVisibility() == View.VISIBLE
                            ? View.GONE : View.VISIBLE);
                    selectMan.setVisibility(View.GONE);
                });
                // Save sends the man, woman or null sex value from AccountUtils, matching the
                // visible check, and logs "1", "2" or "-1". With neither side checked, the sex is
                // cleared.
                btnSave.setOnClickListener(v -> {
                    if (selectMan.getVisibility() == View.VISIBLE) {
                        getPresenter().setUserSex(AccountUtils.getSexManValue());
                        EventManager.getInstance().notifEvent(EVENT_TAG.INFO_SEX_CLICK, "1");
                        mjDialog.dismiss();
                    } else if (selectWoman.getVisibility() == View.VISIBLE) {
                        getPresenter().setUserSex(AccountUtils.getSexWomanValue());
                        EventManager.getInstance().notifEvent(EVENT_TAG.INFO_SEX_CLICK, "2");
                        mjDialog.dismiss();
                    } else {
                        getPresenter().setUserSex(AccountUtils.getSexNullValue());
                        EventManager.getInstance().notifEvent(EVENT_TAG.INFO_SEX_CLICK, "-1");
                        mjDialog.dismiss();
                    }
                });
                mjDialog.show();
                break;
            case "pref_key_setting_account_birthday":
                EventManager.getInstance().notifEvent(EVENT_TAG.INFO_BIRTH_CLICK);
                // The picker opens on the stored birthday, parsed back from the row's text by
                // DateFormatTool.getBirthdayTime, or on today when the row is empty. maxDate and
                // endYear keep future dates out.
                String selectBirth = "";
                CharSequence birthValue = mPreferenceBirth.getValue();
                if (birthValue != null) {
                    selectBirth = birthValue.toString();
                }
                Date date = new Date(System.currentTimeMillis());
                if (!TextUtils.isEmpty(selectBirth)) {
                    long time = DateFormatTool.getBirthdayTime(selectBirth);
                    date = new Date(time);
                }
                new MJDialogPickTimeControl.Builder(getActivity()).showNullItem(true).pickTime()
                        .startYear(1896)
                        .endYear(Calendar.getInstance().get(Calendar.YEAR))
                        .pickType(ETypePick.YEAR_MONTH_DAY)
                        .maxDate(new Date(System.currentTimeMillis()))
                        .pickDate(date)
                        .title(R.string.dialog_title_choose_bithday)
                        .negativeText(R.string.cancel)
                        .positiveText(R.string.save)
                        .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                                MJDialogPickTimeControl control = (MJDialogPickTimeControl) dialog.getDialogControl();
                                MJLogger.i(TAG, "selectedTime " + control.getSelectedTime());
                                // The selected time is sent as a string through String.valueOf.
                                // updateUserBirthSuccess later formats it for display, and a "-1"
                                // value blanks the row.
                                getPresenter().setUserBirth(String.valueOf(control.getSelectedTime()));
                                EventManager.getInstance().notifEvent(EVENT_TAG.INFO_SAVE_CLICK);
                            }
                        })
                        .build()
                        .show();
                break;
            case "pref_key_setting_account_constellation":
                // The current name preselects the picker. On Save the control returns an array
                // holding the id as text at index 0 and the name at index 1, and the id is parsed
                // to int for setUserConstel.
                String constellation = "";
                CharSequence constellationValue = mPreferenceConstellation.getValue();
                if (constellationValue != null) {
                    constellation = constellationValue.toString();
                }
                MJDialogConstellationControl.Builder selectConstellationBuilder = new MJDialogConstellationControl
                        .Builder(getActivity()).pickConstellation(constellation);
                MJDialog selectConstellationDialog = selectConstellationBuilder.title(getString(R.string
                        .select_constellation))
                        .negativeText(R.string.cancel)
                        .positiveText(R.string.save)
                        .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                                MJDialogConstellationControl control = (MJDialogConstellationControl) dialog
                                        .getDialogControl();
                                String[] selectedConstellation = control.getSelectedConstellation();
                                getPresenter().setUserConstel(Integer.parseInt(selectedConstellation[0]),
                                        selectedConstellation[1]);

                            }
                        })
                        .build();
                selectConstellationDialog.show();
                break;
            case "pref_key_setting_account_city":
                EventManager.getInstance().notifEvent(EVENT_TAG.INFO_LOCATION_CLICK);
                // The result comes back in onActivityResult and is matched there by result code 40
                // or 50, not by this request code 1. The clear-action extra is added only when the
                // row's text is non-empty.
                Intent intent = new Intent(getActivity(), InputCityActivity.class);
                if (!TextUtils.isEmpty(mPreferenceCity.getValue())) {
                    intent.putExtra("key_show_clear_action", true);
                }
                startActivityForResult(intent, 1);
                break;
            case "pref_key_setting_account_sign":
                EventManager.getInstance().notifEvent(EVENT_TAG.INFO_SIGNATURE_CLICK);
                // Unlike the nick dialog, this one keeps default dismissal and accepts any trimmed
                // text, empty text included, with no emoji check.
                new MJDialogInputControl.Builder(getActivity())
                        //用户签名限制最大长度
                        .inputMaxLength(getResources()
                                .getInteger(R.integer.account_info_max_sign))
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .input("", mPreferenceSign.getValue(),
                                new MJDialogInputControl.InputCallback() {
                                    @Override
                                    public void onInput(@NonNull MJDialog dialog, CharSequence input) {

                                    }
                                }).point(R.string.sign_info)
                        .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                                MJDialogInputControl control = (MJDialogInputControl) dialog.getDialogControl();
                                getPresenter().setUserSign(control.getInputEditText().getText().toString().trim());
                                EventManager.getInstance().notifEvent(EVENT_TAG.INFO_SAVE_CLICK);
                            }
                        })
                        .title(R.string.dialog_title_update_sign)
                        .positiveText(R.string.save)
                        .negativeText(R.string.cancel).show();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Forwards every resume to the presenter, after the superclass has resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        getPresenter().onResume();
    }

    /**
     * Holds one listener at a time: a later call replaces the earlier one, and null turns
     * notifications off.
     */
    protected void setPreferenceChangeListener(PreferenceChangeListener listener) {
        this.preferenceChangeListener = listener;
    }

    /**
     * Receives the bitmap that presenter.loadFaceImage produces for fillView and
     * updateUserFaceSuccess.
     */
    @Override
    public void showUserFace(Bitmap bitmap) {
        mPreferenceHead.setImageBitmap(bitmap);
    }

    /**
     * For "-1" the row is blanked and the method returns before notifying, so the listener hears
     * about set birthdays but not cleared ones. Otherwise a non-empty formatted date is shown, and
     * the raw value goes to the listener.
     */
    @Override
    public void updateUserBirthSuccess(String birthday) {
        if ("-1".equals(birthday)) {
            mPreferenceBirth.setValue("");
            return;
        } else {
            String date = DateFormatTool.formatUserBirthday(birthday);
            if (!TextUtils.isEmpty(date)) {
                mPreferenceBirth.setValue(date);
            }
        }
        if (preferenceChangeListener != null) {
            preferenceChangeListener.changeUserInfo(mPreferenceBirth, birthday);
        }
    }

    /**
     * The row shows selectCityName, but the listener receives the city argument, so the two values
     * can differ.
     */
    @Override
    public void updateUserCitySuccess(String city, String selectCityName) {
        mPreferenceCity.setValue(selectCityName);
        mPreferenceCity.setValuetextColor(R.color.setting_color_second);
        if (preferenceChangeListener != null) {
            preferenceChangeListener.changeUserInfo(mPreferenceCity, city);
        }
    }

    /**
     * A null or empty constel blanks the row. The listener receives the argument unchanged, which
     * may be null.
     */
    @Override
    public void updateUserConstelSuccess(String constel) {
        if (!TextUtils.isEmpty(constel)) {
            mPreferenceConstellation.setValue(constel);
        } else {
            mPreferenceConstellation.setValue("");
        }
        if (preferenceChangeListener != null) {
            preferenceChangeListener.changeUserInfo(mPreferenceConstellation, constel);
        }
    }

    /**
     * Confirms with a toast and reloads the image through loadFaceImage, whose bitmap arrives in
     * showUserFace. The listener gets the new face value.
     */
    @Override
    public void updateUserFaceSuccess(String face) {
        ToastTool.showToast(R.string.point_upload_success);
        getPresenter().loadFaceImage(face);
        if (preferenceChangeListener != null) {
            preferenceChangeListener.changeUserInfo(mPreferenceHead, face);
        }
    }

    @Override
    public void updateUserNickSuccess(String nick) {
        mPreferenceNick.setValue(nick);
        if (preferenceChangeListener != null) {
            preferenceChangeListener.changeUserInfo(mPreferenceNick, nick);
        }
    }

    /**
     * Uses the same mapping as fillView's sex branch: the display label comes from getSexValue,
     * while the listener gets the raw value.
     */
    @Override
    public void updateUserSexSuccess(String sex) {
        mPreferenceSex.setValue(getPresenter().getSexValue(sex));
        mPreferenceSex.setValuetextColor(R.color.setting_color_second);
        if (preferenceChangeListener != null) {
            preferenceChangeListener.changeUserInfo(mPreferenceSex, sex);
        }
    }

    /**
     * The color changes to secondary only when the text differs from the signature prompt string.
     * An empty sign differs from it, so it turns secondary while showing nothing. sign must not be
     * null.
     */
    @Override
    public void updateUserSignSuccess(String sign) {
        mPreferenceSign.setValue(sign);
        if (!sign.equals(DeviceTool.getStringById(R.string.setting_sign))) {
            mPreferenceSign.setValuetextColor(R.color.setting_color_second);
        }
        if (preferenceChangeListener != null) {
            preferenceChangeListener.changeUserInfo(mPreferenceSign, sign);
        }
    }

    /**
     * Lets a host mirror saved fields. It receives the row that changed and the raw value the
     * presenter reported.
     */
    public interface PreferenceChangeListener {
        void changeUserInfo(MJPreference preference, String value);
    }
}
