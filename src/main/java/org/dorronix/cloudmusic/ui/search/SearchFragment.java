/*
 * Provides a song search screen with two views that switch on input focus. While the input has
 * focus, a cover shows hot search tags and history; without focus, the paged result list shows.
 * doSearch starts a new search at offset 0, and loadMoreResults appends the next page, at an
 * offset equal to the current result count, when the list is scrolled to its end. Both share the
 * searchTask field, so only one request runs at a time. Tapping a result hands the whole result
 * list to the music service, shows the play bar footer and opens the player screen. onCreate must
 * run before view creation, because the view code uses the activity field it sets.
 */
package org.dorronix.cloudmusic.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import java.util.List;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.adapter.HistoryAdapter;
import org.dorronix.cloudmusic.adapter.SongAdapter2;
import org.dorronix.cloudmusic.adapter.SongMenuAdapter;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.promotion.FontLoader;
import org.dorronix.cloudmusic.promotion.SearchHistory;
import org.dorronix.cloudmusic.promotion.TrendManager;
import org.dorronix.cloudmusic.player.PlaylistManager;
import org.dorronix.cloudmusic.service.MusicService;
import org.dorronix.cloudmusic.task.ResultCallback;
import org.dorronix.cloudmusic.task.SearchSongsTask;
import org.dorronix.cloudmusic.task.TaskResult;
import org.dorronix.cloudmusic.ui.base.FooterFragment;
import org.dorronix.cloudmusic.ui.main.MainActivity;
import org.dorronix.cloudmusic.ui.player.PlayerActivity;
import org.dorronix.cloudmusic.util.AnalyticsUtils;
import org.dorronix.cloudmusic.util.KeyboardUtils;
import org.dorronix.cloudmusic.view.SearchScrollView;
import org.dorronix.lib.utils.BaseTask;
import org.dorronix.lib.utils.LoggerFactory;

/**
 * 歌曲搜索界面
 */
