package com.dradenix.mjad.background.listener;

/** Switches the avatar as a weather background ad asks (AdBg.avatarStatus). */
public interface IBgSwitchAvatarListener {
    void onBgAvatarSwitch(int status);

    void onCloseBgBtnAvatarSwitch();
}
