package com.dradenix.newmember;

import android.content.Context;

import com.dradenix.router.MJRouter;

/** Ways into the member pages. */
public class MemberUtils {
    /** The extra the member order page reads to know where the user came from. */
    public static final String KEY_SOURCE = "source";

    /** Opens the member order page (member/order), telling it the source that sent the user. */
    public static void startMemberOrderActivity(Context context, int source) {
        MJRouter.getInstance().build("member/order").withInt(KEY_SOURCE, source).start(context);
    }
}
