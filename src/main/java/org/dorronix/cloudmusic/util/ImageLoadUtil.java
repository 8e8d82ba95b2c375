package org.dorronix.cloudmusic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.a.a.b_2;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d;
import com.nostra13.universalimageloader.core.e;

import org.dorronix.lib.utils.FileUtils;
import org.dorronix.lib.utils.ScreenUtils;

import java.io.File;

public class ImageLoadUtil {
	private static c_2 displayOptions = null;
	private static e loaderConfig = null;

	private static ImageView sizeProbeView;
	/**
	 * 从内存缓存或磁盘缓存中取得图片
	 */
	public static Bitmap loadBitmap(final Context context, String uri) {
		com.nostra13.universalimageloader.a.b.c<String, Bitmap> cache = d.a().b();
		String key = com.nostra13.universalimageloader.core.assist.d.a(uri,
				com.nostra13.universalimageloader.b.a_2.a(getSizeProbeView(context), 0, 0));
		Bitmap bitmap = cache.a(key);
		if (bitmap == null) {
			String file = getCachedFilePath(uri);
			if (!TextUtils.isEmpty(file)) {
				int screenWidth = ScreenUtils.getScreenWidth(context);
				bitmap = BitmapUtils.decodeSampledBitmap(context, Uri.fromFile(new File(file)), screenWidth, screenWidth, false);
				if (bitmap != null)
					cache.a(key, bitmap);
			}
		}
		return bitmap;
	}

	private static c_2 defaultOptions() {
		if (displayOptions == null) {
			displayOptions = new c_2.a_2()
					.a(true)
					.b(true)
					.a();
		}
		return displayOptions;
	}
	/**
	 * 得到图片的缓存地址
	 */
	public static String getCachedFilePath(String uri) {
		String path = null;
		if (!TextUtils.isEmpty(uri)) {
			b_2 cache = d.a().c();
			if (cache != null) {
				File file = cache.a(uri);
				if (FileUtils.isFileValid(file)) {
					path = file.getAbsolutePath();
				}
			}
		}
		return path;
	}

	public static void initImageLoader(Context context) {
		if (loaderConfig == null) {
			loaderConfig = new e.a_2(context.getApplicationContext())
					.a(3).a()
					.b(500).a(new com.nostra13.universalimageloader.a.a.b.c())
					.a(QueueProcessingType.LIFO).b();
			// Initialize ImageLoader with configuration.
			d.a().a(loaderConfig);
		}
	}

	public static void preloadImage(Context context, String uri, com.nostra13.universalimageloader.core.assist.b listener) {
		initImageLoader(context);
		d.a().a(uri, getSizeProbeView(context), defaultOptions(), listener);
	}

	public static void displayImage(String uri, ImageView imageView) {

		initImageLoader(imageView.getContext());
		d.a().a(uri, imageView, defaultOptions());
	}

	public static void displayImageWithListener(String uri, ImageView imageView,
			com.nostra13.universalimageloader.core.assist.b imageLoadingListener) {
		initImageLoader(imageView.getContext());
		d.a().a(uri, imageView, defaultOptions(), imageLoadingListener);
	}


	private static ImageView getSizeProbeView(Context context) {
		if (sizeProbeView == null) {
			sizeProbeView = new ImageView(context.getApplicationContext());
		}
		return sizeProbeView;
	}

}
