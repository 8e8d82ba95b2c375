/*
 * Lists the songs of one chart, passed in the arguments under extra_chart, and loads them with
 * ChartSongsTask on each refresh. Chart types 2 and 5 are treated as song lists, and their rows
 * are handled by the base SongListFragment behaviour. For every other type, a tapped row opens a
 * ChartSongListFragment that searches by that song's name. Clicking the loading view retries the
 * load.
 */
package org.dorronix.cloudmusic.ui.charts;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.adapter.BaseListAdapter;
import org.dorronix.cloudmusic.adapter.SongAdapter2;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.model.Chart;
import org.dorronix.cloudmusic.task.ChartSongsTask;
import org.dorronix.cloudmusic.task.TaskResult;
import org.dorronix.cloudmusic.ui.main.MainActivity;
import org.dorronix.cloudmusic.ui.songlist.SongListFragment;
import org.dorronix.cloudmusic.util.AnalyticsUtils;
import org.dorronix.lib.utils.LoggerFactory;
import org.dorronix.lib.utils.async.ResultCallback;

/**
 * 单个 plst 界面
 */
public class ChartDetailFragment extends SongListFragment implements AdapterView.OnItemClickListener {
	MainActivity mainActivity;
	ChartSongsTask loader;
	Chart chart;
	@Override
	protected void onViewsReady() {
		titleView.setTitle(chart.title);
		refresh();
	}
	@Override
	protected BaseListAdapter<BaseSong> createAdapter() {
		// The adapter mode is 0 for chart types 2 and 5 and 1 for all others, matching the split
		// in onItemClick.
		SongAdapter2 adapter = new SongAdapter2(context, chart.type != 2 && chart.type != 5 ? 1 : 0);
		adapter.setMenuListener(this);
		return adapter;
	}
	@Override
	protected void onRefresh2() {
		// A running task is never restarted, so repeated refreshes during a load are ignored.
		// stopRefresh runs on both success and failure.
		if (loader == null || !loader.isRunning()) {
			loader = new ChartSongsTask(context, chart);
			loader.setCallback(new ResultCallback<TaskResult>() {
				@Override
				public void onStart() {

				}

				@Override
				public void onFinish(TaskResult result) {
					stopRefresh();
					if (result.code == TaskResult.SUCCESS) {
						adapter.replaceItems((List<BaseSong>) result.data);
					} else {
						LoggerFactory.showToast(context, "Request Failed");
					}
				}
			});
			loader.start();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.loading_view:
				onRefresh2();
				break;
			default:
				super.onClick(v);
				break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle args = getArguments();
		chart = args.getParcelable("extra_chart");
		mainActivity = (MainActivity)getActivity();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header rows shift positions, so with one header the tapped position 1 is adapter item 0.
		BaseSong song = adapter.getItem(position - listView.getHeaderViewsCount());
		if (song != null) {
			logger.error("song.name = " + song.name);
			if (chart.type == 2 || chart.type == 5) {
				super.onItemClick(parent, view, position, id);
			} else {
				// The song name serves as both the search keyword and the title of the pushed
				// fragment.
				Bundle args = new Bundle();
				args.putString("extra_keyword", song.name);
				args.putString("extra_title", song.name);
				ChartSongListFragment fragment = new ChartSongListFragment();
				fragment.setArguments(args);
				mainActivity.pushFragment(fragment);
				AnalyticsUtils.logEvent(mainActivity, "click_chart_song_item");
			}
		}
	}
}
