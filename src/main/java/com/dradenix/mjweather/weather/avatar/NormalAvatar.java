/*
 * Draws a layered avatar from PNG files in the avatar cache. Each layer code maps to a file under
 * a folder named after avatarName and is drawn at its hot point on the canvas, while the union of
 * the drawn rectangles is gathered in the caller's tmpRect. getAvatarMD5 builds a cache key from
 * the layer codes of the avatar field.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Weather;

import java.io.File;

public class NormalAvatar extends BaseAvatar {

    public NormalAvatar(Context context, Weather weather) {
        super(context, weather);
        MJLogger.d("NormalAvatar", "NormalAvatar");
    }

    @Override
    protected boolean drawAvatar(String code, Canvas canvas, Rect tmpRect) {
        boolean finish = true;
        StringBuilder pathBuilder = new StringBuilder(AvatarImageUtil.getAvatarFilePath());
        // Path shape: the cache directory, then "avatar" plus avatarName as a folder, then the
        // code with ".png".
        pathBuilder.append("avatar").append(avatarName).append(File.separator).append(code).append(".png");
        File imageFile = new File(pathBuilder.toString());
        if (imageFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            // Hot points are keyed by file name, so ".png" is appended to the code to match. A
            // missing point leaves the layer undrawn and makes the result false.
            Point point = hotPoints.get(code + ".png");
            if (point != null && bitmap != null && !bitmap.isRecycled() && bitmap.getHeight() > 0) {
                // A right or bottom of 0 marks the Rect as still empty, so the first layer seeds
                // left and top instead of taking a minimum with 0. Example: a 100x50 layer at
                // (10,20) gives 10,20,110,70, and a 40x40 layer at (5,30) then widens it to
                // 5,20,110,70.
                if (tmpRect.right == 0) {
                    tmpRect.left = point.x;
                } else {
                    tmpRect.left = Math.min(tmpRect.left, point.x);
                }

                tmpRect.right = Math.max(point.x + bitmap.getWidth(), tmpRect.right);

                if (tmpRect.bottom == 0) {
                    tmpRect.top = point.y;
                } else {
                    tmpRect.top = Math.min(tmpRect.top, point.y);
                }

                tmpRect.bottom = Math.max(point.y + bitmap.getHeight(), tmpRect.bottom);
                canvas.drawBitmap(bitmap, point.x, point.y, null);
            } else {
                finish = false;
            }

            // The bitmap is recycled on both branches once drawing is done.
            BitmapTool.recycledBitmap(bitmap);
        } else {
            MJLogger.i("AvatarImageUtil", " not exist imageFile = " + imageFile);
            // a missing layer is only tolerated for the "xmm" avatar with id 2
            if (!avatarName.toLowerCase().contains("xmm") || AvatarImageUtil.getAvatarId() != 2) {
                return false;
            }
        }
        return finish;
    }

    @Override
    public Avatar getAvatar(Weather weather) {
        if (weather != null && weather.mDetail != null) {
            return weather.mDetail.mAvatar;
        }
        return null;
    }

    @Override
    public String getAvatarMD5(String str) {
        // Layer codes of "-1" are left out of the key; the rest are joined in layer order, then
        // str is appended. Example: codes 3, -1, 7 with str "a" hash "37a". With no codes and an
        // empty str, the result is the empty string.
        StringBuilder stringBuilder = new StringBuilder();
        if (avatar != null && avatar.mLayer != null) {
            for (Avatar.Layer layer : avatar.mLayer) {
                if (!"-1".equals(layer.mCode)) {
                    stringBuilder.append(layer.mCode);
                }
            }
        }

        if (!TextUtils.isEmpty(str)) {
            stringBuilder.append(str);
        }

        if (stringBuilder.length() > 0) {
            return MD5Util.encryptToMD5(stringBuilder.toString());
        }
        return "";
    }
}
