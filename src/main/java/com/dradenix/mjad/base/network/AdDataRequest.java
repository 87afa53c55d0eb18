/*
 * Sends one server path the parameters subclasses put in params, takes the value under key from
 * the JSON answer and turns it into type with Gson. complete lets a subclass fill in session and
 * position before onSuccess; an absent, null or unreadable value fails with NODATA, and network
 * failures pass their own code through.
 */
package com.dradenix.mjad.base.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * An ad request whose answer carries its data under one key of the answer, in the data class's
 * shape (read with Gson). A missing or unreadable value is NODATA.
 */
public abstract class AdDataRequest<T, C extends AdRequestCallback<T>> extends AdRequest<C> {
    private static final Gson GSON = new Gson();
    private final String path;
    private final String key;
    private final Type type;
    protected final Map<String, Object> params = new HashMap<>();

    protected AdDataRequest(Context context, AdCommonInterface.AdPosition position, String path, String key, Type type) {
        super(context, position);
        this.path = path;
        this.key = key;
        this.type = type;
        // A position adds its number as the "position" parameter; requests built with null send
        // none.
        if (position != null) {
            params.put("position", position.getNumber());
        }
    }

    /** Fills in what the data read alone cannot say (session, position). */
    protected T complete(T data, String session) {
        return data;
    }

    @Override
    protected void sendMsg(final C callback) {
        // The session is taken now, since the next getAdInfo call replaces the field before this
        // answer may arrive.
        final String session = sessionId;
        // The callback's total time caps the request; without a callback 0 is passed.
        new AdServerRequest(path, params, callback == null ? 0 : callback.getTotalTime()).send(new AdServerRequest.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                Object value = answer.opt(key);
                T data = null;
                if (value != null && value != JSONObject.NULL) {
                    try {
                        data = GSON.fromJson(value.toString(), type);
                    } catch (JsonParseException e) {
                        // A value of the wrong shape counts as no data.
                        data = null;
                    }
                }
                // With no callback the answer is parsed but nothing is reported.
                if (callback == null) {
                    return;
                }
                if (data == null) {
                    callback.onFailed(ERROR_CODE.NODATA, session);
                } else {
                    callback.onSuccess(complete(data, session), session);
                }
            }

            @Override
            public void onFailed(ERROR_CODE errorCode) {
                if (callback != null) {
                    callback.onFailed(errorCode, session);
                }
            }
        });
    }
}
