package com.ue.projects.framework.ueconnectivity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ue.projects.framework.ueconnectivity.cache.CacheManager;
import com.ue.projects.framework.ueconnectivity.interfaces.ConnectionResult;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Plain HTTP downloads with a file cache, and the one setting that sends every request of the
 * app to a local stand-in server.
 */
public class Connections {

    public enum CachePolicy {
        /** Revalidates the cached body with If-Modified-Since; a 304 answer reuses it. */
        MODIFICATION_TIME_CHECK
    }

    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    private static volatile String sLocalServer;

    /** "host:port" of the local server that takes every request, or null (the default) for none. */
    public static void setLocalServer(String hostAndPort) {
        sLocalServer = hostAndPort;
    }

    /**
     * The URL to request. With a local server set, "https://cdn.example/a/x.json?q=1" becomes
     * "http://host:port/cdn.example/a/x.json?q=1"; otherwise the URL is returned unchanged.
     */
    public static String resolveUrl(String url) {
        String server = sLocalServer;
        int scheme = url == null ? -1 : url.indexOf("://");
        if (server == null || scheme < 0) {
            return url;
        }
        return "http://" + server + "/" + url.substring(scheme + 3);
    }

    /**
     * Downloads url on a background thread and reports on the main thread. A PERSISTENT cache keeps
     * the body; with MODIFICATION_TIME_CHECK the cached copy is revalidated (unless forceDownload)
     * and reused on a 304 answer. When the network fails, a cached body is still delivered.
     */
    public static void getJsonAsyncFromURLConnection(Context context, final String url, final String charset,
                                                     CacheManager.CacheType cacheType, final CachePolicy policy,
                                                     final boolean forceDownload, final ConnectionResult result) {
        final File cacheFile = cacheType == CacheManager.CacheType.PERSISTENT ? CacheManager.getCacheFile(context, url) : null;
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            String body = null;
            int code = -1;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(resolveUrl(url)).openConnection();
                if (cacheFile != null && cacheFile.exists() && !forceDownload && policy == CachePolicy.MODIFICATION_TIME_CHECK) {
                    connection.setIfModifiedSince(cacheFile.lastModified());
                }
                code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    body = CacheManager.read(cacheFile, charset);
                } else if (code >= 200 && code < 300) {
                    body = CacheManager.readText(connection.getInputStream(), charset);
                    if (cacheFile != null) {
                        CacheManager.write(cacheFile, body, charset, connection.getLastModified());
                    }
                }
                connection.disconnect();
            } catch (IOException e) {
                // No answer: fall back to the cached copy, if any.
                body = cacheFile != null ? CacheManager.read(cacheFile, charset) : null;
            }
            final String response = body;
            final int retCode = code;
            main.post(() -> {
                if (response != null) {
                    result.onConnectionSuccess(response);
                } else {
                    result.onConnectionError(retCode);
                }
            });
        });
    }
}
