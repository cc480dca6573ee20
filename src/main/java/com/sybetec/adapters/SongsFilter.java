/*
 * Filters a list of songs in place on behalf of an adapter. The constructor copies the list as the
 * full set. performFiltering runs off the main thread and matches each song's key against the
 * trimmed, lowercased text. publishResults runs on the main thread, replaces the contents of the
 * shown list, and lets the subclass notify its view.
 */
package com.sybetec.adapters;

import android.widget.Filter;

import com.sybetec.entities.SongsData;

import java.util.ArrayList;
import java.util.List;

/**
 * Narrows a list of songs, in place, to those whose key holds the typed text, ignoring case; an
 * empty text brings every song back.
 */
public abstract class SongsFilter extends Filter {

    private final List<SongsData> shown;
    private final List<SongsData> all;

    protected SongsFilter(List<SongsData> shown) {
        this.shown = shown;
        this.all = new ArrayList<>(shown);
    }

    protected abstract String key(SongsData song);

    protected abstract void onFiltered();

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // A null or blank text leaves an empty query. contains() finds that in every key, so every
        // song with a key comes back.
        String query = constraint == null ? "" : constraint.toString().trim().toLowerCase();
        List<SongsData> matches = new ArrayList<>();
        for (SongsData song : all) {
            String key = key(song);
            // A song whose key is null never matches, even on an empty query.
            if (key != null && key.toLowerCase().contains(query)) {
                matches.add(song);
            }
        }
        FilterResults results = new FilterResults();
        results.values = matches;
        results.count = matches.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        shown.clear();
        shown.addAll((List<SongsData>) results.values);
        onFiltered();
    }
}
