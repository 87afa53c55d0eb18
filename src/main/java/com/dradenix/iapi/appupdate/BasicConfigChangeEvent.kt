package com.dradenix.iapi.appupdate

/** The server's dynamic configuration was read again. */
class BasicConfigChangeEvent