public class SearchFragment extends FooterFragment implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener,
        TagView.OnTagClickListener, SearchHistory.SearchHistoryListener {

    protected EditText searchInput;
    protected ImageView clearButton;
    protected SwipeRefreshLayout refreshLayout;
    protected ListView resultList;
    protected SongAdapter2 resultAdapter;
    /**
     * Shared by the first-page search and load-more, so the isRunning checks on this one field
     * keep the two from overlapping.
     */
    protected SearchSongsTask searchTask;
    /**
     * The last submitted query; loadMoreResults reuses it for every later page.
     */
    protected String keyword;

    /**
     * Cast in onCreate, so the host must be a MainActivity or the cast throws.
     */
    protected MainActivity activity;

    protected SearchScrollView coverLayout;
    protected TagContainerLayout tagLayout;
    protected ListView historyList;

    protected View tagsContainer;
    protected View historyContainer;
    protected TextView clearAllButton;
    protected HistoryAdapter historyAdapter;

    /**
     * Inner view of the history list footer. Its height is set to the play control's height while
     * the play bar is shown and to 0 while it is hidden.
     */
    protected View historyFooterItem;

    /**
     * TrendManager holds its callback only weakly, so the fragment keeps it while it lives.
     */
    protected ResultCallback trendCallback;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search, container, false);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.pulltorefresh);
        // Resources.getColor(int) resolves the theme colour resource to an ARGB int for the
        // refresh spinner.
        refreshLayout.setColorSchemeColors(activity.getResources().getColor(R.color.colorTheme));

        v.findViewById(R.id.title_icon).setOnClickListener(this);
        v.findViewById(R.id.title_right).setOnClickListener(this);
        clearButton = (ImageView) v.findViewById(R.id.title_search_clear);
        clearButton.setOnClickListener(this);

        resultList = (ListView) v.findViewById(R.id.listview);

        coverLayout = (SearchScrollView) v.findViewById(R.id.layout_search_cover);
        tagLayout = (TagContainerLayout) v.findViewById(R.id.tag_layout);
        Typeface regularFont = FontLoader.getRegular(activity);
        if (regularFont != null) {
            tagLayout.setTagTypeface(regularFont);
        }

        historyList = (ListView) v.findViewById(R.id.layout_search_listview);

        tagsContainer = v.findViewById(R.id.layout_search_tags);
        historyContainer = v.findViewById(R.id.layout_search_history);
        clearAllButton = (TextView) v.findViewById(R.id.layout_search_clear_all);
        clearAllButton.setOnClickListener(this);

        tagLayout.setOnTagClickListener(this);

        // Any touch the cover's scroll view intercepts dismisses the keyboard, so scrolling tags
        // or history does not leave it open.
        coverLayout.setListener(new SearchScrollView.ScrollInterceptListener() {
            @Override
            public void onTouchIntercepted() {
                KeyboardUtils.hideKeyboard(activity, searchInput);
            }
        });

        initFooter();
        if (footerView != null) {
            // The footer is added as non-selectable, with null data and false, so taps on it do
            // not count as item clicks.
            resultList.addFooterView(footerView, null, false);
        }

        // createFooter returns null when there is no activity or historyFooterItem already exists,
        // so this footer is added at most once.
        View historyFooter = createFooter();
        if (historyFooter != null) {
            historyList.addFooterView(historyFooter, null, false);
        }

        searchInput = (EditText) v.findViewById(R.id.title_search_bg);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);

        // 滚动到底端自动加载更多
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // ListView.getAdapter() wraps footers, so the count includes the footer row. For
                // example, with 20 songs plus the footer the count is 21: when the first visible
                // item is 12 and 9 rows are showing, 12 + 9 = 21 ≥ 20, so the next page loads.
                if (scrollState == SCROLL_STATE_IDLE
                        && resultList.getFirstVisiblePosition() + resultList.getChildCount() >= resultList
                                .getAdapter().getCount() - 1) {
                    loadMoreResults();
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }
        });

        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Header rows are subtracted so the list position maps to the adapter's own index.
                int dataIndex = position - historyList.getHeaderViewsCount();
                String text = historyAdapter.getItem(dataIndex);
                searchInput.setText(text);

                // 直接搜索
                doSearch();
            }
        });
        resultAdapter = new SongAdapter2(activity, 0, SongMenuAdapter.MENU_NO_LISTENER);
        resultAdapter.setShowDuration(true);
        resultList.setOnItemClickListener(this);
        resultList.setAdapter(resultAdapter);

        historyAdapter = new HistoryAdapter(activity);
        historyList.setAdapter(historyAdapter);

        // 弹出键盘
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchInput.requestFocus();
                KeyboardUtils.showKeyboard(activity, searchInput);
            }
        }, 100);

        searchInput.setOnFocusChangeListener(this);

        // 初始化热搜标签
        trendCallback = new ResultCallback() {
            @Override
            public void onResult(boolean ok) {
                if (ok) {
                    refreshHotTags();
                }
            }
        };
        TrendManager.getInstance().refresh(trendCallback);

        // 初始化历史记录
        refreshHistory();
        // History changes then arrive through onHistoryChanged, which calls refreshHistory.
        SearchHistory.getInstance().setListener(this);

        return v;
    }

    @Override
    public void onHistoryChanged() {
        refreshHistory();
    }

    @Override
    public void onTagCrossClick(int position) {

    }

    @Override
    public void onTagClick(int position, String text) {
        searchInput.setText(text);
        doSearch();
    }

    @Override
    public void onTagLongClick(int position, String text) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // INVISIBLE rather than GONE keeps the button's space, so the input does not change width
        // as text appears and clears.
        if (editable.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The footer is inflated with no parent. Its inner item is kept so the expand and collapse
     * methods can resize it later.
     */
    View createFooter() {
        View layout = null;
        FragmentActivity activity = getActivity();
        if (activity != null && historyFooterItem == null) {
            layout = LayoutInflater.from(activity).inflate(R.layout.layout_listview_footer, null);
            historyFooterItem = layout.findViewById(R.id.item_list_footer);
        }
        return layout;
    }

    /**
     * Both this and collapseFooter do nothing before createFooter has run. Each builds fresh
     * LayoutParams with match-parent width; only the height differs: the play control height here,
     * 0 in collapse.
     */
    void expandFooter() {
        if (historyFooterItem != null) {
            Activity activity = getActivity();
            if (activity != null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.height = activity.getResources().getDimensionPixelOffset(
                        R.dimen.height_of_play_control);
                historyFooterItem.setLayoutParams(lp);
            }
        }
    }

    void collapseFooter() {
        if (historyFooterItem != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.height = 0;
            historyFooterItem.setLayoutParams(lp);
        }
    }

    void refreshHotTags() {
        List<String> hotTags = TrendManager.getInstance().getTrendSongNames();
        // An empty trend list hides the whole tag area instead of showing an empty container.
        if (hotTags.size() > 0) {
            tagsContainer.setVisibility(View.VISIBLE);
            tagLayout.setTags(hotTags);
        } else {
            tagsContainer.setVisibility(View.GONE);
        }
    }

    void refreshHistory() {
        List<String> history = SearchHistory.getInstance().getHistory();
        // Only the container's visibility changes here; the history adapter's rows are not
        // reloaded by this method.
        if (history.size() == 0) {
            historyContainer.setVisibility(View.GONE);
        } else {
            historyContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (MainActivity) getActivity();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the keyboard's search action triggers a search; other editor actions are ignored.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            doSearch();
        }
        // Returning false leaves the editor's default handling for the action in place.
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // doSearch clears focus, which lands in the else branch and swaps the cover out for the
        // results.
        if (hasFocus) {
            // 弹出历史界面
            resultList.setVisibility(View.GONE);
            coverLayout.setVisibility(View.VISIBLE);
        } else {
            resultList.setVisibility(View.VISIBLE);
            coverLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int dataIndex = position - resultList.getHeaderViewsCount();
        BaseSong song = resultAdapter.getSong(dataIndex);
        // Nothing happens when getSong gives null for the computed index.
        if (song != null) {
            // The full result list and the tapped index are sent together, so playback starts at
            // that song within the search results.
            MusicService.sendPlaySongs(activity, resultAdapter.getItems(), dataIndex);
            // 切换歌单之后，立即刷新播放条
            showFooter();
            expandFooter();
            startActivity(new Intent(activity, PlayerActivity.class));
            AnalyticsUtils.logEvent(activity, "click_search_song_item");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        PlaylistManager playlistManager = PlaylistManager.getInstance(activity);
        // The play bar and the history spacer follow whether a song is current each time the
        // screen returns.
        if (playlistManager.getCurrentSong() == null) {
            hideFooter();
            collapseFooter();
        } else {
            showFooter();
            expandFooter();
        }
    }

    void doSearch() {
        String query = searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(query)) {
            KeyboardUtils.hideKeyboard(activity, searchInput);
            searchInput.clearFocus();

            // A new search is ignored while any task is running, including a load-more for the
            // previous query.
            if (searchTask == null || !searchTask.isRunning()) {
                keyword = query;
                // Old results are cleared and the query is recorded in history before the request,
                // so the list stays empty until the first page arrives.
                resultAdapter.replaceItems(null);
                historyAdapter.addHistory(keyword);
                refreshLayout.setRefreshing(true);
                // Pull-to-refresh is enabled only while a search runs and disabled again on
                // finish, so the layout works as a loading spinner rather than a gesture.
                refreshLayout.setEnabled(true);
                searchTask = new SearchSongsTask(activity, keyword, 0);
                searchTask.setCallback(new org.dorronix.lib.utils.async.ResultCallback<TaskResult>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish(TaskResult taskResult) {
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setEnabled(false);
                        // Result codes other than SUCCESS and ERROR_NORMAL leave the list as it is
                        // with no message. The cast assumes the task's data is a list of songs.
                        if (taskResult.code == TaskResult.SUCCESS) {
                            if (resultAdapter != null) {
                                resultAdapter.replaceItems((List<BaseSong>) taskResult.data);
                            }

                        } else if (taskResult.code == TaskResult.ERROR_NORMAL) {
                            LoggerFactory.showToast(activity, activity.getString(R.string.http_request_failed));
                        }
                    }
                });
                searchTask.start();
            }
        }
    }

    void loadMoreResults() {
        if (searchTask == null || !searchTask.isRunning()) {
            // The offset is the current number of results: with 20 songs loaded, the request
            // starts at 20. Unlike doSearch, no spinner is shown for these pages.
            searchTask = new SearchSongsTask(activity, keyword, resultAdapter.getCount());
            searchTask.setCallback(new org.dorronix.lib.utils.async.ResultCallback<TaskResult>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish(TaskResult taskResult) {
                    if (taskResult.code == TaskResult.SUCCESS) {
                        resultAdapter.appendItems((List<BaseSong>) taskResult.data);
                    } else if (taskResult.code == TaskResult.ERROR_NORMAL) {
                        LoggerFactory.showToast(activity, activity.getString(R.string.http_request_failed));
                    }
                }
            });
            searchTask.start();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_icon:
                // Back from the title icon goes through MainActivity.handleBack, so it pops this
                // fragment or finishes the activity by the same rules as the system back key.
                activity.handleBack();
                KeyboardUtils.hideKeyboard(activity, searchInput);
                break;

            case R.id.title_search_clear:
                searchInput.requestFocus();
                // Emptying the text fires afterTextChanged, which hides the clear button again.
                searchInput.setText("");
                KeyboardUtils.showKeyboard(activity, searchInput);
                break;

            case R.id.title_right:
                doSearch();
                break;

            case R.id.layout_search_clear_all:
                historyAdapter.clearHistory();
                break;
        }
    }
}
