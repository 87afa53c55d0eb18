/*
 * Holds one detail-load outcome: the response on success, otherwise the exception.
 */
package moji.com.mjweatherservicebase.detail

import com.dradenix.http.rapeflowers.RapeFlowersDetailResp
import com.dradenix.requestcore.MJException

data class DetailData(val success: Boolean, val result: RapeFlowersDetailResp?, val exception: MJException?)
