/*
 * Shows one category of credit tasks (daily, achievement or stage, chosen by the "Type" argument)
 * as a vertical list, driven by the activity-scoped CreditHomeViewModel. onViewCreated sets up the
 * RecyclerView and subscribes to the view model's LiveData. Task lists replace the adapter data,
 * and a guide task number adds a highlight decoration that a shared-pref flag limits to one
 * showing. Position updates refresh a single row or scroll the list. Row clicks either jump to the
 * task's target or ask the view model to receive the reward, so the fragment should be built
 * through newInstance to carry its type.
 */
package com.dradenix.credit.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.credit.R
import com.dradenix.credit.adapter.CreditTaskListAdapter
import com.dradenix.credit.data.CreditTaskListType
import com.dradenix.credit.util.CreditSharedPref
import com.dradenix.credit.util.GiftToastHelper
import com.dradenix.credit.util.nonNullObserver
import com.dradenix.credit.viewmodel.CreditHomeViewModel
import com.dradenix.credit.widget.CreditTaskGuideDecoration
import com.dradenix.credit.widget.CreditTaskItemDecoration
import com.dradenix.http.credit.entity.CreditHomeResp
import com.dradenix.http.credit.entity.CreditTaskListResp
import com.dradenix.share.EventJumpTool
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import org.json.JSONObject

class CreditTaskListFragment : CreditBaseFragment() {
    private lateinit var mViewModel: CreditHomeViewModel
    private var guideDecoration: CreditTaskGuideDecoration? = null
    /**
     * Default only; onCreate replaces it with the type from the arguments.
     */
    private var mType = CreditTaskListType.DAILY

    /**
     * Adds the guide highlight on the row of taskNum. Once the pref flag is set, any later call
     * removes the guide instead, so the guide is cleared by the next guide emission.
     */
    private fun updateTaskGuide(taskNum: Int) {
        val view = view?.findViewById<RecyclerView>(R.id.mTasksView) ?: return
        // 引导过了
        if (mPrefs.hasTaskReceiveGuideShown) {
            removeTaskGuide()
            return
        }

        // Keeps decorations from stacking when the guide number is emitted again.
        if (
            guideDecoration != null
        ) {
            // 已有引导提示
            return
        }
        // A negative result means the task is not in this tab's current list, for example because
        // the list has not loaded yet. The pref stays unset, so a later emission can retry.
        val taskPos = mAdapter.queryTaskPosition(taskNum)
        if (taskPos < 0) {
            // 如果没有找到，不处理
            return
        }
        val guide = CreditTaskGuideDecoration(taskPos)
        view.addItemDecoration(guide)
        // The flag is saved when the decoration is added, not when the user acts on it.
        mPrefs.hasTaskReceiveGuideShown = true
        guideDecoration = guide
    }

    private fun removeTaskGuide() {
        val view = view?.findViewById<RecyclerView>(R.id.mTasksView) ?: return
        guideDecoration?.let {
            view.removeItemDecoration(it)
        }
        // Resetting the field lets updateTaskGuide add a fresh guide later.
        this.guideDecoration = null
    }

    private val mPrefs by lazy { CreditSharedPref() }

