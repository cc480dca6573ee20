/*
 * Shows songs as actor rows through RowsAdapter, with the casting as the title and no subtitle.
 * The filter searches on casting and narrows this adapter's own list in place, then notifies the
 * view so the rows follow.
 */
package com.sybetec.adapters;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import com.sybetec.entities.SongsData;

import java.util.List;

/**
 * Actor rows (casting). The search filter narrows the given list itself, so a position always
 * indexes the rows shown.
 */
public class ActorsAdapter extends RowsAdapter<SongsData> implements Filterable {

    private final Filter filter;

    public ActorsAdapter(Context context, List<SongsData> actors) {
        super(actors);
        // The filter copies the list at this moment as its full set, so the list must already hold
        // every actor when the adapter is built.
        filter = new SongsFilter(actors) {
            @Override
            protected String key(SongsData song) {
                return song.getCasting();
            }

            @Override
            protected void onFiltered() {
                notifyDataSetChanged();
            }
        };
    }

    @Override
    protected String title(SongsData item) {
        return item.getCasting();
    }

    @Override
    protected String subtitle(SongsData item) {
        return null;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
