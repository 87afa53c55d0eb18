package com.dradenix.newliveview.home.presenter;

import com.dradenix.http.snsforum.entity.ITextPicture;

/**
 * Told when a picture tile with a title was tapped.
 */
public interface ITextPictureCallback extends com.dradenix.base.MJPresenter.ICallback {
    void onItemClick(ITextPicture textPicture);
}
