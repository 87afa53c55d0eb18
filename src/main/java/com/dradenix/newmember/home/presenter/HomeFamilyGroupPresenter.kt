/*
 * Decides where the home screen's family-group entry leads. openFamilyMemberActivity fetches the
 * user's group list, opens FamilyMemberActivity directly when there is exactly one group, and
 * otherwise shows the chooser dialog built by showDialog. The lazily created loading delegate is
 * shown before the request and hidden in both callbacks. Both the direct path and each dialog row
 * go through startFamilyMemberActivity, which passes the chosen group id under "key_group_id".
 */
package com.dradenix.newmember.home.presenter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.dradenix.base.MJPresenter
import com.dradenix.dialog.LoadingViewDelegate
import com.dradenix.dialog.control.MJDialogCustomControl
import com.dradenix.http.member.MemberFamilyGroupListRequest
import com.dradenix.http.member.entity.FamilyGroupListResult
import com.dradenix.member.R
import com.dradenix.newmember.familymember.ui.FamilyMemberActivity
import com.dradenix.requestcore.MJSimpleCallback
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool

class HomeFamilyGroupPresenter(private val context: Context, callback: MJPresenter.ICallback?) : MJPresenter<MJPresenter.ICallback>(callback) {
    private val loadingViewLazy = lazy { LoadingViewDelegate(context) }

    private val loadingView get() = loadingViewLazy.value


    /**
     * When group_list is null or empty, the success path only hides the loader: no screen opens
     * and no toast appears.
     */
    fun openFamilyMemberActivity() {
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_connect_fail)
            return
        }
        loadingView.showLoading(DeviceTool.getStringById(R.string.loading))
        MemberFamilyGroupListRequest().execute(object : MJSimpleCallback<FamilyGroupListResult>() {
            override fun onSuccess(result: FamilyGroupListResult) {
                loadingView.hideLoading()
                if (result.group_list != null) {
                    if (result.group_list.size == 1) {
                        startFamilyMemberActivity(result.group_list[0].group_id)
                    } else if (result.group_list.size > 1) {
                        showDialog(result.group_list)
                    }
                }
            }

            // Connectivity is checked again at failure time to choose between the network toast
            // and the server-error toast; code and desc are not used.
            override fun onFailed(code: Int, desc: String) {
                loadingView.hideLoading()
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.network_connect_fail)
                } else {
                    ToastTool.showToast(R.string.server_error)
                }
            }

        })
    }

    private fun startFamilyMemberActivity(groupId: Long) {
        var intent = Intent(context, FamilyMemberActivity::class.java)
        intent.putExtra("key_group_id", groupId)
        context.startActivity(intent)
    }


    /**
     * Moves the first group whose type is 1 to the front of the passed list, changing the caller's
     * list in place, then adds one row per group. A 1-pixel divider goes between rows but not
     * after the last. For example, types [2, 1, 1] become [1, 2, 1], since only the first type-1
     * group moves.
     */
    fun showDialog(groups: ArrayList<FamilyGroupListResult.Group>) {
        val inflater = LayoutInflater.from(context)
        val control = MJDialogCustomControl.Builder(context)
        val contentView = inflater.inflate(R.layout.view_dialog_home_family_group, null)
        val dialog = control.customView(contentView).setTheme(R.style.MJ_Dialog_Transparent).build()

        val scrollView = contentView.findViewById<ScrollView>(R.id.scrollView)
        val llContent = contentView.findViewById<LinearLayout>(R.id.ll_content)
        val btnClose = contentView.findViewById<View>(R.id.btn_cancel)

        // index stays -1 when no group has type 1, and then nothing is reordered.
        var index = -1
        var ownerGroup: FamilyGroupListResult.Group? = null
        for (i in groups.indices) {
            if (groups[i].type == 1) {
                index = i
                ownerGroup = groups[i]
                break
            }
        }

        // The move is skipped when the type-1 group is already first.
        if (ownerGroup != null && index != 0) {
            groups.remove(ownerGroup)
            groups.add(0, ownerGroup)
        }

        // This lambda's index shadows the outer variable. It is the position in the reordered list
        // and is used to leave out the trailing divider.
        groups.forEachIndexed { index, group ->
            val item = inflater.inflate(R.layout.view_dialog_home_family_group_item, null)
            val tvName = item.findViewById<TextView>(R.id.tv_name)
            val tvRole = item.findViewById<TextView>(R.id.tv_role)
            // is_expire is compared with true, so a null flag counts as not expired.
            tvName.text = if (group.is_expire == true) group.group_title + "（已过期）" else group.group_title
            tvRole.text = if (group.type == 1) "群主" else "成员"
            // Each row's listener captures its own group, opens that group's screen and then
            // dismisses the dialog.
            item.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startFamilyMemberActivity(group.group_id)
                    dialog.dismiss()
                }
            })
            // Each row is 57 dp tall.
            llContent.addView(item, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(57.0f)))
            if (index != groups.size - 1) {
                val driverView = View(context)
                driverView.setBackgroundColor(DeviceTool.getColorById(R.color.black_color_10))
                llContent.addView(driverView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))
            }
        }
        // With more than three groups the scroll view is capped at 201 dp, about three and a half
        // 57 dp rows, and the rest scroll. With three or fewer it keeps its layout height.
        if (groups.size > 3) {
            val max = DeviceTool.dp2px(201.0f)
            scrollView.layoutParams.height = max
        }
        btnClose.setOnClickListener(View.OnClickListener { dialog.dismiss() })
        dialog.show()
    }
}
