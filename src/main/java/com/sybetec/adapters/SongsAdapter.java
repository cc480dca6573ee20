/*
 * Feeds a RecyclerView with song rows, each showing the song over its singers, and wires touches
 * to playback. A tap replaces the shared playlist with the songs from the tapped row to the end,
 * then opens PlayerScreen with the action reset. A long press hands the tapped song to
 * MusicController to play next. Listeners are attached once per holder, not per bind, so each one
 * reads the holder's adapter position at the moment of the touch.
 */
package com.sybetec.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sybetec.PlayerScreen;
import com.sybetec.entities.SongsData;
import com.sybetec.manager.MusicController;

import java.util.List;

/**
 * Song rows: the song over its singers. A tap plays the list from that song on; a long press
 * queues the song to play next.
 */
public class SongsAdapter extends RecyclerView.Adapter<RowHolder> {

    private final Context mContext;
    private final List<SongsData> songs;

    public SongsAdapter(Context context, List<SongsData> songs) {
        mContext = context;
        this.songs = songs;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RowHolder holder = new RowHolder(parent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing first makes a tap replace whatever was queued instead of appending to
                // it.
                MusicController.mPlayList.clear();
                // Worked example: with three songs and a tap on index 1, the sublist holds indexes
                // 1 and 2. The playlist then has two songs and starts at the tapped one.
                MusicController.getInstance().addSongsToPlaylist(songs.subList(holder.getAdapterPosition(), songs.size()));
                Intent playerIntent = new Intent(mContext, PlayerScreen.class);
                playerIntent.putExtra("action", "reset");
                mContext.startActivity(playerIntent);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                MusicController.getInstance().addSongToNextINPlaylist(songs.get(holder.getAdapterPosition()));
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        holder.bind(songs.get(position).getSongname(), songs.get(position).getSingers());
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }
}
