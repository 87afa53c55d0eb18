/*
 * Shows one mood entry taken from the intent and lets the user edit its text or delete it.
 * onCreate fills the views from the MoodEntity and wires up the title bar and buttons. Saves and
 * deletes go to MoodSubmitViewModel, and its moodModifyResult LiveData is routed to
 * onModifyResult, which reads currentType to tell them apart. View mode and edit mode differ in
 * which content view is visible and which title-bar action is attached. A successful save or
 * delete is posted on EventBus as an ItemMoodDataChange carrying the intent's position.
 */
package com.dradenix.mjweather.mjb

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dradenix.dialog.MJDialog
import com.dradenix.dialog.control.MJDialogLoadingControl
import com.dradenix.mjweather.mjb.entity.ItemMoodDataChange
import com.dradenix.mjweather.mjb.entity.MoodModifyResult
import com.dradenix.mjweather.mjb.http.MoodEntity
import com.dradenix.mjweather.mjb.utils.MoodUtil
import com.dradenix.mjweather.mjb.utils.NumberUtils
import com.dradenix.mjweather.mjb.viewmodel.MoodSubmitViewModel
import com.dradenix.shorttime.shorttimedetail.feed.CommonDialogFragment
import com.dradenix.statistics.EVENT_TAG_MJB
import com.dradenix.statistics.EventManager
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.ToastTool
import moji.com.mjweather.R
import org.greenrobot.eventbus.EventBus

class MoodDetailActivity : MJShareBaseActivity() {
    /**
     * -1 means no edit or request is pending. TYPE_EDIT is set while the editor is open, and
     * TYPE_EDIT_SAVE or TYPE_DELETE while a request runs. onModifyResult reads this to pick its
     * message and branch, then sets it back to -1, or to TYPE_EDIT after a failed save.
     */
    var currentType = -1
    /**
     * Holds the content from just before a delete request, because the request is sent with cnt
     * cleared. A failed delete restores it from here.
     */
    private var cntBeforeDelete: String? = null
    /**
     * Save action. It is on the title bar only in edit mode and swaps places with shareAction.
     */
    lateinit var editAction: MJTitleBar.Action
    lateinit var shareAction: MJTitleBar.Action

