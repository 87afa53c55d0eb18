package com.dradenix.credit.fragment

import androidx.fragment.app.Fragment

/** Base of the credit pages' fragments. */
open class CreditBaseFragment : Fragment()