    /**
     * A fragment field, so it outlives view recreation. Clicks arrive with the row's position
     * within this type's list.
     */
    private val mAdapter by lazy {
        CreditTaskListAdapter { task, taskTypePosition ->
            onActionClick(task, taskTypePosition)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument or an unknown value from fromTypeValue falls back to DAILY.
        val typeValue =
            arguments?.getInt("Type", CreditTaskListType.DAILY.typeValue)
                ?: CreditTaskListType.DAILY.typeValue
        mType = CreditTaskListType.fromTypeValue(typeValue) ?: CreditTaskListType.DAILY
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_credit_task_list, container, false)

    // 是否第一次onResume
    private var firstResume = true
    /**
     * The first resume is skipped because onViewCreated has just bound the data. Later resumes,
     * such as returning after a task jump, rebind every row.
     */
    override fun onResume() {
        super.onResume()
        // 第一次不刷新
        if (firstResume) {
            firstResume = false
            return
        }
        // 更新UI数据
        mAdapter.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity ?: return
        val helper = GiftToastHelper(activity)
        requireView().findViewById<RecyclerView>(R.id.mTasksView).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            adapter = mAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.mTasksView).apply {
            addItemDecoration(CreditTaskItemDecoration())
        }

        // The view model is scoped to the activity, so every tab gets the same emissions and
        // filters them by mType.
        mViewModel = ViewModelProviders.of(activity).get(CreditHomeViewModel::class.java)
        mViewModel.mCardData.observe(viewLifecycleOwner, nonNullObserver { resp: CreditHomeResp ->
            mAdapter.updateBanner(resp.banner_info)
        })
        mViewModel.mTaskListData.observe(viewLifecycleOwner, nonNullObserver { list: CreditTaskListResp ->
            // 清除任务引导
            removeTaskGuide()
            // Any other type leaves the adapter data unchanged.
            when (mType) {
                CreditTaskListType.DAILY -> {
                    mAdapter.replaceData(list.daily_list)
                }
                CreditTaskListType.ACHIEVEMENT -> {
                    mAdapter.replaceData(list.achievement_list)
                }
                CreditTaskListType.STAGE -> {
                    mAdapter.replaceData(list.stage_list)
                }
                else -> {
                }
            }
        })
        mViewModel.mGuideTaskNum.observe(viewLifecycleOwner, nonNullObserver { taskNum: Int ->
            requireView().findViewById<RecyclerView>(R.id.mTasksView).post {
                updateTaskGuide(taskNum)
            }
        })

        mViewModel.mUpdatedTaskPosition.observe(viewLifecycleOwner, nonNullObserver {
            val (taskType, taskTypePosition) = it
            // Updates for other tabs are ignored. taskTypePosition is the row index that
            // onActionClick passed to receiveReward.
            if (mType == taskType) {
                // 弹出提示
                val msg = DeviceTool.getStringById(R.string.credit_task_tip_received)
                helper.show(msg)
                // 更新UI
                mAdapter.notifyItemChanged(taskTypePosition)
            }
        })

        mViewModel.mTaskDisplayPositionData.observe(viewLifecycleOwner, nonNullObserver {
            val (type, taskNum) = it
            if (mType != type) {
                return@nonNullObserver
            }
            val pos = mAdapter.queryTaskPosition(taskNum)
            // Both a missing task (negative) and the first row (0) skip scrolling.
            if (pos > 0) {
                requireView().findViewById<RecyclerView>(R.id.mTasksView).scrollToPosition(pos)
            }
        })

        mViewModel.mGuideRemoveData.observe(viewLifecycleOwner, Observer<Unit> {
            removeTaskGuide()
        })
    }

    /**
     * Status 0 reports type 2 and opens the task's link. Status 1 reports type 1 and receives the
     * reward. Any other status does nothing.
     */
    private fun onActionClick(task: CreditTaskListResp.CreditTask, taskTypePosition: Int) {
        when (task.status) {
            0 -> {
                // 点击做任务
                reportTaskEvent(task.task_num, 2)
                EventJumpTool.processJump(
                    task.link_type,
                    task.link_sub_type,
                    task.link_param,
                )
            }
            1 -> {
                // 领取
                reportTaskEvent(task.task_num, 1)
                // 关闭引导
                mViewModel.mGuideRemoveData.postValue(Unit)
                // 领取任务奖励
                mViewModel.receiveReward(mType, task, taskTypePosition)
            }
        }
    }

    /**
     * Sends a click event with the task number as its label and property1 set to the action type
     * (1 = receive, 2 = do task). If building the JSON throws, the event is still sent without
     * property1.
     */
    private fun reportTaskEvent(taskNum: Int, type: Int) {
        val ext = JSONObject()
        try {
            ext.put("property1", type)
        } catch (t: Throwable) {
            MJLogger.e(
                "CreditTaskListFragment",
                "Generate event param failed, taskNul:$taskNum, property1:${type}",
                t,
            )
        }
        EventManager.getInstance().notifEvent(
            EVENT_TAG2.MAIN_LEVEL_MOQIHOME_TASKBUTTON_CK,
            taskNum.toString(),
            ext,
        )
    }

    companion object {
        /**
         * Stores the type's typeValue under "Type", the key onCreate reads back.
         */
        fun newInstance(type: CreditTaskListType): CreditTaskListFragment {
            val f = CreditTaskListFragment()
            val bundle = Bundle()
            bundle.putInt("Type", type.typeValue)
            f.arguments = bundle
            return f
        }
    }
}
