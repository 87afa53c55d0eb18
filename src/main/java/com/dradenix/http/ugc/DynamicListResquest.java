package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.DynamicListResp;

/**
 * A page (from 1) of the dynamics of the users the signed-in reader follows.
 */
public class DynamicListResquest extends UCBaseHttpsRequest<DynamicListResp> {
    public DynamicListResquest(int pageIndex, int pageSize, boolean onlySelf) {
        super("json/sns/get_dynamic_list");
        addKeyValue("page_index", pageIndex);
        addKeyValue("page_size", pageSize);
        addKeyValue("only_self", onlySelf ? 1 : 0);
    }
}
