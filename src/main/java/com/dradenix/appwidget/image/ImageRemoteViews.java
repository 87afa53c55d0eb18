package com.dradenix.appwidget.image;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.core.MJRemoteViews;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.appwidget.service.HotSpotService;

/**
 * The views of a drawn skin: one picture, the face a drawer drew (AWFaceDrawer), that opens the app.
 * Without a face, or when the drawn one can't be shown, the default face stands in.
 */
public class ImageRemoteViews extends MJRemoteViews {
    private final int hotSpotSize;

    public ImageRemoteViews(Context context, int layoutId, Class<? extends MJAppWidgetProvider> clazz, int hotSpotSize) {
        super(context, layoutId, clazz);
        this.hotSpotSize = hotSpotSize;
        setHotspotAction(context);
    }

    @Override
    public void setHotspotAction(Context context) {
        Intent open = new Intent(context, HotSpotService.class);
        open.setAction(context.getPackageName() + EHotspotPosition.COVER.mActionSuffix);
        open.putExtra("widgetsize", hotSpotSize);
        setOnClickPendingIntent(R.id.iv_widget_face, getSupportPendingIntent(context, hotSpotSize, open, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public void setFace(Bitmap face) {
        setImageViewBitmap(R.id.iv_widget_face, face);
    }

    /** Shows the default face when asked to, in place of the drawn one. */
    public void showFace(Context context, boolean useDefault) {
        if (useDefault) {
            setImageViewResource(R.id.iv_widget_face, R.drawable.org3_widgetback1);
        }
    }
}
