package com.dradenix.pay.iapi;

import com.dradenix.api.IAPI;

/**
 * Where a pay channel reports how a payment ended. MJPayManage registers it for each payment.
 */
public interface IAPIPay extends IAPI {
    void doPayResult(Result result);

    class Result {
        public static final int TYPE_WX = 0;
        public static final int TYPE_ALI = 1;
        public static final int SUCCESS = 0;
        public static final int FAILED = 1;
        public static final int CANCEL = 2;

        public final int type;
        public final int state;
        public final String status;

        public Result(int type, int state, String status) {
            this.type = type;
            this.state = state;
            this.status = status;
        }
    }
}
