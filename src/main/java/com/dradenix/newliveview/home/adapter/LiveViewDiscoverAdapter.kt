/*
 * Drives the discover page's RecyclerView from one ordered list of integer view types, mItemTypes,
 * where each entry is one row and its index is that row's adapter position. setData rebuilds the
 * list from a HomePageInfoV8 in a fixed section order and hands each section's data to a lazily
 * created presenter. It also lays out a waterfall of pictures with rank, pro and certification
 * cards mixed in, and addWordMoment appends later pages in front of the footer. Creating and
 * binding rows is delegated by view type to those presenters. A banner ad row is inserted or
 * dropped at bannerAdIndex when data or ad results arrive, and those insertions and removals, like
 * the message row's removal, go through moveRecordedPositions so positions recorded elsewhere stay
 * aligned with mItemTypes.
 */
package com.dradenix.newliveview.home.adapter

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dradenix.account.data.AccountProvider
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.http.snsforum.entity.City
import com.dradenix.http.snsforum.entity.HomePageInfoV8
import com.dradenix.http.snsforum.entity.MultiMode
import com.dradenix.http.snsforum.entity.WaterFallPicture
import com.dradenix.launchserver.AdCommonInterface
import com.dradenix.mjad.common.control.CommonAdControl
import com.dradenix.mjad.common.data.AdCommon
import com.dradenix.mjad.common.listener.AdViewCloseListener
import com.dradenix.mjad.common.network.AdCommonRequestCallBack
import com.dradenix.mjad.common.network.AdLiveIndexBannerMultiRequest
import com.dradenix.mjad.enumdata.ERROR_CODE
import com.dradenix.newliveview.base.AbsRecyclerAdapter
import com.dradenix.newliveview.base.PictureItemPresenter
import com.dradenix.newliveview.base.WaterFallCertificationItemPresenter
import com.dradenix.newliveview.home.presenter.BottomAdItemPresenter
import com.dradenix.newliveview.home.presenter.CategoryItemPresenter
import com.dradenix.newliveview.home.presenter.DayPerfectItemPresenter
import com.dradenix.newliveview.home.presenter.DiscoverBeltForLoginPresenter
import com.dradenix.newliveview.home.presenter.DiscoverMessagePresenter
import com.dradenix.newliveview.home.presenter.ExpertPersonPresenter
import com.dradenix.newliveview.home.presenter.HotCityItemPresenter
import com.dradenix.newliveview.home.presenter.IBottomAdNotifyCallback
import com.dradenix.newliveview.home.presenter.ModulePresenter
import com.dradenix.newliveview.home.presenter.PhotographyVideoPresenter
import com.dradenix.newliveview.home.presenter.WaterFallProCardPresenter
import com.dradenix.newliveview.home.presenter.WaterFallRankCardPresenter
import com.dradenix.newliveview.home.presenter.WordMomentHelperPresenter
import kotlin.math.max
import kotlin.math.min

/**
 * The constructor arguments only feed presenters: fragment goes to the login belt and
 * certification presenters, and fragmentManager goes only to the category presenter.
 */
class LiveViewDiscoverAdapter(context: Context, fragment: Fragment, fragmentManager: FragmentManager) : AbsRecyclerAdapter(context) {
    /**
     * Every presenter is created on first use, so those that take callbacks declared further down
     * this class (the picture callback, the banner insert callback, the ad close listener) see
     * them already initialized.
     */
    private val mDayPerfectPresenter by lazy {
        DayPerfectItemPresenter(context, null)
    }
    private val mCategoryPresenter by lazy {
        CategoryItemPresenter(context, null, fragmentManager)
    }
    private val mHotCityPresenter by lazy {
        HotCityItemPresenter(context)
    }
    private val mQuickNavigationPresent by lazy {
        ModulePresenter(context)
    }
    private val mPhotographyVideoPresenter by lazy {
        PhotographyVideoPresenter(context)
    }
    private val mDiscoverMessagePresenter by lazy {
        DiscoverMessagePresenter(context)
    }
    private val mExpertPersonPresenter by lazy {
        ExpertPersonPresenter(context)
    }
    private val mWordMomentHelperPresenter by lazy {
        WordMomentHelperPresenter(context)
    }
    private val mPictureItemPresenter by lazy {
        // Row range refreshes requested by this presenter come back through
        // mPictureItemPresenterCallback as notifyItemRangeChanged.
        PictureItemPresenter(context, mPictureItemPresenterCallback, 100, true)
    }
    private val mWaterFallRankCardPresenter by lazy {
        WaterFallRankCardPresenter(context)
    }
    /**
     * banner广告handler
     */
    private val mIndexBannerAdPresenter by lazy {
        // The presenter reports where the banner should go through mBottomAdNotifyCallback and
        // reports closing through mAdViewCloseListener.
        BottomAdItemPresenter(context, mBottomAdNotifyCallback, mAdViewCloseListener)
    }
    private val mWaterFallProCardPresenter by lazy {
        // A praise change in a pro card refreshes just that one row through
        // notifyDataChangedBySubjectPraise.
        WaterFallProCardPresenter(context, ::notifyDataChangedBySubjectPraise)
    }

