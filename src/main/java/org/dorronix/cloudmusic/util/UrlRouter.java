/*
 * Dispatches a URL by prefix: in-app browser links open WebViewActivity, store links open a market
 * page for a package, and anything else goes to an external viewer; every failure is swallowed.
 */
package org.dorronix.cloudmusic.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.dorronix.cloudmusic.ui.WebViewActivity;

public class UrlRouter {
	public static void route(Context context,String url) {
		try {
			if (!TextUtils.isEmpty(url)) {
				// Opens the page only when the url query parameter is http or https, passing the
				// optional title parameter.
				if (url.startsWith("dorronix://music/browser")) {
					Uri uri = Uri.parse(url);
					String target = uri.getQueryParameter("url");
					if (isWebUrl(target)) {
						WebViewActivity.start(context, target, uri.getQueryParameter("title"));
					}
				} else if (url.startsWith("dorronix://music/store")) {
					Uri marketUri = null;
					try {
						Uri uri = Uri.parse(url);
						marketUri = Uri.parse(String.format("market://details?id=%s", uri.getQueryParameter("package")));
						Intent intent = new Intent();
						intent.setData(marketUri);
						context.startActivity(intent);
					} catch (Exception e) {
					}
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					context.startActivity(intent);
				}
			}
		} catch (Exception e) {/*ignore*/}
	}

	/**
	 * False for null or empty input; the scheme check ignores case.
	 */
	private static boolean isWebUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
}
