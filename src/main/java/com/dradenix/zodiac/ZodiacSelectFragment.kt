/*
 * Shows the twelve constellations in a four-column grid inside a full-screen dialog. Tapping an
 * item stores its id and name in selectId and mSelectedName, dismisses the dialog and reports an
 * event. A caller reads those fields from the listener passed to setOnDismissListener. state must
 * be set before the view is created; it switches the heading and shows or hides the tip texts.
 * show removes this instance from the manager and adds it again.
 */
package com.dradenix.zodiac

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.zodiac.adapter.ConstellationAddAdapter
import com.dradenix.zodiac.adapter.ItemOnClickListener
import com.dradenix.zodiac.entity.CONSTELLATION
import com.dradenix.zodiac.entity.ConstellationEntity

class ZodiacSelectFragment : DialogFragment(), ItemOnClickListener, View.OnClickListener {

    /**
     * The list is filled in onCreate. The adapter is built lazily over this same list, so it sees
     * every entry.
     */
    private val entities: ArrayList<ConstellationEntity> = arrayListOf()
    /**
     * Lazy, so the adapter is created on first use in onCreateView, when context is attached.
     */
    private val adapterLazy = lazy { ConstellationAddAdapter(context, entities) }

    /**
     * -1 means nothing was chosen. Closing by the button or by an outside tap does not change it.
     */
    var selectId = -1
    var mSelectedName = ""

    /**
     * Read only in onCreateView, so a change after the view exists has no effect until the view is
     * built again.
     */
    var state = STATE_SET

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        populateEntities()
    }

    private fun populateEntities() {
        // 这里不能重复add
        if (entities.size > 0) {
            return
        }
        // Grid positions follow this order, from Capricorn at the top left to Sagittarius last.
        entities.add(createEntity(CONSTELLATION.CONSTELLATION_Capricorn))
        entities.add(createEntity(CONSTELLATION.CONSTELLATION_Aquarius))
        entities.add(createEntity(CONSTELLATION.CONSTELLATION_Pisces))
        entities.add(createEntity(CONSTELLATION.CONSTELLATION_Aries))
        entities.add(createEntity(CONSTELLATION.CONSTELLATION_Taurus))
        entities.add(createEntity(CONSTELLATION.CONSTELLATION_Gemini))
        entities.add(createEntity(CONSTELLATION.CONSTELLATION_Cancer))
        entities.add(createEntity(CONSTELLATION.CONSTELLATION_Leo))
        entities.add(createEntity(CONSTELLATION.CONSTELLATION_Virgo))
        entities.add(createEntity(CONSTELLATION.CONSTELLATION_Libra))
        entities.add(createEntity(CONSTELLATION.CONSTELLATION_Scorpio))
        entities.add(createEntity(CONSTELLATION.CONSTELLATION_Sagittarius))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //实例化自定布局
        val view = inflater.inflate(R.layout.fragment_zodiac_select, container, false)

        // STATE_SET shows the tip and description. Any other value, such as STATE_SWITCH, hides
        // them and uses the shorter label.
        if (state == STATE_SET) {
            view.findViewById<TextView>(R.id.mTipView).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.mDescView).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.mLabelView).text =
                DeviceTool.getStringById(R.string.zodiac_select_label)
        } else {
            view.findViewById<TextView>(R.id.mTipView).visibility = View.GONE
            view.findViewById<TextView>(R.id.mDescView).visibility = View.GONE
            view.findViewById<TextView>(R.id.mLabelView).text =
                DeviceTool.getStringById(R.string.zodiac_select)
        }

        view.findViewById<ImageView>(R.id.mCloseView).setOnClickListener(this)
        view.findViewById<View>(R.id.holder).setOnClickListener(this)
        val recyclerView = view.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Twelve items in four columns give three rows.
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener(this)

        view.findViewById<FrameLayout>(R.id.content).post(object : Runnable {

            override fun run() {
            }


        })

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        //设置style
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        //设置背景
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Full size lets the holder view cover the area around the content, so taps there reach
        // onClick and close the dialog.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        dialog?.setOnDismissListener(this)
    }

    private var dismissListener: DialogInterface.OnDismissListener? = null

    /**
     * A dismiss through the fragment clears the dialog's own listener and lands here instead, so
     * the choice is handed on from here as well.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        dismissListener = listener
    }

    private val mAdapter: ConstellationAddAdapter
        get() = adapterLazy.value

    /**
     * Both fields are set before dismissing, so the dismiss listener already sees the choice.
     */
    override fun onClickListener(constellationEntity: ConstellationEntity) {
        selectId = constellationEntity.id
        mSelectedName = constellationEntity.name
        // Allowing state loss keeps a tap that arrives after the state is saved from throwing.
        dismissAllowingStateLoss()
        // The reported value is the id plus one; an id of 3 is sent as "4".
        EventManager.getInstance()
            .notifEvent(EVENT_TAG.FORCAST_PAGE_CONSTELLATION_CLICK, (selectId + 1).toString())
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both close paths leave selectId and mSelectedName as they were.
            R.id.holder -> dismiss()
            R.id.mCloseView -> {
                dismiss()
            }
        }
    }

    /**
     * The constellation's zodiac text becomes the entity name shown in the grid and stored as
     * mSelectedName.
     */
    private fun createEntity(constellation: CONSTELLATION): ConstellationEntity {
        val entity = ConstellationEntity()
        entity.id = constellation.id
        entity.startDate = constellation.startDate
        entity.endDate = constellation.endDate
        entity.name = constellation.zodiac
        return entity
    }

    companion object {

        const val TAG = "ZodiacSelect"

        const val STATE_SET = 1
        const val STATE_SWITCH = 2
    }

    /**
     * The tag is ignored, since the fragment is added with a null tag. A null manager shows
     * nothing.
     */
    override fun show(manager: FragmentManager?, tag: String?) {
        manager?.apply {
            // Removing first keeps repeated calls from adding the same instance twice.
            beginTransaction().remove(this@ZodiacSelectFragment).commitAllowingStateLoss()
            val transaction = beginTransaction()
            transaction.add(this@ZodiacSelectFragment, null)
            transaction.commitAllowingStateLoss()
        }
    }

}
