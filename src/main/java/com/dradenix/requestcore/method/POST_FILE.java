/*
 * Builds a multipart form POST from the merged parameters and the file map. When a listener is
 * given, the body is wrapped in ProgressBody, which counts bytes as OkHttp writes them and reports
 * after each write.
 */
package com.dradenix.requestcore.method;

import com.dradenix.requestcore.ProgressListener;
import com.dradenix.requestcore.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Posts a multipart form: each parameter as a field, each file as a file part. Upload progress
 * goes to the listener.
 */
public class POST_FILE extends MJMethod {

    private static final MediaType OCTET = MediaType.get("application/octet-stream");

    @Override
    public Request.Builder build(String url, RequestParams params, ProgressListener listener) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.getAllParams().entrySet()) {
            // Null values are left out, as in GET.
            if (entry.getValue() != null) {
                form.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        for (Map.Entry<String, File> entry : params.getFiles().entrySet()) {
            File file = entry.getValue();
            // Each file is sent as application/octet-stream under its own file name; its content
            // is read when the body is written, not here.
            form.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(OCTET, file));
        }
        RequestBody body = form.build();
        // Without a listener the plain multipart body goes out, with no counting layer.
        return new Request.Builder().url(url).post(listener == null ? body : new ProgressBody(body, listener));
    }

    /**
     * Delegates type and length to the wrapped body, so headers match, and only adds counting on
     * the way out.
     */
    private static class ProgressBody extends RequestBody {
        private final RequestBody mBody;
        private final ProgressListener mListener;

        ProgressBody(RequestBody body, ProgressListener listener) {
            mBody = body;
            mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Multipart with files has a known length, so done turns true on the write that
            // reaches it.
            final long total = contentLength();
            // A fresh counting sink on every writeTo call means a repeated write starts again at
            // 0.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Example: a 3000-byte body written as 2048 then 952 bytes reports (2048,
                    // 3000, false), then (3000, 3000, true).
                    mListener.update(written, total, written == total);
                }
            });
            mBody.writeTo(counting);
            // The buffered sink holds bytes until flushed; without this the last bytes, and the
            // final progress report, would not reach the real sink.
            counting.flush();
        }
    }
}
