package com.dradenix.http.skinstore.data;

/** A skin order as the shop's pay server answers it (rc.c and rc.p, order fields). */
public class SkinOrderInfo {
    /** rc.c: 0 done, 2 the skin is already bought, others refused with rcp. */
    public int reqCode;
    public String rcp;
    public String exorderno;
    public int isPay;
    public int isBindMobile;
    public int payMoney;
    public int banlance;
    /** order_status: 1 paid. */
    public int state;
}
