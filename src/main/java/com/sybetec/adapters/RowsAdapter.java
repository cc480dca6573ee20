/*
 * Base for ListView adapters over a list held by reference. Subclasses supply only an item's title
 * and subtitle, and getView binds them into a new or recycled RowHolder.
 */
package com.sybetec.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView adapter that shows each item of a list as a RowHolder row.
 */
public abstract class RowsAdapter<T> extends BaseAdapter {

    protected final List<T> items;

    protected RowsAdapter(List<T> items) {
        this.items = items;
    }

    protected abstract String title(T item);

    protected abstract String subtitle(T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids shift whenever a filter narrows the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view must come from this class, because its tag is cast to RowHolder.
        RowHolder holder = convertView == null ? new RowHolder(parent) : (RowHolder) convertView.getTag();
        holder.bind(title(items.get(position)), subtitle(items.get(position)));
        return holder.itemView;
    }
}
