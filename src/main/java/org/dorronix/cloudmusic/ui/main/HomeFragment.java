package org.dorronix.cloudmusic.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.adapter.TabPagerAdapter;
import org.dorronix.cloudmusic.adapter.TabPagerAdapter.TabInfo;
import org.dorronix.cloudmusic.lib.UnderlinePageIndicator;
import org.dorronix.cloudmusic.model.HomeBanner;
import org.dorronix.cloudmusic.promotion.AppConfig;
import org.dorronix.cloudmusic.promotion.AppConfig.RefreshCallback;
import org.dorronix.cloudmusic.ui.charts.ChartsFragment;
import org.dorronix.cloudmusic.ui.favorite.FavoriteSongListFragment;
import org.dorronix.cloudmusic.ui.search.SearchFragment;
import org.dorronix.cloudmusic.ui.playlist.AddToPlaylistFragment;
import org.dorronix.cloudmusic.ui.setting.SettingActivity;
import org.dorronix.cloudmusic.util.AnalyticsUtils;
import org.dorronix.cloudmusic.util.ImageLoadUtil;
import org.dorronix.cloudmusic.util.UrlRouter;
import org.dorronix.lib.BaseFragment;

public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	List<TabInfo> tabItems = new ArrayList<TabInfo>();

	/**
	 * The index order must match the page order in tabItems (0 charts, 1 favorite, 2 playlists),
	 * because selectTab and onPageSelected share one index.
	 */
	TextView tabViews[] = new TextView[3];

	ViewPager viewPager;

	MainActivity mainActivity;

	UnderlinePageIndicator pageIndicator;

	TabPagerAdapter pagerAdapter;

	RelativeLayout bannerContainer;

	ImageView bannerImage;

	HomeBanner banner = null;
	
	/**
	 * Stores the banner only while the view exists, so a call that arrives before
	 * onCreateContentView is dropped and onResume reads the banner from AppConfig again. Passing
	 * null hides the container and makes later banner clicks do nothing.
	 */
	private void showBanner(HomeBanner banner) {
		if (bannerContainer != null) {
			this.banner = banner;
			if (banner == null) {
				bannerContainer.setVisibility(View.GONE);
			} else {
				bannerContainer.setVisibility(View.VISIBLE);
				ImageLoadUtil.displayImage(banner.imageUrl, bannerImage);
			}
		}
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, container, false);

		// init views
		tabViews[0] = (TextView) view.findViewById(R.id.tab_charts);
		tabViews[1] = (TextView) view.findViewById(R.id.tab_favorite);
		tabViews[2] = (TextView) view.findViewById(R.id.tab_playlist);

		tabViews[0].setOnClickListener(this);
		tabViews[1].setOnClickListener(this);
		tabViews[2].setOnClickListener(this);

		view.findViewById(R.id.title_right).setOnClickListener(this);
		view.findViewById(R.id.title_search_bg).setOnClickListener(this);

		bannerContainer = (RelativeLayout) view
				.findViewById(R.id.home_banner_container);
		bannerImage = (ImageView) view.findViewById(R.id.home_banner_bg);

		view.findViewById(R.id.home_banner_close).setOnClickListener(this);
		bannerImage.setOnClickListener(this);

		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		pageIndicator = (UnderlinePageIndicator) view
				.findViewById(R.id.page_indicator);

		// prepare pager view
		tabItems.add(new TabInfo(ChartsFragment.class, null, "Charts"));
		tabItems.add(new TabInfo(FavoriteSongListFragment.class, null,
				"Favorite"));
		tabItems.add(new TabInfo(AddToPlaylistFragment.class, null, "Playlists"));
		pagerAdapter = new TabPagerAdapter(getActivity(),
				getChildFragmentManager(), tabItems);

		viewPager.setAdapter(pagerAdapter);
		pageIndicator.setViewPager(viewPager);
		// Page changes arrive through the indicator, so swipes also reach onPageSelected and keep
		// the tab highlight in step.
		pageIndicator.setOnPageChangeListener(this);

		pageIndicator.setCurrentItem(0);
		selectTab(0);

		return view;
	}

	/**
	 * Highlights only the tab at idx. An index outside 0 to 2 leaves every tab unselected.
	 */
	public void selectTab(int idx) {
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setSelected(idx == i);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_search_bg:
			SearchFragment fragment = new SearchFragment();
			mainActivity.pushFragment(fragment, false);
			break;
		case R.id.title_right:
			mainActivity.startActivity(new Intent(mainActivity, SettingActivity.class));
			break;
		case R.id.tab_charts:
			pageIndicator.setCurrentItem(0);
			selectTab(0);
			break;
		case R.id.tab_favorite:
			pageIndicator.setCurrentItem(1);
			selectTab(1);
			break;
		case R.id.tab_playlist:
			pageIndicator.setCurrentItem(2);
			selectTab(2);
			break;
		case R.id.home_banner_close:
			// The banner stays hidden only until the next onResume, which shows the configured
			// banner again.
			showBanner(null);
			break;
		case R.id.home_banner_bg:
			if (banner != null) {
				UrlRouter.route(mainActivity, banner.router);
				Map<String, String> data = new HashMap<String, String>();
				data.put("source", "home");
				AnalyticsUtils.logEventWithParams(mainActivity, "click_banner", data);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be MainActivity or this cast throws. onClick relies on this field.
		mainActivity = (MainActivity) getActivity();

		// The refresh may finish before the view is built. showBanner then ignores it, and
		// onResume shows the banner later.
		AppConfig.getInstance().refresh(new RefreshCallback() {
			@Override
			public void onRefreshed() {
				showBanner(AppConfig.getInstance().getHomeBanner());
			}
		});
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
	}

	@Override
	public void onResume() {
		super.onResume();
		showBanner(AppConfig.getInstance().getHomeBanner());
	}
	

}
