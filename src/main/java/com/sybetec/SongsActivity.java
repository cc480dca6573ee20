/*
 * Lists the songs of one album or one actor, fetched with Retrofit and shown in a RecyclerView.
 * The intent supplies "input", which is the screen title and the query value, and "action", which
 * chooses the request. getSongs shows a progress dialog, picks the call and enqueues it. The
 * callback dismisses the dialog and, on a non-empty body, attaches a SongsAdapter. A menu item
 * opens PlayerScreen when a song is current, and a "quitactivity" broadcast finishes the screen.
 */
package com.sybetec;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sybetec.adapters.SongsAdapter;
import com.sybetec.dialogs.CustomProgressDialogue;
import com.sybetec.entities.SongsData;
import com.sybetec.manager.MusicController;
import com.sybetec.services.ApiClient;
import com.sybetec.services.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SongsActivity extends AppCompatActivity {
    private RecyclerView mListView;
    private AdView mAdView;
    /**
     * Starts as an empty string so that setTitle and the query get a non-null value when no
     * "input" extra is sent.
     */
    private String input = "";
    private String action;

    private List<SongsData> songsList = new ArrayList<>();
    private Dialog progressDialogue;
    private BroadcastReceiver broadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Both extras are read only when "input" is present, so an intent carrying only "action"
        // leaves action null and nothing is fetched.
        if (bundle != null && bundle.containsKey("input")) {
            action = bundle.getString("action");
            input = bundle.getString("input");
        }
        setContentView(R.layout.activity_main);
        //set Title
        setTitle(input);
        mListView = (RecyclerView) findViewById(R.id.mlistveiw);

        try {
            //adview
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSongs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.player:
                // PlayerScreen is only opened when MusicController has a non-empty playlist and a
                // current song, because that screen's dialogs and favourite action read
                // playingSongDetail.
                if (MusicController.mPlayList.size() > 0 && MusicController.playingSongDetail != null) {
                    Intent playerintet = new Intent(this, PlayerScreen.class);
                    startActivity(playerintet);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The receiver stays registered while the activity is in the background, so a quit still
        // closes it; the one from an earlier resume is dropped before a new one is registered.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sybetec.musicplayer.quitactivity");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.sybetec.musicplayer.quitactivity")) {
                    finish();
                }

            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onResume; the receiver from an earlier resume was already
        // removed there.
        unregisterReceiver(broadcastReceiver);
    }

    private void getSongs() {

        // The dialog is shown before the request and is dismissed on every path below: no call, a
        // response or a failure.
        progressDialogue = CustomProgressDialogue.getProgressDialogue(this, "");
        if (progressDialogue != null) {
            progressDialogue.show();
        }
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<List<SongsData>> call = null;
        // The action is compared ignoring case; "album" queries by album and "actors" by actor,
        // both with the same input string.
        if (action != null && action.equalsIgnoreCase("album")) {
            call = apiService.getAllSongsInAlbum(input);
        } else if (action != null && action.equalsIgnoreCase("actors")) {
            call = apiService.getAllSongsOfHero(input);
        }
        // Without an "album" or "actors" action there is nothing to fetch, so the list stays empty.
        if (call == null) {
            progressDialogue.dismiss();
            return;
        }
        // The request runs asynchronously; Retrofit on Android delivers these callbacks on the
        // main thread, so the views can be updated directly.
        call.enqueue(new retrofit2.Callback<List<SongsData>>() {
            @Override
            public void onResponse(Call<List<SongsData>> call, Response<List<SongsData>> response) {
                if (progressDialogue != null) {
                    progressDialogue.dismiss();
                }

                // A response with no body leaves the list and the RecyclerView as they were.
                if (response.body() != null) {
                    // The list is cleared first so a second response doesn't append duplicates to
                    // the same list object.
                    songsList.clear();
                    songsList.addAll(response.body());

                    // An empty result never attaches an adapter, so the screen stays blank with no
                    // message.
                    if (songsList != null && songsList.size() > 0) {
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(SongsActivity.this);
                        mListView.setLayoutManager(mLayoutManager);
                        mListView.addItemDecoration(new DividerItemDecoration(SongsActivity.this, DividerItemDecoration.VERTICAL));
                        SongsAdapter songsAdapter = new SongsAdapter(SongsActivity.this, songsList);
                        mListView.setAdapter(songsAdapter);

                    }
                }
            }

            @Override
            public void onFailure(Call<List<SongsData>> call, Throwable t) {
                // A failed request only closes the dialog; the error isn't shown and no retry is
                // made.
                if (progressDialogue != null) {
                    progressDialogue.dismiss();
                }
            }
        });

    }

}
