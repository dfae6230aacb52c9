/*
 * Stores response text as one file per URL in the app cache dir and reads it back, with readText
 * as the shared stream reader. The file name is a name-based UUID of the URL's UTF-8 bytes with a
 * "cm_" prefix, so the same URL always maps to the same file.
 */
package com.ue.projects.framework.ueconnectivity.cache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Response bodies kept as files in the cache dir, one per URL.
 */
public class CacheManager {

    public enum CacheType {
        PERSISTENT
    }

    public static File getCacheFile(Context context, String url) {
        return new File(context.getCacheDir(), "cm_" + UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)));
    }

    /** Null when there is none. */
    public static String read(File file, String charset) {
        // A missing file throws FileNotFoundException, which is an IOException, so it returns null
        // like any other read failure.
        try {
            return readText(new FileInputStream(file), charset);
        } catch (IOException e) {
            return null;
        }
    }

    /** lastModified (when > 0) becomes the file's time. */
    public static void write(File file, String body, String charset, long lastModified) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(body.getBytes(charset));
        } catch (IOException e) {
            // The partly written file is removed so that a later read can't return a cut-off body.
            file.delete();
            return;
        }
        // A zero or negative time, such as a missing Last-Modified header, leaves the write time
        // as the file's time.
        if (lastModified > 0) {
            file.setLastModified(lastModified);
        }
    }

    /** Reads the stream and closes it. */
    public static String readText(InputStream in, String charset) throws IOException {
        try (in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(charset);
        }
    }
}
