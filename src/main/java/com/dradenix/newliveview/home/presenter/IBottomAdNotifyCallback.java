package com.dradenix.newliveview.home.presenter;

/**
 * Told when the bottom ad of a module changed, so that module's row is bound again.
 */
public interface IBottomAdNotifyCallback extends com.dradenix.base.MJPresenter.ICallback {
    void notifyItemChange(int moduleIndex);
}
