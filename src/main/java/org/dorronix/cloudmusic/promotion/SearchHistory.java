/*
 * Keeps up to ten recent search keywords, newest first, saved as one comma-joined string under
 * "search_history" and loaded when the singleton is built. Each change saves the list and then
 * notifies a single weakly held listener.
 */
package org.dorronix.cloudmusic.promotion;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.dorronix.cloudmusic.CloudMusicApplication;
import org.dorronix.lib.utils.PreferenceStore;

public class SearchHistory {
	
	private static volatile SearchHistory instance = null;
	
	private List<String> history = new LinkedList<String>();
	
	/**
	 * Weak so this singleton does not keep a listener alive; a collected listener is skipped
	 * silently.
	 */
	private WeakReference<SearchHistoryListener> listener;
	
	private SearchHistory() {
		loadHistory();
	}
	
	public static SearchHistory getInstance() {
		if (instance == null) {
			synchronized (SearchHistory.class) {
				if (instance == null) {
					instance = new SearchHistory();
				}
			}
		}
		return instance;
	}
	
	private void notifyListener() {
		if (listener == null) return;
		SearchHistoryListener l = listener.get();
		if (l != null) {
			l.onHistoryChanged();
		}
	}
	
	private void saveHistory() {
		Context c = CloudMusicApplication.getContext();
		if (history.size() == 0) {
			// Removing the key when empty makes the next load find no data and start with an empty
			// list.
			PreferenceStore.getInstance(c).remove("search_history");
		} else {
			String data = TextUtils.join(",", history);
			PreferenceStore.getInstance(c).putString("search_history", data);
		}
	}
	
	private void loadHistory() {
		history.clear();
		Context c = CloudMusicApplication.getContext();
		String data = PreferenceStore.getInstance(c).getString("search_history", null);
		if (!TextUtils.isEmpty(data)) {
			String[] hist = TextUtils.split(data, ",");
			for (String s : hist) {
				history.add(s);
			}
		}
	}
	
	public void removeHistoryAt(int index) {
		if (index < 0 || index >= history.size()) return;
		history.remove(index);
		saveHistory();
		notifyListener();
	}
	
	public void addKeyword(String keyword) {
		// An equal keyword already present is moved to the front rather than duplicated; only a
		// new keyword can bring the list to 11, and the oldest entry is then dropped.
		for (int i = 0; i < history.size(); i++) {
			String key = history.get(i);
			if (key.equals(keyword)) {
				history.remove(i);
				break;
			}
		}
		history.add(0, keyword);
		if (history.size() > 10) {
			history.remove(history.size() - 1);
		}
		saveHistory();
		notifyListener();
	}
	
	public void setListener(SearchHistoryListener l) {
		if (l == null) {
			listener = null;
		} else {
			listener = new WeakReference<SearchHistoryListener>(l);
		}
	}
	
	/**
	 * Returns the live list, not a copy, so later changes show through it.
	 */
	public List<String> getHistory() {
		return history;
	}
	
	public void clearHistory() {
		history.clear();
		saveHistory();
		notifyListener();
	}
	
	public interface SearchHistoryListener {
		public void onHistoryChanged();
	}
	
}