    private val mDiscoverBeltForLogin by lazy {
        DiscoverBeltForLoginPresenter(context, fragment)
    }

    /**
     * 认证瀑布流
     */
    private val mWaterFallCertificationItemPresenter by lazy {
        WaterFallCertificationItemPresenter(context, fragment, null)
    }

    /**
     * Set through setRecyclerView and used only by refreshIndexBannerAd to read visible positions;
     * while it is null that visibility check is skipped.
     */
    private var mRecyclerView: RecyclerView? = null
    /**
     * banner列表广告位置
     */
    private var bannerAdIndex = -1

    /**
     * 认证卡片位置
     */
    var certificationPosition = -1
        /**
         * Written only inside this class: set to the certification row's adapter position in
         * setData, reset to -1 by setPullDownRefresh, and shifted by moveRecordedPositions.
         */
        private set

    /**
     * 登录带模块位置
     */
    var loginBeltPosition = -1
        /**
         * Set in setData to the login belt row's adapter position when the user is not logged in,
         * reset to -1 by setPullDownRefresh, and shifted by moveRecordedPositions.
         */
        private set

    /**
     * Passes a presenter's (index, count) request straight to notifyItemRangeChanged.
     */
    private val mPictureItemPresenterCallback = object : PictureItemPresenter.PictureItemPresenterCallback {
        override fun notifyDataChanged(index: Int, count: Int) {
            notifyItemRangeChanged(index, count)
        }
    }

    /**
     * The row model: getItemCount is its size and getItemViewType reads it by position, so any
     * change to it must be followed by a matching notify call.
     */
    private val mItemTypes by lazy {
        ArrayList<Int>()
    }

