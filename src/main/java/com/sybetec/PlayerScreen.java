/*
 * Shows the now-playing screen and keeps it in step with playback through the default EventBus.
 * The play/pause, next and previous buttons post event objects, and releasing the seek bar posts
 * one too. Main-thread subscribers update the play icon, the title and poster, the progress bar
 * with its time labels, and a loading dialog. These subscribers only receive events between
 * onStart and onStop. The last total duration from a seek bar update is kept so that a drag can be
 * turned back into a position, and a "quitactivity" broadcast finishes the screen.
 */
package com.sybetec;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sybetec.db.DatabaseHandler;
import com.sybetec.dialogs.CustomProgressDialogue;
import com.sybetec.dialogs.InfoDialog;
import com.sybetec.dialogs.PlayListInfoDialog;
import com.sybetec.entities.ChangeFlowEntity;
import com.sybetec.entities.DilogEnity;
import com.sybetec.entities.NextEnity;
import com.sybetec.entities.PlayEnity;
import com.sybetec.entities.PlaypauseEntity;
import com.sybetec.entities.PreviousEnity;
import com.sybetec.entities.ResetEntity;
import com.sybetec.entities.SeekbarEntity;
import com.sybetec.entities.SongsData;
import com.sybetec.interfaces.MediaPlayerCallbacks;
import com.sybetec.manager.MusicController;
import com.sybetec.services.Playbackservice;
import com.sybetec.utils.Utils;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayerScreen extends AppCompatActivity implements View.OnClickListener, MediaPlayerCallbacks, SeekBar.OnSeekBarChangeListener {
    /**
     * Comes from the intent's "action" extra; loadData only acts on "reset", compared ignoring
     * case, and leaves a null or other value alone.
     */
    private String action;
    private DatabaseHandler mDb;
    private Dialog progressDialogue;
    private SongsData mSongData = null;
    private TextView mSongCurrentDurationLabel = null;
    private TextView mSongTotalDurationLabel = null;
    private SeekBar mPlayerSeekBar = null;
    private ImageView mPlayPauseBtn;
    private ImageView mPlayNextSong;
    private ImageView mPlayPreviousSong;
    private BroadcastReceiver broadcastReceiver;
    Toolbar toolbar = null;
    private ImageView poster = null;
    /**
     * Last total duration received in a SeekbarEntity, read by onStopTrackingTouch to turn the bar
     * position into a time; it stays 0 until the first update arrives.
     */
    private long mTotalDuration;

    private AdView mAdView;
    InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // The intent may carry no extras, in which case action stays null and no reset is posted.
        if (bundle != null) {
            action = bundle.getString("action");
        }
        setContentView(R.layout.activity_player_screen);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mDb = new DatabaseHandler(this);

        mPlayPauseBtn = (ImageView) findViewById(R.id.playpause);
        mPlayNextSong = (ImageView) findViewById(R.id.next);
        mPlayPreviousSong = (ImageView) findViewById(R.id.previous);
        mSongCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        mSongTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
        mPlayerSeekBar = (SeekBar) findViewById(R.id.songProgressBar);
        poster = (ImageView) findViewById(R.id.poster);

        // Listeners
        mPlayerSeekBar.setOnSeekBarChangeListener(this);
        mPlayerSeekBar.setProgress(0);
        // The bar is fed values from Utils.getProgressPercentage, so its range is fixed at 0 to
        // 100 rather than the track length.
        mPlayerSeekBar.setMax(100);

        // Start the playback service or reset the player
        loadData();


        mPlayPauseBtn.setOnClickListener(this);
        mPlayNextSong.setOnClickListener(this);
        mPlayPreviousSong.setOnClickListener(this);

        // A failure while setting up the banner ad is only logged, so the rest of onCreate still
        // runs.
        try {
            //adview
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }catch(Exception e){
            e.printStackTrace();
        }

        //InterstitialAds
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.adunit_interstial));
        // Call load Ad here
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // The interstitial is shown as soon as it finishes loading.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart, paired with the unregister in onStop, means the subscriber
        // methods below only touch views while the screen is visible.
        EventBus.getDefault().register(this);
        // Posted right after registering, so any event sent back in reply reaches this screen and
        // refreshes the play/pause icon after it returns to the foreground.
        EventBus.getDefault().post("sendpausestatus");
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drops the receiver of an earlier resume, so onDestroy unregisters the only one.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sybetec.musicplayer.newsong");
        intentFilter.addAction("com.sybetec.musicplayer.playpausechanged");
        intentFilter.addAction("com.sybetec.musicplayer.podcastdownloadcompleted");
        intentFilter.addAction("com.sybetec.musicplayer.quitactivity");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Of the four actions in the filter, only "quitactivity" has an effect, which is
                // to finish the screen; the other three pass through these checks with no change.
                if (!intent.getAction().equals("com.sybetec.musicplayer.newsong")
                        && !intent.getAction().equals("com.sybetec.musicplayer.playpausechanged")
                        && !intent.getAction().equals("com.sybetec.musicplayer.podcastdownloadcompleted")
                        ) {
                    if (intent.getAction().equals("com.sybetec.musicplayer.quitactivity")) {
                        finish();
                    }
                }
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.player_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.info:
                InfoDialog infoDialog = new InfoDialog(this, MusicController.playingSongDetail);
                infoDialog.showDialog();
                break;

            case R.id.fav:
                if (mDb != null) {
                    long result = mDb.addSong(MusicController.playingSongDetail);
                    // addSong's result decides the toast: -1 means the song was already stored,
                    // and any positive value means it was added; 0 or another negative shows
                    // nothing.
                    if (result == -1) {
                        Toast.makeText(this, "This song is Already added.", Toast.LENGTH_SHORT).show();
                    } else if (result > 0) {
                        Toast.makeText(this, "Added to favorite List", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.playlist:
                PlayListInfoDialog playlistdialog = new PlayListInfoDialog(this);
                playlistdialog.showDialog();
                break;
        }
        // The superclass result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }


    private void showInterstitial() {
        // Show Interstitial Ad
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }


    private void loadData() {
        // Starts the service when its static flag says it isn't running; otherwise a "reset"
        // action is sent as a ResetEntity. On a fresh start the reset event is never posted.
        if (!Playbackservice.isServiceStarted) {
            Intent intent = new Intent(this, Playbackservice.class);
            startService(intent);
        } else {
            if(action!=null && action.equalsIgnoreCase("reset")) {
                EventBus.getDefault().post(new ResetEntity());
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Each button only posts an event object; the screen doesn't change the player itself and
        // waits for the events that come back.
        switch (view.getId()) {
            case R.id.previous:
                EventBus.getDefault().post(new PreviousEnity());
                break;

            case R.id.playpause:
                EventBus.getDefault().post(new PlaypauseEntity());
                break;

            case R.id.next:
                EventBus.getDefault().post(new NextEnity());
                break;
            default:
                break;
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayEnity event) {
        // check for already playing
        if (mPlayPauseBtn != null && !event.isPlaying()) {
            mPlayPauseBtn.setImageResource(R.drawable.play);
        } else if (mPlayPauseBtn != null && event.isPlaying()) {
            mPlayPauseBtn.setImageResource(R.drawable.pause);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SongsData event) {
        if (toolbar != null) {
            toolbar.setTitle(event.getSongname());
            // The poster is only loaded when the toolbar exists and the URL isn't empty, so an
            // empty poster keeps the image already shown.
            if(!TextUtils.isEmpty(event.getPoster()) && poster!=null){
                Picasso.with(this).load(event.getPoster()).into(poster);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SeekbarEntity event) {
        // Converts the current position against the total into the 0 to 100 scale set on the bar
        // in onCreate.
        int progress = Utils.getProgressPercentage(event.getCurPosition(), event.getTotalduration());
        // Updating progress bar
        mPlayerSeekBar.setProgress(progress);
        // Displaying time completed playing
        mSongCurrentDurationLabel.setText(Utils.milliSecondsToTimer(event.getCurPosition()));
        // Displaying Total Duration time
        mSongTotalDurationLabel.setText(Utils.milliSecondsToTimer(event.getTotalduration()));

        // Remembered so that a later drag of the bar can be mapped back to a position in the same
        // track.
        mTotalDuration = event.getTotalduration();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DilogEnity event) {
        if (event.isDialogShow()) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    public void showProgressDialog() {
        // The dialog is built once and reused; the isShowing check keeps a repeated show event
        // from stacking calls.
        if (progressDialogue == null) {
            progressDialogue = CustomProgressDialogue.getProgressDialogue(this, "");
        }
        if (progressDialogue != null && !progressDialogue.isShowing()) {
            progressDialogue.show();
        }
    }

    // Dismisses a progress dialogue
    public void dismissProgressDialog() {
        if (progressDialogue != null && progressDialogue.isShowing()) {
            progressDialogue.dismiss();
        }
    }

    /**
     * Left empty, so no seek is posted while the thumb is being dragged; only the release in
     * onStopTrackingTouch posts one.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Uses the duration from the last SeekbarEntity narrowed to int; if no update has arrived
        // yet, that duration is 0.
        int curPosition = Utils.progressToTimer(seekBar.getProgress(), (int) mTotalDuration);
        ChangeFlowEntity entity = new ChangeFlowEntity(curPosition, (int) mTotalDuration);
        // Sends the chosen position and the duration as a ChangeFlowEntity on the default
        // EventBus.
        EventBus.getDefault().post(entity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver kept by the most recent onResume; earlier ones were already
        // removed there.
        unregisterReceiver(broadcastReceiver);
    }
}
