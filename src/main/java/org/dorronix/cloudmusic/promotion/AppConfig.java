/*
 * Holds remotely tuned ad, banner, menu, list and purchase settings, parsed from a JSON string
 * kept in preferences under "global_params_new". The constructor parses whatever was stored last;
 * refresh runs ConfigFetchTask in the background, which writes the server's "result" string to
 * that key, and its callback parses again and informs the caller. Fields keep their defaults until
 * a stored string supplies values, and the placement and purchase getters build fallbacks when
 * nothing was loaded.
 */
package org.dorronix.cloudmusic.promotion;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.dorronix.cloudmusic.CloudMusicApplication;
import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.api.MusicApi;
import org.dorronix.cloudmusic.model.AdInfo;
import org.dorronix.cloudmusic.model.HomeBanner;
import org.dorronix.cloudmusic.model.PurchaseConfig;
import org.dorronix.cloudmusic.task.ApiTask;
import org.dorronix.cloudmusic.task.TaskResult;
import org.dorronix.lib.utils.PreferenceStore;
import org.dorronix.lib.utils.async.ResultCallback;

public class AppConfig {
	
	private static volatile AppConfig instance = null;
	
	private AdInfo[] interstitialPlacements;
	private AdInfo[] bannerPlacements;
	private int adRate = 60;
	private int adViewType = 4;
	private int listType = 0;
	private int menuStyle = 0;
	private int adAction = 0;
	
	private HomeBanner homeBanner = null;
	private HomeBanner chartsBanner = null;
	
	private PurchaseConfig iapConfig;
	
	/**
	 * Set while a fetch runs, so a refresh call made meanwhile answers its callback at once
	 * instead of starting a second task.
	 */
	private boolean refreshing = false;
	
	private AppConfig() {
		loadConfig();
	}
	
