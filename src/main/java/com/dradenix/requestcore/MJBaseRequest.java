package com.dradenix.requestcore;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Base of every request: collects the parameters, sends them by its method() to its address on
 * the configured server (ServerAddress) and converts the answer.
 *
 * @param <I> the raw form the answer is read in
 * @param <R> the result handed to the callback
 */
public abstract class MJBaseRequest<I, R> {

    private static final String TAG = "MJBaseRequest";

    /** Picks the test hosts of the requests that have one. */
    public static boolean isUseTestHost = false;

    private final RequestParams mParams;
    private RequestBuilder mRequestBuilder;
    private volatile Call mCall;
    private volatile boolean mCanceled;

    public MJBaseRequest(String url) {
        mParams = new RequestParams(url);
    }

    /** How the parameters go out; by default a JSON post in the app's body shape. */
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }

    /** Upload progress, for the methods that upload. */
    protected ProgressListener progressListener() {
        return null;
    }

    /** Reads the answer body and converts it to the result. */
    protected abstract R convert(ResponseBody body) throws Exception;

    public void addKeyValue(String key, Object value) {
        mParams.getParams().put(key, value);
    }

    public void addCommonKeyValue(String key, Object value) {
        mParams.getCommonParams().put(key, value);
    }

    public void addParamWithMap(Map<String, Object> map) {
        if (map != null) {
            mParams.getParams().putAll(map);
        }
    }

    /** Each key of the object becomes a parameter with its value. */
    public void addParamWithJsonObj(JSONObject object) {
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                mParams.getParams().put(key, object.opt(key));
            }
        }
    }

    protected void addFormDataFile(String name, File file) {
        mParams.getFiles().put(name, file);
    }

    public RequestParams getRequestParam() {
        return mParams;
    }

    public String getUrl() {
        return mParams.getRequestPath();
    }

    public void setRequestBuilder(RequestBuilder builder) {
        mRequestBuilder = builder;
    }

    public void cancelRequest() {
        mCanceled = true;
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    /** Sends the request and lets the answer go (reports and statistics). */
    public void execute() {
        execute(null);
    }

    /** Sends the request on a worker thread; the callback hears of it on the main thread. */
    public void execute(final MJBaseHttpCallback<? super R> callback) {
        final Call call;
        try {
            call = newCall();
        } catch (MJException e) {
            postFailure(callback, e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                postFailure(callback, new MJException(1001, e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                final R result;
                try {
                    result = read(response);
                } catch (MJException e) {
                    postFailure(callback, e);
                    return;
                }
                if (callback != null) {
                    try {
                        callback.dispatchConvertNotUI(result);
                    } catch (MJException e) {
                        postFailure(callback, e);
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(() -> callback.dispatchResult(result));
                }
            }
        });
    }

    /** Sends the request on this thread; null when it failed. */
    public R executeSync() {
        return executeSync(null);
    }

    /** Sends the request on this thread and tells the callback on this thread; null when it failed. */
    public R executeSync(MJBaseHttpCallback<R> callback) {
        try {
            R result = executeSyncOrThrowException();
            if (callback != null) {
                callback.dispatchConvertNotUI(result);
                callback.dispatchResult(result);
            }
            return result;
        } catch (MJException e) {
            Log.w(TAG, "request failed: " + getUrl() + " " + e.getCode() + " " + e.getMessage());
            if (callback != null) {
                callback.dispatchFailure(e);
            }
            return null;
        }
    }

    public R executeSyncOrThrowException() throws MJException {
        Call call = newCall();
        try {
            return read(call.execute());
        } catch (IOException e) {
            throw new MJException(1001, e);
        }
    }

    private void postFailure(final MJBaseHttpCallback<? super R> callback, final MJException e) {
        Log.w(TAG, "request failed: " + getUrl() + " " + e.getCode() + " " + e.getMessage());
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.dispatchFailure(e));
        }
    }

    private Call newCall() throws MJException {
        Request request;
        try {
            request = method().build(ServerAddress.resolve(getUrl()), mParams, progressListener()).build();
        } catch (Exception e) {
            throw new MJException(1006, e);
        }
        OkHttpClient client = RequestManagerCenter.getInstance().getClient();
        RequestBuilder builder = mRequestBuilder;
        if (builder != null) {
            OkHttpClient.Builder custom = client.newBuilder();
            if (builder.connectTimeout > 0) {
                custom.connectTimeout(builder.connectTimeout, TimeUnit.SECONDS);
            }
            if (builder.readTimeout > 0) {
                custom.readTimeout(builder.readTimeout, TimeUnit.SECONDS);
            }
            if (builder.writeTimeout > 0) {
                custom.writeTimeout(builder.writeTimeout, TimeUnit.SECONDS);
            }
            client = custom.build();
        }
        Call call = client.newCall(request);
        mCall = call;
        if (mCanceled) {
            call.cancel();
        }
        return call;
    }

    private R read(Response response) throws MJException {
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful()) {
                throw new MJException(response.code(), "HTTP " + response.code() + " " + response.message());
            }
            if (body == null) {
                throw new MJException(600, "empty answer");
            }
            R result = convert(body);
            if (result == null) {
                throw new MJException(600, "empty answer");
            }
            return result;
        } catch (MJException e) {
            throw e;
        } catch (com.google.gson.JsonParseException e) {
            throw new MJException(1003, e);
        } catch (IOException e) {
            throw new MJException(1001, e);
        } catch (Exception e) {
            throw new MJException(1004, e);
        }
    }
}
