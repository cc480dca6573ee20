/*
 * Inflates one list_row into the parent without attaching it. It looks up the title and subtitle
 * views once and stores itself as the row's tag, so later binds only set text.
 */
package com.sybetec.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybetec.R;

/**
 * One list_row, a title over a subtitle, shared by the list and recycler adapters.
 */
public class RowHolder extends RecyclerView.ViewHolder {

    private final TextView title;
    private final TextView subtitle;

    public RowHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row, parent, false));
        title = (TextView) itemView.findViewById(R.id.title);
        subtitle = (TextView) itemView.findViewById(R.id.subtitle);
        // The tag lets RowsAdapter.getView recover the holder from a recycled convertView without
        // looking the views up again.
        itemView.setTag(this);
    }

    public void bind(String titleText, String subtitleText) {
        title.setText(titleText);
        subtitle.setText(subtitleText);
    }
}
