/*
 * Lets the user edit a child's nickname, photo, sex and birth date, then sends the changes to the
 * server. The KinsfolkBabyInfo from the intent stays as the baseline, and every edit goes into
 * newBabyInfo. saveInfo compares the two, logs an event for each changed field and calls the view
 * model. Photo picking returns through onActivityResult with request code 3000, which uploads the
 * cropped file. Upload and update results come back through two LiveData observers registered in
 * initData; these update the header image or close the screen with RESULT_OK.
 */
package com.dradenix.mjkinsfolk.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dradenix.base.MJActivity
import com.dradenix.camera.PhotoFragmentActivity
import com.dradenix.camera.model.CropOptions
import com.dradenix.camera.model.GalleryOptions
import com.dradenix.camera.model.Image
import com.dradenix.dialog.LoadingViewDelegate
import com.dradenix.dialog.MJDialog
import com.dradenix.dialog.control.MJDialogDefaultControl
import com.dradenix.dialog.control.MJDialogPickTimeControl
import com.dradenix.dialog.type.ETypeAction
import com.dradenix.mjkinsfolk.R
import com.dradenix.mjkinsfolk.model.KinsfolkBabyInfo
import com.dradenix.mjkinsfolk.model.KinsfolkInfoUpdateModel
import com.dradenix.mjkinsfolk.model.KinsfolkUploadFileData
import com.dradenix.mjkinsfolk.model.UpdateInfoResult
import com.dradenix.pickerview.ETypePick
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageUtils
import com.dradenix.tool.ToastTool
import com.dradenix.tool.Utils
import kotlinx.android.synthetic.main.activity_kinsfolk_info_write.*
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

class KinsfolkInfoWriteActivity : MJActivity(), View.OnClickListener {

    /**
     * Baseline set in onCreate from the intent, or an empty KinsfolkBabyInfo when the extra is
     * absent. initView and saveInfo dereference it with !!, so it must be set before either runs.
     */
    private var babyInfo: KinsfolkBabyInfo? = null

    /**
     * Obtained lazily through ViewModelProviders, so the same KinsfolkInfoUpdateModel instance is
     * kept across configuration changes of this activity.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(KinsfolkInfoUpdateModel::class.java) }

    private val mLoadingView by lazy { LoadingViewDelegate(this) }

    /**
     * Working object that collects every edit; saveInfo sends its fields, not babyInfo's.
     */
    private val newBabyInfo by lazy { KinsfolkBabyInfo() }

    companion object {
        const val KEY_BABY_INFO = "key_baby_info"
        const val KEY_FROM = "key_from"
        /**
         * These values only choose the label of the display event in onCreate: FROM_HEADER_INFO
         * sends "0", any other value sends "1".
         */
        const val FROM_HEADER_INFO = 0
        const val FROM_WRITE_INFO_ITEM = 1
    }

    /**
     * On success it shows a toast, sets RESULT_OK and closes. On failure the toast is chosen in
     * this order: the offline message, then the server's message if it is non-empty, then a
     * generic server error. The loading view is hidden in both cases.
     */
    private val updateResultObserver = object : Observer<UpdateInfoResult> {
        override fun onChanged(t: UpdateInfoResult) {
            mLoadingView.hideLoading()
            if (t.success) {
                //修改成功
                ToastTool.showToast(R.string.kinsfolk_info_save_success)
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                if (DeviceTool.isConnected()) {
                    if (!TextUtils.isEmpty(t.message)) {
                        ToastTool.showToast(t.message)
                    } else {
                        ToastTool.showToast(R.string.server_error)
                    }
                } else {
                    ToastTool.showToast(R.string.network_connect_fail)
                }
            }
        }

    }

    /**
     * A null result only hides the loading view. A non-null result stores the uploaded path as the
     * new face and loads it into the header image.
     */
    private val uploadFileObserver = object : Observer<KinsfolkUploadFileData> {
        override fun onChanged(t: KinsfolkUploadFileData?) {
            mLoadingView.hideLoading()
            if (t != null) {
                newBabyInfo.face = t.path
                ImageUtils.loadImage(this@KinsfolkInfoWriteActivity, t.path, ivHeader)
            }
        }

    }

