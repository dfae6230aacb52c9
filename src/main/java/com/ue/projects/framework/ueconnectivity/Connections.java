/*
 * Downloads a URL's text on a background thread and reports the result on the main thread,
 * optionally backed by one cache file per URL. Before the connection is opened, resolveUrl
 * rewrites the URL to point at the local server when one is set. With the persistent cache, the
 * file's modification time feeds If-Modified-Since. A 304 answer or an I/O failure falls back to
 * the cached text, and a 2xx body rewrites the file.
 */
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
 * HTTP downloads with a file cache, and the setting that sends every request to a local server.
 */
public class Connections {

    public enum CachePolicy {
        /** Revalidates the cached body with If-Modified-Since. */
        MODIFICATION_TIME_CHECK
    }

    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Volatile so that a server set on one thread is seen by download threads; resolveUrl copies
     * it once, so a change in the middle of a call can't mix two values.
     */
    private static volatile String sLocalServer;

    /** "host:port", or null (the default) for none. */
    public static void setLocalServer(String hostAndPort) {
        sLocalServer = hostAndPort;
    }

    /** With a local server, "https://cdn.example/a?q=1" -> "http://host:port/cdn.example/a?q=1". */
    public static String resolveUrl(String url) {
        String server = sLocalServer;
        int scheme = url == null ? -1 : url.indexOf("://");
        if (server == null || scheme < 0) {
            return url;
        }
        return "http://" + server + "/" + url.substring(scheme + 3);
    }

    /** Reports on the main thread; a PERSISTENT cache is reused on a 304 or when the network fails. */
    public static void getJsonAsyncFromURLConnection(Context context, final String url, final String charset,
                                                     CacheManager.CacheType cacheType, final CachePolicy policy,
                                                     final boolean forceDownload, final ConnectionResult result) {
        // Only the PERSISTENT type gets a file; for any other type, including null, cacheFile
        // stays null and the cache is neither read nor written.
        final File cacheFile = cacheType == CacheManager.CacheType.PERSISTENT ? CacheManager.getCacheFile(context, url) : null;
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            String body = null;
            int code = -1;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(resolveUrl(url)).openConnection();
                // The header goes out only when a cached copy exists, the caller does not force a
                // download and the policy asks for the check.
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
                // Any I/O failure, including a malformed URL, falls back to the cached text; code
                // keeps the status already read, or -1 if none came.
                body = cacheFile != null ? CacheManager.read(cacheFile, charset) : null;
            }
            final String response = body;
            final int retCode = code;
            // Any non-null text counts as success; otherwise the error carries the status, so a
            // non-2xx answer with no cache reports that status.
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
