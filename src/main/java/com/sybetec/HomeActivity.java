/*
 * Builds the launcher screen: a ViewPager whose adapter makes one fragment per entry of the pages
 * string array, and takes its tab titles from that array. Position 0 is an albums fragment told to
 * load every category, position 1 the actors, and every later position a songs fragment. The
 * options menu has a player item that opens PlayerScreen only while the shared MusicController
 * playlist has songs and a song is current.
 */
package com.sybetec;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.sybetec.fragments.ActorsFragment;
import com.sybetec.fragments.AlbumsFragment;
import com.sybetec.fragments.SongsFragment;
import com.sybetec.manager.MusicController;

/**
 * The launcher: the albums of every category, the actors and the songs, as swiped pages.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        final String[] titles = getResources().getStringArray(R.array.pages);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // Keeps every page except the shown one alive off screen. With three titles the limit is
        // 2, so swiping never destroys a page's fragment or makes it fetch its list again.
        pager.setOffscreenPageLimit(titles.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Only the albums page takes arguments. Passing them through setArguments keeps
                // them with the fragment if it is recreated.
                if (position == 0) {
                    Bundle args = new Bundle();
                    args.putString("input", "all");
                    Fragment albums = new AlbumsFragment();
                    albums.setArguments(args);
                    return albums;
                }
                // Any position past 1 yields another SongsFragment, so extra entries in the pages
                // array add song pages, not new kinds of page.
                return position == 1 ? new ActorsFragment() : new SongsFragment();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // As in SongsActivity: the player opens only when a playlist and a current song exist.
        if (item.getItemId() == R.id.player
                && MusicController.mPlayList.size() > 0 && MusicController.playingSongDetail != null) {
            startActivity(new Intent(this, PlayerScreen.class));
        }
        // The result comes from the default handling even when the player was opened.
        return super.onOptionsItemSelected(item);
    }
}