    /**
     * banner广告插入位置回调
     */
    private val mBottomAdNotifyCallback = object : IBottomAdNotifyCallback {
        // Only a positive position is accepted as an insert point, so the banner can never sit at
        // row 0; any other value removes banner rows instead.
        override fun notifyItemChange(insertPosition: Int) {
            if (insertPosition > 0) {
                bannerAdIndex = insertPosition
                refreshIndexBannerAd()
            } else {
                if (mItemTypes.isNotEmpty()) {
                    // indexOf gives -1 when no banner row exists, and moveRecordedPositions then
                    // does nothing. Recorded positions are shifted before the row is removed, so
                    // they match the list after removal.
                    moveRecordedPositions(mItemTypes.indexOf(TYPE_INDEX_BANNER_AD), -1)
                    mItemTypes.filter {
                        it == TYPE_INDEX_BANNER_AD
                    }.forEach {
                        mItemTypes.remove(it)
                    }
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Monitor used only by the ad close listener below.
     */
    private val mLock = Object()

    /**
     * 广告关闭监听
     */
    private val mAdViewCloseListener = object : AdViewCloseListener {
        override fun onAdViewClose(sessionId: String) {
            // Removes every banner row and shifts recorded positions back by one from the first of
            // them.
            synchronized(mLock) {
                if (mItemTypes.isNotEmpty()) {
                    moveRecordedPositions(mItemTypes.indexOf(TYPE_INDEX_BANNER_AD), -1)
                    mItemTypes.filter {
                        it == TYPE_INDEX_BANNER_AD
                    }.forEach {
                        mItemTypes.remove(it)
                        // The refresh runs once per removed row, so it does not run at all when no
                        // banner row is present.
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Throws for a position outside mItemTypes, so item count and this list must always change
        // together.
        return mItemTypes[position]
    }

    /**
     * Must be called with a RecyclerView whose layout manager is a StaggeredGridLayoutManager
     * before banner visibility can be recorded.
     */
    fun setRecyclerView(v: RecyclerView) {
        this.mRecyclerView = v
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Unlisted types, TYPE_MESSAGE among them, fall to the else branch and get a message
        // presenter holder.
        return when (viewType) {
            TYPE_DAY_PERFECT -> mDayPerfectPresenter.createHolder(mInflater, parent)
            TYPE_QUICK_NAVIGATION -> mQuickNavigationPresent.createHolder(mInflater, parent)
            TYPE_HOT_CATEGORY -> mCategoryPresenter.createHolder(mInflater, parent)
            TYPE_HOT_CITY -> mHotCityPresenter.createHolder(mInflater, parent)
            TYPE_EXPERT_PERSON -> mExpertPersonPresenter.createHolder(mInflater, parent)
            TYPE_WORD_MOMENT_FOOTER -> mWordMomentHelperPresenter.createFooterViewHolder(mInflater, parent)
            TYPE_WORD_TITLE -> mWordMomentHelperPresenter.createWordMomentTitleHolder(mInflater, parent)
            TYPE_WORD_PICTURE -> mPictureItemPresenter.createPictureHolder(mInflater, parent)
            TYPE_PHOTOGRAPHY_VIDEO -> mPhotographyVideoPresenter.createVideoItemHolder(mInflater, parent)
            TYPE_PHOTOGRAPHY_VIDEO_TITLE -> mPhotographyVideoPresenter.createVideoTitleHolder(mInflater, parent)
            TYPE_WATER_FALL_RANK_CARD -> mWaterFallRankCardPresenter.createHolder(mInflater, parent)
            TYPE_WATER_FALL_PRO_CARD -> mWaterFallProCardPresenter.createHolder(mInflater, parent)
            TYPE_INDEX_BANNER_AD -> mIndexBannerAdPresenter.createHolder(mInflater, parent)
            TYPE_BELT_FOR_LOGIN -> mDiscoverBeltForLogin.createHolder(mInflater, parent)
            TYPE_WATER_FALL_CERTIFICATION -> mWaterFallCertificationItemPresenter.createHolder(mInflater, parent)
            else -> mDiscoverMessagePresenter.createHolder(mInflater, parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Types with no branch here, such as the word and video title rows, get no bind call.
        // Picture, rank and pro rows also receive the position so their presenters can match it
        // against the positions they recorded.
        when (getItemViewType(position)) {
            TYPE_DAY_PERFECT -> mDayPerfectPresenter.bindHolder(holder)
            TYPE_QUICK_NAVIGATION -> mQuickNavigationPresent.bindHolder(holder)
            TYPE_HOT_CATEGORY -> mCategoryPresenter.bindHolder(holder)
            TYPE_HOT_CITY -> mHotCityPresenter.bindHolder(holder)
            TYPE_MESSAGE -> mDiscoverMessagePresenter.bindHolder(holder)
            TYPE_EXPERT_PERSON -> mExpertPersonPresenter.bindHolder(holder)
            TYPE_WORD_MOMENT_FOOTER -> mWordMomentHelperPresenter.bindFooterViewHolder(holder)
            TYPE_WORD_PICTURE -> mPictureItemPresenter.bindHolder(holder, position)
            TYPE_PHOTOGRAPHY_VIDEO -> mPhotographyVideoPresenter.bindVideoItem(holder)
            TYPE_WATER_FALL_RANK_CARD -> mWaterFallRankCardPresenter.bindHolder(holder, position)
            TYPE_WATER_FALL_PRO_CARD -> mWaterFallProCardPresenter.bindHolder(holder, position)
            TYPE_INDEX_BANNER_AD -> mIndexBannerAdPresenter.bindHolder(holder)
            TYPE_BELT_FOR_LOGIN -> mDiscoverBeltForLogin.bindHolder(holder)
            TYPE_WATER_FALL_CERTIFICATION -> mWaterFallCertificationItemPresenter.bindHolder(holder)
            else -> {
            }
        }
    }

    override fun getItemCount(): Int {
        // An empty list, for example after clearData, shows no rows.
        return mItemTypes.size
    }

    fun onResume() {
        mDayPerfectPresenter.onResume()
    }

    fun onPause() {
        mDayPerfectPresenter.onPause()
    }

    fun onDestroy() {
        mExpertPersonPresenter.onDestroy()
        mPictureItemPresenter.onDestroy()
        mWaterFallProCardPresenter.onDestroy()
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The cast throws unless the RecyclerView uses a StaggeredGridLayoutManager.
        val layoutParams = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        val itemViewType = holder.itemViewType
        // 瀑布流内的条目不占满整行，其余条目占满整行
        if (itemViewType != TYPE_WORD_PICTURE && itemViewType != TYPE_WATER_FALL_RANK_CARD
                && itemViewType != TYPE_WATER_FALL_PRO_CARD
                && itemViewType != TYPE_WATER_FALL_CERTIFICATION
        ) {
            // Only picture, rank, pro and certification rows share a line with others; every other
            // type spans all columns.
            layoutParams.isFullSpan = true
        }
    }

    /**
     * 暂停Gif资源
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Holds the view type, not an adapter position; only picture rows pause their animation
        // when detached.
        val position = holder.itemViewType
        when (position) {
            TYPE_WORD_PICTURE -> mPictureItemPresenter.pauseAnimation(holder)
        }
    }

    /**
     * Resets presenter state ahead of new data and forgets the certification and login belt
     * positions, which setData records again.
     */
    fun setPullDownRefresh() {
        mDayPerfectPresenter.setPullDownRefresh()
        mCategoryPresenter.setPullDownRefresh()
        mHotCityPresenter.setPullDownRefresh()
        mQuickNavigationPresent.setPullDownRefresh()
        mPhotographyVideoPresenter.setPullDownRefresh()
        mDiscoverMessagePresenter.setPullDownRefresh()
        mExpertPersonPresenter.setPullDownRefresh()
        mWordMomentHelperPresenter.setPullDownRefresh()
        mWaterFallRankCardPresenter.setPullDownRefresh()
        mWaterFallProCardPresenter.setPullDownRefresh()
        mPictureItemPresenter.setPullDownRefresh()
        mDiscoverBeltForLogin.setPullDownRefresh()
        certificationPosition = -1
        loginBeltPosition = -1
    }

    /**
     * 每日一景
     */
    fun updateTopBannerData(bannerList: List<HomePageInfoV8.Banner>?, adBannerTop: SparseArray<CommonAdControl>?) {
        // Nothing is passed on unless both lists are non-null.
        bannerList?.let {
            adBannerTop?.let {
                mDayPerfectPresenter.setData(bannerList, adBannerTop)
                mDayPerfectPresenter.notifyDataHasChange()
            }
        }
    }

    /**
     * Does nothing for a null info. Otherwise it clears the rows and rebuilds them in this order:
     * day banner, message, quick navigation, category, expert, login belt, hot city, video,
     * waterfall title, waterfall rows, footer. Each section is added only when its data is
     * non-empty, and the ad maps go to the presenters that accept them.
     */
    fun setData(info: HomePageInfoV8?, bannerTop: SparseArray<CommonAdControl>?, adCity: SparseArray<CommonAdControl>?, adIcon: SparseArray<CommonAdControl>?) {
        info?.let {
            mItemTypes.clear()
            if (info.banner_list?.isNotEmpty() == true) {
                mItemTypes.add(TYPE_DAY_PERFECT)
                mDayPerfectPresenter.setData(info.banner_list, bannerTop)
            }
            //消息
            if (info.face_list?.isNotEmpty() == true) {
                mItemTypes.add(TYPE_MESSAGE)
                mDiscoverMessagePresenter.setData(info.face_list, info.msg_info, info.msg_type)
            }

            if (info.module_list?.isNotEmpty() == true) {
                mItemTypes.add(TYPE_QUICK_NAVIGATION)
                mQuickNavigationPresent.setData(info.module_list, adIcon)
            }

            if (info.block_list?.isNotEmpty() == true) {
                mItemTypes.add(TYPE_HOT_CATEGORY)
                mCategoryPresenter.setData(info.block_list)
            }

            if (info.daren_list?.isNotEmpty() == true) {
                mItemTypes.add(TYPE_EXPERT_PERSON)
                mExpertPersonPresenter.setData(info.daren_list)
            }

            // The belt row is added only for users who are not logged in, and its position is the
            // last index at this point.
            if (!AccountProvider.getInstance().isLogin) {
                mItemTypes.add(TYPE_BELT_FOR_LOGIN)
                loginBeltPosition = mItemTypes.size - 1
            }

            if (info.city_list?.isNotEmpty() == true) {
                mItemTypes.add(TYPE_HOT_CITY)
                mHotCityPresenter.setData(info.city_list, info.page_cursor, adCity)
            }

            // Needs at least two videos; one title row and one video row are added, not one row
            // per video.
            if ((info.video_list?.size ?: 0) > 1) {
                mItemTypes.add(TYPE_PHOTOGRAPHY_VIDEO_TITLE)
                // 4.coerceAtMost(n) is 3 only when n is 3, so a list of three drops its third
                // entry and becomes two, while lists of 2 or 4 and more stay as they are. The
                // removal changes info.video_list itself.
                if (4.coerceAtMost(info.video_list.size) == 3) {
                    //刚好三个时移除第三个
                    info.video_list.removeAt(2)
                }
                mItemTypes.add(TYPE_PHOTOGRAPHY_VIDEO)
                mPhotographyVideoPresenter.setData(info.video_list)
            }

            // A non-null picture list, even an empty one, adds the title row and, further down,
            // the footer.
            if (info.world_picture_list != null) {
                mItemTypes.add(TYPE_WORD_TITLE)
                // The title's position is stored so moveRecordedPositions can keep it current.
                mWordMomentHelperPresenter.setMomentTitleAdapterPosition(mItemTypes.size - 1)
                // Rank and pro card data is cleared here because their rows are rebuilt below.
                mWaterFallProCardPresenter.clear()
                mWaterFallRankCardPresenter.clear()
                // dataIndex is the adapter position of the next row added, kept equal to
                // mItemTypes.size as rows are added below.
                var dataIndex = mItemTypes.size
                var multiModeIndex = 0
                val size = if (info.multimode_list?.isNotEmpty() == true) info.multimode_list.size else 0
                val worldPictureList = info.world_picture_list

                val userInfo = AccountProvider.getInstance().currentUserInfo
                // Cadence: with the title at 5, pictures 0 to 3 take rows 6 to 9. Picture 4
                // satisfies (4+1)%5==0, so a multimode card takes row 10 and the picture row 11.
                // This repeats at pictures 9, 14 and so on while multimode entries remain.
                for (index in worldPictureList.indices) {
                    //启动认证卡片 : 游客或者非大V
                    val cerCardPosition = info.cer_card_position
                    // The certification card goes before the picture at index cer_card_position,
                    // and only when that value is positive and the user is a guest or a logged-in
                    // user with known info and offical_type at or below 0. Being in an else-if, it
                    // replaces any multimode card due at that same index.
                    if (cerCardPosition > 0
                                    && index == cerCardPosition
                                    && (!AccountProvider.getInstance().isLogin || userInfo != null && userInfo.offical_type <= 0)) {
                        mItemTypes.add(TYPE_WATER_FALL_CERTIFICATION)
                        certificationPosition = mItemTypes.size - 1
                        //已经新增一条数据
                        dataIndex++
                    } else if ((index + 1) % 5 == 0 && multiModeIndex < size) {
                        val multiMode = info.multimode_list[multiModeIndex]
                        // An entry with a null or empty picture_list becomes a pro card; one with
                        // pictures becomes a rank card. Each presenter is told the row's adapter
                        // position.
                        if (multiMode.picture_list.isNullOrEmpty()) {
                            mItemTypes.add(TYPE_WATER_FALL_PRO_CARD)
                            mWaterFallProCardPresenter.addData(multiMode, dataIndex)
                        } else {
                            mItemTypes.add(TYPE_WATER_FALL_RANK_CARD)
                            mWaterFallRankCardPresenter.addData(multiMode, dataIndex)
                        }
                        dataIndex++
                        multiModeIndex++
                    }
                    mItemTypes.add(TYPE_WORD_PICTURE)
                    // Passes the row position and the picture's index within the list;
                    // addWordMoment later uses the picture count to keep the five-picture cadence
                    // going.
                    mPictureItemPresenter.addData(worldPictureList[index], dataIndex, index)
                    dataIndex++
                }
            }

            // The footer always closes the list, and addWordMoment removes it and adds it back
            // around each new page.
            if (info.world_picture_list != null) {
                mItemTypes.add(TYPE_WORD_MOMENT_FOOTER)
            }
            // Reinserts the banner at bannerAdIndex into the rebuilt rows and refreshes the whole
            // list.
            refreshIndexBannerAd()
        }

    }

    /**
     * Passes the status to the footer presenter.
     */
    fun refreshMomentFooter(status: Int) {
        mWordMomentHelperPresenter.refreshFootStatus(status)
    }

    /**
     * The value kept in step by moveRecordedPositions, so it includes any banner row inserted
     * above the title.
     */
    fun getMomentTitleAdapterPosition(): Int {
        return mWordMomentHelperPresenter.getMMomentTitleAdapterPosition()
    }

    /**
     * Builds the same rows as the other overload but passes no ad maps, does not insert the banner
     * row, does not accept null and calls no notify method.
     */
    fun setData(info: HomePageInfoV8) {
        mItemTypes.clear()
        if (info.banner_list?.isNotEmpty() == true) {
            mItemTypes.add(TYPE_DAY_PERFECT)
            mDayPerfectPresenter.setData(info.banner_list)
        }
        //消息
        if (info.face_list?.isNotEmpty() == true) {
            mItemTypes.add(TYPE_MESSAGE)
            mDiscoverMessagePresenter.setData(info.face_list, info.msg_info, info.msg_type)
        }

        if (info.module_list?.isNotEmpty() == true) {
            mItemTypes.add(TYPE_QUICK_NAVIGATION)
            mQuickNavigationPresent.setData(info.module_list)
        }

        if (info.block_list?.isNotEmpty() == true) {
            mItemTypes.add(TYPE_HOT_CATEGORY)
            mCategoryPresenter.setData(info.block_list)
        }

        if (info.daren_list?.isNotEmpty() == true) {
            mItemTypes.add(TYPE_EXPERT_PERSON)
            mExpertPersonPresenter.setData(info.daren_list)
        }

        if (!AccountProvider.getInstance().isLogin) {
            mItemTypes.add(TYPE_BELT_FOR_LOGIN)
            loginBeltPosition = mItemTypes.size - 1
        }

        if (info.city_list?.isNotEmpty() == true) {
            mItemTypes.add(TYPE_HOT_CITY)
            mHotCityPresenter.setData(info.city_list, info.page_cursor)
        }

        // Same video rule as above: three videos become two, and the list is changed in place.
        if ((info.video_list?.size ?: 0) > 1) {
            mItemTypes.add(TYPE_PHOTOGRAPHY_VIDEO_TITLE)
            if (4.coerceAtMost(info.video_list.size) == 3) {
                //刚好三个时移除第三个
                info.video_list.removeAt(2)
            }
            mItemTypes.add(TYPE_PHOTOGRAPHY_VIDEO)
            mPhotographyVideoPresenter.setData(info.video_list)
        }

        // Same waterfall layout as in the other overload: certification card at cer_card_position,
        // multimode card before every fifth picture.
        if (info.world_picture_list != null) {
            mItemTypes.add(TYPE_WORD_TITLE)
            mWordMomentHelperPresenter.setMomentTitleAdapterPosition(mItemTypes.size - 1)
            mWaterFallProCardPresenter.clear()
            mWaterFallRankCardPresenter.clear()
            var dataIndex = mItemTypes.size
            var multiModeIndex = 0
            val size = if (info.multimode_list?.isNotEmpty() == true) info.multimode_list.size else 0
            val worldPictureList = info.world_picture_list

            val userInfo = AccountProvider.getInstance().currentUserInfo
            for (index in worldPictureList.indices) {
                //启动认证卡片 : 游客或者非大V
                val cerCardPosition = info.cer_card_position
                if (cerCardPosition > 0
                                && index == cerCardPosition
                                && (!AccountProvider.getInstance().isLogin || userInfo != null && userInfo.offical_type <= 0)) {
                    mItemTypes.add(TYPE_WATER_FALL_CERTIFICATION)
                    certificationPosition = mItemTypes.size - 1
                    //已经新增一条数据
                    dataIndex++
                } else if ((index + 1) % 5 == 0 && multiModeIndex < size) {
                    val multiMode = info.multimode_list[multiModeIndex]
                    if (multiMode.picture_list.isNullOrEmpty()) {
                        mItemTypes.add(TYPE_WATER_FALL_PRO_CARD)
                        mWaterFallProCardPresenter.addData(multiMode, dataIndex)
                    } else {
                        mItemTypes.add(TYPE_WATER_FALL_RANK_CARD)
                        mWaterFallRankCardPresenter.addData(multiMode, dataIndex)
                    }
                    dataIndex++
                    multiModeIndex++
                }
                mItemTypes.add(TYPE_WORD_PICTURE)
                mPictureItemPresenter.addData(worldPictureList[index], dataIndex, index)
                dataIndex++
            }
        }

        if (info.world_picture_list != null) {
            mItemTypes.add(TYPE_WORD_MOMENT_FOOTER)
        }
    }

    /**
     * Appends a further page of pictures. An empty list leaves everything unchanged, and this
     * method makes no notify call itself.
     */
    fun addWordMoment(list: List<WaterFallPicture>, mulList: List<MultiMode>?) {
        if (list.isNotEmpty()) {
            // Removes the first footer value from the list, so the new rows start where the footer
            // was.
            mItemTypes.remove(TYPE_WORD_MOMENT_FOOTER)//先移除
            // Counts only pictures already held, not cards, so the fifth-picture cadence carries
            // across pages.
            var listInfoIndex = mPictureItemPresenter.getPictureSize()//用于记录瀑布流list里的条目，非全部的
            // Assumes the footer was the last row, so the size is the next free position.
            var dataIndex = mItemTypes.size
            var multiModeIndex = 0
            val size = if (mulList?.isNotEmpty() == true) mulList.size else 0
            val worldPictureList = list
            val worldPictureListSize = worldPictureList.size

            for (index in 0 until worldPictureListSize) {
                // With 8 pictures already held, the first new one has listInfoIndex 8 (9%5 is not
                // 0), and the second has 9, so (9+1)%5==0 puts a card before it. mulList is read
                // from its own index 0 on each call.
                if ((listInfoIndex + 1) % 5 == 0 && multiModeIndex < size) {
                    //排行条目或者王牌条目
                    val multiMode = mulList!![multiModeIndex]
                    if (multiMode.picture_list.isNullOrEmpty()) {
                        mItemTypes.add(TYPE_WATER_FALL_PRO_CARD)
                        mWaterFallProCardPresenter.addData(multiMode, dataIndex)
                    } else {
                        mItemTypes.add(TYPE_WATER_FALL_RANK_CARD)
                        mWaterFallRankCardPresenter.addData(multiMode, dataIndex)
                    }
                    dataIndex++
                    multiModeIndex++
                }
                //瀑布流图片条目
                mItemTypes.add(TYPE_WORD_PICTURE)
                mPictureItemPresenter.addData(worldPictureList[index], dataIndex, listInfoIndex)
                listInfoIndex++
                dataIndex++
            }
            // Restores the footer as the last row.
            mItemTypes.add(TYPE_WORD_MOMENT_FOOTER)
        }
    }

    /**
     * Updates the city presenter and refreshes only the first hot city row, if there is one.
     */
    fun setCityList(list: List<City>, mAdCityMap: SparseArray<CommonAdControl>?) {
        mHotCityPresenter.changeCity(list, mAdCityMap)
        mItemTypes?.let {
            for (itemCount in 0 until it.size) {
                if (it[itemCount] == TYPE_HOT_CITY) {
                    notifyItemChanged(itemCount)
                    break
                }
            }
        }
    }

    /**
     * Updates the quick navigation presenter and refreshes only the first row of that type.
     */
    fun setModuleList(list: List<HomePageInfoV8.Module>, mAdIconMap: SparseArray<CommonAdControl>?) {
        mQuickNavigationPresent.setData(list, mAdIconMap)
        mItemTypes?.let {
            for (itemCount in 0 until it.size) {
                if (it[itemCount] == TYPE_QUICK_NAVIGATION) {
                    notifyItemChanged(itemCount)
                    break
                }
            }
        }
    }

    /**
     * Resets each listed presenter's bind status; the picture and certification presenters are not
     * included.
     */
    fun resetItemBindStatus() {
        mDayPerfectPresenter.resetBindStatus()
        mCategoryPresenter.resetBindStatus()
        mHotCityPresenter.resetBindStatus()
        mQuickNavigationPresent.resetBindStatus()
        mPhotographyVideoPresenter.resetBindStatus()
        mDiscoverMessagePresenter.resetBindStatus()
        mExpertPersonPresenter.resetBindStatus()
        mWordMomentHelperPresenter.resetBindStatus()
        mWaterFallRankCardPresenter.resetBindStatus()
        mWaterFallProCardPresenter.resetBindStatus()
    }

    /**
     * 瀑布流刷新栏位
     */
    @Synchronized
    private fun refreshIndexBannerAd() {
        // Works out where the banner row belongs and refreshes the whole list. bannerAdIndex is -1
        // when there is no banner, and a positive value is the adapter position to insert at.
        if (mItemTypes.isEmpty()) {
            return
        }
        //先删除banner广告
        moveRecordedPositions(mItemTypes.indexOf(TYPE_INDEX_BANNER_AD), -1)
        mItemTypes.filter {
            it == TYPE_INDEX_BANNER_AD
        }.forEach {
            mItemTypes.remove(it)
        }
        if (mItemTypes.isEmpty()) {
            return
        }
        // banner广告不能插在瀑布流标题之后
        var bannerIndex = mItemTypes.size
        for (index in mItemTypes.indices) {
            if (mItemTypes[index] == TYPE_WORD_TITLE) {
                bannerIndex = index
            }
        }
        // Example: with the title at 6, bannerAdIndex 4 inserts at 4 and 6 inserts just before the
        // title, but 7 only refreshes without inserting, so the banner never lands inside the
        // waterfall.
        if (bannerAdIndex > bannerIndex) {
            notifyDataSetChanged()
            return
        }
        // Inserting at bannerAdIndex pushes the rows from there on down by one, so their recorded
        // positions move by +1.
        if (bannerAdIndex > 0) {
            mItemTypes.add(bannerAdIndex, TYPE_INDEX_BANNER_AD)
            moveRecordedPositions(bannerAdIndex, 1)
        }
        notifyDataSetChanged()
        mRecyclerView?.let {
            // Arrays of two entries read the first and last completely visible row of two spans;
            // the smallest first and the largest last bound the visible range.
            val firstVisibleItemPositions = IntArray(2)
            val lastVisibleItemPositions = IntArray(2)
            val staggeredGridLayoutManager = it.layoutManager as StaggeredGridLayoutManager
            staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(firstVisibleItemPositions)
            staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(lastVisibleItemPositions)
            val firstVisibleItemPosition = min(firstVisibleItemPositions[0], firstVisibleItemPositions[1])
            val lastVisibleItemPosition = max(lastVisibleItemPositions[0], lastVisibleItemPositions[1])
            recordIndexBannerAdShow(firstVisibleItemPosition, lastVisibleItemPosition)
        }
    }

    /**
     * 更新banner广告
     */
    fun updateIndexBannerAd() {
        // Uses the current area's cityId, or -1 when no area is available.
        val areaId = MJAreaManager.getCurrentArea()?.cityId
                ?: -1
        AdLiveIndexBannerMultiRequest(-1, areaId, mContext, AdCommonInterface.AdPosition.POS_TIME_SCENE_BANNER_BOTTOM)
                .getAdInfo(object : AdCommonRequestCallBack() {
                    // On failure the banner rows are removed but bannerAdIndex is kept.
                    override fun onFailed(errorCode: ERROR_CODE?, sessionId: String?) {
                        if (mItemTypes.isNotEmpty()) {
                            moveRecordedPositions(mItemTypes.indexOf(TYPE_INDEX_BANNER_AD), -1)
                            mItemTypes.filter {
                                it == TYPE_INDEX_BANNER_AD
                            }.forEach {
                                mItemTypes.remove(it)
                            }
                            notifyDataSetChanged()
                        }
                    }

                    // Only the first ad's module_index counts: a positive value becomes the banner
                    // position and the banner is reinserted, while anything else removes the
                    // banner and resets its index to -1.
                    override fun onSuccess(t: List<AdCommon>?, sessionId: String?) {
                        if (!t.isNullOrEmpty()) {
                            val moduleIndex = t[0]?.module_index ?: 0
                            if (moduleIndex > 0) {
                                mIndexBannerAdPresenter.updateBottomAd()
                                bannerAdIndex = moduleIndex
                                refreshIndexBannerAd()
                                return
                            }
                        }
                        if (mItemTypes.isNotEmpty()) {
                            moveRecordedPositions(mItemTypes.indexOf(TYPE_INDEX_BANNER_AD), -1)
                            mItemTypes.filter {
                                it == TYPE_INDEX_BANNER_AD
                            }.forEach {
                                mItemTypes.remove(it)
                            }
                            this@LiveViewDiscoverAdapter.bannerAdIndex = -1
                            notifyDataSetChanged()
                        }
                    }
                })
    }

    /**
     * banner广告位置显示计算
     */
    fun recordIndexBannerAdShow(firstPos: Int, lastPos: Int) {

        // Both ends are included: with rows 3 to 9 visible, a banner at 5 is recorded as shown and
        // one at 10 is not.
        if (bannerAdIndex in firstPos..lastPos) {
            mIndexBannerAdPresenter?.recordBottomadShow(true)
        } else {
            mIndexBannerAdPresenter?.recordBottomadShow(false)
        }
    }

    /**
     * 刷新瀑布流点赞数
     */
    private fun notifyDataChangedBySubjectPraise(position: Int) {
        // Refreshes the single row at the given adapter position.
        notifyItemRangeChanged(position, 1)
    }

    /**
     * Taken from the footer presenter.
     */
    fun hasMore(): Boolean {
        return mWordMomentHelperPresenter.hasMore()
    }

    fun deleteMessageItem() {
        var index = -1
        // Keeps the last message row's index, or -1 when there is none, in which case nothing
        // changes.
        for (i in mItemTypes.indices) {
            if (mItemTypes[i] == TYPE_MESSAGE) {
                index = i
            }
        }
        if (index >= 0) {
            // Removes the first TYPE_MESSAGE value, then shifts later recorded positions back by
            // one before notifying the removal.
            mItemTypes.remove(TYPE_MESSAGE)
            moveRecordedPositions(index, -1)
            notifyItemRemoved(index)
        }
    }

    /**
     * Moves the positions recorded for the rows at or after [from] by [by], when a row goes in or
     * out there after they were recorded. A negative [from] moves nothing.
     */
    private fun moveRecordedPositions(from: Int, by: Int) {
        // Example: a banner inserted at 4 with the title at 6 and the certification card at 12
        // moves them to 7 and 13, while a login belt at 3 stays put.
        if (from < 0) {
            return
        }
        mPictureItemPresenter.movePositions(from, by)
        mWaterFallRankCardPresenter.movePositions(from, by)
        mWaterFallProCardPresenter.movePositions(from, by)
        val titlePosition = mWordMomentHelperPresenter.getMMomentTitleAdapterPosition()
        // Positions equal to from move as well, because the row that was at from is the one pushed
        // down or left out.
        if (titlePosition >= from) {
            mWordMomentHelperPresenter.setMomentTitleAdapterPosition(titlePosition + by)
        }
        if (certificationPosition >= from) {
            certificationPosition += by
        }
        if (loginBeltPosition >= from) {
            loginBeltPosition += by
        }
    }

    /**
     * 清空数据
     */
    fun clearData() {
        // Empties the rows, resets recorded positions and presenters, and redraws an empty list.
        mItemTypes.clear()
        setPullDownRefresh()
        notifyDataSetChanged()
    }

    /**
     * Results are routed only by request code: 101 goes to the certification presenter and 1001 to
     * the login belt presenter, and any other code is ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 认证界面跳转回来
        if (requestCode == 101) {
            mWaterFallCertificationItemPresenter.onActivityResult(requestCode, resultCode, data)
        }
        // 登录界面跳转回来
        if (requestCode == 1001) {
            mDiscoverBeltForLogin.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * View type keys for mItemTypes. Each value must be unique, because creation, binding and span
     * choice all switch on them.
     */
    companion object {
        const val TYPE_DAY_PERFECT = 1
        const val TYPE_QUICK_NAVIGATION = 2
        const val TYPE_HOT_CATEGORY = 3
        const val TYPE_HOT_CITY = 4
        const val TYPE_INDEX_BANNER_AD = 8
        const val TYPE_WORD_TITLE = 9
        const val TYPE_WORD_PICTURE = 10
        const val TYPE_WORD_MOMENT_FOOTER = 11
        const val TYPE_PHOTOGRAPHY_VIDEO_TITLE = 18
        const val TYPE_PHOTOGRAPHY_VIDEO = 19
        const val TYPE_MESSAGE = 21
        const val TYPE_EXPERT_PERSON = 22
        const val TYPE_WATER_FALL_RANK_CARD = 30
        const val TYPE_WATER_FALL_PRO_CARD = 31
        const val TYPE_BELT_FOR_LOGIN = 32
        const val TYPE_WATER_FALL_CERTIFICATION = 33

    }
}
