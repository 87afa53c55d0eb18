package com.dradenix.requestcore;

import okhttp3.HttpUrl;

/**
 * The one setting for every server address the app names: the system property "mj.server"
 * (default http://127.0.0.1:18080, a server on this machine). An address
 * https://some.host/path?query becomes &lt;mj.server&gt;/some.host/path?query, so each host the
 * code names keeps its own paths on the one server.
 */
public final class ServerAddress {

    public static final String PROPERTY = "mj.server";
    public static final String DEFAULT = "http://127.0.0.1:18080";

    private ServerAddress() {
    }

    public static String server() {
        String server = System.getProperty(PROPERTY, DEFAULT).trim();
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    /** The address on the configured server; one that already points there stays as it is. */
    public static String resolve(String url) {
        String server = server();
        if (url == null || url.startsWith(server + "/") || url.equals(server)) {
            return url;
        }
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            return url;
        }
        String query = parsed.encodedQuery();
        return server + "/" + parsed.host() + parsed.encodedPath() + (query == null ? "" : "?" + query);
    }
}
