/*
 * Generic base for list adapters. It holds a mutable item list and a LayoutInflater for
 * subclasses, replaces or appends items and notifies the view, and maps each position straight to
 * a list index and an id.
 */
package org.dorronix.cloudmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Must be mutable, because replaceItems clears it and appendItems adds to it; subclasses pass
     * in a new ArrayList.
     */
    protected List<T> items;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void replaceItems(List<T> newItems) {
        this.items.clear();
        // Clearing first lets the one notifyDataSetChanged in appendItems cover both steps; a null
        // newItems leaves the list empty.
        appendItems(newItems);
    }

    public List<T> getItems() {
        return items;
    }

    public void appendItems(List<T> newItems) {
        if (newItems != null) {
            this.items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when the data changes.
        return position;
    }
}
