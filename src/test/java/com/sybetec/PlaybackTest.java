/*
 * Robolectric tests of playback, from a tapped song through PlayerScreen and Playbackservice to
 * the shadow media decoder. Each test opens an album's songs, taps a row, builds the player from
 * the intent that tap started, and runs the service the app asked for. The main looper is then
 * advanced by hand, so preparing, playing and song ends happen at chosen times. The tests cover
 * the loading dialog, controls and seeking, the end of the playlist, notification buttons, release
 * of receivers and the player, noisy audio, calls, queueing a song next, the info and playlist
 * popups, and the favourites store.
 */
package com.sybetec;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sybetec.db.DatabaseHandler;
import com.sybetec.entities.SongsData;
import com.sybetec.manager.MusicController;
import com.sybetec.services.Playbackservice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<SongsActivity> songsScreen;
    private ActivityController<PlayerScreen> playerScreen;
    private SongsActivity songs;
    private PlayerScreen player;
    private Playbackservice service;
    /**
     * Shadow of the most recently created MediaPlayer, captured by the create listener. A test
     * that causes several players to be made sees only the last one.
     */
    private ShadowMediaPlayer decoder;

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        // The listener is registered before any player exists, so the service's player is captured
        // as it is made.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> decoder = shadow);
    }

    @After
    public void tearDown() {
        AppHost.tearDown();
    }

    /** Opens the album's songs, taps the song at index, opens the player it asks for. */
    private void tapSong(String album, int index) {
        Intent intent = new Intent(app, SongsActivity.class).putExtra("action", "album").putExtra("input", album);
        songsScreen = Robolectric.buildActivity(SongsActivity.class, intent).setup();
        songs = songsScreen.get();
        final RecyclerView list = (RecyclerView) songs.findViewById(R.id.mlistveiw);
        // Polls until the row at index exists, because the list comes from the API on another
        // thread.
        AppHost.waitFor(() -> list.getChildCount() > index);
        // The click rebuilds the shared playlist from this row onward and starts the player
        // activity, whose intent is taken on the next line.
        list.getChildAt(index).performClick();
        // The player is built from the very intent the tap started, so its action extra reaches
        // the player unchanged.
        playerScreen = Robolectric.buildActivity(PlayerScreen.class, shadowOf(songs).getNextStartedActivity()).setup();
        player = playerScreen.get();
        // Builds the service the player asked to start, or yields null when nothing was started.
        service = AppHost.runStartedService();
    }

    private String title() {
        // The toolbar title is the name of the current song.
        return player.toolbar.getTitle().toString();
    }

    private int playPauseIcon() {
        // The icon is identified by the drawable resource it was created from.
        return shadowOf(((ImageView) player.findViewById(R.id.playpause)).getDrawable()).getCreatedFromResId();
    }

    private static void idle(long ms) {
        // Advances the main looper clock by ms and runs every task due in that time. This is how
        // decoder preparation and playback progress are timed.
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void tapOnSongPlaysFromItInThePlayer() {
        tapSong("mahanati", 1);
        // Tapping index 1 of the album's three songs queues two: the tapped song and the one after
        // it.
        assertEquals(2, MusicController.mPlayList.size());
        assertEquals("Old Letters", title());
        // The loading dialog shows while the decoder prepares.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After PREPARE_MS the decoder has prepared, so the dialog is gone and the icon shows
        // pause while playing.
        idle(AppHost.PREPARE_MS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.drawable.pause, playPauseIcon());
        idle(1000);
        // After 1000 ms of play the label reads 0:01. The total, 3:18, is the 198000 ms that
        // AppHost registered for this song.
        assertEquals("0:01", ((TextView) player.findViewById(R.id.songCurrentDurationLabel)).getText().toString());
        assertEquals("3:18", ((TextView) player.findViewById(R.id.songTotalDurationLabel)).getText().toString());
    }

    @Test
    public void aSongThatFailsToLoadHidesTheLoadingDialog() {
        tapSong("mahanati", 2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A decoder error during preparation must dismiss the dialog.
        decoder.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Tapping the last of three songs leaves a one-song playlist. Its source now throws
        // IOException, so next hits a load failure, which must not leave the dialog showing
        // either.
        ShadowMediaPlayer.addException(DataSource.toDataSource(MusicController.mPlayList.get(0).getLink()), new IOException("unreachable"));
        player.findViewById(R.id.next).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void adsRunAgainstTheStandInAndNoneShows() {
        tapSong("mahanati", 0);
        // The test checks only that no interstitial is loaded and that neither screen's ad
        // container gains a view.
        assertFalse(player.mInterstitialAd.isLoaded());
        assertEquals(0, ((ViewGroup) player.findViewById(R.id.adView)).getChildCount());
        assertEquals(0, ((ViewGroup) songs.findViewById(R.id.adView)).getChildCount());
    }

    @Test
    public void controlsAndSeekReachThePlayer() {
        tapSong("mahanati", 0);
        idle(AppHost.PREPARE_MS);
        // Tapping index 0 queues all three songs. Previous from the first song wraps to Last Reel,
        // next from there wraps back to Silver Screen, and the next press after that reaches Old
        // Letters. Each press waits PREPARE_MS, so the song has prepared first.
        player.findViewById(R.id.previous).performClick();
        assertEquals("Last Reel", title());
        idle(AppHost.PREPARE_MS);
        player.findViewById(R.id.next).performClick();
        assertEquals("Silver Screen", title());
        idle(AppHost.PREPARE_MS);
        player.findViewById(R.id.next).performClick();
        assertEquals("Old Letters", title());
        idle(AppHost.PREPARE_MS);

        // Each press toggles playback: the icon shows play while paused and pause while playing.
        player.findViewById(R.id.playpause).performClick();
        assertEquals(R.drawable.play, playPauseIcon());
        player.findViewById(R.id.playpause).performClick();
        assertEquals(R.drawable.pause, playPauseIcon());

        idle(1000);
        SeekBar bar = (SeekBar) player.findViewById(R.id.songProgressBar);
        // setProgress does not fire the stop-tracking callback, so the test calls
        // onStopTrackingTouch itself, as releasing a drag would.
        bar.setProgress(50);
        player.onStopTrackingTouch(bar);
        idle(1000);
        // Old Letters lasts 198000 ms, so a bar value of 50 seeks to 99000 ms. One more second
        // gives 100000 ms, shown as 1:40, and 10000000 / 198000 keeps the bar at 50.
        assertEquals("1:40", ((TextView) player.findViewById(R.id.songCurrentDurationLabel)).getText().toString());
        assertEquals(50, bar.getProgress());
    }

    @Test
    public void nextSongPlaysAtTheEndAndPlaybackStopsAfterTheLast() {
        tapSong("mahanati", 1);
        idle(AppHost.PREPARE_MS);
        // Idling the full 198000 ms of Old Letters ends it, so the playlist's next song, Last
        // Reel, takes over.
        idle(198000);
        assertEquals("Last Reel", title());
        idle(AppHost.PREPARE_MS);
        assertEquals(R.drawable.pause, playPauseIcon());
        // 241000 ms of play takes the last song to its end with nothing after it. The icon returns
        // to play and the service's notification is removed.
        idle(241000);
        assertEquals(R.drawable.play, playPauseIcon());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    /** Presses a button of the service's notification as the user would. */
    private void pressNotificationButton(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the service's NOTIFICATION_MAIN id, and its big content
        // view is inflated, so a click on a button sends the PendingIntent set on it.
        Notification notification = shadowOf(manager).getNotification(Playbackservice.NOTIFICATION_MAIN);
        notification.bigContentView.apply(app, new FrameLayout(app)).findViewById(id).performClick();
        // idle(0) runs the broadcast that the PendingIntent delivered.
        idle(0);
    }

    @Test
    public void notificationButtonsControlPlaybackAndQuitClosesTheScreens() {
        tapSong("mahanati", 0);
        idle(AppHost.PREPARE_MS);
        // From Silver Screen, the notification's next moves to Old Letters and its previous moves
        // back again.
        pressNotificationButton(R.id.buttonNotificationNext);
        assertEquals("Old Letters", title());
        idle(AppHost.PREPARE_MS);
        pressNotificationButton(R.id.buttonNotificationPrevious);
        assertEquals("Silver Screen", title());
        idle(AppHost.PREPARE_MS);
        pressNotificationButton(R.id.buttonNotificationPlayPause);
        assertEquals(R.drawable.play, playPauseIcon());

        // Quit must finish both screens, empty the playlist and make the service stop itself.
        pressNotificationButton(R.id.buttonNotificationQuit);
        assertTrue(player.isFinishing());
        assertTrue(songs.isFinishing());
        assertTrue(MusicController.mPlayList.isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private int receiversFor(String action) {
        // Counts the registered receivers whose filter lists the action, whichever component
        // registered them.
        int count = 0;
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            count += receiver.intentFilter.hasAction(action) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void screensAndServiceLetGoOfTheirReceiversAndPlayerWhenDestroyed() {
        tapSong("mahanati", 0);
        idle(AppHost.PREPARE_MS);
        // Pause and resume cycles must not register receivers twice, so exactly one quit receiver
        // remains per screen: 2 in all.
        songsScreen.pause().resume();
        playerScreen.pause().resume();
        assertEquals(2, receiversFor("com.sybetec.musicplayer.quitactivity"));
        player.findViewById(R.id.playpause).performClick();
        songsScreen.pause().stop().destroy();
        playerScreen.pause().stop().destroy();
        // tearDown destroys the service. After that, no receiver for either quit action may remain
        // and the decoder must have been released to END.
        AppHost.tearDown();
        assertEquals(0, receiversFor("com.sybetec.musicplayer.quitactivity"));
        assertEquals(0, receiversFor("com.sybetec.musicplayer.quit"));
        assertEquals(ShadowMediaPlayer.State.END, decoder.getState());
    }

    @Test
    public void unpluggedHeadphonesPause() {
        tapSong("mahanati", 0);
        idle(AppHost.PREPARE_MS);
        // This broadcast is what headphones being unplugged sends. Playback must pause once
        // idle(0) delivers it.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle(0);
        assertEquals(R.drawable.play, playPauseIcon());
    }

    @Test
    public void callsMuteTheMusicAndAnIdleLineUnmutesIt() {
        tapSong("mahanati", 0);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // Ringing and off-hook mute the music stream and an idle line unmutes it. The order also
        // checks that muting works again after an unmute.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void longPressQueuesTheSongNext() {
        tapSong("mahanati", 0);
        idle(AppHost.PREPARE_MS);
        ((RecyclerView) songs.findViewById(R.id.mlistveiw)).getChildAt(2).performLongClick();
        // The long press on row 2 queued Last Reel right after the playing Silver Screen, so next
        // plays it instead of Old Letters.
        player.findViewById(R.id.next).performClick();
        assertEquals("Last Reel", title());
    }

    /** The rows of the popup that a player menu item opens, each "title: subtitle". */
    private List<String> popupRows(int item) {
        // Opens the popup through the menu item, then builds each row through the adapter's
        // getView with no recycled view. This reads the rows even if the popup's list has not been
        // laid out.
        player.onOptionsItemSelected(new RoboMenuItem(item));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.notifications_list_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.title)).getText() + ": " + ((TextView) row.findViewById(R.id.subtitle)).getText());
        }
        return rows;
    }

    @Test
    public void infoPopupShowsTheSongsDetails() {
        tapSong("mahanati", 1);
        // The info rows come in a fixed order: album, cast, music director, lyricist, singers.
        assertEquals(Arrays.asList("Album: mahanati", "Cast: Asha Rao", "Music director: Kiran Meyer",
                "Lyricist: Hari Sastry", "Singers: Mani Iyer"), popupRows(R.id.info));
    }

    @Test
    public void playlistPopupShowsThePlaylist() {
        tapSong("mahanati", 1);
        // The playlist from index 1 holds two songs, each with the album name as its subtitle.
        assertEquals(Arrays.asList("Old Letters: mahanati", "Last Reel: mahanati"), popupRows(R.id.playlist));
    }

    @Test
    public void favouritesTakeASongOnceAndTheStoreListsFindsAndDeletesIt() {
        tapSong("mahanati", 1);
        player.onOptionsItemSelected(new RoboMenuItem(R.id.fav));
        assertEquals("Added to favorite List", ShadowToast.getTextOfLatestToast());
        // A second add of the same song is refused, so the store holds one row.
        player.onOptionsItemSelected(new RoboMenuItem(R.id.fav));
        assertEquals("This song is Already added.", ShadowToast.getTextOfLatestToast());

        // A new DatabaseHandler on the same context reads what the player wrote.
        DatabaseHandler store = new DatabaseHandler(app);
        List<SongsData> favourites = store.getAllSongs();
        assertEquals(1, favourites.size());
        assertEquals("Old Letters", favourites.get(0).getSongname());
        assertEquals("Mani Iyer", favourites.get(0).getSingers());
        // The link keys the store: getSong finds the row by it, deleteSong reports one row
        // removed, and getSong then returns null.
        String link = MusicController.playingSongDetail.getLink();
        assertEquals(link, favourites.get(0).getLink());
        assertEquals("mahanati", store.getSong(link).getMovie());
        assertEquals(1, store.deleteSong(store.getSong(link)));
        assertNull(store.getSong(link));
        assertTrue(store.getAllSongs().isEmpty());
    }
}