    var mLoadingDialog: MJDialog<*>? = null
    private lateinit var mDataViewModel: MoodSubmitViewModel
    /**
     * Taken from the MOOD_POSITION extra, or -1 if the extra is absent. It is not used for lookup
     * here and is sent back unchanged in every ItemMoodDataChange.
     */
    var position: Int = 0
    private val deleteDialogTag = "DELETE_CONFIRM_DIALOT"
    private val backDialogTag = "BACK_CONFIRM_DIALOT"
    /**
     * Edited in place: cnt is overwritten before a save or delete request, and the same object is
     * posted back when the request succeeds.
     */
    lateinit var mood: MoodEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mood_detail)
        EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_MENO_MOODDETAIL_POPUPSAVE_SW)
        position = intent.getIntExtra("MOOD_POSITION", -1)
        // The cast throws if MOOD_DETAIL is missing or holds another type, so callers must always
        // pass a MoodEntity.
        mood = intent.getSerializableExtra("MOOD_DETAIL") as MoodEntity
        mDataViewModel = ViewModelProviders.of(this).get(MoodSubmitViewModel::class.java)
        // Bound to this activity's lifecycle, so results arrive only while it is started, and
        // always on the main thread.
        mDataViewModel.moodModifyResult.observe(this, Observer {
            onModifyResult(it)
        })
        editAction = object : MJTitleBar.ActionText(R.string.save) {
            override fun performAction(view: View?) {
                currentType = TYPE_EDIT_SAVE
                val content = findViewById<EditText>(R.id.mEtDetailMoodContent).text.toString()
                // Compares against the shown text, which is mood.cnt or "" when cnt is null. If
                // nothing changed, no request is sent and the editor simply closes.
                if (content == findViewById<TextView>(R.id.mTvDetailMoodContent).text.toString()) {
                    resetToViewMode()
                    ToastTool.showToast("已保存")
                } else {
                    showLoading()
                    // cnt is set before the request, so the entity sent to the view model already
                    // holds the new text.
                    mood.cnt = content
                    mDataViewModel.changeMood(mood)
                }
            }
        }
        shareAction = object : MJTitleBar.ActionIcon(R.drawable.mjb_share) {
            override fun performAction(p0: View?) {
                doShare(mood)
                EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_SHARE_MOODDETAIL_SHARE_SK)
            }
        }
        findViewById<MJTitleBar>(R.id.mMoodDetailTitle).addAction(shareAction)
        findViewById<MJTitleBar>(R.id.mMoodDetailTitle).setOnClickBackListener(object : MJTitleBar.OnClickBack {
            override fun onClick(p0: View?) {
                handleBackClick()
            }
        })
        findViewById<ImageView>(R.id.mIvTitleDetailMood).setBackgroundResource(
                MoodUtil.getMoodIconBlackResByType(mood.type))
        // tm is in seconds and is scaled to milliseconds, e.g. 1600000000 becomes 1600000000000.
        // The weekday number is then converted to its Chinese numeral.
        findViewById<TextView>(R.id.mTvDetailDate).text = "${DateFormatTool.format(mood.tm * 1000L,
                "yyyy-MM-dd HH:mm")} 星期${NumberUtils.toChinese(DateFormatTool.getDayOfWeek(mood.tm * 1000L),
                false)}"
        findViewById<TextView>(R.id.mTvDetailWeather).text = "天气：${MoodUtil.getDefaultMoodWeatherCondition(mood.cID)}"
        findViewById<TextView>(R.id.mTvDetailMood).text = "心情：${MoodUtil.getMoodStateByType(mood.type)}"
        showMoodContent(mood.cnt)
        findViewById<TextView>(R.id.mTvDetailLocation).text = mood.address
        // The location icon shows only when both coordinates are non-zero. For example, lat 0.0
        // with lon 116.4 shows the address with no icon.
        if (mood.lat != 0.0 && mood.lon != 0.0) {
            findViewById<TextView>(R.id.mTvDetailLocation).setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.mjb_location, 0, 0, 0)
        } else {
            findViewById<TextView>(R.id.mTvDetailLocation).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }

        findViewById<ImageView>(R.id.mIvMoodDelete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_MENO_MOODDETAIL_DELETE_SK)
                showDeleteDialog()
            }
        })

        findViewById<ImageView>(R.id.mIvMoodEdit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_MENO_MOODDETAIL_EDIT_SK)
                // Enters edit mode. Setting TYPE_EDIT makes back presses ask for confirmation. The
                // editor starts from the text currently shown, and the title bar swaps share for
                // save.
                currentType = TYPE_EDIT
                this@MoodDetailActivity.findViewById<MJTitleBar>(R.id.mMoodDetailTitle).addAction(editAction)
                findViewById<ImageView>(R.id.mIvMoodDelete).visibility = View.GONE
                findViewById<ImageView>(R.id.mIvMoodEdit).visibility = View.GONE
                findViewById<EditText>(R.id.mEtDetailMoodContent).setText(
                        findViewById<TextView>(R.id.mTvDetailMoodContent).text)
                findViewById<EditText>(R.id.mEtDetailMoodContent).visibility = View.VISIBLE
                findViewById<TextView>(R.id.mTvDetailMoodContent).visibility = View.GONE
                this@MoodDetailActivity.findViewById<MJTitleBar>(R.id.mMoodDetailTitle).removeAction(shareAction)
            }

        })
    }

    /**
     * Reverses the edit-mode switch. The content is redrawn from mood.cnt, so after a successful
     * save it shows the server's checked text.
     */
    private fun resetToViewMode() {
        findViewById<MJTitleBar>(R.id.mMoodDetailTitle).addAction(shareAction)
        findViewById<ImageView>(R.id.mIvMoodDelete).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.mIvMoodEdit).visibility = View.VISIBLE
        showMoodContent(mood.cnt)
        findViewById<MJTitleBar>(R.id.mMoodDetailTitle).removeAction(editAction)
    }

    /**
     * Title-bar back. Unlike the system back key, it does not dismiss the keyboard first.
     */
    private fun handleBackClick() {
        if (currentType == TYPE_EDIT) {
            showBackDialog()
        } else {
            finish()
        }
    }

    /**
     * Returns true only if a soft keyboard was actually hidden. The edit icon is used just to get
     * this window's token.
     */
    fun hideImm(): Boolean {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return inputMethodManager.hideSoftInputFromWindow(findViewById<ImageView>(R.id.mIvMoodEdit).windowToken, 0);
    }

    override fun onBackPressed() {
        // While the keyboard is up, the first back press only closes it, and a later press is
        // needed to leave the screen.
        if (hideImm()) return
        if (currentType == TYPE_EDIT) {
            showBackDialog()
        } else {
            super.onBackPressed()
        }
    }

    private fun showBackDialog() {
        // Any earlier dialog under the same tag is dismissed first, so repeated taps do not stack
        // two confirmations.
        val fm = supportFragmentManager
        val dl = fm.findFragmentByTag(backDialogTag)
        if (dl is DialogFragment) {
            dl.dismissAllowingStateLoss()
        }
        // The first callback is the exit button: it closes the dialog and finishes without saving.
        // The second is cancel, which only closes the dialog.
        val dialogFragment = CommonDialogFragment({ dialog ->
            dialog.dismiss()
            finish()
        }, { dialog ->
            dialog.dismiss()
        })
        val bundle = Bundle()
        bundle.putString("COMMON_DIALOG_TITLE", "你的心情还没有保存")
        bundle.putString("COMMON_DIALOG_CONTENT", "确定要退出心情编辑吗？")
        bundle.putString("COMMON_DIALOG_WHITE_BUTTON", "退出")
        bundle.putString("COMMON_DIALOG_YELLOW_BUTTON", "取消")
        dialogFragment.arguments = bundle
        // showNow adds the fragment right away, so a later findFragmentByTag call can find it.
        dialogFragment.showNow(fm, backDialogTag)
    }

    private fun showDeleteDialog() {

        val fm = supportFragmentManager
        val dl = fm.findFragmentByTag(deleteDialogTag)
        if (dl is DialogFragment) {
            dl.dismissAllowingStateLoss()
        }
        // The confirm callback starts the delete. The loading dialog stays up until onModifyResult
        // dismisses it.
        val dialogFragment = CommonDialogFragment({
            currentType = TYPE_DELETE
            showLoading()
            cntBeforeDelete = mood.cnt
            mood.cnt = null
            mDataViewModel.deleteMood(mood)
        }, { dialog ->
            dialog.dismiss()
        })
        val bundle = Bundle()
        bundle.putString("COMMON_DIALOG_TITLE", "好与坏都是生活的一部分")
        bundle.putString("COMMON_DIALOG_CONTENT", "确定要删除该心情吗？")
        bundle.putString("COMMON_DIALOG_WHITE_BUTTON", "删除")
        bundle.putString("COMMON_DIALOG_YELLOW_BUTTON", "取消")
        dialogFragment.arguments = bundle
        dialogFragment.showNow(fm, deleteDialogTag)
        EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_MENO_MOODDETAIL_POPUPDELETE_SW)
    }

    /**
     * Handles both save and delete results, choosing the message word from currentType. When
     * currentType is none of the request types, the toast holds only the success or failure word.
     */
    private fun onModifyResult(result: MoodModifyResult?) {
        mLoadingDialog?.dismiss()
        val msg = when (currentType) {
            TYPE_EDIT_SAVE -> {
                "修改"
            }
            TYPE_DELETE -> {
                "删除"
            }
            else -> {
                ""
            }
        }
        // A null result counts as failure. A failed edit keeps the content set before the
        // request; a failed delete gets its content back.
        if (result != null && result.moodModifyResultCode == 0) {
            ToastTool.showToast("$msg" + "成功")
            if (currentType == TYPE_DELETE) {
                // For a delete, the posted mood has cnt null, because it was cleared before the
                // request.
                EventBus.getDefault().post(ItemMoodDataChange(position, mood, currentType))
                finish()
            } else {
                // Uses the content returned by the server instead of the text the user typed.
                mood.cnt = result.moodCntWithCheck
                EventBus.getDefault().post(ItemMoodDataChange(position, mood, currentType))
                resetToViewMode()
            }
        } else {
            ToastTool.showToast("$msg" + "失败")
            if (currentType == TYPE_DELETE) {
                mood.cnt = cntBeforeDelete
            } else if (currentType == TYPE_EDIT_SAVE) {
                // Goes back to TYPE_EDIT and returns early, so the editor stays open with the
                // user's text and back presses still ask for confirmation.
                currentType = TYPE_EDIT
                return
            }
        }
        // Reached after a successful save, after any delete result, and after a failed result when
        // no request type was set.
        currentType = -1
    }

    private fun showMoodContent(content: String?) {
        // A null cnt, such as after a delete, is shown as empty text.
        findViewById<TextView>(R.id.mTvDetailMoodContent).text = if (content == null) "" else content
        findViewById<TextView>(R.id.mTvDetailMoodContent).visibility = View.VISIBLE
        findViewById<EditText>(R.id.mEtDetailMoodContent).visibility = View.GONE
    }

    private fun showLoading() {
        // The loading dialog is built once and reused. The isShowing check keeps a second request
        // from calling show twice.
        if (mLoadingDialog == null) {
            mLoadingDialog = MJDialogLoadingControl.Builder(this).loadingMsg(R.string.loading).build()
        }
        if (!mLoadingDialog!!.isShowing) {
            mLoadingDialog!!.show()
        }
    }


    /**
     * These values are stored in currentType and are also passed as the type field of
     * ItemMoodDataChange.
     */
    companion object {
        const val TYPE_EDIT_SAVE = 0 //编辑保存
        const val TYPE_DELETE = 1//删除
        const val TYPE_EDIT = 2//编辑中

    }
}
