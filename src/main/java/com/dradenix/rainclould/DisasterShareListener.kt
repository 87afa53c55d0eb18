package com.dradenix.rainclould

import com.dradenix.share.listener.ShareListenerImpl

/** Share results of the disaster map; the share manager reports them, the page adds nothing. */
class DisasterShareListener : ShareListenerImpl()
