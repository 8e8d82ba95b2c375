/*
 * Reads text from assets, files and manifest meta-data, and writes a string to a file, returning
 * null or false rather than throwing when something fails.
 */
package org.dorronix.cloudmusic.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import org.dorronix.lib.utils.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	/**
	 * Returns null for an empty asset name or when opening or reading fails; the stream is closed
	 * in finally either way.
	 */
	public static String readAsset(Context context, String asset)  {
		String content = null;
		if (!TextUtils.isEmpty(asset)) {
			InputStream is = null;
			try {
				is = context.getAssets().open(asset);
				content = LoggerFactory.readStream(is);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				LoggerFactory.closeQuietly(is);
			}
		}
		return content;
	}

	/**
	 * Returns null when the package is unknown, has no meta-data bundle (the resulting exception
	 * is caught), or lacks the key.
	 */
	public static String readMetaData(Context context, String packageName, String key) {
		String result = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			result = bundle.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String readFile(File file) {
		String content = null;
		try {
			content = LoggerFactory.readStream(new FileInputStream(file));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Same lookup for the calling app's own package.
	 */
	public static String readPackageMetaData( Context context,String key) {
		return readMetaData( context,  context.getPackageName(), key);
	}

	/**
	 * Creates the file if it is absent, then replaces any existing content; returns true only when
	 * write and close finish without an IOException.
	 */
	public static boolean writeFile(String content, String path) {
		boolean result = false;

		try {
			File file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileWriter fileWriter = new FileWriter(path);
			fileWriter.write(content);
			fileWriter.close();
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}


}
