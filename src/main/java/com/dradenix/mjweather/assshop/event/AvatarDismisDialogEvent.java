package com.dradenix.mjweather.assshop.event;

/** The avatar pickers and dialogs are to close. */
public class AvatarDismisDialogEvent {
}
