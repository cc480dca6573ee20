/*
 * Shows each InfoItem of the given list as a RowsAdapter row, with its label as the title and its
 * value as the subtitle.
 */
package com.sybetec.adapters;

import android.content.Context;

import com.sybetec.entities.InfoItem;

import java.util.List;

/**
 * Song info rows: a label over its value.
 */
public class InfoItemAdapter extends RowsAdapter<InfoItem> {

    public InfoItemAdapter(Context context, List<InfoItem> items) {
        super(items);
    }

    @Override
    protected String title(InfoItem item) {
        return item.getLabel();
    }

    @Override
    protected String subtitle(InfoItem item) {
        return item.getValue();
    }
}
