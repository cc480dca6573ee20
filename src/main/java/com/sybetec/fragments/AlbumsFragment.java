/*
 * Lists the entries that getLatestAlbums returns for one category and opens their songs. The
 * category comes from the "input" argument and is sent with the request that onCreateView starts.
 * When the response arrives while the fragment is still attached, the movies list is refilled, and
 * the RecyclerView gets a vertical linear layout, divider lines and a MoviesAdapter. The progress
 * dialog shown for the request is dismissed on both response and failure. A tap, caught by
 * RecyclerTouchListener, starts SongsActivity with action "album" and that row's movie name, and
 * the menu's search box filters the adapter.
 */
package com.sybetec.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sybetec.R;
import com.sybetec.SongsActivity;
import com.sybetec.adapters.MoviesAdapter;
import com.sybetec.dialogs.CustomProgressDialogue;
import com.sybetec.entities.SongsData;
import com.sybetec.services.ApiClient;
import com.sybetec.services.ApiInterface;
import com.sybetec.utils.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlbumsFragment extends Fragment {
    private RecyclerView mListView = null;
    private AdView mAdView;
    private MoviesAdapter mAdapter;

    private MenuItem mSearchMenuItem;
    private SearchView mSearchView;

    private Dialog progressDialogue;

    private View mLayout = null;

    /**
     * Backs both the adapter and the tap handler, so position n in a tap reads element n here.
     */
    private List<SongsData> movies = new ArrayList<>();
    private String type = "all";
    private String category;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no arguments, category stays null and is sent to getLatestAlbums as null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = bundle.getString("input");
        }
        mLayout = inflater.inflate(R.layout.activity_main, null);
        // The RecyclerView gets no layout manager until the response arrives, so it shows nothing
        // before then.
        mListView = (RecyclerView) mLayout.findViewById(R.id.mlistveiw);
        getLatestAlbums();

        // An ad failure, such as no adView in the layout, is caught and printed so the view is
        // still returned.
        try {
            mAdView = (AdView) mLayout.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // RecyclerView has no item click listener of its own, so taps are caught by a touch
        // listener on the whole view.
        mListView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mListView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent songsintent = new Intent(getActivity(), SongsActivity.class);
                songsintent.putExtra("action", "album");
                // SongsActivity receives the row's movie name as its input.
                songsintent.putExtra("input", movies.get(position).getMovie());
                startActivity(songsintent);
            }

            // A long press does nothing.
            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        return mLayout;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.ponds_menu, menu);

        mSearchMenuItem = menu.findItem(R.id.action_search);

        if (mSearchMenuItem != null) {
            mSearchView = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);

            if (mSearchView != null) {
                mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {


                        // Returning true marks the submit as handled; filtering happens as the
                        // text changes instead.
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Until a non-empty response has built the adapter, typing filters
                        // nothing.
                        if (mAdapter != null) {
                            mAdapter.getFilter().filter(newText);
                        }
                        return true;
                    }
                });
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    private void getLatestAlbums() {
        // Uses an empty message; the null check allows for the helper returning no dialog.
        progressDialogue = CustomProgressDialogue.getProgressDialogue(getActivity(), "");
        if (progressDialogue != null) {
            progressDialogue.show();
        }
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);


        // category may be null here when the fragment was created without arguments.
        Call<List<SongsData>> call = apiService.getLatestAlbums(category);
        call.enqueue(new Callback<List<SongsData>>() {
            @Override
            public void onResponse(Call<List<SongsData>> call, Response<List<SongsData>> response) {
                // A null body, as Retrofit gives for a non-success HTTP status, leaves the list
                // untouched.
                if (response.body() != null) {
                    movies.clear();
                    movies.addAll(response.body());
                    // A response that comes after the fragment has left its activity is not shown.
                    if (movies != null && movies.size() > 0 && getActivity() != null) {
                        // The layout manager, the divider and the adapter are all set together on
                        // each non-empty response while the fragment is attached.
                        mAdapter = new MoviesAdapter(getActivity(), movies);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                        mListView.setLayoutManager(mLayoutManager);
                        mListView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
                        mListView.setAdapter(mAdapter);
                    }
                }
                // Runs after the list is set up, and also when the body is null or empty, so the
                // dialog is hidden in every response case.
                if (progressDialogue != null) {
                    progressDialogue.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<SongsData>> call, Throwable t) {

                // On a network or conversion failure, only the progress dialog is hidden.
                if (progressDialogue != null) {
                    progressDialogue.dismiss();
                }
            }
        });
    }
}
