/*
 * Shows a grid of charts and turns a tap on a cell into navigation plus an analytics event.
 * initView inflates the layout into this view, sends the grid's item clicks back to this class and
 * attaches a ChartHotAdapter. setData hands the list, column count and width to that adapter, so
 * it must run after construction. onItemClick reads the tapped Chart back from the same adapter by
 * position.
 */
package org.dorronix.cloudmusic.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.adapter.ChartHotAdapter;
import org.dorronix.cloudmusic.model.Chart;
import org.dorronix.cloudmusic.ui.charts.ChartDetailFragment;
import org.dorronix.cloudmusic.ui.main.MainActivity;
import org.dorronix.cloudmusic.util.AnalyticsUtils;
import org.dorronix.cloudmusic.util.UrlRouter;

public class ChartGridView extends RelativeLayout implements AdapterView.OnItemClickListener {

    GridView gridView;
    ChartHotAdapter adapter;

    public ChartGridView(Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_chart_hot, this);
        gridView = (GridView) view.findViewById(R.id.gridview);
        gridView.setOnItemClickListener(this);

        adapter = new ChartHotAdapter(context);
        gridView.setAdapter(adapter);
    }

    /**
     * Sets the grid's column count before giving the same count to the adapter, so the grid and
     * the adapter agree on how many cells make a row.
     */
    public void setData(List<Chart> charts, int cols, double width) {
        gridView.setNumColumns(cols);
        adapter.setData(charts, cols, width);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item skips both the navigation and the logging below.
        Chart chart = adapter.getItem(position);
        if (chart != null) {
            // The cast needs the view to have been created with a MainActivity as its context; any
            // other context throws ClassCastException here.
            MainActivity activity = (MainActivity) getContext();
            // Types 1, 2, 3 and 5 open a ChartDetailFragment with the chart passed as a Parcelable
            // under extra_chart. Type 4 hands the chart's router value to UrlRouter. Any other
            // type navigates nowhere but still logs the event below.
            switch (chart.type) {
                case 1:
                case 2:
                case 3:
                case 5:
                    //排行榜
                    Bundle extras = new Bundle();
                    extras.putParcelable("extra_chart", chart);
                    ChartDetailFragment chartDetailFragment = new ChartDetailFragment();
                    chartDetailFragment.setArguments(extras);
                    activity.pushFragment(chartDetailFragment);
                    break;
                case 4:
                    UrlRouter.route(activity, chart.router);
                    break;
                default:
                    break;
            }

            //统计事件
            Map<String, String> param = new HashMap<>();
            param.put("chart", chart.title);
            AnalyticsUtils.logEventWithParams(activity, "click_charts_item", param);

        }
    }
}
