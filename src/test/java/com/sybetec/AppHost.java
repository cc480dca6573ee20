/*
 * Test support that plays the device's part around the app under Robolectric. setUp points
 * ApiClient at the test server and registers every served song's link with ShadowMediaPlayer, so
 * the decoder knows its duration and prepare delay. waitFor pumps the main looper while answers
 * arrive on other threads. runStartedService builds the service the app asked to start. tearDown
 * destroys that service and clears the static playlist state, which would otherwise leak into the
 * next test.
 */
package com.sybetec;

import android.content.Intent;
import android.os.Looper;

import com.sybetec.manager.MusicController;
import com.sybetec.services.ApiClient;
import com.sybetec.services.Playbackservice;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as the phone would do it: the API's address points at the stand-in server,
 * the media decoder learns each song's duration, and a service that the app starts is run.
 */
public class AppHost {
    /** How long the media decoder takes to prepare a song, as a stream would. */
    public static final int PREPARE_MS = 500;
    private static ApiServer server;
    private static ServiceController<Playbackservice> service;

    public static void setUp() throws IOException {
        // The server is created on the first call only and kept in a static field, so every test
        // in the run shares it and its songs.
        if (server == null) {
            server = new ApiServer(0);
        }
        // This is set before any screen is built, so ApiClient's next getClient call builds its
        // client against this server.
        ApiClient.BASE_URL = server.url();
        for (Map<String, String> song : server.songs) {
            // Each link becomes a decoder data source, with the duration parsed from the song's
            // map and PREPARE_MS as its preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.get("link")),
                    new ShadowMediaPlayer.MediaInfo(Integer.parseInt(song.get("duration")), PREPARE_MS));
        }
    }

    /** Runs the main looper until the condition holds: the API answers on threads of its own. */
    public static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall-clock time, not looper time, bound the wait.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Only tasks already due on the main looper run here. The short sleep gives the server
            // threads time to deliver before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the service that the app asked to start, as the phone would; null when none. */
    public static Playbackservice runStartedService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent != null) {
            // create and then startCommand, with flags 0 and start id 1, run onCreate and
            // onStartCommand in that order, as a first start would.
            service = Robolectric.buildService(Playbackservice.class, intent).create().startCommand(0, 1);
        }
        // When no new start is pending, the service from an earlier call is returned, or null if
        // there was none.
        return service == null ? null : service.get();
    }

    /** Ends what a test left running: the service and the shared playlist. */
    public static void tearDown() {
        if (service != null) {
            service.destroy();
            service = null;
        }
        // The playlist and the current song are static on MusicController, so they survive from
        // test to test unless cleared here.
        MusicController.mPlayList.clear();
        MusicController.playingSongDetail = null;
    }
}
