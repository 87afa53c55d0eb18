package com.dradenix.account.data.event;

/** Posted when the signed-in user's ad-free state may have changed (sign-in, sign-out). */
public class FreeAdUserLoginEvent {
	public final boolean isFreeAd;

	public FreeAdUserLoginEvent(boolean isFreeAd) {
		this.isFreeAd = isFreeAd;
	}
}
