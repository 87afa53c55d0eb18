package com.dradenix.mjad.third.toutiao.game

/** Given to the mini-game SDK at start; the SDK's stand-in keeps it and calls nothing on it. */
class GameSdkInitCallback
