package com.ue.projects.framework.uecmsparser.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Helpers of the CMS parser.
 */
public class Utils {

    /**
     * The text (UTF-8) of the classpath resource fileName, found through clazz's class loader, or
     * null when it is missing or unreadable.
     */
    public static String getResourceFromTestAssets(Class<?> clazz, String fileName) {
        try (InputStream in = clazz.getClassLoader().getResourceAsStream(fileName)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
