package com.dradenix.http.credit;

import com.dradenix.http.credit.entity.CreditHomeResp;

/** The credit home's card for the signed-in user. */
public class CreditHomeRequest extends CreditBaseRequest<CreditHomeResp> {
    public CreditHomeRequest() {
        super("json/home/info");
    }
}
