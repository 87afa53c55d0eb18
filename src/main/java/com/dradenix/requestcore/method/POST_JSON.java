package com.dradenix.requestcore.method;

import com.dradenix.requestcore.ProgressListener;
import com.dradenix.requestcore.RequestParams;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Collection;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Posts the parameters as a JSON object. Without a parameter encoder the body is the flat set of
 * parameters; with one, the encoder shapes the body (see DefaultEncryptParamImpl).
 */
public class POST_JSON extends MJMethod {

    static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private static final Gson GSON = new Gson();

    private final DefaultEncryptParamImpl mEncrypt;

    public POST_JSON() {
        this(null);
    }

    public POST_JSON(DefaultEncryptParamImpl encrypt) {
        mEncrypt = encrypt;
    }

    @Override
    public Request.Builder build(String url, RequestParams params, ProgressListener listener) throws Exception {
        String body = mEncrypt != null ? mEncrypt.encryptParam(params) : toJson(params.getAllParams()).toString();
        return new Request.Builder().url(url).post(RequestBody.create(JSON, body));
    }

    /**
     * Values become JSON values: maps and collections nest, the app's own objects become objects
     * of their fields, others are taken as they are.
     */
    public static JSONObject toJson(Map<String, Object> map) throws Exception {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            json.put(entry.getKey(), toJsonValue(entry.getValue()));
        }
        return json;
    }

    private static Object toJsonValue(Object value) throws Exception {
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        Object wrapped = JSONObject.wrap(value);
        return wrapped != null ? wrapped : new JSONTokener(GSON.toJson(value)).nextValue();
    }
}