    private val nickWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            s?.apply {
                // Caps the nickname at 10 characters. The delete call fires afterTextChanged
                // again, but that second pass sees a length of 10, so it does not loop. For
                // example, inserting text that reaches 13 characters is trimmed back to 10 with a
                // single toast.
                if (length > 10) {
                    delete(10, length)
                    ToastTool.showToast(R.string.kinsfolk_most_10)
                }
                newBabyInfo.nick = s.toString()
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }

    /**
     * Replaces the default close transition with the given animation resource for both enter and
     * exit.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.empty_instead_time_0, R.anim.empty_instead_time_0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Portrait is requested on every API level except 26 (O), where the orientation is left as
        // declared.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.activity_kinsfolk_info_write)
        // A missing extra yields an empty KinsfolkBabyInfo, so babyInfo is never null after this
        // line.
        babyInfo = intent?.getParcelableExtra<KinsfolkBabyInfo>(KEY_BABY_INFO) ?: KinsfolkBabyInfo()
        val from = intent?.getIntExtra(KEY_FROM, FROM_HEADER_INFO) ?: FROM_HEADER_INFO
        // Runs before initView attaches the listeners, so every edit made through them lands on
        // newBabyInfo after refresh.
        newBabyInfo.refresh(babyInfo)
        initView()
        initData()
        //亲子天气-信息填写-展示
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_CHILD_SET_SW, if (from == FROM_HEADER_INFO) "0" else "1")
    }

    private fun initData() {
        // Both observers are bound to this activity's lifecycle, so results are delivered only
        // while it is active.
        viewModel.uploadFileData.observe(this, uploadFileObserver)
        viewModel.updateInfoData.observe(this, updateResultObserver)
    }

    private fun initView() {
        vClose.setOnClickListener(this)
        vHeader.setOnClickListener(this)
        tvBirth.setOnClickListener(this)
        tvBoy.setOnClickListener(this)
        checkBoxBoy.setOnClickListener(this)
        tvGirl.setOnClickListener(this)
        checkBoxGirl.setOnClickListener(this)
        tvCancel.setOnClickListener(this)
        tvSure.setOnClickListener(this)
        etNick.addTextChangedListener(nickWatcher)
        etNick.filters = arrayOf(object : InputFilter {
            override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
                val regex = "[^a-zA-Z0-9\u4e00-\u9fa5]+"
                val p = Pattern.compile(regex)
                val m = p.matcher(source.toString())
                return if (m.find()) {
                    ToastTool.showToast(R.string.kinsfolk_name_filter)
                    ""
                } else {
                    null
                }
            }
        })
        // The stored nick is cut to 10 characters to match the watcher's limit. The cut value is
        // written back into babyInfo, so it also becomes the baseline that saveInfo compares
        // against.
        if (!TextUtils.isEmpty(babyInfo!!.nick)) {
            if (babyInfo!!.nick.length > 10) {
                babyInfo!!.nick = babyInfo!!.nick.substring(0, 10)
            }
            etNick.setText(babyInfo!!.nick)
            // Places the cursor at the end of the text; any exception from setSelection is
            // ignored.
            try {
                etNick.setSelection(babyInfo!!.nick.length)
            } catch (e: Exception) {

            }
        }
        // A birth of 0 or less leaves the label empty.
        if (babyInfo!!.birth > 0) {
            tvBirth.text = DateFormatTool.formatUserBirthday(babyInfo!!.birth.toString())
        }
        // A sex of 1 selects boy and 2 selects girl; any other value leaves both unselected.
        checkBoxBoy.isSelected = babyInfo!!.sex == 1
        checkBoxGirl.isSelected = babyInfo!!.sex == 2
        val header = babyInfo!!.face
        // The placeholder follows the stored sex: girl artwork for 2, boy artwork otherwise.
        ImageUtils.loadImage(this,header,ivHeader,if(babyInfo!!.sex == 2) R.drawable.kinsfolk_ic_girl_header else R.drawable.kinsfolk_ic_boy_head)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 3000 is the request code passed to takePhoto in onClick. Connectivity and storage
            // are checked before anything is uploaded.
            3000 -> {
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.network_connect_fail)
                    return
                }
                if (Utils.isMountSdcard()) {
                    if (data != null) {
                        try {
                            // Only the first returned image is used, through its cropped file. A
                            // null path throws at !!, and the catch reports it as a failed avatar
                            // update.
                            val urlAll = data.getParcelableArrayListExtra<Image>("result_extra_data")
                            if (urlAll != null && urlAll.size > 0) {
                                val currentUrl = urlAll[0]
                                val path = currentUrl.cropUri.path!!
                                viewModel.uploadHeader(File(path))
                            }
                        } catch (e: Exception) {
                            //上传头像失败
                            ToastTool.showToast(R.string.kinsfolk_update_head_fail)
                        }
                    }
                } else {
                    ToastTool.showToast(R.string.kinsfolk_no_scard)
                }
            }
            else -> {

            }
        }
    }

    override fun onClick(view: View?) {
        // when compares views by equality, so each text label shares a branch with its checkbox.
        when (view) {
            vClose, tvCancel -> {
                //关闭
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_CHILD_CANCEL_CK)
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            vHeader -> {
                //更新头像
                if (DeviceTool.isConnected()) {
                    val galleryOptions = GalleryOptions.Builder().setSingle(true).useGallery(true).create()
                    // Equal X and Y aspect values request a square crop.
                    val cropOptions = CropOptions.Builder().setAspectX(720).setAspectY(720).setOutputX(0).setOutputY(0).create()
                    PhotoFragmentActivity.takePhoto(this,
                            DeviceTool.getStringById(R.string.kinsfolk_update_head),
                            galleryOptions,
                            cropOptions,
                            3000)
                } else {
                    ToastTool.showToast(R.string.network_exception)
                }
            }
            tvBirth -> {
                showBirthdayPicker()
            }
            // Tapping the selected option clears sex to -1 (none). Selecting an option unselects
            // the other one, so at most one box is selected at a time.
            tvBoy, checkBoxBoy -> {
                if (checkBoxBoy.isSelected) {
                    //已经选择了boy，取消
                    checkBoxBoy.isSelected = false
                    newBabyInfo.sex = -1
                } else {
                    checkBoxBoy.isSelected = true
                    checkBoxGirl.isSelected = false
                    newBabyInfo.sex = 1
                }
            }
            // Same as the boy branch, with sex 2.
            tvGirl, checkBoxGirl -> {
                if (checkBoxGirl.isSelected) {
                    //已经选择了girl，取消
                    checkBoxGirl.isSelected = false
                    newBabyInfo.sex = -1
                } else {
                    checkBoxGirl.isSelected = true
                    checkBoxBoy.isSelected = false
                    newBabyInfo.sex = 2
                }
            }
            tvSure -> {
                //修改
                saveInfo()
            }
            else -> {

            }
        }
    }


    private fun showBirthdayPicker() {
        // The picker opens on babyInfo's stored birth, or on today when that birth is 0.
        val birthdayString: String = if (babyInfo!!.birth == 0L) {
            ""
        } else {
            DateFormatTool.formatUserBirthday(babyInfo!!.birth.toString())
        }
        var date = Date(System.currentTimeMillis())
        if (!TextUtils.isEmpty(birthdayString)) {
            val birthdayTime = DateFormatTool.getBirthdayTime(birthdayString)
            date = Date(birthdayTime)
        }
        // Years run from 1950 to the current year, and maxDate stops any date later than now from
        // being picked.
        MJDialogPickTimeControl.Builder(this).showNullItem(true).pickTime().startYear(1950).endYear(Calendar.getInstance().get(Calendar.YEAR)).pickType(ETypePick.YEAR_MONTH_DAY)
                .maxDate(Date(System.currentTimeMillis())).pickDate(date).title(R.string.kinsfolk_title_choose_bithday).negativeText(R.string.cancel).positiveText(
                        R.string.ok).onPositive(object : MJDialogDefaultControl.SingleButtonCallback {
            override fun onClick(dialog: MJDialog<MJDialogDefaultControl.Builder>, which: ETypeAction) {
                val pickTimeControl = dialog.dialogControl as MJDialogPickTimeControl
                // A selectedTime of -1 is treated as no birthday: birth is stored as -1 and the
                // label is cleared.
                if (pickTimeControl.selectedTime == -1L) {
                    newBabyInfo.birth = -1
                    tvBirth.text = ""
                } else {
                    newBabyInfo.birth = pickTimeControl.selectedTime
                    tvBirth.text = DateFormatTool.formatUserBirthday(pickTimeControl.selectedTime.toString())
                }
            }

        }).build().show()
    }

    private fun saveInfo() {
        newBabyInfo.nick = etNick.text.toString()
        // When equals reports no difference from the baseline, nothing is sent and the screen
        // closes with RESULT_CANCELED.
        if (newBabyInfo == babyInfo) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        } else {
            // Each changed field fires the same event with its own label: "3" for sex, "2" for
            // birth, "0" for face and "1" for nick. One save can fire several of them.
            if (newBabyInfo.sex != babyInfo?.sex) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_CHILD_SET_CK, "3")
            }
            if (newBabyInfo.birth != babyInfo?.birth) {
                // A cleared birth (-1) skips the age check. Any other new birth must fall within
                // the last 12 years, or the save stops here with a toast and no request is sent.
                if (newBabyInfo.birth != -1L && !isUnder12(newBabyInfo.birth)) {
                    ToastTool.showToast("大于12岁的亲子内容还在开垦中")
                    return
                }
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_CHILD_SET_CK, "2")
            }
            // null and "" are made the same on both sides before comparing, so a missing value
            // against an empty one does not count as a change. It also means "" is sent instead of
            // null.
            if (newBabyInfo.face == null) {
                newBabyInfo.face = ""
            }
            if (babyInfo!!.face == null) {
                babyInfo!!.face = ""
            }
            if (newBabyInfo.face != babyInfo?.face) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_CHILD_SET_CK, "0")
            }
            if (newBabyInfo.nick == null) {
                newBabyInfo.nick = ""
            }
            if (babyInfo!!.nick == null) {
                babyInfo!!.nick = ""
            }
            if (newBabyInfo.nick != babyInfo?.nick) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_CHILD_SET_CK, "1")
            }
            // The loading view is hidden by updateResultObserver once the view model posts a
            // result.
            mLoadingView.showLoading(DeviceTool.getStringById(R.string.loading))
            viewModel.updateChildInfo(newBabyInfo.nick, newBabyInfo.face, newBabyInfo.sex, newBabyInfo.birth)
        }
    }

    /* 判断选中日期距今是否不足12年
    * */
    private fun isUnder12(l: Long): Boolean {
        // Compares calendar fields rather than milliseconds. A birth year earlier than the current
        // year minus 12 counts as too old. In that exact year, an earlier month counts as too old,
        // and so does the same month on or before today's day. For example, if today is the 15th,
        // a birth exactly 12 years ago on the 15th returns false, and one on the 16th returns
        // true. Any later birth year returns true.
        val now = Calendar.getInstance()

        now.timeInMillis = System.currentTimeMillis()

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = l
        if (now[Calendar.YEAR] - 12 > calendar[Calendar.YEAR]) {
            return false
        } else if (now[Calendar.YEAR] - 12 == calendar[Calendar.YEAR]) {
            if (now[Calendar.MONTH] > calendar[Calendar.MONTH]) {
                return false
            } else if (now[Calendar.MONTH] == calendar[Calendar.MONTH]
                    && now[Calendar.DAY_OF_MONTH] >= calendar[Calendar.DAY_OF_MONTH]) {
                return false
            }
        }
        return true
    }

}
