package com.dradenix.mvpframe;

/**
 * The api of a presenter that makes no requests of its own.
 */
public class DefaultApi {
}
