/*
 * Callback through which TsEventPresenter hands its view an operation event; TsEventPresenter
 * calls it only with a non-null event.
 */
package com.dradenix.thunder.thunderstorm;

import com.dradenix.base.MJPresenter;
import com.dradenix.opevent.model.OperationEvent;

public interface TsEventCallback extends MJPresenter.ICallback {

	void showEvent(OperationEvent event);

}
