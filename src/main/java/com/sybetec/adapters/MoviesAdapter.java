/*
 * Feeds a RecyclerView with album rows, each showing a song's movie over its casting, bound into
 * RowHolder views. The list passed in is held and shown directly. The filter matches typed text
 * against the movie name, refills that same list, and calls notifyDataSetChanged so that the item
 * count and the positions follow the narrowed rows.
 */
package com.sybetec.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.sybetec.entities.SongsData;

import java.util.List;

/**
 * Album rows: the album (movie) over its cast. The search filter narrows the given list itself,
 * so a position always indexes the rows shown.
 */
public class MoviesAdapter extends RecyclerView.Adapter<RowHolder> implements Filterable {

    private final List<SongsData> movies;
    private final Filter filter;

    public MoviesAdapter(Context context, List<SongsData> movies) {
        this.movies = movies;
        // The filter snapshots the list here. Songs added to the list after construction are
        // dropped by the next search, because each search refills the list from the snapshot.
        filter = new SongsFilter(movies) {
            @Override
            protected String key(SongsData song) {
                return song.getMovie();
            }

            @Override
            protected void onFiltered() {
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(parent);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        holder.bind(movies.get(position).getMovie(), movies.get(position).getCasting());
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
