package com.dradenix.mjad.tab;

/** Posted once the splash has gone and the weather page shows. */
public class SplashDismissEvent {}
