/*
 * Binds each event destination constant to the EventHelper subclass that handles it, held as a
 * Class in a public field.
 */
package com.dradenix.statistics;

/**
 * 事件最终流向的接收者节点枚举
 */
public enum EVENT_RECEIVER {
	UMENG(EventUmengHelper.class), SERVER(EventServerHelper.class), RT_SERVER(EventRTServerHelper.class), AD_SERVER(EventAdServerHelper.class), AD_MONITOR(EventAdMonitorSysHelper.class), GS_SERVER(EventGSHelper.class);

	public Class<? extends EventHelper> mReceiverClz;

	/**
	 * Runs once per constant, storing the helper class given in its declaration.
	 */
	EVENT_RECEIVER(Class<? extends EventHelper> mReceiverClz) {
		this.mReceiverClz = mReceiverClz;
	}

}
