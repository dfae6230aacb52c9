package com.ue.projects.framework.ueconnectivity.cache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Response bodies kept as files in the app's cache dir, one file per URL.
 */
public class CacheManager {

    public enum CacheType {
        /** Kept on disk across launches. */
        PERSISTENT
    }

    /** The cache file of a URL: its SHA-1 in hex, under the cache dir. */
    public static File getCacheFile(Context context, String url) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(url.getBytes(StandardCharsets.UTF_8));
            return new File(context.getCacheDir(), "cm_" + String.format("%040x", new BigInteger(1, hash)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The cached text, or null when there is none. */
    public static String read(File file, String charset) {
        if (!file.exists()) {
            return null;
        }
        try {
            return readText(new FileInputStream(file), charset);
        } catch (IOException e) {
            return null;
        }
    }

    /** Stores the text; lastModified (when > 0) becomes the file's time. */
    public static void write(File file, String body, String charset, long lastModified) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(body.getBytes(charset));
        } catch (IOException e) {
            file.delete();
            return;
        }
        if (lastModified > 0) {
            file.setLastModified(lastModified);
        }
    }

    /** Reads the whole stream as text and closes it. */
    public static String readText(InputStream in, String charset) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(charset);
        }
    }
}
