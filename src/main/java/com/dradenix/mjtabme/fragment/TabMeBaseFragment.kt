/*
 * Base fragment whose view teardown only calls Fragment's default behaviour.
 */
package com.dradenix.mjtabme.fragment

import androidx.fragment.app.Fragment

abstract class TabMeBaseFragment : Fragment() {
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
