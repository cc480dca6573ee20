/*
 * Plays the shared playlist in MusicController as a foreground service and keeps the lock screen
 * controls and a notification in step with it. onCreate builds the MediaPlayer, the notification
 * button intents, the remote control client and a receiver, and each start command plays the song
 * at currentPlaylistNum. Songs are prepared in the background; onPrepared starts playback, posts
 * status on EventBus and starts a position report once a second. Commands come both as broadcasts
 * from the notification buttons and as EventBus events, and both paths end in the same play,
 * pause, next and previous methods, which move currentPlaylistNum and call startplayer.
 */
package com.sybetec.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.session.MediaButtonReceiver;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.sybetec.HomeActivity;
import com.sybetec.R;
import com.sybetec.entities.ChangeFlowEntity;
import com.sybetec.entities.DilogEnity;
import com.sybetec.entities.NextEnity;
import com.sybetec.entities.PlayEnity;
import com.sybetec.entities.PlaypauseEntity;
import com.sybetec.entities.PreviousEnity;
import com.sybetec.entities.ResetEntity;
import com.sybetec.entities.SeekbarEntity;
import com.sybetec.entities.SongsData;
import com.sybetec.manager.MusicController;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Playbackservice extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {

    /**
     * Id used by startForeground and by every notify call, so each update replaces the one
     * notification.
     */
    public static final int NOTIFICATION_MAIN = 1;
    /**
     * Public flag: true from the first start command until onDestroy.
     */
    public static boolean isServiceStarted = false;
    private MediaPlayer mp = null;
    private PendingIntent pendingIntent;
    private PendingIntent playpausePendingIntent;
    private AudioManager audioManager;
    private SongsData mSongData = null;
    private PendingIntent quitPendingIntent;
    private PendingIntent previousPendingIntent;
    private PendingIntent nextPendingIntent;
    private NotificationManager notificationManager;
    private BroadcastReceiver broadcastReceiver;
    private RemoteControlClient remoteControlClient;
    private Bitmap icon;
    /**
     * Index in MusicController.mPlayList of the song last requested; it starts at 0 and is moved
     * by next, previous, reset and completion.
     */
    private int currentPlaylistNum;
    private ComponentName mediaButtonReceiverComponent;
    private Notification notification;
    /**
     * Created on the thread that constructs the service, so the position reports run on that
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Posts position and duration every second while the player plays. Once it finds the player
     * not playing it stops rescheduling itself, so onPrepared and playerActions must post it again
     * when playback resumes.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (mp != null && mp.isPlaying()) {
                    SeekbarEntity mEntity = new SeekbarEntity(mp.getCurrentPosition(), mp.getDuration());
                    EventBus.getDefault().post(mEntity);
                    handler.postDelayed(runnable, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Mutes music while a call rings or is active, and unmutes it when the phone goes idle. If the
     * audio service lookup fails, the null manager throws inside each branch's try, so the mute
     * change is skipped.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        /** Mute requests stack on older systems, so a call that rings and is answered mutes once. */
        private boolean muted;

        public void onCallStateChanged(int state, String incomingNumber) {
            AudioManager mAudioManager = null;
            try {
                mAudioManager = (AudioManager) Playbackservice.this.getSystemService(Context.AUDIO_SERVICE);
            } catch (Exception ex) {

            }
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                try {
                    if (!muted) {
                        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    }
                    muted = true;
                } catch (Exception e) {

                }
                //Incoming call: mute music
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                try {
                    // Idle always unmutes and resets the flag, whether or not this listener did
                    // the muting.
                    mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    muted = false;
                } catch (Exception e) {

                }

                //Not in call: unmute music
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                try {
                    if (!muted) {
                        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    }
                    muted = true;
                } catch (Exception e) {

                }

            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Pushes the current state to the lock screen controls and rebuilds the notification. With no
     * current song the remote client is set to stopped, and the notification shows the app name
     * and the no-song text. Otherwise the remote client gets playing or paused, title, album,
     * artist and duration, and the notification shows artist and title. It uses
     * remoteControlClient, icon and the pending intents, so in onCreate it must run after they are
     * set.
     */
    private void updateNotificationMessage() {

        boolean isArtworkSet = false;
        Bitmap bitmapArtwork = null;

        if (MusicController.playingSongDetail != null) {
            if (MusicController.playingSongDetail.getPoster() != null) {

            }
        }
        if (MusicController.playingSongDetail == null) {
            remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
        } else {
            if (isPlaying()) {
                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
            } else {
                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
            }

            final RemoteControlClient.MetadataEditor metadataEditor = remoteControlClient.editMetadata(true);
            metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, MusicController.playingSongDetail.getSongname());
            metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, MusicController.playingSongDetail.getMovie());
            metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST,MusicController.playingSongDetail.getCasting());
            // getDuration gives 0 unless the player is playing, so a paused song is reported with
            // duration 0.
            metadataEditor.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, getDuration());
            if (MusicController.playingSongDetail.getPoster() != null) {
                metadataEditor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, bitmapArtwork);
            } else {
                // A copy of the launcher icon is passed as artwork, so icon itself is left as it
                // was for later calls.
                metadataEditor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, icon.copy(icon.getConfig(), false));
            }

            metadataEditor.apply();
        }

        Notification.Builder notificationBuilder = new Notification.Builder(this);
        notificationBuilder.setSmallIcon(R.drawable.music);
        notificationBuilder.setContentIntent(pendingIntent);
        // Ongoing keeps the user from swiping the notification away.
        notificationBuilder.setOngoing(true);

        // The button shows pause while music plays and play otherwise.
        int playPauseResourceId = isPlaying() ? R.drawable.pause : R.drawable.play;
        notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification);

        if (MusicController.playingSongDetail == null) {
            remoteViews.setTextViewText(R.id.textViewArtist, getString(R.string.app_name));
            remoteViews.setTextViewText(R.id.textViewTitle, getString(R.string.noSong));
            remoteViews.setImageViewBitmap(R.id.imageViewNotification, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        } else {
            // Casting "A" and song "S" give "A - S"; an empty casting gives just "S".
            String notificationText = MusicController.playingSongDetail.getCasting();
            if (!notificationText.equals("")) {
                notificationText += " - ";
            }
            notificationText += MusicController.playingSongDetail.getSongname();

            notificationBuilder.setContentText(notificationText);
            remoteViews.setTextViewText(R.id.textViewArtist, MusicController.playingSongDetail.getCasting());
            remoteViews.setTextViewText(R.id.textViewTitle, MusicController.playingSongDetail.getSongname());

            if (isArtworkSet) {
                remoteViews.setImageViewBitmap(R.id.imageViewNotification, bitmapArtwork);
            } else {
                remoteViews.setImageViewBitmap(R.id.imageViewNotification, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
            }
        }

        // Buttons
        remoteViews.setOnClickPendingIntent(R.id.buttonNotificationPrevious, previousPendingIntent);
        remoteViews.setImageViewResource(R.id.buttonNotificationPlayPause, playPauseResourceId);
        remoteViews.setOnClickPendingIntent(R.id.buttonNotificationPlayPause, playpausePendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.buttonNotificationNext, nextPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.buttonNotificationQuit, quitPendingIntent);

        notification = notificationBuilder.build();
        // The layout with the buttons becomes the expanded view; the collapsed view shows the
        // builder's title and text.
        notification.bigContentView = remoteViews;
        notificationManager.notify(NOTIFICATION_MAIN, notification);
    }


    /**
     * Duration in milliseconds, or 0 when there is no player or it is not playing.
     */
    private long getDuration() {
        long duration = 0;
        if (mp != null && mp.isPlaying()) {
            duration = mp.getDuration();
        }
        return duration;
    }

    private boolean isPlaying() {
        boolean isPlaying = false;
        if (mp != null) {
            isPlaying = mp.isPlaying();
        }
        return isPlaying;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isServiceStarted = true;
        // Every start command, not only the first, restarts the song at currentPlaylistNum from
        // its beginning; for a new service that is index 0. START_STICKY asks the system to
        // recreate the service if it is killed.
        startplayer(currentPlaylistNum);
        return Service.START_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here lets the @Subscribe methods below receive events for the service's
        // whole life; onDestroy unregisters.
        EventBus.getDefault().register(this);
        listenPhoneCall();
        mp = new MediaPlayer();
        // Listeners are set once; each song reuses this player through reset in startplayer.
        mp.setOnCompletionListener(this);
        mp.setOnPreparedListener(this);
        mp.setOnErrorListener(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // All four broadcasts use request code 0 but differ by action, so the system keeps them as
        // separate PendingIntents; the receiver below listens for the same actions.
        quitPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.sybetec.musicplayer.quit"), 0);
        previousPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.sybetec.musicplayer.previous"), 0);
        playpausePendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.sybetec.musicplayer.playpause"), 0);
        nextPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.sybetec.musicplayer.next"), 0);
        // Tapping the notification opens HomeActivity, clearing the activities above it if it is
        // already in the stack.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_UPDATE_CURRENT);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mediaButtonReceiverComponent = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiverComponent);
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);


        // Fallback artwork for the lock screen when the current song has no poster.
        icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);

        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(mediaButtonReceiverComponent);

        // Media button presses are delivered to MediaButtonReceiver through this intent.
        PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, mediaButtonIntent, 0);
        remoteControlClient = new RemoteControlClient(mediaPendingIntent);
        // Only next, play/pause and previous are offered on the remote controls.
        remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
                RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
                | RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS);
        audioManager.registerRemoteControlClient(remoteControlClient);

        // This must run before startForeground, which uses the notification built here. It shows
        // whatever MusicController.playingSongDetail holds, or the no-song text when that is null.
        updateNotificationMessage();

        // Receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sybetec.musicplayer.quit");
        intentFilter.addAction("com.sybetec.musicplayer.previous");
        intentFilter.addAction("com.sybetec.musicplayer.playpause");
        intentFilter.addAction("com.sybetec.musicplayer.pause");
        intentFilter.addAction("com.sybetec.musicplayer.next");
        // Headphones being unplugged pauses playback, the same as the pause action.
        intentFilter.addAction(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY);

        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    // The activity is told to close first. Then playback stops, the service ends,
                    // and the shared queue and current song are cleared, so a later start plays
                    // nothing until songs are added again.
                    case "com.sybetec.musicplayer.quit":
                        sendBroadcast(new Intent("com.sybetec.musicplayer.quitactivity"));
                        stopplayer();
                        stopSelf();
                        MusicController.mPlayList.clear();
                        MusicController.playingSongDetail=null;
                        break;
                    case "com.sybetec.musicplayer.previous":
                        playPreviousSong();
                        break;
                    case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
                    case "com.sybetec.musicplayer.pause":
                        pausePlayer();
                        break;
                    case "com.sybetec.musicplayer.playpause":
                        playerActions();
                        break;
                    case "com.sybetec.musicplayer.next":
                        playNextSong();
                        break;
                }

            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
        // The service becomes foreground with the notification that updateNotificationMessage just
        // built.
        startForeground(NOTIFICATION_MAIN, notification);
    }


    /**
     * Posts the loading event first. An index outside the playlist, or a link that can't be set,
     * hides it again and plays nothing. An empty link skips the song and leaves playingSongDetail
     * unchanged.
     */
    public void startplayer(int songIndex) {
        EventBus.getDefault().post(new DilogEnity(true));
        try {
            // The link is checked before reset, so a song without a link leaves the current player
            // untouched.
            if (!TextUtils.isEmpty(MusicController.mPlayList.get(songIndex).getLink())) {
                mp.reset();
                mp.setDataSource(MusicController.mPlayList.get(songIndex).getLink());
                // playingSongDetail changes only after setDataSource succeeds, and the new song is
                // posted on EventBus before preparation finishes.
                MusicController.playingSongDetail = MusicController.mPlayList.get(songIndex);
                EventBus.getDefault().post(MusicController.playingSongDetail);
                // Preparation runs in the background and ends in onPrepared or onError.
                mp.prepareAsync();
            }
        } catch (IndexOutOfBoundsException ex) {
            EventBus.getDefault().post(new DilogEnity(false));

        } catch (IllegalArgumentException e) {
            EventBus.getDefault().post(new DilogEnity(false));
            e.printStackTrace();
        } catch (SecurityException e) {
            EventBus.getDefault().post(new DilogEnity(false));
            e.printStackTrace();
        } catch (IllegalStateException e) {
            EventBus.getDefault().post(new DilogEnity(false));
            e.printStackTrace();
        } catch (IOException e) {
            EventBus.getDefault().post(new DilogEnity(false));
            e.printStackTrace();
        } catch (Exception e) {
            EventBus.getDefault().post(new DilogEnity(false));
        }
    }

    /**
     * This also stops call-state listening, which is turned on only in onCreate, so it stays off
     * for the rest of this service's life.
     */
    public void stopplayer() {
        unListenPhoneCall();
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                // Subscribers are told playback stopped; nothing is posted when the player was not
                // playing.
                EventBus.getDefault().post(new PlayEnity(false));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removing the pending position report keeps it from running against the player released
        // below.
        if (handler != null) {
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
        }
        EventBus.getDefault().unregister(this);
        unregisterReceiver(broadcastReceiver);
        audioManager.unregisterRemoteControlClient(remoteControlClient);
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiverComponent);
        audioManager.abandonAudioFocus(null);
        // stopplayer releases only a playing player, so a paused or finished one is released here.
        mp.release();
        stopForeground(true);
        isServiceStarted = false;
        super.onDestroy();
    }



    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Moves on only while a later song exists. With 3 songs, finishing index 1 plays index 2,
        // but finishing index 2 stops and clears notifications, so completion never wraps round
        // the way playNextSong does.
        if (MusicController.mPlayList.size() > 0 && currentPlaylistNum < MusicController.mPlayList.size() - 1) {
            playNextSong();
            EventBus.getDefault().post(new DilogEnity(true));
        } else {
            EventBus.getDefault().post(new PlayEnity(false));
            stopplayer();
            if (notificationManager != null) {
                // cancelAll removes every notification this app has shown, the playback one
                // included.
                notificationManager.cancelAll();
            }
        }

    }


    @Subscribe
    public void onMessageEvent(PlaypauseEntity event) {
        playerActions();
        Log.i("onPlay", "==========PlaypauseEntity");
    }

    /**
     * Answers the text event "sendpausestatus", matched regardless of case, by posting whether the
     * player is playing; other strings only log.
     */
    @Subscribe
    public void onMessageEvent(String event) {
        if (event != null) {
            if (event.equalsIgnoreCase("sendpausestatus")) {
                if (mp != null) {
                    EventBus.getDefault().post(new PlayEnity(mp.isPlaying()));
                }
            }
        }
        Log.i("onPlay", "==========PlaypauseEntity");
    }

    @Subscribe
    public void onMessageEvent(NextEnity event) {
        Log.i("NextEnity", "==========NextEnity");
        playNextSong();
    }

    @Subscribe
    public void onMessageEvent(PreviousEnity event) {
        Log.i("PreviousEnity", "==========PreviousEnity");
        playPreviousSong();
    }

    @Subscribe
    public void onMessageEvent(ChangeFlowEntity event) {
        Log.i("SeekbarEntity", "==========SeekbarEntity");
        // Seeks to the given position; skipPlayer ignores it unless a song is playing.
        skipPlayer(event.getCurPosition());
    }

    @Subscribe
    public void onMessageEvent(ResetEntity event) {
        // Restarts from the first song of the queue.
        currentPlaylistNum = 0;
        startplayer(currentPlaylistNum);
    }


    /**
     * Moves to the next song, wrapping to the first after the last: with 3 songs, index 2 goes to
     * 0. currentPlaylistNum moves even when startplayer plays nothing, as for a song without a
     * link.
     */
    public void playNextSong() {
        if (currentPlaylistNum < MusicController.mPlayList.size() - 1) {
            startplayer(currentPlaylistNum + 1);
            currentPlaylistNum = currentPlaylistNum + 1;
        } else {
            startplayer(0);
            currentPlaylistNum = 0;
        }
    }


    /**
     * Moves back one song, wrapping from the first to the last: with 3 songs, index 0 goes to 2.
     */
    public void playPreviousSong() {
        if (currentPlaylistNum > 0) {
            startplayer(currentPlaylistNum - 1);
            currentPlaylistNum = currentPlaylistNum - 1;
        } else {
            startplayer(MusicController.mPlayList.size() - 1);
            currentPlaylistNum = MusicController.mPlayList.size() - 1;
        }
    }


    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        EventBus.getDefault().post(new DilogEnity(false));
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        EventBus.getDefault().post(new PlayEnity(true));
        // Starts the position reports, which go on until the player is found not playing.
        handler.postDelayed(runnable, 1000);
        EventBus.getDefault().post(new DilogEnity(false));
        // Refreshes the notification and lock screen so they show the new song as playing.
        updateNotificationMessage();
    }


    /**
     * Registers phoneStateListener for call-state changes; this is skipped if no TelephonyManager
     * is returned.
     */
    public void listenPhoneCall() {
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public void unListenPhoneCall() {
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * duration is a target position in milliseconds for seekTo, not a length.
     */
    public void skipPlayer(final int duration) {
        Log.i("skip", "========skipPlayer");
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.seekTo(duration);

            }
        }
    }

    /**
     * Pauses only a playing player and then refreshes the notification; a player that is not
     * playing is left as it is.
     */
    public void pausePlayer() {
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.pause();
                EventBus.getDefault().post(new PlayEnity(false));
                updateNotificationMessage();
            }
        }
    }

    /**
     * Toggles playback: it pauses a playing player, and otherwise resumes it and restarts the
     * position reports. The runnable is removed before it is posted so that two report loops never
     * run at once. The notification is refreshed in both cases.
     */
    public void playerActions() {
        if (mp != null && mp.isPlaying()) {
            mp.pause();
            EventBus.getDefault().post(new PlayEnity(false));
        } else {
            if (handler != null) {
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 1000);
                }
            }
            mp.start();
            EventBus.getDefault().post(new PlayEnity(true));
        }
        updateNotificationMessage();
    }

}
