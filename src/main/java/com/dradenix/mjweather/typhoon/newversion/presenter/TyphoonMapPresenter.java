/*
 * The three loaders share one pattern: check connectivity, run one request, and send its result to
 * the matching callback method. getCanvasBit and getBitmapBounds work as a pair. The first paints
 * the wind circles into a square bitmap scaled to the outer reach, and the second gives the
 * latitude and longitude square of that same reach, so an ImageSource can stretch the picture over
 * the right stretch of the map.
 */
package com.dradenix.mjweather.typhoon.newversion.presenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dradenix.http.show.entity.TyphoonCondition;
import com.dradenix.http.show.entity.TyphoonDetail;
import com.dradenix.http.show.entity.TyphoonTrack;
import com.dradenix.http.show.typhoon.TyphoonConditionRequest;
import com.dradenix.http.show.typhoon.TyphoonDetailRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.DeviceTool;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngQuad;

import java.util.List;

/**
 * Loads the typhoon page's data and builds the wind circles' picture. Condition types are those
 * of TyphoonConditionRequest; without a network the callback hears netWorkError with the condition
 * type, 100 for a current typhoon's detail and 101 for a past one's.
 */
public class TyphoonMapPresenter {

    public static final int TYPE_DETAIL = 100;
    public static final int TYPE_HISTORY_DETAIL = 101;
    /** Side of the wind circles' picture, px; it spans twice the widest circle's reach. */
    private static final int WIND_BITMAP_SIZE = 512;
    private static final double KM_PER_DEGREE = 111.32;

    private final TyphoonMapCallBack callBack;

    public TyphoonMapPresenter(TyphoonMapCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The condition type goes back unchanged with every callback, so the caller can tell which
     * list answered.
     */
    public void getTyphoonCondition(final int type, int year, double longitude, double latitude) {
        if (!DeviceTool.isConnected()) {
            callBack.netWorkError(type);
            return;
        }
        // Success and failure arrive through MJHttpCallback. Failures carry only the type, and the
        // exception is not passed on.
        new TyphoonConditionRequest(type, year, longitude, latitude).execute(new MJHttpCallback<TyphoonCondition>() {
            @Override
            protected void onSuccess(TyphoonCondition result) {
                callBack.loadTyphoonConditionSuccess(type, result);
            }

            @Override
            protected void onFailed(MJException e) {
                callBack.loadTyphoonConditionFailed(type);
            }
        });
    }

    /**
     * The current detail request sends the location and city name along with the code.
     */
    public void getTyphoonDetailInfo(double longitude, double latitude, String code, String cityName) {
        if (!DeviceTool.isConnected()) {
            callBack.netWorkError(TYPE_DETAIL);
            return;
        }
        new TyphoonDetailRequest(code, longitude, latitude, cityName).execute(new MJHttpCallback<TyphoonDetail>() {
            @Override
            protected void onSuccess(TyphoonDetail result) {
                callBack.loadTyphoonDetailSuccess(result);
            }

            @Override
            protected void onFailed(MJException e) {
                callBack.loadTyphoonDetailFailed();
            }
        });
    }

    /**
     * A past typhoon is asked for by code alone and answers through its own pair of callbacks.
     */
    public void getHistoryTyphoonDetailInfo(String code) {
        if (!DeviceTool.isConnected()) {
            callBack.netWorkError(TYPE_HISTORY_DETAIL);
            return;
        }
        new TyphoonDetailRequest(code).execute(new MJHttpCallback<TyphoonDetail>() {
            @Override
            protected void onSuccess(TyphoonDetail result) {
                callBack.loadHistoryTyphoonSuccess(result);
            }

            @Override
            protected void onFailed(MJException e) {
                callBack.loadHistoryTyphoonFailed();
            }
        });
    }

    /**
     * The wind circles drawn around the picture's centre, each quarter with its own reach, scaled
     * so the last (widest) circle's reach meets the edge; null without circles.
     */
    public Bitmap getCanvasBit(List<TyphoonTrack.WindCircles> windCircles) {
        if (windCircles == null || windCircles.isEmpty()) {
            return null;
        }
        // The last circle's widest reach sets the scale for every circle.
        double outer = windCircles.get(windCircles.size() - 1).maxRadius();
        if (outer <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(WIND_BITMAP_SIZE, WIND_BITMAP_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        float centre = WIND_BITMAP_SIZE / 2f;
        // For example, an outer reach of 300 km gives a scale of 256 / 300, about 0.85 px per km.
        // A 150 km quarter then has a radius of 128 px.
        float scale = (float) (centre / outer);
        for (TyphoonTrack.WindCircles circle : windCircles) {
            // Translucent fills, strongest for level 12 and up and weakest below 10. Later circles
            // paint over earlier ones.
            paint.setColor(circle.level >= 12 ? 0x66E82828 : circle.level >= 10 ? 0x55FF9A2F : 0x44FFD02F);
            // quarters clockwise from east: south-east, south-west, north-west, north-east
            double[] reach = {circle.se, circle.sw, circle.nw, circle.ne};
            for (int i = 0; i < 4; i++) {
                float r = (float) (reach[i] * scale);
                // Canvas angle 0 points east and grows clockwise. With useCenter true, each
                // quarter is a filled pie slice from the centre.
                canvas.drawArc(new RectF(centre - r, centre - r, centre + r, centre + r), i * 90f, 90f, true, paint);
            }
        }
        return bitmap;
    }

    /** Where the wind circles' picture lies: a square of twice the circle's widest reach around the centre. */
    public LatLngQuad getBitmapBounds(TyphoonTrack.WindCircles windCircle, LatLng center) {
        // Null means there is nothing to place: no circle, no centre, or no positive reach.
        if (windCircle == null || center == null || windCircle.maxRadius() <= 0) {
            return null;
        }
        // A degree of longitude shrinks with the cosine of the latitude. For example, 222.64 km is
        // 2 degrees of latitude, and at latitude 60 it is 4 degrees of longitude.
        double dLat = windCircle.maxRadius() / KM_PER_DEGREE;
        double dLon = windCircle.maxRadius() / (KM_PER_DEGREE * Math.cos(Math.toRadians(center.getLatitude())));
        double north = center.getLatitude() + dLat;
        double south = center.getLatitude() - dLat;
        double west = center.getLongitude() - dLon;
        double east = center.getLongitude() + dLon;
        // The corners go top left, top right, bottom right, bottom left, the order LatLngQuad
        // takes them in, matching the bitmap's corners.
        return new LatLngQuad(new LatLng(north, west), new LatLng(north, east), new LatLng(south, east), new LatLng(south, west));
    }

    /**
     * Each request method reports through exactly one of these, once per call.
     */
    public interface TyphoonMapCallBack {
        void loadHistoryTyphoonFailed();

        void loadHistoryTyphoonSuccess(TyphoonDetail data);

        void loadTyphoonConditionFailed(int type);

        void loadTyphoonConditionSuccess(int type, TyphoonCondition condition);

        void loadTyphoonDetailFailed();

        void loadTyphoonDetailSuccess(TyphoonDetail data);

        void netWorkError(int type);
    }
}
