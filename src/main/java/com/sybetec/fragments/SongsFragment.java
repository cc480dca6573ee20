/*
 * Shows the songs of one album in a list. When its view is created it loads a banner ad, shows a
 * progress dialog and asks the server in the background for the songs of the album "mahanati". The
 * callback dismisses the dialog. When songs arrive it fills songsList and gives the recycler a
 * linear layout manager, a divider and a SongsAdapter. A failed call only dismisses the dialog, so
 * the list stays empty.
 */
package com.sybetec.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sybetec.R;
import com.sybetec.adapters.SongsAdapter;
import com.sybetec.dialogs.CustomProgressDialogue;
import com.sybetec.entities.SongsData;
import com.sybetec.services.ApiClient;
import com.sybetec.services.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SongsFragment extends Fragment {
    private String action;
    private String input = "";
    private Dialog progressDialogue;
    private BroadcastReceiver broadcastReceiver;
    private AdView mAdView;
    /**
     * Refilled in place by each response; the adapter is handed this same list object.
     */
    private List<SongsData> songsList = new ArrayList<>();
    private RecyclerView mListView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent, so layout parameters from the fragment's
        // container are not applied to its root.
        View view = inflater.inflate(R.layout.activity_main, null);
        mListView = (RecyclerView) view.findViewById(R.id.mlistveiw);
        // Ad setup is wrapped so that a failure finding or loading the banner is only logged and
        // the songs still load.
        try {
            mAdView = (AdView) view.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request starts on each view creation, so recreating this view fetches the songs
        // again.
        getSongs();
        return view;
    }


    private void getSongs() {
        // The dialog is shown only if the helper returned one; both callbacks dismiss it under the
        // same check.
        progressDialogue = CustomProgressDialogue.getProgressDialogue(getActivity(), "");
        if (progressDialogue != null) {
            progressDialogue.show();
        }
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The album name is fixed here, so this screen always asks for the same album.
        Call<List<SongsData>> call = apiInterface.getAllSongsInAlbum("mahanati");
        // enqueue runs the request off the main thread; Retrofit on Android delivers these
        // callbacks on the main thread, where the views may be touched.
        call.enqueue(new Callback<List<SongsData>>() {
            @Override
            public void onResponse(Call<List<SongsData>> call, Response<List<SongsData>> response) {
                if (progressDialogue != null) {
                    progressDialogue.dismiss();
                }

                // A null body, as for an error status, leaves the list as it was.
                if (response.body() != null) {
                    // Clearing first makes a later response replace the list rather than append to
                    // it.
                    songsList.clear();
                    songsList.addAll(response.body());
                    // An empty response leaves the recycler with no layout manager or adapter, so
                    // nothing is shown; so does a response that comes after the fragment has left
                    // its activity.
                    if (songsList != null && songsList.size() > 0 && getActivity() != null) {
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                        mListView.setLayoutManager(mLayoutManager);
                        mListView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
                        mListView.setAdapter(new SongsAdapter(getActivity(), songsList));
                    }
                }
            }

            @Override
            public void onFailure(Call<List<SongsData>> call, Throwable t) {
                // A network or parsing failure only closes the dialog; no message is shown and no
                // retry is made.
                if (progressDialogue != null) {
                    progressDialogue.dismiss();
                }
            }
        });

    }
}
