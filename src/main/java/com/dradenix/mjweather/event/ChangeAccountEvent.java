package com.dradenix.mjweather.event;

/** The user goes to sign in with another account: the sign-in steps still open close. */
public class ChangeAccountEvent {
}
