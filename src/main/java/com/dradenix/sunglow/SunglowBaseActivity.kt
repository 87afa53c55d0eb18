package com.dradenix.sunglow

import android.os.Bundle
import com.dradenix.base.MJActivity

/** The sunglow pages share one layout; each fills it in initView, then wires it and loads. */
abstract class SunglowBaseActivity : MJActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sunglow_main)
        initView(savedInstanceState)
        initEvent()
        initData()
    }

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initEvent()

    abstract fun initData()
}
