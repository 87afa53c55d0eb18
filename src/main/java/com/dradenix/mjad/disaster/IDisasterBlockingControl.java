package com.dradenix.mjad.disaster;

import android.content.Context;

import com.dradenix.mjad.view.DragFloatButton;

/** The blocking ad of a disaster page: its popup and its floating icon (buttonView). */
public interface IDisasterBlockingControl {
    /** Loads the disaster's blocking ad; its icon goes on buttonView. */
    void requestAd(Context context, DragFloatButton buttonView);

    /** Shows the loaded ad once the page's list stopped scrolling. */
    void showBlockingWhenScrollStateChanged();
}
