/*
 * Drives a RecyclerView of credit tasks with an optional banner row at position 0, so every task
 * position is offset by bannerCount. updateBanner and replaceData swap the data and redraw the
 * whole list. Task rows bind their text and a status-dependent action button that reports the task
 * and its current position to onAction.
 */
package com.dradenix.credit.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.credit.R
import com.dradenix.http.credit.entity.CreditHomeResp
import com.dradenix.http.credit.entity.CreditTaskListResp
import com.dradenix.share.EventJumpTool

/**
 * A credit task list: the home's banner first when there is one, then one row per task with its
 * reward and its button (do it, take the reward, or done). A button tap goes to onAction with the
 * task and its adapter position.
 */
class CreditTaskListAdapter(
    private val onAction: (CreditTaskListResp.CreditTask, Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mBanner: CreditHomeResp.BannerInfo? = null
    private val mTasks = ArrayList<CreditTaskListResp.CreditTask>()

    /**
     * 1 while a banner is set, else 0; it shifts every task index, so with a banner the task at
     * list index 2 sits at position 3.
     */
    private val bannerCount: Int
        get() = if (mBanner != null) 1 else 0

    fun updateBanner(banner: CreditHomeResp.BannerInfo?) {
        mBanner = banner
        notifyDataSetChanged()
    }

    fun replaceData(list: List<CreditTaskListResp.CreditTask>?) {
        mTasks.clear()
        if (list != null) {
            mTasks.addAll(list)
        }
        notifyDataSetChanged()
    }

    /** The adapter position of the task of this number, -1 when the list has none. */
    fun queryTaskPosition(taskNum: Int): Int {
        val index = mTasks.indexOfFirst { it.task_num == taskNum }
        // Adds the offset only to a found index, so a missing task stays -1 instead of becoming 0
        // when a banner is shown.
        return if (index < 0) -1 else index + bannerCount
    }

    override fun getItemCount(): Int = mTasks.size + bannerCount

    override fun getItemViewType(position: Int): Int = if (position < bannerCount) TYPE_BANNER else TYPE_TASK

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_BANNER) {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_credit_banner, parent, false)) {}
        } else {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_credit_task, parent, false)) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        if (getItemViewType(position) == TYPE_BANNER) {
            val banner = mBanner ?: return
            view.findViewById<TextView>(R.id.mBannerView).text = banner.title
            view.setOnClickListener { EventJumpTool.processJump(banner.link_type, banner.link_sub_type, banner.link_param) }
            return
        }
        val task = mTasks[position - bannerCount]
        view.findViewById<TextView>(R.id.mTaskNameView).text = task.name
        view.findViewById<TextView>(R.id.mTaskDescView).text = task.desc
        view.findViewById<TextView>(R.id.mTaskRewardView).text =
            view.context.getString(R.string.credit_task_reward, task.inkrity)
        val action = view.findViewById<TextView>(R.id.mActionView)
        // Status 0 shows the do label, 1 the receive label, and any other value the done label,
        // with the button disabled by the next line.
        action.setText(
            when (task.status) {
                0 -> R.string.credit_task_do
                1 -> R.string.credit_task_receive
                else -> R.string.credit_task_done
            }
        )
        action.isEnabled = task.status == 0 || task.status == 1
        // adapterPosition is read at tap time, so it reflects moves since binding and may be
        // RecyclerView.NO_POSITION while the row is being removed.
        action.setOnClickListener(View.OnClickListener { onAction(task, holder.adapterPosition) })
    }

    companion object {
        private const val TYPE_BANNER = 0
        private const val TYPE_TASK = 1
    }
}
