package com.dradenix.mjad.avatar.network;

import com.dradenix.mjad.avatar.data.AvatarAssistInfo;
import com.dradenix.mjad.base.network.AdRequestCallback;

/** Hears the avatar downloads counted. */
public abstract class AvatarDownloadStatisticsRequestCallback extends AdRequestCallback<AvatarAssistInfo> {
}
