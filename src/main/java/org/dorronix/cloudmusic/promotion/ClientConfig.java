/*
 * Keeps a list of client hosts and a client version read from preferences, using ApiKeys.keys as
 * hosts when none are stored. refreshClientData, at most once an hour, sends the current version
 * to the server, stores the reply's version and host list, then reloads them into memory;
 * pickClientHost returns one host at random.
 */
package org.dorronix.cloudmusic.promotion;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.dorronix.cloudmusic.CloudMusicApplication;
import org.dorronix.cloudmusic.api.MusicApi;
import org.dorronix.cloudmusic.config.ApiKeys;
import org.dorronix.cloudmusic.task.ApiTask;
import org.dorronix.cloudmusic.task.TaskResult;
import org.dorronix.lib.utils.Logger;
import org.dorronix.lib.utils.PreferenceStore;
import org.dorronix.lib.utils.async.ResultCallback;

public class ClientConfig {
	
	private static volatile ClientConfig instance = null;
	
	private String[] clientHosts = null;
	private String clientVersion = null;
	
	private ClientConfig() {
		loadClientData();
	}
	
	public static ClientConfig getInstance() {
		if (instance == null) {
			synchronized (ClientConfig.class) {
				if (instance == null) {
					instance = new ClientConfig();
				}
			}
		}
		return instance;
	}
	
	private void loadClientData() {
		Context c = CloudMusicApplication.getContext();
		// Version "4" is used until a fetch stores another.
		clientVersion = PreferenceStore.getInstance(c).getString("client_version", "4");
		String clientData = PreferenceStore.getInstance(c).getString("client_data", null);
		if (!TextUtils.isEmpty(clientData)) {
			try {
				JSONArray clients = new JSONArray(clientData);
				int length = clients.length();
				String[] hosts;
				if (length > 0) {
					hosts = new String[length];
					for (int i = 0; i < length; i++) {
						hosts[i] = clients.getString(i);
					}
					// Hosts are replaced only when the stored array is non-empty, so on reload an
					// empty array leaves the earlier list in place.
					clientHosts = hosts;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Logger.debug("version="+clientVersion);
		if (clientHosts == null || clientHosts.length == 0) {
			clientHosts = ApiKeys.keys;
		}
	}

	public String pickClientHost() {
		if (clientHosts != null && clientHosts.length > 0) {
			// Math.random() is below 1, so the product is below the length and the cast gives a
			// valid index: with 3 hosts, 0.7 gives 2.1 and index 2. Null comes back when the list
			// is null or empty.
			int index = (int)(Math.random() * clientHosts.length) % clientHosts.length;
			return clientHosts[index];
		}
		return null;
	}
	
	public void refreshClientData() {
		Context context = CloudMusicApplication.getContext();
		// Times are in seconds. Example: last refresh at 10000, so at 13000 the check 9400 < 10000
		// skips, and from 13600 on a fetch runs; with no stored time the default 0 lets it fetch.
		int refreshTime = PreferenceStore.getInstance(context).getInt("client_refresh_time", 0);
		int now = (int)(System.currentTimeMillis() / 1000);
		// refresh at most once an hour
		if (now - 3600 < refreshTime) return;
		ClientFetchTask task = new ClientFetchTask(context);
		task.setCallback(new ResultCallback<TaskResult>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFinish(TaskResult result) {
				// The time is stored only on success, so after a failed fetch the next call
				// fetches again.
				if (result.code == TaskResult.SUCCESS) {
					Context context = CloudMusicApplication.getContext();
					PreferenceStore.getInstance(context)
						.putInt("client_refresh_time", (int)(System.currentTimeMillis() / 1000));
					loadClientData();
				}
			}
			
		});
		task.start();
	}
	
	private class ClientFetchTask extends ApiTask {
		
		public ClientFetchTask(Context context) {
			super(context);
		}
		
		@Override
		protected Object doInBackground() {
			return fetchClientConfig();
		}
		
		protected TaskResult fetchClientConfig() {
			MusicApi api = new MusicApi(context);
			try {
				// The version in memory at fetch time is sent; the reply's version is always
				// stored, while the host list is stored only when non-empty.
				JSONObject json = api.getClientConfig(clientVersion).toJsonObject();
				TaskResult result = parseResponse(json);
				if (result != null) return result;
				JSONObject jsonResult = json.getJSONObject("result");
				String version = jsonResult.getString("version");
				PreferenceStore.getInstance(context).putString("client_version", version);
				String clientData = jsonResult.optString("client");
				if (!TextUtils.isEmpty(clientData)) {
					PreferenceStore.getInstance(context).putString("client_data", clientData);
				}
				return TaskResult.create(TaskResult.SUCCESS);
			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.create(TaskResult.ERROR_NORMAL);
			}
		}
	}
	
}
