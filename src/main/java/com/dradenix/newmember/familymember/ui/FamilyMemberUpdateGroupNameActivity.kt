/*
 * Lets the user rename a family group. The screen is prefilled with the current name from the
 * launching intent, and the title-bar action sends the edited name through
 * UpdateInfoViewModule.updateGroupName. groupNameObserver watches the view model's groupNameData
 * and handles the server reply. On success, the typed name goes back to the caller under KEY_NAME
 * with RESULT_OK and the screen closes; otherwise a toast shows the reply's desc or a generic
 * failure text. onCreate runs initView and then initData, and a submit relies on the groupId and
 * viewModule that initData sets.
 */
package com.dradenix.newmember.familymember.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dradenix.base.MJActivity
import com.dradenix.dialog.LoadingViewDelegate
import com.dradenix.member.R
import com.dradenix.newmember.familymember.prestener.UpdateInfoViewModule
import com.dradenix.requestcore.entity.MJBaseRespRc
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool

class FamilyMemberUpdateGroupNameActivity : MJActivity() {
    /**
     * Assigned in initData. submitGroupName dereferences it with !!, so it must be set before any
     * submit.
     */
    private var viewModule: UpdateInfoViewModule? = null
    /**
     * Read from the "key_group_id" extra; it stays 0 when that extra is absent.
     */
    private var groupId = 0L
    /**
     * Lazy, so the loading delegate is only built the first time it is shown or hidden.
     */
    private val loadingViewLazy = lazy { LoadingViewDelegate(this@FamilyMemberUpdateGroupNameActivity) }
    private val loadingView: LoadingViewDelegate get() = loadingViewLazy.value

    /**
     * Every branch first hides the loading view that submitGroupName showed. A null reply and a
     * failed reply with an empty desc both end in the same generic failure toast.
     */
    private val groupNameObserver = Observer<MJBaseRespRc?> {
        loadingView.hideLoading()
        if (it != null) {
            if (it.OK()) {
                ToastTool.showToast("修改成功")
                val data = Intent().apply {
                    // The name is read from the text field when the reply arrives, not kept from
                    // the moment of submission.
                    putExtra(KEY_NAME, findViewById<EditText>(R.id.etGroupName).text.toString())
                }
                setResult(Activity.RESULT_OK, data)
                finish()
            } else if (!TextUtils.isEmpty(it.desc)) {
                ToastTool.showToast(it.desc)
            } else {
                ToastTool.showToast("修改名称失败，请稍后重试")
            }
        } else {
            ToastTool.showToast("修改名称失败，请稍后重试")
        }
    }

    /**
     * Only afterTextChanged does work: the clear icon is visible while the field has text and gone
     * when it is empty.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            findViewById<ImageView>(R.id.ivDelete).visibility = if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_member_update_group_name)
        initView()
        initData()
    }

    private fun initView() {
        findViewById<MJTitleBar>(R.id.mjTitleBar).run {
            addAction(object : MJTitleBar.ActionText("完成") {
                override fun performAction(view: View?) {
                    if (view != null) {
                        submitGroupName()
                    }
                }
            })
        }
        // The prefill runs before the watcher is attached, so this setText does not trigger
        // afterTextChanged, and the clear icon keeps its layout visibility until the first edit.
        var name = intent.getStringExtra(KEY_NAME)
        if (!TextUtils.isEmpty(name)) {
            findViewById<EditText>(R.id.etGroupName).setText(name)
        }
        findViewById<EditText>(R.id.etGroupName).addTextChangedListener(textWatcher)

        findViewById<ImageView>(R.id.ivDelete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clearing the field fires the watcher, which then hides this icon.
                findViewById<EditText>(R.id.etGroupName).setText("")
            }
        })
    }

    private fun initData() {
        groupId = intent.getLongExtra("key_group_id", 0L)
        // ViewModelProviders.of scopes the view model to this activity, and groupNameData is
        // observed with this activity as the lifecycle owner.
        viewModule = ViewModelProviders.of(this@FamilyMemberUpdateGroupNameActivity).get(UpdateInfoViewModule::class.java)
        viewModule!!.run {
            groupNameData.observe(this@FamilyMemberUpdateGroupNameActivity, groupNameObserver)
        }
    }

    /**
     * Empty input and a missing connection are rejected with a toast before the loader appears. A
     * name made only of spaces is not empty and is sent. The result arrives later through
     * groupNameObserver.
     */
    private fun submitGroupName() {
        val groupName = findViewById<EditText>(R.id.etGroupName).text.toString()
        if (TextUtils.isEmpty(groupName)) {
            ToastTool.showToast("请输入群名称")
            return
        }
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_connect_fail)
            return
        }
        loadingView.showLoading(DeviceTool.getStringById(R.string.loading))
        viewModule!!.updateGroupName(groupId, groupName)
    }

    companion object {
        const val KEY_NAME = "key_name"
    }
}
