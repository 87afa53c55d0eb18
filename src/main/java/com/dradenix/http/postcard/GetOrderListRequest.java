/*
 * Builds the parameterless postcard request for the order list, with its answer parsed as
 * OrderListResult.
 */
package com.dradenix.http.postcard;

import com.dradenix.http.postcard.entity.OrderListResult;

/** The signed-in user's postcard orders. */
public class GetOrderListRequest extends PostcardBaseRequest<OrderListResult> {
    public GetOrderListRequest() {
        super("json/order/list");
    }
}
