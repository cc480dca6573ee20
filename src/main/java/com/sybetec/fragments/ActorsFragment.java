/*
 * Lists the entries returned by the getAllHeros call and opens their songs. onCreateView inflates
 * the list and an ad banner, then starts the request asynchronously while a progress dialog shows.
 * When the response arrives, its items replace actorsEntityList and an ActorsAdapter is bound to
 * it. Tapping a row starts SongsActivity with action "actors" and that row's casting value as
 * input. The search box in the options menu filters through the adapter once the adapter exists.
 */
package com.sybetec.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sybetec.R;
import com.sybetec.SongsActivity;
import com.sybetec.adapters.ActorsAdapter;
import com.sybetec.dialogs.CustomProgressDialogue;
import com.sybetec.entities.SongsData;
import com.sybetec.services.ApiClient;
import com.sybetec.services.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActorsFragment extends Fragment {

    private ListView mListView = null;
    private AdView mAdView;
    private ActorsAdapter mAdapter;

    private MenuItem mSearchMenuItem;
    private SearchView mSearchView;

    /**
     * Shown when the request starts and dismissed on both response and failure.
     */
    private Dialog progressDialogue;

    private View mLayout = null;

    /**
     * Backs both the adapter and the click handler, so a tap at position n reads element n of this
     * list.
     */
    private List<SongsData> actorsEntityList = new ArrayList<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is not called and the search view is never installed.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.main_list_content, null);
        mListView = (ListView) mLayout.findViewById(R.id.mlistveiw);
        // The request only starts here; its callback runs later on the main thread, so the list
        // stays empty until then.
        getHerosList();
        // An ad failure, such as no adView in the layout, is caught and printed so the view is
        // still returned.
        try {
            mAdView = (AdView) mLayout.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent songsintent = new Intent(getActivity(), SongsActivity.class);
                songsintent.putExtra("action", "actors");
                // SongsActivity receives the row's casting value as its input.
                songsintent.putExtra("input", actorsEntityList.get(position).getCasting());
                startActivity(songsintent);
            }
        });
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


                        // Returning true marks the submit as handled, so the SearchView takes no
                        // default action; the filtering happens as the text changes.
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

    private void getHerosList() {
        // Uses an empty message; the null check allows for the helper returning no dialog.
        progressDialogue = CustomProgressDialogue.getProgressDialogue(getActivity(), "");
        if (progressDialogue != null) {
            progressDialogue.show();
        }
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<List<SongsData>> call = apiService.getAllHeros();
        call.enqueue(new Callback<List<SongsData>>() {
            @Override
            public void onResponse(Call<List<SongsData>> call, Response<List<SongsData>> response) {
                if (progressDialogue != null) {
                    progressDialogue.dismiss();
                }
                // A null body, as Retrofit gives for a non-success HTTP status, leaves the list
                // and adapter as they were.
                if (response.body() != null) {
                    actorsEntityList.clear();
                    actorsEntityList.addAll(response.body());
                    // An empty result clears the list but binds no adapter, so search stays
                    // inactive.
                    if (actorsEntityList != null && actorsEntityList.size() > 0) {
                        mAdapter = new ActorsAdapter(getActivity(), actorsEntityList);
                        mListView.setAdapter(mAdapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<SongsData>> call, Throwable t) {

                // On a network or conversion failure, only the progress dialog is hidden; the list
                // stays as it was.
                if (progressDialogue != null) {
                    progressDialogue.dismiss();
                }
            }
        });
    }
}
