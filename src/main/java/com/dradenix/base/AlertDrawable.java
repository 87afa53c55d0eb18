package com.dradenix.base;

import androidx.annotation.DrawableRes;

/**
 * The bundled icon of an alert kind. The app bundles one general alert icon; the icons of the
 * single alert types come with the downloaded icon set (AlertIconDrawable).
 */
class AlertDrawable {

    AlertDrawable(int alertKind) {
    }

    @DrawableRes
    int getAlertIconRes() {
        return R.drawable.alertdef_na;
    }
}
