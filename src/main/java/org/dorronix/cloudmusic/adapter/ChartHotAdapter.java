/*
 * Grid adapter for charts that sizes each cell to fill the screen width across a given number of
 * columns, with a fixed height-to-width ratio. setData works out those sizes and then swaps the
 * items. getView applies the sizes to every cell and binds the cover image and title.
 */
package org.dorronix.cloudmusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.model.Chart;
import org.dorronix.cloudmusic.util.ImageLoadUtil;
import org.dorronix.lib.utils.ScreenUtils;

public class ChartHotAdapter extends BaseListAdapter<Chart> {
    /**
     * Cell sizes in pixels; they stay zero until setData is called.
     */
    private int columnWidth;
    private int itemHeight;

    public ChartHotAdapter(Context context) {
        super(context, new ArrayList<Chart>());
    }

    public void setData(List<Chart> charts, int columnCount, double itemRatio) {
        float itemSpacing = context.getResources().getDimension(R.dimen.space_of_chart);
        float margin = context.getResources().getDimension(R.dimen.margin_of_chart);
        // Example: a 1080 px screen, a margin of 16, spacing of 8 and 3 columns give 1080 − 32 −
        // 16 = 1032, so columnWidth is 344, and a ratio of 1.0 makes the height 344. columnCount
        // must be at least 1, because it is a divisor.
        int width = (int) (ScreenUtils.getScreenWidth(context) - margin * 2 - itemSpacing * (columnCount - 1));
        columnWidth = width / columnCount;
        itemHeight = (int)(columnWidth * itemRatio);
        // Sizes are set before replaceItems, so the redraw it triggers uses the new dimensions.
        replaceItems(charts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChartHotViewHolder viewHolder;
        View view = convertView;
        if (view == null) {
            viewHolder = new ChartHotViewHolder();
            view = inflater.inflate(R.layout.item_chart_hot, parent, false);
            viewHolder.container = (RelativeLayout) view.findViewById(R.id.item_chart_container);
            viewHolder.cover = (ImageView) view.findViewById(R.id.item_chart_cover);
            viewHolder.name = (TextView) view.findViewById(R.id.item_chart_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ChartHotViewHolder) view.getTag();
        }
        Chart item = getItem(position);
        ImageLoadUtil.displayImage(item.imageUrl, viewHolder.cover);
        // New layout params are set on every bind, so recycled cells also take the current size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(columnWidth, itemHeight);
        viewHolder.container.setLayoutParams(params);

        viewHolder.name.setText(item.title);
        return view;
    }

    class ChartHotViewHolder {
        RelativeLayout container;
        ImageView cover;
        TextView name;
    }
}
