/*
 * Router target for member/closeAdPaySuccess that shows a fixed layout and holds no state.
 */
package com.dradenix.newmember.closeadvert

import android.os.Bundle
import android.widget.TextView
import com.dradenix.base.MJActivity
import com.dradenix.member.R
import com.dradenix.router.annotation.Router

/** Tells the user the ads are closed; the button goes back. */
@Router(path = "member/closeAdPaySuccess")
class CloseAdPaySuccessActivity : MJActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_close_ad_pay_success)
        // Finishing returns the user to whichever screen started this one.
        findViewById<TextView>(R.id.btn_done).setOnClickListener { finish() }
    }
}
