/*
 * Base for list screens with pull-to-refresh and loading of more items on scroll.
 * onCreateContentView inflates the shared layout and wires the title icon, refresh and item click
 * listeners. It then calls the subclass hooks in a fixed order: onInitViews, onInitData,
 * createAdapter, and onViewsReady last. Subclasses fetch data in onRefresh2 and onLoadMore, and
 * the refresh spinner stays up until stopRefresh is called.
 */
package org.dorronix.cloudmusic.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.adapter.BaseListAdapter;
import org.dorronix.cloudmusic.ui.main.MainActivity;
import org.dorronix.cloudmusic.view.LoadingView;
import org.dorronix.cloudmusic.view.TitleView;

public abstract class RefreshListFragment<T> extends FooterFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    protected TitleView titleView;

    protected LoadingView loadingView;

    protected ListView listView;

    protected BaseListAdapter<T> adapter;

    private SwipeRefreshLayout refreshLayout;

    protected Context context;

    /**
     * Read once while the views are built, so it must be set before then; turning it on afterwards
     * adds no scroll listener.
     */
    protected boolean loadMoreEnabled = true;

    /**
     * Also read only when the views are built; after that, use enableRefresh or disableRefresh.
     */
    protected boolean refreshEnabled = true;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_pulltorefresh, container, false);
        titleView = (TitleView) view.findViewById(R.id.title_view);
        titleView.setOnIconClickListener(this);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pulltorefresh);
        listView = (ListView) view.findViewById(R.id.listview);

        // context is assigned in onCreate, so this relies on onCreate having run before the views
        // are created.
        refreshLayout.setColorSchemeColors(context.getResources().getColor(R.color.colorTheme));
        if (refreshEnabled) {
            enableRefresh();
        } else {
            disableRefresh();
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefresh2();
            }
        });

        listView.setOnItemClickListener(this);

        onInitViews();
        onInitData();
        // The adapter is made only after onInitViews and onInitData, so on first creation those
        // hooks find adapter still null.
        adapter = createAdapter();
        listView.setAdapter(adapter);
        if (loadMoreEnabled) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Load more once scrolling stops near the end of the list
                    if (scrollState == SCROLL_STATE_IDLE) {
                        // Example: with 20 rows, first visible position 12 and 7 visible children,
                        // 12 + 7 = 19 reaches 20 - 1, so onLoadMore runs. Each later idle stop
                        // near the end calls it again.
                        if (listView.getFirstVisiblePosition() + listView.getChildCount() >= listView.getAdapter().getCount() - 1) {
                            onLoadMore();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }

        onViewsReady();
        return view;
    }

    /**
     * Shows the spinner explicitly, because a programmatic call does not show it the way a swipe
     * does; it stays until stopRefresh.
     */
    protected final void refresh() {
        refreshLayout.setRefreshing(true);
        onRefresh2();
    }

    protected final void disableRefresh() {
        refreshLayout.setEnabled(false);
    }

    protected final void enableRefresh() {
        refreshLayout.setEnabled(true);
    }

    protected final void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    protected void onInitViews() {

    }

    protected void onInitData() {

    }

    protected void onViewsReady() {

    }

    protected abstract BaseListAdapter<T> createAdapter();

    protected void onLoadMore() {

    }

    protected void onRefresh2() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_icon: {
                FragmentActivity activity = getActivity();
                // Outside MainActivity, the title icon does nothing.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).handleBack();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
