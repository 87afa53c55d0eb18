package com.dradenix.sakura.detail.subscrbe;

import android.text.TextUtils;

import com.dradenix.http.sakura.entity.SakuraDetailInfo;
import com.dradenix.http.sakura.entity.SakuraListContentInfo;
import com.dradenix.preferences.ProcessPrefer;

/** Reads the subscribe state, bloom state and dates of a sakura spot for its detail card. */
public class SubcribeDataModel {

    public enum SPOT_SUBCRIBE_STATE {
        NOT_VIP, VIP_NOT_SUBCRIBE, VIP_SUBCRIBE
    }

    /** Only members subscribe; a member's spot is subscribed when is_sub is 1. */
    public SPOT_SUBCRIBE_STATE parseState(SakuraDetailInfo info) {
        if (!new ProcessPrefer().getIsVip()) {
            return SPOT_SUBCRIBE_STATE.NOT_VIP;
        }
        return info != null && info.is_sub == 1 ? SPOT_SUBCRIBE_STATE.VIP_SUBCRIBE : SPOT_SUBCRIBE_STATE.VIP_NOT_SUBCRIBE;
    }

    public String getCurrentSakuraStat(String spotState) {
        return SakuraListContentInfo.getSpotState(spotState);
    }

    /** yyyyMMdd shown as M月d日; anything else as "-". */
    public String getFormatDate(String date) {
        if (TextUtils.isEmpty(date) || date.length() != 8 || !TextUtils.isDigitsOnly(date)) {
            return "-";
        }
        int month = Integer.parseInt(date.substring(4, 6));
        int day = Integer.parseInt(date.substring(6, 8));
        return month + "月" + day + "日";
    }
}
