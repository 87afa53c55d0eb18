/*
 * Builds a member order request that posts the mobile number, goods id, activity id, pay type and
 * bus code to the add-union-order path. Parameters are encrypted and sent as JSON, and the reply
 * is read as MemberUnionOrder.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.MemberUnionOrder;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * Description:生成订单，实现统一支付
 */
public class MemberUnionOrderRequest extends MemberBaseRequest<MemberUnionOrder> {

    public MemberUnionOrderRequest(String mobile, long goodId, String activityId, int type,String busCode) {
        super("json/union/add_union_order");
        addKeyValue("mobile", mobile);
        addKeyValue("goodsId", goodId);
        addKeyValue("activityId", activityId);
        // The type argument goes out under the key payType.
        addKeyValue("payType", type);
        addKeyValue("busCode", busCode);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }

}
