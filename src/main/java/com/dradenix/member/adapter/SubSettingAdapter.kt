/*
 * Shows one member's subscription settings for a single subscription type as a fixed number of
 * editable rows, and sends each row's changes to the server through a presenter. The adapter's
 * subType picks the row kind. Sunstroke rows chain three pickers (city, then people, then level),
 * and every other type uses a single-spot row with an on/off toggle. Each row keeps its state in
 * view tags: a null tag means nothing is chosen, and a set tag holds the chosen id. The option
 * lists come from the first successful fetch by any row, are cached in the adapter, and are reused
 * by all rows. One loading dialog is shared by every row; it is shown when a request starts and
 * dismissed by each result callback.
 */
package com.dradenix.member.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.areamanagement.db.LocalCityDBHelper
import com.dradenix.dialog.MJDialog
import com.dradenix.dialog.control.MJDialogLoadingControl
import com.dradenix.http.msc.entity.MemberSubList
import com.dradenix.http.msc.entity.ScenicListBean
import com.dradenix.http.redleaves.entity.Spot
import com.dradenix.http.redleaves.entity.SubscribeEvent
import com.dradenix.http.sunstroke.bean.SunstrokeCitysBean
import com.dradenix.member.R
import com.dradenix.member.helper.MemberCommonHelper
import com.dradenix.member.presenter.ScenicPresenter
import com.dradenix.member.presenter.SubCitysPresenter
import com.dradenix.newmember.MemberUtils
import com.dradenix.requestcore.entity.MJBaseRespRc
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.ToastTool

import org.greenrobot.eventbus.EventBus

/**
 * memberSubList is replaced by updateList. subType is an ordinal of MemberUtils.SubType and is
 * compared against each case below. context builds the loading dialog and is also passed to the
 * chooser from SettingViewHolder.onClick.
 */
