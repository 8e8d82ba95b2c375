/*
 * Adapter for a chart list whose first row can be a grid of hot charts. When hot charts exist,
 * every position shifts by one, and getChart maps positions back to the list, returning null for
 * the grid row. That null selects view type 0 (the grid) rather than 1 (a chart row). setData
 * stores the hot charts and grid layout values before it replaces the list, so the grid row reads
 * them when it is bound again.
 */
package org.dorronix.cloudmusic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.model.Chart;
import org.dorronix.cloudmusic.util.ImageLoadUtil;
import org.dorronix.cloudmusic.view.ChartGridView;

/**
 * Uses the raw BaseListAdapter type, so items are Charts but are cast when read.
 */
public class ChartListAdapter extends BaseListAdapter {
    private List<Chart> hotCharts;

    private int columnCount;
    private double itemRatio;

    public ChartListAdapter(Context context) {
        super(context, new ArrayList<Chart>());
    }

    // 有热门榜单时，第 0 项为热门榜单网格
    public Chart getChart(int position) {
        // Example with 3 hot charts and 5 charts: getCount is 6, position 0 gives null (the grid),
        // and position 3 gives the chart at index 2.
        if (hotCharts == null || hotCharts.isEmpty()) {
            return (Chart) super.getItem(position);
        } else {
            if (position == 0) {
                return null;
            } else {
                return (Chart) super.getItem(position - 1);
            }
        }
    }

    public void setData(List<Chart> charts, List<Chart> hotCharts, int columnCount, double itemRatio) {
        this.hotCharts = hotCharts;
        this.columnCount = columnCount;
        this.itemRatio = itemRatio;
        replaceItems(charts);
    }

    @Override
    public int getCount() {
        if (hotCharts == null || hotCharts.isEmpty()) {
            return super.getCount();
        }
        // One extra row for the hot-chart grid.
        return super.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getChart(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (getChart(position) == null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two types make ListView hand grid views only to the grid position and chart rows only to
        // chart rows; the casts in getView depend on this.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = convertView;
        ChartViewHolder viewHolder;
        int itemViewType = getItemViewType(position);
        if (result == null) {
            if (itemViewType == 0) {
                if (convertView == null) {
                    result = new ChartGridView(context);
                }
            } else {
                viewHolder = new ChartViewHolder();
                result = inflater.inflate(R.layout.item_chart, parent, false);
                viewHolder.cover = (ImageView) result.findViewById(R.id.item_chart_cover);
                viewHolder.name = (TextView) result.findViewById(R.id.item_chart_name);
                result.setTag(viewHolder);
            }
        }
        if (itemViewType == 0) {
            ChartGridView chartView = (ChartGridView) result;
            // The grid gets the hot charts again each time the row is shown, whether it is new or
            // recycled.
            chartView.setData(hotCharts, columnCount, itemRatio);
        } else {
            Chart item = getChart(position);
            viewHolder = (ChartViewHolder) result.getTag();
            viewHolder.name.setText(item.title);
            // Resets to the placeholder color first, so a recycled row never keeps the previous
            // cover when the new chart has no image URL.
            viewHolder.cover.setImageResource(R.color.item_song_cover_default);
            if (!TextUtils.isEmpty(item.imageUrl)) {
                ImageLoadUtil.displayImage(item.imageUrl, viewHolder.cover);
            }
        }
        return result;
    }

    static class ChartViewHolder {
        ImageView cover;
        TextView name;
    }
}
