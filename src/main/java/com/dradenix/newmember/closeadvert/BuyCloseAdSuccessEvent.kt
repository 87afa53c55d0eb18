package com.dradenix.newmember.closeadvert

/** The user paid to close the ads. */
class BuyCloseAdSuccessEvent
