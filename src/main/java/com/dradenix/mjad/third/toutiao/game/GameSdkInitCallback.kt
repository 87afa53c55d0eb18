package com.dradenix.mjad.third.toutiao.game

/** Given to the mini-game SDK at start; it has no callbacks of its own. */
class GameSdkInitCallback
