/*
 * Checks with JUnit how Utils formats times and converts between progress and time, and that
 * MusicController puts a song queued while nothing plays at the head of its playlist.
 */
package com.sybetec;

import com.sybetec.entities.SongsData;
import com.sybetec.manager.MusicController;
import com.sybetec.utils.Utils;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class RulesTest {

    @Test
    public void timesAndBarPositionsConvert() {
        assertEquals("0:00", Utils.milliSecondsToTimer(0));
        // 185999 ms is 185.999 s and shows as 3:05, so leftover milliseconds are cut, not rounded.
        assertEquals("3:05", Utils.milliSecondsToTimer(185999));
        assertEquals("1:02:03", Utils.milliSecondsToTimer(3723000));
        assertEquals(25, Utils.getProgressPercentage(50000, 200000));
        // A total of zero gives 0 instead of failing on the division.
        assertEquals(0, Utils.getProgressPercentage(50000, 0));
        assertEquals(100000, Utils.progressToTimer(50, 200000));
        assertEquals(0, Utils.progressToTimer(50, 0));
    }

    @Test
    public void aSongQueuedWhileNothingPlaysGoesFirst() {
        SongsData first = new SongsData();
        SongsData queued = new SongsData();
        // The playlist and the playing song are static and shared by every test, so both are reset
        // first and the list is cleared again at the end.
        MusicController.mPlayList.clear();
        MusicController.playingSongDetail = null;
        MusicController.getInstance().addSongsToPlaylist(Arrays.asList(first));
        MusicController.getInstance().addSongToNextINPlaylist(queued);
        assertEquals(Arrays.asList(queued, first), MusicController.mPlayList);
        MusicController.mPlayList.clear();
    }
}
