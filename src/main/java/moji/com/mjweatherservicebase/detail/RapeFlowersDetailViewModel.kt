/*
 * Loads a flower spot's detail and the user's subscription state in a GlobalScope coroutine and
 * publishes both through LiveData fields from the base view model. loadDetailData first runs the
 * subscription check on the IO dispatcher, then runs the detail request and wraps the outcome in
 * DetailData. reloadSubStatus repeats only the subscription check.
 */
package moji.com.mjweatherservicebase.detail

import androidx.annotation.WorkerThread
import com.dradenix.account.data.AccountProvider
import com.dradenix.http.rapeflowers.RapeFlowersDetailRequest
import com.dradenix.http.rapeflowers.RapeFlowersDetailResp
import com.dradenix.http.rapeflowers.RapeFlowersDetailSubRequest
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.entity.MJBaseRespRc
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RapeFlowersDetailViewModel : BaseFlowersDetailViewModel() {

    @WorkerThread
    private fun loadSubStatus(spotId: Long): Boolean {
        // Logged-out users are never queried and count as not subscribed.
        if (AccountProvider.getInstance().isLogin) {
            val subRequest = RapeFlowersDetailSubRequest(spotId)
            val result = try {
                subRequest.executeSyncOrThrowException() as MJBaseRespRc
            } catch (e: MJException) {
                // A failed request reads as not subscribed.
                return false
            }
            // Only response code 0 counts as subscribed; any other code reads as false.
            return result.code == 0
        }
        return false
    }

    override fun loadDetailData(spotId: Long) {
        // The VIP flag is read once, before the coroutine starts, and sent as 1 or 0.
        val isVip = if (ProcessPrefer().isVip) 1 else 0
        val rapeFlowersDetailRequest = RapeFlowersDetailRequest(spotId, isVip)
        GlobalScope.launch {
            val hasSub = withContext(Dispatchers.IO) { loadSubStatus(spotId) }
            val detailData = try {
                val result = rapeFlowersDetailRequest.executeSyncOrThrowException() as RapeFlowersDetailResp
                DetailData(true, result, null)
            } catch (e: MJException) {
                DetailData(false, null, e)
            }
            // Subscription state is posted first, then the detail result, whether the detail
            // request succeeded or failed.
            mSubStatusLiveData.postValue(hasSub)
            mDetailLiveData.postValue(detailData)
        }
    }

    override fun reloadSubStatus(spotId: Long) {
        GlobalScope.launch {
            val hasSub = withContext(Dispatchers.IO) { loadSubStatus(spotId) }
            mSubStatusLiveData.postValue(hasSub)
        }
    }
}
