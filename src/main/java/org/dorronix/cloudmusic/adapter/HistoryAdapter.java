/*
 * Adapter for search history keywords held by the SearchHistory singleton. Each change (clear,
 * add, or remove through a row's button) is applied to the singleton first, and then the list is
 * reloaded from it; the adapter never edits its own items directly. Each remove button carries its
 * row position as a string tag, and onClick parses that back into an index.
 */
package org.dorronix.cloudmusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.promotion.SearchHistory;

public class HistoryAdapter extends BaseListAdapter<String> implements View.OnClickListener {

    public HistoryAdapter(Context context) {
        super(context, new ArrayList<String>());
        // Starts with the stored history.
        replaceItems(SearchHistory.getInstance().getHistory());
    }

    public void clearHistory() {
        SearchHistory.getInstance().clearHistory();
        replaceItems(SearchHistory.getInstance().getHistory());
    }

    public void addHistory(String keyword) {
        SearchHistory.getInstance().addKeyword(keyword);
        replaceItems(SearchHistory.getInstance().getHistory());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        HistoryViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_history, parent, false);
            viewHolder = new HistoryViewHolder();
            viewHolder.text = (TextView) view.findViewById(R.id.item_search_text);
            viewHolder.removeButton = (ImageView) view.findViewById(R.id.item_search_remove);
            // The adapter itself is the one click listener for every row's remove button.
            viewHolder.removeButton.setOnClickListener(this);
            view.setTag(viewHolder);
        } else {
            viewHolder = (HistoryViewHolder) view.getTag();
        }
        String keyword = getItem(position);
        viewHolder.text.setText(keyword);
        // The tag is rewritten on every bind, so a recycled button points at its current row.
        viewHolder.removeButton.setTag(String.valueOf(position));
        return view;
    }

    private static final class HistoryViewHolder {
        TextView text;
        ImageView removeButton;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_search_remove:
                Object tag = v.getTag();
                if (tag != null) {
                    try {
                        // Example: the button on the third row holds "2", so removeHistoryAt(2)
                        // runs and the list reloads. If parsing or removal throws, the exception
                        // is dropped and the list is not reloaded.
                        int index = Integer.parseInt((String)tag);
                        SearchHistory.getInstance().removeHistoryAt(index);
                        replaceItems(SearchHistory.getInstance().getHistory());
                    } catch (Exception e) {

                    }
                }
                break;
        }
    }
}
