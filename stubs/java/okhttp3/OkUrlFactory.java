/*
 * Stands in for okhttp3.OkUrlFactory of okhttp-urlconnection, which OkHttp 3.14 (the version this
 * project builds with) no longer ships: it opens an HttpURLConnection for a URL whose request goes
 * through the given OkHttpClient (its interceptors, timeouts and connection pool). Only GET
 * requests with the members the app calls.
 */
package okhttp3;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public final class OkUrlFactory {

    private final OkHttpClient client;

    public OkUrlFactory(OkHttpClient client) {
        this.client = client;
    }

    public HttpURLConnection open(URL url) {
        return new Connection(url, client);
    }

    private static final class Connection extends HttpURLConnection {
        private final OkHttpClient client;
        private Response response;

        Connection(URL url, OkHttpClient client) {
            super(url);
            this.client = client;
        }

        @Override
        public void connect() throws IOException {
            if (response != null) {
                return;
            }
            OkHttpClient timed = client.newBuilder()
                    .connectTimeout(getConnectTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(getReadTimeout(), TimeUnit.MILLISECONDS)
                    .build();
            Request.Builder request = new Request.Builder().url(url.toString());
            for (java.util.Map.Entry<String, java.util.List<String>> header : getRequestProperties().entrySet()) {
                for (String value : header.getValue()) {
                    request.addHeader(header.getKey(), value);
                }
            }
            // Always sends GET with no body and ignores setRequestMethod, unlike the library's
            // connection, which sends the method that was set.
            response = timed.newCall(request.get().build()).execute();
            responseCode = response.code();
            responseMessage = response.message();
            connected = true;
        }

        @Override
        public int getResponseCode() throws IOException {
            connect();
            return responseCode;
        }

        @Override
        public int getContentLength() {
            try {
                connect();
            } catch (IOException e) {
                return -1;
            }
            ResponseBody body = response.body();
            return body == null ? -1 : (int) body.contentLength();
        }

        @Override
        public String getHeaderField(String name) {
            try {
                connect();
            } catch (IOException e) {
                return null;
            }
            return response.header(name);
        }

        @Override
        public InputStream getInputStream() throws IOException {
            connect();
            // An unsuccessful status throws a plain IOException, whereas HttpURLConnection throws
            // FileNotFoundException for 404 and offers the body through getErrorStream, which
            // returns null here.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + responseCode + " " + url);
            }
            return response.body().byteStream();
        }

        @Override
        public void disconnect() {
            if (response != null) {
                response.close();
            }
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
