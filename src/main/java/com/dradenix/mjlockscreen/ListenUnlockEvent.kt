package com.dradenix.mjlockscreen

/** Told to the lock-screen card when the screen turns off or the user unlocks: the broadcast's action. */
data class ListenUnlockEvent(val action: String?)
