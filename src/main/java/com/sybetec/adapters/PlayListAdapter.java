/*
 * Shows a playlist as RowsAdapter rows, with the song name as the title and the movie as the
 * subtitle; each draw reads the current list.
 */
package com.sybetec.adapters;

import android.content.Context;

import com.sybetec.entities.SongsData;

import java.util.List;

/**
 * Playlist rows: the song over its album.
 */
public class PlayListAdapter extends RowsAdapter<SongsData> {

    public PlayListAdapter(Context context, List<SongsData> playlist) {
        super(playlist);
    }

    @Override
    protected String title(SongsData item) {
        return item.getSongname();
    }

    @Override
    protected String subtitle(SongsData item) {
        return item.getMovie();
    }
}
