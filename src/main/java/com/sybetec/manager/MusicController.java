/*
 * Keeps the playback queue and the song now playing in static fields shared by every user, behind
 * a lazily created instance whose methods append songs or insert one right after the current song.
 */
package com.sybetec.manager;

import com.sybetec.entities.SongsData;

import java.util.ArrayList;
import java.util.List;

public class MusicController {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static MusicController Instance = null;
    public static List<SongsData> mPlayList = new ArrayList<>();
    public static SongsData playingSongDetail;

    public MusicController() {
    }

    public static MusicController getInstance() {
        MusicController localInstance = Instance;
        if (localInstance == null) {
            synchronized (MusicController.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new MusicController();
                }
            }
        }
        return localInstance;
    }

    public void addSongsToPlaylist(List<SongsData> mList) {
        if (mList != null && mList.size() > 0) {
            mPlayList.addAll(mList);
        }
    }

    public void addSongToNextINPlaylist(SongsData nextsong) {
        if (nextsong != null) {
            // indexOf matches by equals: with [A,B,C] and B playing it gives 1, so X goes in at 2,
            // giving [A,B,X,C]. With no match, including no current song, X goes first.
            int position = mPlayList.indexOf(playingSongDetail);
            if (position != -1) {
                mPlayList.add(position + 1, nextsong);
            } else {
                mPlayList.add(0, nextsong);
            }
        }
    }
}
