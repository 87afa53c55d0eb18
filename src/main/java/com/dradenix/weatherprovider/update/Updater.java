package com.dradenix.weatherprovider.update;

/** One weather update run, blocking its thread until done. */
interface Updater {
	void doUpdate();
}