	public static AppConfig getInstance() {
		if (instance == null) {
			synchronized (AppConfig.class) {
				if (instance == null) {
					instance = new AppConfig();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Returns early with no stored string, leaving every field as it was. Banners are reset to
	 * null when their key is absent, while placement arrays and the purchase config are replaced
	 * only when the JSON holds them, so earlier values survive otherwise.
	 */
	private void loadConfig() {
		Context context = CloudMusicApplication.getContext();
		String jsonString = PreferenceStore.getInstance(context).getString("global_params_new", null);
		if (TextUtils.isEmpty(jsonString)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(jsonString);
			adRate = json.optInt("ad_rate", 60);
			JSONObject jsBanner = json.optJSONObject("home_banner");
			if (jsBanner != null) {
				homeBanner = new HomeBanner(jsBanner);
			} else {
				homeBanner = null;
			}
			jsBanner = json.optJSONObject("charts_banner");
			if (jsBanner != null) {
				chartsBanner = new HomeBanner(jsBanner);
			} else {
				chartsBanner = null;
			}
			JSONObject jsIAP = json.optJSONObject("iap_config");
			if (jsIAP != null) {
				iapConfig = new PurchaseConfig(jsIAP);
			}
			JSONArray jsPlacements = json.optJSONArray("pids_new");
			if (jsPlacements != null) {
				int length = jsPlacements.length();
				if (length > 0) {
					// Entries whose JSON element is not an object stay null, so callers must
					// tolerate null slots.
					interstitialPlacements = new AdInfo[length];
					for (int i = 0; i < length; i++) {
						JSONObject jsPlacement = jsPlacements.optJSONObject(i);
						if (jsPlacement != null) {
							interstitialPlacements[i] = new AdInfo(jsPlacement);
						}
					}
				}
			}
			adViewType = json.optInt("ad_view", 4);
			menuStyle = json.optInt("menu_style", 0);
			listType = json.optInt("list_type", 0);
			adAction = json.optInt("ad_action", 0);
			
			jsPlacements = json.optJSONArray("pids_banner");
			if (jsPlacements != null) {
				int length = jsPlacements.length();
				if (length > 0) {
					bannerPlacements = new AdInfo[length];
					for (int i = 0; i < length; i++) {
						JSONObject jsPlacement = jsPlacements.optJSONObject(i);
						if (jsPlacement != null) {
							bannerPlacements[i] = new AdInfo(jsPlacement);
						}
					}
				}
			}
		} catch (JSONException e) {
			// Invalid JSON leaves all fields unchanged, since the whole string is parsed before
			// any assignment.
			e.printStackTrace();
		}
	}
	
	public void refresh(final RefreshCallback callback) {
		if (refreshing) {
			if (callback != null) {
				callback.onRefreshed();
			}
			return;
		}
		refreshing = true;
		Context context = CloudMusicApplication.getContext();
		ConfigFetchTask task = new ConfigFetchTask(context);
		task.setCallback(new ResultCallback<TaskResult>() {

			@Override
			public void onStart() {			
			}

			@Override
			public void onFinish(TaskResult result) {
				// Runs whatever the task's result, so a failed fetch reparses the previously
				// stored string; the flag is cleared only after the callback returns.
				loadConfig();
				if (callback != null) {
					callback.onRefreshed();
				}
				refreshing = false;
			}
			
		});
		task.start();
	}
	
	public int getAdRate() {
		return adRate;
	}
	
	
	public HomeBanner getHomeBanner() {
		return homeBanner;
	}
	
	public HomeBanner getChartsBanner() {
		return chartsBanner;
	}
	
	public AdInfo[] getInterstitialPlacements() {
		if (interstitialPlacements == null) {
			Context context = CloudMusicApplication.getContext();
			// Fallback built once when nothing was loaded: three slots, only the first filled from
			// a string resource with type 3, the other two null.
			interstitialPlacements = new AdInfo[3];
			interstitialPlacements[0] = new AdInfo();
			interstitialPlacements[0].adId = context.getString(R.string.admob_interstitial);
			interstitialPlacements[0].type = 3;
		}
		return interstitialPlacements;
	}
	
	public AdInfo[] getBannerPlacements() {
		if (bannerPlacements == null) {
			Context context = CloudMusicApplication.getContext();
			// Same shape as the interstitial fallback, with the banner resource and type 6.
			bannerPlacements = new AdInfo[3];
			bannerPlacements[0] = new AdInfo();
			bannerPlacements[0].adId = context.getString(R.string.admob_banner);
			bannerPlacements[0].type = 6;
		}
		return bannerPlacements;
	}
	
	public int getAdViewType() {
		return adViewType;
	}
	
	public int getMenuStyle() {
		return menuStyle;
	}
	
	public int getListType() {
		return listType;
	}
	
	public PurchaseConfig getIapConfig() {
		// An empty PurchaseConfig is created on first need and kept, so this getter does not
		// return null.
		if (iapConfig == null) {
			iapConfig = new PurchaseConfig();
		}
		return iapConfig;
	}
	
	public int getAdAction() {
		return adAction;
	}
	
	private class ConfigFetchTask extends ApiTask {
		
		public ConfigFetchTask(Context context) {
			super(context);
		}
		
		@Override
		protected Object doInBackground() {
			return fetchConfig();
		}
		
		protected TaskResult fetchConfig() {
			MusicApi api = new MusicApi(context);
			try {
				JSONObject json = api.getConfigData().toJsonObject();
				// A non-null result from parseResponse ends the task with it; otherwise the
				// "result" value is stored as a string for loadConfig to parse.
				TaskResult result = parseResponse(json);
				if (result != null) return result;
				String jsonString = json.getString("result");
				PreferenceStore.getInstance(context)
					.putString("global_params_new", jsonString);
				return TaskResult.create(TaskResult.SUCCESS);
			} catch (Exception e) {
				// Any failure, including a missing "result" key, yields ERROR_NORMAL and leaves
				// the stored string untouched.
				e.printStackTrace();
				return TaskResult.create(TaskResult.ERROR_NORMAL);
			}
		}
		
	}
	
	public interface RefreshCallback {
		public void onRefreshed();
	}
	
}
