package org.dorronix.lib.utils;

import java.io.File;

public class FileUtils {

    /**
     * True for an existing, non-empty file.
     */
    public static boolean isFileValid(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }
}
