/*
 * Runs four network calls: the disaster list, the followed-city list, and adding or removing a
 * followed city. Each call publishes its outcome in its own LiveData, which is created lazily.
 * Every public request first checks DeviceTool connectivity; when offline, it posts null at once
 * and sends nothing. Replies post null on failure or when they are not OK, so observers read null
 * as "nothing usable". Before posting, add and delete results are stamped with the call's
 * arguments, so the observer knows which location, city and marker each reply belongs to.
 */
package com.dradenix.rainclould.model

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.mapbox.mapboxsdk.annotations.Marker
import com.dradenix.http.rainclould.AddRemindCityRequest
import com.dradenix.http.rainclould.DeleteRemindCityRequest
import com.dradenix.http.rainclould.GetDisasterListRequest
import com.dradenix.http.rainclould.GetRemindCityListRequest
import com.dradenix.http.rainclould.entity.AddRemindCityResult
import com.dradenix.http.rainclould.entity.DeleteRemindCityResult
import com.dradenix.http.rainclould.entity.DisasterListResult
import com.dradenix.http.rainclould.entity.RemindCityListResult
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import com.dradenix.tool.DeviceTool

class DisasterModel(application: Application) : AndroidViewModel(application)
{
    /**
     * Each LiveData below sits behind a lazy, so it is built on first read, and its getter always
     * returns that one instance.
     */
    private val disasterListLazy = lazy{ disasterListDataInit() }
    val disasterListData: MutableLiveData<DisasterListResult>
        get() = disasterListLazy.value

    private val addRemindCityLazy = lazy{ addRemindCityDataInit() }
    val addRemindCityData: MutableLiveData<AddRemindCityResult>
        get() = addRemindCityLazy.value

    private val deleteRemindCityLazy = lazy{ deleteRemindCityDataInit() }
    val deleteRemindCityData: MutableLiveData<DeleteRemindCityResult>
        get() = deleteRemindCityLazy.value

    private val remindCityListLazy = lazy{ remindCityListDataInit() }
    val remindCityListData: MutableLiveData<RemindCityListResult>
        get() = remindCityListLazy.value

    /** 初始化列表数据 */
    private fun disasterListDataInit(): MutableLiveData<DisasterListResult>
    {
        return MutableLiveData()
    }

    /** 初始化添加关注数据 */
    private fun addRemindCityDataInit(): MutableLiveData<AddRemindCityResult>
    {
        return MutableLiveData()
    }

    /** 初始化删除关注数据 */
    private fun deleteRemindCityDataInit(): MutableLiveData<DeleteRemindCityResult>
    {
        return MutableLiveData()
    }

    /** 初始化关注城市列表数据 */
    private fun remindCityListDataInit(): MutableLiveData<RemindCityListResult>
    {
        return MutableLiveData()
    }

    /** 请求关注城市 */
    fun addRemindCity(lat: Double, lng: Double, cityId: Long, cover: Boolean)
    {
        // When offline, null is posted synchronously, before this method returns, so observers see
        // it even though no request was sent.
        if(!DeviceTool.isConnected())
        {
            addRemindCityData.value = null
            return
        }

        AddRemindCityRequest(lat, lng, cityId).execute(object : MJHttpCallback<AddRemindCityResult>()
        {
            override fun onFailed(e: MJException?)
            {
                addRemindCityData.value = null
            }

            override fun onSuccess(t: AddRemindCityResult?)
            {
                if(t == null || !t.OK())
                {
                    addRemindCityData.value = null
                }
                else
                {
                    // The result is stamped with the requested coordinates so the observer can
                    // place the followed city; for example, adding at (30.5, 114.3) yields t.lat =
                    // 30.5 and t.lng = 114.3.
                    t.lat = lat
                    t.lng = lng
                    // When cover is true, the reply is flagged as covering a city and carries the
                    // requested cityId as coveredCityId. When cover is false, both fields keep
                    // whatever the parsed reply held.
                    if(cover)
                    {
                        t.isCover = true
                        t.coveredCityId = cityId
                    }
                    addRemindCityData.value = t
                }
            }
        })
    }

    /** 请求取消关注城市 */
    fun deleteRemindCity(cityId: Long, marker: Marker)
    {
        if(!DeviceTool.isConnected())
        {
            deleteRemindCityData.value = null
            return
        }

        DeleteRemindCityRequest(cityId).execute(object : MJHttpCallback<DeleteRemindCityResult>()
        {
            override fun onFailed(e: MJException?)
            {
                deleteRemindCityData.value = null
            }

            override fun onSuccess(t: DeleteRemindCityResult?)
            {
                if(t == null || !t.OK())
                {
                    deleteRemindCityData.value = null
                }
                else
                {
                    // The marker passed in rides back on the result's tag, so the observer can
                    // remove exactly that map marker once the server confirms the deletion.
                    t.tag = marker
                    // cityId is copied onto the result so the observer knows which city was
                    // removed without tracking its own pending requests.
                    t.cityId = cityId
                    deleteRemindCityData.value = t
                }
            }
        })
    }

    /** 请求关注城市列表 */
    fun getRemindCityList()
    {
        if(!DeviceTool.isConnected())
        {
            remindCityListData.value = null
            return
        }

        GetRemindCityListRequest().execute(object : MJHttpCallback<RemindCityListResult>()
        {
            override fun onFailed(e: MJException?)
            {
                remindCityListData.value = null
            }

            override fun onSuccess(t: RemindCityListResult?)
            {
                if(t == null || !t.OK())
                {
                    remindCityListData.value = null
                }
                else
                {
                    // The parsed list is posted unchanged; unlike the add and delete calls,
                    // nothing is stamped onto it.
                    remindCityListData.value = t
                }
            }
        })
    }

    /** 请求列表 */
    fun requestDisasterList()
    {
        if(!DeviceTool.isConnected())
        {
            disasterListData.value = null
            return
        }

        // Each call starts a new request. If several are in flight, the callback that runs last
        // sets the value observers keep.
        GetDisasterListRequest().execute(object : MJHttpCallback<DisasterListResult>()
        {
            override fun onFailed(e: MJException?)
            {
                disasterListData.value = null
            }

            override fun onSuccess(t: DisasterListResult?)
            {
                if (t == null || !t.OK())
                {
                    disasterListData.value = null
                }
                else
                {
                    disasterListData.value = t
                }
            }
        })
    }
}
