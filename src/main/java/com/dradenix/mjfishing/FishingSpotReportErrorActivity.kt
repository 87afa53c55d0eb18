/*
 * Lets the user report an error about one fishing spot by picking one of three error categories,
 * writing a description and leaving a numeric contact. onCreate reads the spot id from the
 * launching intent, preselects the first category, then wires the click listeners and the result
 * observer, so the observer exists before any submit. onClick keeps exactly one category
 * highlighted and, on submit, validates both inputs before handing them to the view model. The
 * view model's reply comes back through resultObserver, which shows a toast and closes the screen
 * only on success.
 */
package com.dradenix.mjfishing

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dradenix.base.MJActivity
import com.dradenix.mjfishing.model.FishingSpotModel
import com.dradenix.mjfishing.utils.SoftHideKeyBoardUtil
import com.dradenix.router.annotation.Router
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.toast.PatchedToast
import kotlinx.android.synthetic.main.act_fishing_spot_report_error.*
import java.util.regex.Pattern

@Router(path = "finshing/spotReportError")
class FishingSpotReportErrorActivity : MJActivity(), View.OnClickListener {
    /**
     * Holds 1, 2 or 3 after onCreate, matching the highlighted TextView. It is sent as the error
     * type, so it must stay in step with the highlight.
     */
    private var selectedIndex = -1
    /**
     * Stays 0 when the intent carries no FISHING_SPOTID extra.
     */
    private var spotId: Long = 0

    private val viewModel: FishingSpotModel by lazy { ViewModelProviders.of(this).get(FishingSpotModel::class.java) }

    /**
     * A null or empty reply counts as failure and keeps the screen open for a retry. Any non-empty
     * string counts as success.
     */
    private val resultObserver = Observer<String> {
        if (it == null || it.isEmpty()) {
            PatchedToast.makeText(this@FishingSpotReportErrorActivity, "服务器错误，请重试", Toast.LENGTH_SHORT).show()
        } else {
            PatchedToast.makeText(this@FishingSpotReportErrorActivity, "提交成功，我们会尽快审核", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun highlightOption(view: TextView) {
        view.setBackgroundResource(R.drawable.bg_border_corner4r_4294ea)
        view.setTextColor(Color.parseColor("#4294EA"))
    }

    private fun dimOption(view: TextView) {
        view.setBackgroundResource(R.drawable.bg_border_corner4r_c8c8c8)
        view.setTextColor(Color.parseColor("#c8c8c8"))
    }

    /**
     * 方法描述：判断是否全是数字
     */
    private fun isNumeric(str: String): Boolean {
        // matches() needs the whole string to be digits, so "12345" passes and "123-45" fails. The
        // empty string also matches, but blank contacts are rejected before this is called.
        val pattern = Pattern.compile("[0-9]*") // 生成一个匹配规则
        val isNum = pattern.matcher(str) // 用str与规则相匹配
        return isNum.matches()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_fishing_spot_report_error)
        SoftHideKeyBoardUtil.assistActivity(this)
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_FEEDBACK_SW)
        if (intent != null){
            spotId = intent.getLongExtra(FISHING_SPOTID, 0)
        }
        // Preselecting category 1 means submit never sends the initial -1.
        selectedIndex = 1
        val view = findViewById<TextView>(R.id.tvError1)
        highlightOption(view)
        initEvent()
    }

    private fun initEvent() {
        findViewById<TextView>(R.id.tvError1).setOnClickListener(this)
        findViewById<TextView>(R.id.tvError2).setOnClickListener(this)
        findViewById<TextView>(R.id.tvError3).setOnClickListener(this)
        findViewById<TextView>(R.id.error_submit).setOnClickListener(this)

        // Bound to this activity's lifecycle, so replies arrive only while it is active.
        viewModel.fishingSpotError.observe(this, resultObserver)
    }

    override fun onClick(v: View?) {
        v ?: return
        when (v) {
            tvError1 -> {
                // Tapping the already selected option does nothing. Otherwise the new option is
                // highlighted and the previous one is dimmed, found through selectedIndex. For
                // example, from 2, tapping tvError3 highlights 3, dims 2 and stores 3.
                if (selectedIndex == 1) return
                highlightOption(tvError1)
                when (selectedIndex) {
                    2 -> dimOption(tvError2)
                    3 -> dimOption(tvError3)
                }
                selectedIndex = 1
            }
            tvError2 -> {
                if (selectedIndex == 2) return
                highlightOption(tvError2)
                when (selectedIndex) {
                    1 -> dimOption(tvError1)
                    3 -> dimOption(tvError3)
                }
                selectedIndex = 2
            }
            tvError3 -> {
                if (selectedIndex == 3) return
                highlightOption(tvError3)
                when (selectedIndex) {
                    2 -> dimOption(tvError2)
                    1 -> dimOption(tvError1)
                }
                selectedIndex = 3
            }
            // The checks run in order, and the first failure shows its toast and stops, so only
            // fully valid input reaches the view model.
            error_submit -> {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_FEEDBACKCONFORM_CK)
                val description_edittext = findViewById<EditText>(R.id.etWrongDescription)

                val description = description_edittext.text.toString()
                if (description.isBlank()) {
                    PatchedToast.makeText(this, "请填写错误描述", Toast.LENGTH_SHORT).show()
                    return
                }
                // Length counts the raw text, including surrounding spaces, so " a  " (4 chars)
                // passes even though it has one visible letter.
                if (description.length < 3) {
                    PatchedToast.makeText(this, "错误原因不能少于3个字", Toast.LENGTH_SHORT).show()
                    return
                }
                if (description.length > 500) {
                    PatchedToast.makeText(this, "错误原因字数达到上限500字", Toast.LENGTH_SHORT).show()
                    return
                }
                val contact_edittext = findViewById<EditText>(R.id.etContactWay)

                val contact = contact_edittext.text.toString()
                if (contact.isBlank()) {
                    PatchedToast.makeText(this, "请填写联系方式", Toast.LENGTH_SHORT).show()
                    return
                }
                if (contact.length > 20) {
                    PatchedToast.makeText(this, "手机号或QQ号达到上限20个字", Toast.LENGTH_SHORT).show()
                    return
                }
                // A non-numeric contact such as "abc123" is refused here. A valid one sends the
                // request, and the outcome is handled by resultObserver.
                if (isNumeric(contact)) {
                    viewModel.fishingSpotErrorReport(spotId, selectedIndex, description, contact)
                } else {
                    PatchedToast.makeText(this, "请填写正确的手机号或QQ号", Toast.LENGTH_SHORT).show()
                }

            }
        }
    }

    companion object {
        const val FISHING_SPOTID = "fishing_spotid"
    }
}
