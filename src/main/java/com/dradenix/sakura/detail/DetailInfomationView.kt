package com.dradenix.sakura.detail

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dradenix.sakura.R

/**
 * Three-line text block. setData fills the rows bottom-up, so the last argument lands in the first
 * row.
 */
class DetailInfomationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // attachToRoot is true, so the inflated rows become children of this view and setData can
        // find them by id.
        LayoutInflater.from(context).inflate(R.layout.sakura_detail_infomation, this, true)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }

    private fun initViews() {
    }

    /**
     * The first argument fills detail_text03 and the third fills detail_text01.
     */
    fun setData(firstLine: String, secondLine: String, thridLine: String) {
        val text01 = findViewById<TextView>(R.id.detail_text01)
        setTextOrHide(text01, thridLine)
        val text02 = findViewById<TextView>(R.id.detail_text02)
        setTextOrHide(text02, secondLine)
        val text03 = findViewById<TextView>(R.id.detail_text03)
        setTextOrHide(text03, firstLine)
    }

    /**
     * An empty string hides the row. A non-empty string only sets the text and leaves visibility
     * unchanged.
     */
    private fun setTextOrHide(view: TextView, s: String) {
        if (TextUtils.isEmpty(s)) {
            view.visibility = View.GONE
        } else {
            view.text = s
        }
    }
}
