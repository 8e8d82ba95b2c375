/*
 * Builds the charts tab: a list of charts and hot charts parsed from cached JSON, with a
 * collapsible banner header and the shared player footer. The content view first loads charts from
 * the cache and applies the configured banner. It then starts ChartsTask when the cache is older
 * than a day, and reparses once that task finishes. Tapping a chart pushes a ChartDetailFragment
 * with that chart, while the banner routes through UrlRouter or collapses when closed. On resume,
 * the footer is shown only while a song is current.
 */
package org.dorronix.cloudmusic.ui.charts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.adapter.ChartListAdapter;
import org.dorronix.cloudmusic.model.Chart;
import org.dorronix.cloudmusic.model.HomeBanner;
import org.dorronix.cloudmusic.promotion.AppConfig;
import org.dorronix.cloudmusic.player.PlaylistManager;
import org.dorronix.cloudmusic.promotion.PremiumManager;
import org.dorronix.cloudmusic.task.ChartsTask;
import org.dorronix.cloudmusic.task.TaskResult;
import org.dorronix.cloudmusic.ui.base.FooterFragment;
import org.dorronix.cloudmusic.ui.main.MainActivity;
import org.dorronix.cloudmusic.util.AnalyticsUtils;
import org.dorronix.cloudmusic.util.FileUtil;
import org.dorronix.cloudmusic.util.ImageLoadUtil;
import org.dorronix.cloudmusic.util.UrlRouter;
import org.dorronix.lib.utils.PreferenceStore;
import org.dorronix.lib.utils.ScreenUtils;
import org.dorronix.lib.utils.TimeUtils;
import org.dorronix.lib.utils.async.ResultCallback;

/**
 * charts
 */
public class ChartsFragment extends FooterFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	MainActivity mainActivity;

	ListView chartListView;
	ChartListAdapter chartAdapter;

	View bannerView;
	RelativeLayout bannerContainer;
	ImageView bannerImage;

	private void updateBanner(HomeBanner banner) {
		// Returns early until the content view has built the list, the adapter and the banner
		// views.
		if (bannerContainer == null || chartListView == null || chartAdapter == null) {
			return;
		}
		// A null banner collapses the header to zero height instead of removing it, so the header
		// count used in onItemClick stays the same.
		if (banner == null) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 0);
			bannerContainer.setLayoutParams(lp);
		} else {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(mainActivity, 60.0F));
			bannerContainer.setLayoutParams(lp);
			ImageLoadUtil.displayImage(banner.imageUrl, bannerImage);
		}
		// The list is notified and laid out again so it re-measures the header at its new height.
		chartAdapter.notifyDataSetChanged();
		chartListView.requestLayout();
	}
	private void addBannerHeader() {
		bannerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_banner, null);
		bannerContainer = (RelativeLayout) bannerView.findViewById(R.id.home_banner_container);
		bannerImage = (ImageView) bannerView.findViewById(R.id.home_banner_bg);
		bannerView.findViewById(R.id.home_banner_close).setOnClickListener(this);
		bannerImage.setOnClickListener(this);
		chartListView.addHeaderView(bannerView);
	}
	private void loadChartsIfStale() {
		long now = TimeUtils.currentSeconds();
		// A missing timestamp reads as 0, so the first run always fetches. For example, a stored
		// time of 1000 and a current time of 87401 give 86401, which exceeds 86400 and starts the
		// task.
		long lastUpdateTime = PreferenceStore.getInstance(mainActivity).getInt("charts_content_time", 0);
		// refresh the cached charts at most once a day
		if (now - lastUpdateTime > 86400) {
			ChartsTask loader = new ChartsTask(mainActivity);
			loader.setCallback(new ResultCallback<TaskResult>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onFinish(TaskResult result) {
					// Reparses whatever the cache holds once the task finishes, whether or not it
					// succeeded.
					loadCharts();
				}
			});
			loader.start();
		}
	}
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_listview, container, false);

		chartListView = (ListView) view.findViewById(R.id.listview);
		chartListView.setOnItemClickListener(this);
		// The header and footer are added before setAdapter, which older ListView versions
		// require, and the footer is added as non-selectable.
		addBannerHeader();

		initFooter();
		if (footerView != null) {
			chartListView.addFooterView(footerView, null, false);
		}

		chartAdapter = new ChartListAdapter(getActivity());
		chartListView.setAdapter(chartAdapter);

		loadCharts();
		updateBanner(AppConfig.getInstance().getChartsBanner());
		loadChartsIfStale();
		return view;
	}
	public void loadCharts() {
		List<Chart> list = new ArrayList<>();
		List<Chart> hotList = new ArrayList<>();
		int columnNum = 3;
		double columnScale = 0.618f;

		String jsonStr = PreferenceStore.getInstance(mainActivity).getString("charts_content", null);
		// An empty or missing cache falls back to the bundled charts_new.json asset.
		if (TextUtils.isEmpty(jsonStr)) {
			jsonStr = FileUtil.readAsset(getActivity(), "charts_new.json");
		}

		boolean isPremium = PremiumManager.getInstance().isPremium();
		// If parsing fails, the catch keeps the lists and column values read so far, so setData
		// still runs. A missing items or hot array ends parsing at that point.
		try {
			JSONObject json = new JSONObject(jsonStr);
			// Charts Items
			JSONArray jsonArray = json.optJSONArray("items");
			JSONObject jsonObject;
			Chart chart;
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);
				chart = new Chart(jsonObject);
				// Type 3 charts appear only for premium users.
				if (!isPremium && chart.type == 3) {
					continue;
				}
				list.add(chart);
			}

			// Hot Charts
			jsonArray = json.optJSONArray("hot");
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);
				chart = new Chart(jsonObject);
				hotList.add(chart);
			}
			// When these keys are absent, the defaults are 3 columns and a scale of 0.618.
			columnNum = json.optInt("hot_column_num", 3);
			columnScale = json.optDouble("hot_column_scale", 0.618);
		} catch (Exception e) {
			e.printStackTrace();
		}
		chartAdapter.setData(list, hotList, columnNum, columnScale);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = (MainActivity)getActivity();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.home_banner_bg: {
				HomeBanner banner = AppConfig.getInstance().getChartsBanner();
				if (banner != null) {
					UrlRouter.route(mainActivity, banner.router);
					Map<String, String> params = new HashMap<>();
					params.put("source", "charts");
					AnalyticsUtils.logEventWithParams(mainActivity, "click_banner", params);
				}
				break;
			}
			case R.id.home_banner_close:
				// Collapses the header for this view only. The configured banner is untouched, so
				// a rebuilt content view shows it again.
				updateBanner(null);
				break;
			default:
				break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts the banner header so the list position maps to the adapter's chart index.
		Chart chart = chartAdapter.getChart(position - chartListView.getHeaderViewsCount());
		if (chart != null) {
			Bundle args = new Bundle();
			args.putParcelable("extra_chart", chart);
			ChartDetailFragment fragment = new ChartDetailFragment();
			fragment.setArguments(args);
			mainActivity.pushFragment(fragment);
			Map<String, String> params = new HashMap<>();
			params.put("chart", chart.title);
			AnalyticsUtils.logEventWithParams(mainActivity, "click_charts_item", params);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		PlaylistManager pm = PlaylistManager.getInstance(mainActivity);
		if (pm.getCurrentSong() == null) {
			hideFooter();
		} else {
			showFooter();
		}
	}
}
