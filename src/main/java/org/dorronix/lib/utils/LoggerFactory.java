/*
 * Small shared helpers: a Logger tagged with a class's simple name, closing without exceptions,
 * reading a whole stream as UTF-8, and short toasts. readStream closes its stream through
 * closeQuietly whether reading succeeds or throws.
 */
package org.dorronix.lib.utils;

import android.content.Context;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class LoggerFactory {

    public static Logger getLogger(Class<?> cls) {
        return new Logger(cls.getSimpleName());
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Reads the whole stream as UTF-8 and closes it.
     */
    public static String readStream(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding once at the end, not per chunk, keeps a multi-byte character intact when it
            // is split across two 4096-byte reads.
            return out.toString("UTF-8");
        } finally {
            closeQuietly(is);
        }
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
