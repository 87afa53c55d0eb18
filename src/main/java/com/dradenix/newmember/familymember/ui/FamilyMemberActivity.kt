/*
 * Reads the group id from the intent, then fetches the member's whole family group list and fills
 * the page from the entry whose group_id matches. If no entry matches, the views keep their layout
 * text. Type 1 marks the owner and shows a rename link, which opens the rename screen for a
 * result. A RESULT_OK answer carries the new name under KEY_NAME and replaces the title without
 * fetching the list again. The add link opens EditInfoActivity in add mode with a default
 * relation.
 */
package com.dradenix.newmember.familymember.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.dradenix.base.MJActivity
import com.dradenix.http.member.MemberFamilyGroupListRequest
import com.dradenix.http.member.entity.FamilyGroupListResult
import com.dradenix.member.R
import com.dradenix.newmember.familymessage.ui.EditInfoActivity
import com.dradenix.requestcore.MJSimpleCallback
import com.dradenix.tool.ToastTool

/**
 * A family group of the member (extra key_group_id): its title and the user's role in it. The
 * owner can rename the group. Family members are added from here.
 */
class FamilyMemberActivity : MJActivity() {
    /**
     * This stays 0 when the extra is missing, and then only a group with id 0 would match.
     */
    private var groupId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_member)
        groupId = intent.getLongExtra("key_group_id", 0L)
        findViewById<TextView>(R.id.tv_add_member).setOnClickListener {
            val add = Intent(this, EditInfoActivity::class.java)
            add.putExtra(EditInfoActivity.KEY_TYPE, EditInfoActivity.TYPE_ADD)
            add.putExtra(EditInfoActivity.KEY_RELATION, getString(R.string.family_relation_default))
            startActivity(add)
        }
        MemberFamilyGroupListRequest().execute(object : MJSimpleCallback<FamilyGroupListResult>() {
            override fun onSuccess(result: FamilyGroupListResult) {
                // A null list or no matching id returns early and leaves the placeholders. For
                // example, groupId 7 with groups 5 and 9 shows nothing.
                val group = result.group_list?.firstOrNull { it.group_id == groupId } ?: return
                show(group)
            }

            override fun onFailed(code: Int, desc: String) {
                // On failure the page shows only the desc it was given as a toast and does not
                // retry.
                ToastTool.showToast(desc)
            }
        })
    }

    private fun show(group: FamilyGroupListResult.Group) {
        findViewById<TextView>(R.id.tv_group_title).text = group.group_title
        findViewById<TextView>(R.id.tv_group_role).setText(if (group.type == 1) R.string.family_group_owner else R.string.family_group_member)
        val rename = findViewById<TextView>(R.id.tv_rename)
        // A member who is not the owner never sees the rename link, so only type 1 can reach the
        // rename screen.
        rename.visibility = if (group.type == 1) android.view.View.VISIBLE else android.view.View.GONE
        rename.setOnClickListener {
            val intent = Intent(this, FamilyMemberUpdateGroupNameActivity::class.java)
            // Sends the id under the same key this activity reads, and sends the title shown at
            // bind time as the starting name.
            intent.putExtra("key_group_id", groupId)
            intent.putExtra(FamilyMemberUpdateGroupNameActivity.KEY_NAME, group.group_title)
            startActivityForResult(intent, REQUEST_RENAME)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_RENAME && resultCode == Activity.RESULT_OK) {
            // If data or the extra is null, the TextView shows an empty title.
            findViewById<TextView>(R.id.tv_group_title).text = data?.getStringExtra(FamilyMemberUpdateGroupNameActivity.KEY_NAME)
        }
    }

    companion object {
        /**
         * Tells the rename result apart from any other result this activity receives.
         */
        private const val REQUEST_RENAME = 1
    }
}
