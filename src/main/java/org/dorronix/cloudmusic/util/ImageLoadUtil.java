/*
 * Wraps the shared Universal Image Loader singleton: initImageLoader configures it once, the
 * display and preload methods ensure that before each request and share one options object, and
 * the two lookup methods read its memory and disk caches directly.
 */
package org.dorronix.cloudmusic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.dorronix.lib.utils.FileUtils;
import org.dorronix.lib.utils.ScreenUtils;

import java.io.File;

public class ImageLoadUtil {
	/**
	 * Built lazily by defaultOptions and reused for every request; keeps results in both memory
	 * and disk cache.
	 */
	private static DisplayImageOptions displayOptions = null;
	/**
	 * Non-null once initImageLoader has run, which stops the loader being initialised twice.
	 */
	private static ImageLoaderConfiguration loaderConfig = null;

	/**
	 * Never-attached ImageView on the application context; it sizes cache keys in loadBitmap and
	 * is the display target for preloads.
	 */
	private static ImageView sizeProbeView;
	/**
	 * 从内存缓存或磁盘缓存中取得图片
	 */
	public static Bitmap loadBitmap(final Context context, String uri) {
		com.nostra13.universalimageloader.cache.memory.MemoryCacheAware<String, Bitmap> cache = ImageLoader.getInstance().getMemoryCache();
		// The key combines the uri with a target size taken from the probe view, the same view
		// that preloadImage displays into.
		String key = com.nostra13.universalimageloader.core.assist.MemoryCacheUtil.generateKey(uri,
				com.nostra13.universalimageloader.utils.ImageSizeUtils.defineTargetSizeForView(getSizeProbeView(context), 0, 0));
		Bitmap bitmap = cache.get(key);
		// On a memory miss, decode the disk-cached file sampled toward a square of the screen
		// width and store it in memory for the next call; null if neither cache has the image.
		if (bitmap == null) {
			String file = getCachedFilePath(uri);
			if (!TextUtils.isEmpty(file)) {
				int screenWidth = ScreenUtils.getScreenWidth(context);
				bitmap = BitmapUtils.decodeSampledBitmap(context, Uri.fromFile(new File(file)), screenWidth, screenWidth, false);
				if (bitmap != null)
					cache.put(key, bitmap);
			}
		}
		return bitmap;
	}

	private static DisplayImageOptions defaultOptions() {
		if (displayOptions == null) {
			displayOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.build();
		}
		return displayOptions;
	}
	/**
	 * 得到图片的缓存地址
	 */
	public static String getCachedFilePath(String uri) {
		String path = null;
		// Null for an empty uri, when the loader has no disk cache, or when the cached file fails
		// FileUtils.isFileValid.
		if (!TextUtils.isEmpty(uri)) {
			DiscCacheAware cache = ImageLoader.getInstance().getDiscCache();
			if (cache != null) {
				File file = cache.get(uri);
				if (FileUtils.isFileValid(file)) {
					path = file.getAbsolutePath();
				}
			}
		}
		return path;
	}

	public static void initImageLoader(Context context) {
		if (loaderConfig == null) {
			// Keeps at most 500 disk files named by an MD5 of the uri, one size per image in
			// memory, and runs the newest queued request first.
			loaderConfig = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.threadPriority(3).denyCacheImageMultipleSizesInMemory()
					.discCacheFileCount(500).discCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO).build();
			// Initialize ImageLoader with configuration.
			ImageLoader.getInstance().init(loaderConfig);
		}
	}

	public static void preloadImage(Context context, String uri, com.nostra13.universalimageloader.core.assist.ImageLoadingListener listener) {
		initImageLoader(context);
		ImageLoader.getInstance().displayImage(uri, getSizeProbeView(context), defaultOptions(), listener);
	}

	public static void displayImage(String uri, ImageView imageView) {

		initImageLoader(imageView.getContext());
		ImageLoader.getInstance().displayImage(uri, imageView, defaultOptions());
	}

	public static void displayImageWithListener(String uri, ImageView imageView,
			com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageLoadingListener) {
		initImageLoader(imageView.getContext());
		ImageLoader.getInstance().displayImage(uri, imageView, defaultOptions(), imageLoadingListener);
	}


	private static ImageView getSizeProbeView(Context context) {
		if (sizeProbeView == null) {
			sizeProbeView = new ImageView(context.getApplicationContext());
		}
		return sizeProbeView;
	}

}
