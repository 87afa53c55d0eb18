package com.dradenix.mjad.common.receiver;

/** Posted when the device's network connection changed. */
public class NetWorkChangeEvent {}