class SubSettingAdapter(
    private var memberSubList: MemberSubList,
    private var subType: Int,
    private var context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Built on the first showLoading call and then reused by every row, so at most one loading
     * dialog exists per adapter.
     */
    private var loadingDialog: MJDialog<*>? = null
    /**
     * Filled by the first getScenicSuccess from any normal row. Later toggles and clicks on any
     * row open the chooser from this map instead of fetching again; updateList never clears it.
     */
    private var scenicMap = linkedMapOf<String, MutableList<ScenicListBean.ScenicInfo>>()
    /**
     * Sunstroke-row counterpart of scenicMap. It is filled by getCitysSuccess and reused by every
     * sunstroke row's toggle and city click.
     */
    private var cityMap = linkedMapOf<String, MutableList<SunstrokeCitysBean.CityInfo>>()

    /**
     * Does nothing when the dialog was never built or is already hidden, so every callback can
     * call it whether or not loading was shown.
     */
    private fun dismissLoading() {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    /**
     * Shows the dialog only when it is not already visible, so repeated calls while a request is
     * pending do not stack dialogs.
     */
    private fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = MJDialogLoadingControl.Builder(context).loadingMsg("").build()
        }
        if (loadingDialog?.isShowing == false) {
            loadingDialog?.show()
        }
    }

    /**
     * The row count is fixed by type and is not taken from the list size. For example, sunstroke
     * and allergy give 2 rows, while red leaf, sakura and rape flowers give 5. Rows past the end
     * of the list show the empty pick state.
     */
    override fun getItemCount(): Int {
        return if (subType == MemberUtils.SubType.TYPE_SUNSTROKE.ordinal || subType == MemberUtils.SubType.TYPE_ALLERGY.ordinal) {
            2
        } else {
            5
        }
    }

    /**
     * Both holder kinds get the whole list and choose their own entry by position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        if (holder is SettingViewHolder) {
            holder.bindData(position, memberSubList)
        } else if (holder is SettingSunstrokeViewHolder) {
            holder.bindData(position, memberSubList)
        }
    }

    /**
     * viewType is ignored, so every row in one adapter has the same layout. Allergy uses the
     * normal layout and swaps in city prompts in SettingViewHolder's init.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = if (subType == MemberUtils.SubType.TYPE_SUNSTROKE.ordinal) {
            SettingSunstrokeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_edit_sub_sunstroke, parent, false))
        } else {
            SettingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_edit_sub_normal, parent, false), subType)
        }
        return holder
    }

    /**
     * A null list is ignored and the old one stays. For red leaf, after the refresh, one
     * SubscribeEvent is posted on the default EventBus for each attraction. Each event carries a
     * Spot with that attraction's id and name and sub_state 0. For example, three attractions post
     * three events.
     */
    fun updateList(mSubList: MemberSubList?) {
        if (mSubList != null) {
            this.memberSubList = mSubList
            notifyDataSetChanged()
            if (subType == MemberUtils.SubType.TYPE_RED_LEAF.ordinal && memberSubList.mLeafRes != null && memberSubList.mLeafRes.attractions != null) {
                for (i in 0 until memberSubList.mLeafRes.attractions.size) {
                    val spot = Spot().apply {
                        sub_state = 0
                        attraction_id = memberSubList.mLeafRes.attractions[i].attraction_id
                        attraction_name = memberSubList.mLeafRes.attractions[i].attraction_name
                    }
                    EventBus.getDefault().post(SubscribeEvent(true, spot))
                }
            }
        }
    }


    /**
     * A row with one toggle and one spot text. The text's tag holds the subscribed id as an Int,
     * and null means this row has no subscription. Requests go through this row's own presenter,
     * which reports back through the MainCallback methods below.
     */
    inner class SettingViewHolder(itemView: View, type: Int) : RecyclerView.ViewHolder(itemView), ScenicPresenter.MainCallback, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

        /**
         * Each holder has its own presenter, so a response updates the row that sent the request.
         */
        private var presenter: ScenicPresenter = ScenicPresenter(this)
        private var subType = type

        /**
         * Listeners are set once per holder, not on every bind. Allergy rows replace the prompt
         * and title with the city wording.
         */
        init {
            itemView.findViewById<TextView>(R.id.mSubSpot).setOnClickListener(this)
            itemView.findViewById<ImageView>(R.id.mNormalArrow).setOnClickListener(this)
            itemView.findViewById<ToggleButton>(R.id.mDetailButton).setOnCheckedChangeListener(this)
            if(subType == MemberUtils.SubType.TYPE_ALLERGY.ordinal){
                itemView.findViewById<TextView>(R.id.mSubSpot).text = AppDelegate.getAppContext().getString(R.string.pick_city_please)
                itemView.findViewById<TextView>(R.id.mSetting).text = AppDelegate.getAppContext().getString(R.string.edit_city_title)
            }
        }

        /**
         * Clears a row past the end of the subscription list: no spot id, the pick prompt and the
         * toggle off. The tag goes first, because setSelectedState does nothing while it is set.
         */
        private fun clearSpot() {
            itemView.findViewById<TextView>(R.id.mSubSpot).tag = null
            itemView.findViewById<TextView>(R.id.mSubSpot).text = AppDelegate.getAppContext().getString(R.string.pick_scene_please)
            setSelectedState(false)
        }

        /**
         * Acts only while the spot tag is null, that is, while the row holds no id. A row that
         * already has an id keeps its toggle and enabled state. For that reason bindData calls
         * this before it writes the new tag. The spot text and arrow are enabled or disabled along
         * with the toggle.
         */
        private fun setSelectedState(subState: Boolean) {
            if (itemView.findViewById<TextView>(R.id.mSubSpot).tag == null) {
                itemView.findViewById<ToggleButton>(R.id.mDetailButton).isChecked = subState
                itemView.findViewById<TextView>(R.id.mSubSpot).isEnabled = subState
                itemView.findViewById<ImageView>(R.id.mNormalArrow).isEnabled = subState
            }
        }

        /**
         * Each type reads its own list, and there are three outcomes. If the position is inside
         * the list, the row is switched on and shows that entry's name and id. If the list is
         * non-empty but shorter than the row count, clearSpot runs. If the list is null or empty,
         * only setSelectedState(false) runs, which leaves the text and tag untouched. Example:
         * sakura with 2 spots in 5 rows fills rows 0 and 1 and clears rows 2 to 4.
         */
        fun bindData(position: Int, subList: MemberSubList) {
            // The title ends in the 1-based row number, so position 0 shows 1.
            itemView.findViewById<TextView>(R.id.mSubTitle).text = "推送条件${position + 1}"
            when (subType) {
                MemberUtils.SubType.TYPE_RED_LEAF.ordinal -> {
                    if (subList.mLeafRes != null && subList.mLeafRes.attractions != null && subList.mLeafRes.attractions.size > 0) {
                        // When the list is non-empty but shorter than the row count, rows past its
                        // end are cleared here.
                        if (position < subList.mLeafRes.attractions.size) {
                            setSelectedState(true)
                            itemView.findViewById<TextView>(R.id.mSubSpot).text = subList.mLeafRes.attractions[position].attraction_name
                            // Red leaf stores attraction_id as given, while the other types call
                            // toInt(). Later code reads this tag with an Int cast.
                            itemView.findViewById<TextView>(R.id.mSubSpot).tag = subList.mLeafRes.attractions[position].attraction_id
                        } else {
                            clearSpot()
                        }
                    } else {
                        setSelectedState(false)
                    }
                }

                MemberUtils.SubType.TYPE_SAKURA.ordinal -> {
                    if (subList.mSakuraRes != null && subList.mSakuraRes.mSpotList != null && subList.mSakuraRes.mSpotList.size > 0) {
                        if (position < subList.mSakuraRes.mSpotList.size) {
                            setSelectedState(true)
                            itemView.findViewById<TextView>(R.id.mSubSpot).text = subList.mSakuraRes.mSpotList[position].mSpotName
                            // The id is converted with toInt() because changeScenic and the delete
                            // path read the tag with an Int cast.
                            itemView.findViewById<TextView>(R.id.mSubSpot).tag = subList.mSakuraRes.mSpotList[position].mSpotId.toInt()
                        } else {
                            clearSpot()
                        }
                    } else {
                        setSelectedState(false)
                    }
                }
                MemberUtils.SubType.TYPE_RAPEFLOWERS.ordinal -> {
                    if (subList.mRapeRes != null && subList.mRapeRes.mSpotList != null && subList.mRapeRes.mSpotList.size > 0) {
                        if (position < subList.mRapeRes.mSpotList.size) {
                            setSelectedState(true)
                            itemView.findViewById<TextView>(R.id.mSubSpot).text = subList.mRapeRes.mSpotList[position].mSpotName
                            itemView.findViewById<TextView>(R.id.mSubSpot).tag = subList.mRapeRes.mSpotList[position].mSpotId.toInt()
                        } else {
                            clearSpot()
                        }
                    } else {
                        setSelectedState(false)
                    }
                }
                MemberUtils.SubType.TYPE_ALLERGY.ordinal -> {
                    if (subList.mAllergyRes != null && subList.mAllergyRes.list != null && subList.mAllergyRes.list.size > 0) {
                        if (position < subList.mAllergyRes.list.size) {
                            setSelectedState(true)
                            itemView.findViewById<TextView>(R.id.mSubSpot).text = subList.mAllergyRes.list[position].name
                            itemView.findViewById<TextView>(R.id.mSubSpot).tag = subList.mAllergyRes.list[position].id.toInt()
                        } else {
                            clearSpot()
                        }
                    } else {
                        setSelectedState(false)
                    }
                }
            }
        }

        /**
         * An empty or null result shows the no-data toast and switches the row off. Otherwise the
         * map is cached in the adapter so that other rows skip the fetch, and the chooser opens
         * for this row's type.
         */
        override fun getScenicSuccess(linkedHashMap: LinkedHashMap<String, MutableList<ScenicListBean.ScenicInfo>>?) {
            this@SubSettingAdapter.dismissLoading()
            if (linkedHashMap == null || linkedHashMap.isEmpty()) {
                ToastTool.showToast(R.string.sub_no_date)
                setSelectedState(false)
                return
            }
            this@SubSettingAdapter.scenicMap = linkedHashMap
            presenter.showChooseDialog(itemView.context, linkedHashMap, subType)
        }

        /**
         * Dismisses loading, switches the row off if it has no id, and shows the no-data toast.
         */
        override fun getScenicFail() {
            this@SubSettingAdapter.dismissLoading()
            setSelectedState(false)
            ToastTool.showToast(R.string.sub_no_date)
        }

        /**
         * result is assumed non-null because of the !! operator. Code 0 shows the success toast
         * and writes the new name and id, but only when the name is non-empty. Code 13 shows the
         * server's desc text, and any other code shows the no-data toast. On both failures the
         * toggle goes off only if the row had no id before, so an existing subscription stays
         * shown as on.
         */
        override fun addStubCallback(result: MJBaseRespRc?, mScenic: ScenicListBean.ScenicInfo) {
            this@SubSettingAdapter.dismissLoading()
            if (result!!.code == 0) {
                ToastTool.showToast(R.string.subscribe_success)
                if (!TextUtils.isEmpty(mScenic.name)) {
                    itemView.findViewById<TextView>(R.id.mSubSpot).text = mScenic.name
                    itemView.findViewById<TextView>(R.id.mSubSpot).tag = mScenic.id
                }
            } else if (result.code == 13) {
                ToastTool.showToast(result.desc)
                setSelectedState(false)
            } else {
                ToastTool.showToast(R.string.sub_no_date)
                setSelectedState(false)
            }
        }

        /**
         * Disables the text and arrow and restores the prompt for the type. The tag is cleared
         * last, so the row counts as empty again. The toggle is not changed here, because the user
         * already switched it off to start the delete.
         */
        override fun deleteSuccess() {
            this@SubSettingAdapter.dismissLoading()
            itemView.findViewById<TextView>(R.id.mSubSpot).isEnabled = false
            itemView.findViewById<ImageView>(R.id.mNormalArrow).isEnabled = false
            if(subType == MemberUtils.SubType.TYPE_ALLERGY.ordinal){
                itemView.findViewById<TextView>(R.id.mSubSpot).text = AppDelegate.getAppContext().getString(R.string.pick_city_please)
            }else{
                itemView.findViewById<TextView>(R.id.mSubSpot).text = AppDelegate.getAppContext().getString(R.string.pick_scene_please)
            }
            itemView.findViewById<TextView>(R.id.mSubSpot).tag = null
        }

        /**
         * Because of setSelectedState's tag check, cancelling only switches off a row that had no
         * id, and an existing subscription stays on.
         */
        override fun cancelDialog() {
            setSelectedState(false)
        }

        /**
         * The row's old id (0 when there is none) and its current text are read before any checks.
         * When offline, the row is switched off and nothing is sent. Picking the name that is
         * already shown sends nothing. Otherwise an add request for the type is sent with the new
         * id and the old id; red leaf also sends the old text. The loading dialog is shown after
         * the request is sent.
         */
        override fun changeScenic(mScenic: ScenicListBean.ScenicInfo?, type: Int) {
            val tag = if (itemView.findViewById<TextView>(R.id.mSubSpot).tag == null) 0 else itemView.findViewById<TextView>(R.id.mSubSpot).tag as Int
            val text = itemView.findViewById<TextView>(R.id.mSubSpot).text.toString()
            if (!MemberCommonHelper.getInstance().isNetEnable) {
                setSelectedState(false)
                return
            }
            // mScenic is assumed non-null because of the !! operator.
            if (mScenic!!.name == itemView.findViewById<TextView>(R.id.mSubSpot).text.toString()) {
                return
            }
            when (type) {
                MemberUtils.SubType.TYPE_RED_LEAF.ordinal -> {
                    presenter.redleafAddRequest(mScenic.id, tag, text, mScenic)
                }
                MemberUtils.SubType.TYPE_SAKURA.ordinal -> {
                    presenter.sakuraAddRequest(mScenic.id, tag, mScenic)
                }

                MemberUtils.SubType.TYPE_RAPEFLOWERS.ordinal -> {
                    presenter.rflowersAddRequest(mScenic.id, tag, mScenic)
                }

                MemberUtils.SubType.TYPE_ALLERGY.ordinal -> {
                    presenter.allergyAddRequest(mScenic.id, tag, mScenic)
                }
            }
            showLoading()
        }

        /**
         * The isPressed check lets through only the user's own taps. Changes made in code, such as
         * bindData, setSelectedState or the offline rollback, fire this listener too but send
         * nothing. When offline, the tap is reverted. Switching on enables the row and either
         * opens the cached chooser or fetches the list. Switching off sends a delete for the
         * tagged id only when a tag exists, so an empty row sends nothing.
         */
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if (buttonView!!.isPressed) {
                if (!MemberCommonHelper.getInstance().isNetEnable) {
                    itemView.findViewById<ToggleButton>(R.id.mDetailButton).isChecked = !isChecked
                    return
                }
                if (isChecked) {
                    itemView.findViewById<TextView>(R.id.mSubSpot).isEnabled = true
                    itemView.findViewById<ImageView>(R.id.mNormalArrow).isEnabled = true
                    if (!this@SubSettingAdapter.scenicMap.isEmpty()) {
                        presenter.showChooseDialog(itemView.context, this@SubSettingAdapter.scenicMap, subType)
                    } else {
                        //获取城市列表
                        if(subType == MemberUtils.SubType.TYPE_ALLERGY.ordinal){
                            // The request argument is the ordinal plus one; for example, ordinal 0
                            // sends 1. Allergy uses getOptimizeCitys and every other type uses
                            // getCitys.
                            presenter.getOptimizeCitys(subType + 1)
                        }else{
                            presenter.getCitys(subType + 1)
                        }
                        showLoading()
                    }
                } else {
                    if (itemView.findViewById<TextView>(R.id.mSubSpot).tag != null) {
                        if (subType == MemberUtils.SubType.TYPE_RED_LEAF.ordinal) {
                            presenter.redleafDeleteRequest(itemView.findViewById<TextView>(R.id.mSubSpot).tag as Int, itemView.findViewById<TextView>(R.id.mSubSpot).text.toString())
                        } else if (subType == MemberUtils.SubType.TYPE_SAKURA.ordinal) {
                            presenter.sakuraDeleteRequest(itemView.findViewById<TextView>(R.id.mSubSpot).tag as Int)

                        }else if (subType == MemberUtils.SubType.TYPE_RAPEFLOWERS.ordinal) {
                            presenter.rflowersDeleteRequest(itemView.findViewById<TextView>(R.id.mSubSpot).tag as Int)
                        }else if (subType == MemberUtils.SubType.TYPE_ALLERGY.ordinal) {
                            presenter.allergyDeleteRequest(itemView.findViewById<TextView>(R.id.mSubSpot).tag as Int)
                        }

                        showLoading()
                    }
                }
            }
        }

        /**
         * Shared by the spot text and the arrow. When offline it returns silently; unlike the
         * toggle, there is nothing to roll back. It uses the adapter's context, not the item
         * view's.
         */
        override fun onClick(v: View?) {
            if (!MemberCommonHelper.getInstance().isNetEnable) {
                return
            }
            if (!this@SubSettingAdapter.scenicMap.isEmpty()) {
                presenter.showChooseDialog(context, this@SubSettingAdapter.scenicMap, subType)
            } else {
                //获取城市列表
                if(subType == MemberUtils.SubType.TYPE_ALLERGY.ordinal){
                    presenter.getOptimizeCitys(subType + 1)
                }else{
                    presenter.getCitys(subType + 1)
                }
                showLoading()
            }
        }

    }

    /**
     * A row with three fields: city, people and level. Each field's tag holds its chosen id or
     * index. itemView.tag holds the server subscription id, which the edit calls cast to String. A
     * new subscription is built step by step (city, then people dialog, then level, which sends
     * the add). When all three tags are set, a change to any one field sends an edit instead.
     */
    inner class SettingSunstrokeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), CompoundButton.OnCheckedChangeListener, SubCitysPresenter.MainCallback, View.OnClickListener {

        /**
         * Created on first use. Its SUB_CITY, SUB_PEOPLE and SUB_LEVEL values are the flags that
         * setFieldValue switches on.
         */
        private val mPresenter: SubCitysPresenter by lazy {
            SubCitysPresenter(this)
        }

        init {
            itemView.findViewById<ToggleButton>(R.id.mSubSunStroke).setOnCheckedChangeListener(this)
            itemView.findViewById<ImageView>(R.id.mSettingArrow).setOnClickListener(this)
            itemView.findViewById<TextView>(R.id.mSubLocation).setOnClickListener(this)
            itemView.findViewById<TextView>(R.id.mSettingPeople1).setOnClickListener(this)
            itemView.findViewById<ImageView>(R.id.mSettingArrow1).setOnClickListener(this)
            itemView.findViewById<TextView>(R.id.mSettingLevel1).setOnClickListener(this)
            itemView.findViewById<ImageView>(R.id.mSettingArrow2).setOnClickListener(this)
        }

        /**
         * Writes the text and tag of the field chosen by flag together, so the label and id always
         * change as a pair. An unknown flag changes nothing.
         */
        private fun setFieldValue(flag: Int, index: Int, result: String) {
            when (flag) {
                mPresenter.SUB_CITY -> {
                    itemView.findViewById<TextView>(R.id.mSubLocation).apply {
                        text = result
                        tag = index
                    }
                }

                mPresenter.SUB_PEOPLE -> {
                    itemView.findViewById<TextView>(R.id.mSettingPeople1).apply {
                        text = result
                        tag = index
                    }
                }

                mPresenter.SUB_LEVEL -> {
                    itemView.findViewById<TextView>(R.id.mSettingLevel1).apply {
                        text = result
                        tag = index
                    }
                }
            }
        }

        /**
         * True only when city, people and level all have tags. It decides whether a change sends
         * an edit or moves on to the next picker, and it is also passed to every dialog the
         * presenter opens.
         */
        private fun hasAllSelections(): Boolean {
            return itemView.findViewById<TextView>(R.id.mSubLocation).tag != null && itemView.findViewById<TextView>(R.id.mSettingPeople1).tag != null && itemView.findViewById<TextView>(R.id.mSettingLevel1).tag != null
        }

        /**
         * Disables the three fields, restores their prompts and clears their tags. It does not
         * touch the toggle or itemView.tag.
         */
        private fun resetSelections() {
            itemView.findViewById<TextView>(R.id.mSubLocation).isEnabled = false
            itemView.findViewById<TextView>(R.id.mSettingPeople1).isEnabled = false
            itemView.findViewById<TextView>(R.id.mSettingLevel1).isEnabled = false

            itemView.findViewById<TextView>(R.id.mSubLocation).text = AppDelegate.getAppContext().getString(R.string.pick_city_please)
            itemView.findViewById<TextView>(R.id.mSettingPeople1).text = AppDelegate.getAppContext().getString(R.string.pick_people_please)
            itemView.findViewById<TextView>(R.id.mSettingLevel1).text = AppDelegate.getAppContext().getString(R.string.pick_level_please)

            itemView.findViewById<TextView>(R.id.mSubLocation).tag = null
            itemView.findViewById<TextView>(R.id.mSettingPeople1).tag = null
            itemView.findViewById<TextView>(R.id.mSettingLevel1).tag = null
        }

        /**
         * A position inside the subscription list switches the row on and fills all three fields
         * from that entry. Only the first element of levels is shown. The entry's id goes into
         * itemView.tag, and later edits send it back.
         */
        fun bindData(position: Int, subList: MemberSubList) {

            itemView.findViewById<TextView>(R.id.mSunstrokeTitle).text = "推送条件${position + 1}"

            if (subList.mSiriasisRes != null && subList.mSiriasisRes.mSubInfoList != null && subList.mSiriasisRes.mSubInfoList.isNotEmpty() && position < subList.mSiriasisRes.mSubInfoList.size) {
                itemView.findViewById<ToggleButton>(R.id.mSubSunStroke).isChecked = true
                itemView.findViewById<TextView>(R.id.mSubLocation).isEnabled = true
                itemView.findViewById<TextView>(R.id.mSettingPeople1).isEnabled = true
                itemView.findViewById<TextView>(R.id.mSettingLevel1).isEnabled = true
                itemView.tag = subList.mSiriasisRes.mSubInfoList[position].id
                itemView.findViewById<TextView>(R.id.mSubLocation).text = subList.mSiriasisRes.mSubInfoList[position].cityName
                itemView.findViewById<TextView>(R.id.mSubLocation).tag = subList.mSiriasisRes.mSubInfoList[position].cityId
                itemView.findViewById<TextView>(R.id.mSettingPeople1).text = MemberCommonHelper.getInstance().getTabString(subList.mSiriasisRes.mSubInfoList[position].type)
                itemView.findViewById<TextView>(R.id.mSettingPeople1).tag = subList.mSiriasisRes.mSubInfoList[position].type
                itemView.findViewById<TextView>(R.id.mSettingLevel1).text = subList.mSiriasisRes.mSubInfoList[position].levels[0].desc
                itemView.findViewById<TextView>(R.id.mSettingLevel1).tag = subList.mSiriasisRes.mSubInfoList[position].levels[0].rank
            } else {
                // The toggle is cleared. A holder that showed a subscription also has its field
                // texts, tags and subscription id cleared.
                itemView.findViewById<ToggleButton>(R.id.mSubSunStroke).isChecked = false
                if (itemView.tag != null) {
                    resetSelections()
                    itemView.tag = null
                }
            }
        }

        /**
         * An empty or null result shows the no-data toast and switches the toggle off. Otherwise
         * the map is cached for all sunstroke rows and the city chooser opens.
         */
        override fun getCitysSuccess(linkedHashMap: LinkedHashMap<String, MutableList<SunstrokeCitysBean.CityInfo>>?) {
            this@SubSettingAdapter.dismissLoading()
            if (linkedHashMap == null || linkedHashMap.isEmpty()) {
                ToastTool.showToast(R.string.sub_no_date)
                itemView.findViewById<ToggleButton>(R.id.mSubSunStroke).isChecked = false
                return
            }
            this@SubSettingAdapter.cityMap = linkedHashMap
            mPresenter.showChooseDialog(itemView.context, linkedHashMap, hasAllSelections())
        }

        /**
         * result is assumed non-null because of the !! operator. Only code 0 stores the returned
         * subId and writes the edited field. On any other code the field keeps its old value.
         * Loading is dismissed in both cases.
         */
        override fun editStubCallBack(result: MemberSubList.SiriasisRes?, whichOne: Int, infoId: Int, infoName: String) {
            if (result!!.code == 0) {
                itemView.tag = result.subId
                setFieldValue(whichOne, infoId, infoName)
            }
            this@SubSettingAdapter.dismissLoading()
        }

        /**
         * Dismisses loading, switches the toggle off and shows the no-data toast, while the fields
         * stay as they were.
         */
        override fun getCitysFail() {
            this@SubSettingAdapter.dismissLoading()
            itemView.findViewById<ToggleButton>(R.id.mSubSunStroke).isChecked = false
            ToastTool.showToast(R.string.sub_no_date)
        }

        /**
         * Switches off and clears all three fields even when the row already held a full
         * subscription. itemView.tag is left as it was.
         */
        override fun chooseCancel() {
            itemView.findViewById<ToggleButton>(R.id.mSubSunStroke).isChecked = false
            resetSelections()
        }

        /**
         * Clears the fields only on code 0. No loading dialog is involved here, because the delete
         * path in onCheckedChanged never shows one.
         */
        override fun deleteStub(result: MJBaseRespRc) {
            if (result.code == 0) {
                resetSelections()
            }
        }

        /**
         * city is assumed non-null because of the !! operator. The label is the city name alone
         * when the province and city names are equal, and otherwise the province then the city
         * with a space between; for example, province A and city B give "A B". A label equal to
         * the one shown sends nothing. With all three fields set, an edit is sent, but only when
         * online. Otherwise the city is written locally and the people picker opens next.
         */
        override fun changeCity(city: LocalCityDBHelper.CityInfo?) {
            val text = if (city!!.provinceName == city.cityName) {
                city.cityName
            } else {
                "${city.provinceName} ${city.cityName}"
            }
            if (text == itemView.findViewById<TextView>(R.id.mSubLocation).text.toString()) {
                return
            }
            if (hasAllSelections()) {
                if (!MemberCommonHelper.getInstance().isNetEnable) {
                    return
                }
                // The new city id and label are passed twice: once as request fields, and once so
                // that editStubCallBack can write them back to the city field if the edit
                // succeeds.
                mPresenter.editSunstrokeSub(city.cityId, text, itemView.tag as String, itemView.findViewById<TextView>(R.id.mSettingPeople1).tag as Int, itemView.findViewById<TextView>(R.id.mSettingLevel1).tag as Int, mPresenter.SUB_CITY, city.cityId, text)
                showLoading()
            } else {
                setFieldValue(mPresenter.SUB_CITY, city.cityId, text)
                mPresenter.showPickPeopleDialog(itemView.context, hasAllSelections())
            }
        }

        /**
         * The choice is compared by name with the shown text. In edit mode it sends an edit with
         * the people id, and only when online. Otherwise it stores the choice locally and opens
         * the level picker, the last step of the chain.
         */
        override fun changePeople(people: ScenicListBean.ScenicInfo?) {
            if (people!!.name == itemView.findViewById<TextView>(R.id.mSettingPeople1).text.toString()) {
                return
            }
            if (hasAllSelections()) {
                if (!MemberCommonHelper.getInstance().isNetEnable) {
                    return
                }
                mPresenter.editSunstrokeSub(itemView.findViewById<TextView>(R.id.mSubLocation).tag as Int, itemView.findViewById<TextView>(R.id.mSubLocation).text.toString(), itemView.tag as String, people.id, itemView.findViewById<TextView>(R.id.mSettingLevel1).tag as Int, mPresenter.SUB_PEOPLE, people.id, people.name)
                showLoading()
            } else {
                setFieldValue(mPresenter.SUB_PEOPLE, people.id, people.name)
                mPresenter.showPickLevelDialog(itemView.context, hasAllSelections())
            }
        }

        /**
         * Final step of a new subscription. The level field and the returned subId are written
         * only on code 0, so after a failure hasAllSelections stays false and the next level pick
         * tries the add again.
         */
        override fun addStubCallBack(result: MemberSubList.SiriasisRes, levelInfo: ScenicListBean.ScenicInfo) {
            if (result.code == 0) {
                setFieldValue(mPresenter.SUB_LEVEL, levelInfo.id, levelInfo.name)
                itemView.tag = result.subId
            }
            this@SubSettingAdapter.dismissLoading()
        }

        /**
         * Checks the network first. Picking the level already shown only closes the passed dialog.
         * With all fields set, an edit is sent. Otherwise an add is sent, so the city and people
         * tags must already be set because they are cast to Int. Loading is shown in both cases.
         */
        override fun changeLevel(levelInfo: ScenicListBean.ScenicInfo?, mLevelDialog: MJDialog<*>?) {
            if (!MemberCommonHelper.getInstance().isNetEnable) {
                return
            }
            if (levelInfo!!.name == itemView.findViewById<TextView>(R.id.mSettingLevel1).text.toString()) {
                if (mLevelDialog != null) {
                    if (mLevelDialog.isShowing) {
                        mLevelDialog.dismiss()
                    }
                }
                return
            }
            if (hasAllSelections()) {
                mPresenter.editSunstrokeSub(itemView.findViewById<TextView>(R.id.mSubLocation).tag as Int, itemView.findViewById<TextView>(R.id.mSubLocation).text.toString(), itemView.tag as String, itemView.findViewById<TextView>(R.id.mSettingPeople1).tag as Int, levelInfo.id, mPresenter.SUB_LEVEL, levelInfo.id, levelInfo.name)
            } else {
                mPresenter.addSunstrokeSub(itemView.findViewById<TextView>(R.id.mSubLocation).tag as Int, itemView.findViewById<TextView>(R.id.mSubLocation).text.toString(), itemView.findViewById<TextView>(R.id.mSettingPeople1).tag as Int, levelInfo)
            }
            showLoading()
        }

        /**
         * Filtered by isPressed like the normal row, and reverted when offline. Switching on
         * enables the fields and opens the cached city chooser or fetches the list. Switching off
         * sends a delete only for a complete subscription, and no loading dialog is shown for it.
         */
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if (buttonView!!.isPressed) {
                if (!MemberCommonHelper.getInstance().isNetEnable) {
                    itemView.findViewById<ToggleButton>(R.id.mSubSunStroke).isChecked = !isChecked
                    return
                }
                if (isChecked) {
                    itemView.findViewById<TextView>(R.id.mSubLocation).isEnabled = true
                    itemView.findViewById<TextView>(R.id.mSettingPeople1).isEnabled = true
                    itemView.findViewById<TextView>(R.id.mSettingLevel1).isEnabled = true
                    if (!this@SubSettingAdapter.cityMap.isEmpty()) {
                        mPresenter.showChooseDialog(itemView.context, this@SubSettingAdapter.cityMap, hasAllSelections())
                    } else {
                        mPresenter.getCitys()
                        showLoading()
                    }
                } else {
                    if (hasAllSelections()) {
                        mPresenter.deleteSunstrokeSub(itemView.findViewById<TextView>(R.id.mSubLocation).tag as Int, itemView.findViewById<TextView>(R.id.mSubLocation).text.toString(), itemView.findViewById<TextView>(R.id.mSettingPeople1).tag as Int, itemView.findViewById<TextView>(R.id.mSettingLevel1).tag as Int)
                    }
                }
            }
        }

        /**
         * The city text or its arrow opens the city chooser, fetching the list first when none is
         * cached. This is the only click path that checks the network. The people picker opens
         * only once a city tag exists, and the level picker only once a people tag exists, which
         * keeps the fields in order.
         */
        override fun onClick(v: View?) {
            if (v == itemView.findViewById<ImageView>(R.id.mSettingArrow) || v == itemView.findViewById<TextView>(R.id.mSubLocation)) {
                if (!MemberCommonHelper.getInstance().isNetEnable) {
                    return
                }
                if (!this@SubSettingAdapter.cityMap.isEmpty()) {
                    mPresenter.showChooseDialog(itemView.context, this@SubSettingAdapter.cityMap, hasAllSelections())
                } else {
                    showLoading()
                    mPresenter.getCitys()
                }
            } else if (v == itemView.findViewById<TextView>(R.id.mSettingPeople1) || v == itemView.findViewById<ImageView>(R.id.mSettingArrow1)) {
                if (itemView.findViewById<TextView>(R.id.mSubLocation).tag != null) {
                    mPresenter.showPickPeopleDialog(itemView.context, hasAllSelections())
                }

            } else if (v == itemView.findViewById<TextView>(R.id.mSettingLevel1) || v == itemView.findViewById<ImageView>(R.id.mSettingArrow2)) {
                if (itemView.findViewById<TextView>(R.id.mSettingPeople1).tag != null) {
                    mPresenter.showPickLevelDialog(itemView.context, hasAllSelections())
                }
            }
        }

    }

}
