/*
 * Shows paged search results for a keyword and title passed in the arguments, loaded with
 * SearchSongsTask. A refresh fetches from offset 0 and replaces the list, while load-more fetches
 * from the current item count and appends. Both share one loader field, so while either task runs,
 * the other request is skipped.
 */
package org.dorronix.cloudmusic.ui.charts;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.adapter.SongAdapter2;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.task.SearchSongsTask;
import org.dorronix.cloudmusic.task.TaskResult;
import org.dorronix.cloudmusic.ui.songlist.SongListFragment;
import org.dorronix.cloudmusic.util.AnalyticsUtils;
import org.dorronix.lib.utils.LoggerFactory;
import org.dorronix.lib.utils.async.ResultCallback;

/**
 * Charts 搜索结果
 */
public class ChartSongListFragment extends SongListFragment {
	protected SearchSongsTask loader;
	protected String title;
	protected String keyword;

	@Override
	protected void onViewsReady() {
		titleView.setTitle(title);
		((SongAdapter2) adapter).setShowDuration(true);
		refresh();
	}
	@Override
	protected void onLoadMore() {
		super.onLoadMore();
		if (loader == null || !loader.isRunning()) {
			// The offset equals the loaded count: with 20 songs shown, the next page starts at 20.
			loader = new SearchSongsTask(context, keyword, adapter.getCount());
			loader.setCallback(new ResultCallback<TaskResult>() {
				@Override
				public void onStart() {
					// Pull-to-refresh is disabled while a page loads and enabled again when it
					// finishes, whatever the result.
					disableRefresh();
				}

				@Override
				public void onFinish(TaskResult result) {
					enableRefresh();
					if (result.code == TaskResult.SUCCESS) {
						adapter.appendItems((List<BaseSong>) result.data);
					} else if (result.code == TaskResult.ERROR_NORMAL){
						LoggerFactory.showToast(context, context.getString(R.string.http_request_failed));
					}
				}
			});
			loader.start();
		}
	}
	@Override
	protected void onRefresh2() {
		super.onRefresh2();
		if (loader == null || !loader.isRunning()) {
			loader = new SearchSongsTask(context, keyword, 0);
			loader.setCallback(new ResultCallback<TaskResult>() {
				@Override
				public void onStart() {

				}

				@Override
				public void onFinish(TaskResult result) {
					stopRefresh();
					if (result.code == TaskResult.SUCCESS) {
						if (adapter != null) {
							adapter.replaceItems((List<BaseSong>) result.data);
						}
					} else if (result.code == TaskResult.ERROR_NORMAL){
						LoggerFactory.showToast(context, context.getString(R.string.http_request_failed));
					}
				}
			});
			loader.start();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		title = args.getString("extra_title");
		keyword = args.getString("extra_keyword");
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		AnalyticsUtils.logEvent(context, "click_chart_song_result_item");
	}
}
