package com.dradenix.mjad.tab;

/** Posted when a dialog of the weather page (upgrade, notice, permission) shows over it. */
public class OtherWeatherDialogEvent {}
