package com.dradenix.mjweather.setting;

import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * The key of the message push switch (settings and the push switch write it). name() is the stored key.
 */
public class MessagePushKey implements IPreferKey {
	public static final String KEY = "MessagePushKey";

	@Override
	public String name() {
		return KEY;
	}
}
