/*
 * Shows the profile tab's header image and keeps it in step with scrolling, the header URL and the
 * account state. Once the view exists, it observes three live values of the activity-scoped
 * TabMeViewModel through the view's lifecycle owner, so the callbacks stop when the view is
 * destroyed. Scroll data moves the image up or down. A change to the URL or the user info reloads
 * the image, with a placeholder chosen from login and VIP status.
 */
package com.dradenix.mjtabme.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dradenix.account.data.AccountProvider
import com.dradenix.account.data.UserInfo
import com.dradenix.mjtabme.R
import com.dradenix.mjtabme.data.TabMeScrollData
import com.dradenix.mjtabme.viewmodel.TabMeViewModel
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.tab_me_header_fragment.*

class TabMeHeaderFragment : TabMeBaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tab_me_header_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to the activity, so any fragment that asks the same activity
        // gets the same instance; with no activity attached, nothing is observed.
        activity?.also {
            val viewModel = ViewModelProviders.of(it).get(TabMeViewModel::class.java)
            viewModel.mScrollData.observe(viewLifecycleOwner,
                    Observer<TabMeScrollData>(this::updateHeaderImagePosition))
            viewModel.mHeaderData.observe(viewLifecycleOwner,
                    Observer<String>(this::updateHeaderImage))
            // A user change can alter VIP status, and so the placeholder, so the current URL is
            // loaded again.
            viewModel.mUserInfoData.observe(viewLifecycleOwner,
                    Observer<UserInfo> {
                        val url = viewModel.mHeaderData.value
                        updateHeaderImage(url)
                    })
        }
    }

    private fun updateHeaderImagePosition(data: TabMeScrollData?) {
        // Moves the image up by the scroll amount, e.g. scrollY 120 gives translationY -120; null
        // or non-positive scroll resets it to 0.
        if (null != data && data.scrollY > 0) {
            mHeaderImageView.translationY = -data.scrollY.toFloat()
        } else {
            mHeaderImageView.translationY = 0f
        }
    }

    private fun updateHeaderImage(s: String?) {
        if (s == null || s.isBlank()) {
            showHeaderPlaceholder()
        } else {
            val placeholderRes: Int = headerBackgroundRes()
            // The same drawable is shown while the image loads and again if the load fails.
            Picasso.get().load(s).placeholder(placeholderRes).error(placeholderRes).into(mHeaderImageView)
        }
    }

    private fun showHeaderPlaceholder() {
        mHeaderImageView.setImageResource(headerBackgroundRes())
    }

    private fun headerBackgroundRes(): Int {
        return if (isLoggedIn() && isVip()) R.drawable.tab_me_header_vip_bg else R.drawable.tab_me_header_default_bg
    }

    private fun isVip(): Boolean {
        return AccountProvider.getInstance().isVip
    }

    private fun isLoggedIn(): Boolean {
        return AccountProvider.getInstance().isLogin
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
