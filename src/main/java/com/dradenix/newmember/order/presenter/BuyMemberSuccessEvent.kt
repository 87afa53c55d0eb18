package com.dradenix.newmember.order.presenter

/** A member purchase went through. */
class BuyMemberSuccessEvent
