/*
 * Robolectric tests of browsing. They cover the home pager's three pages and their lists as the
 * test API serves them, and the search boxes that narrow the albums and actors lists. They also
 * check that a row opens SongsActivity with the expected action and input extras, that lists
 * answered after the home screen is gone are dropped, and that the player menu item does nothing
 * without a playlist. Each test builds a fresh HomeActivity after AppHost has pointed the app at
 * the server.
 */
package com.sybetec;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private ActivityController<HomeActivity> homeScreen;
    private HomeActivity home;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        // setup drives the activity through create, start and resume, so the pager and its
        // kept-alive pages exist when a test begins.
        homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeScreen.get();
        pager = (ViewPager) home.findViewById(R.id.pager);
    }

    @After
    public void tearDown() {
        AppHost.tearDown();
    }

    /** The titles of a list's rows, once it shows the given number of them. */
    private static List<String> rows(final ViewGroup list, final int count) {
        // Rows arrive from the API on other threads, so the list is polled until it holds exactly
        // count children. A list that settles at a different count times out.
        AppHost.waitFor(() -> list.getChildCount() == count);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** Types into the search box of the page shown. */
    private void search(int page, String text) {
        pager.setCurrentItem(page);
        AppHost.waitFor(() -> findSearchView(home.getWindow().getDecorView()) != null);
        // Submit is false, so only the text change narrows the list, as typing would.
        findSearchView(home.getWindow().getDecorView()).setQuery(text, false);
    }

    /**
     * Depth-first walk of the view tree that returns the first SearchView found, or null while
     * none is attached yet.
     */
    private static SearchView findSearchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = findSearchView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Intent opened() {
        // Reads and consumes the next activity the home screen started, or null when none was
        // started.
        return shadowOf(home).getNextStartedActivity();
    }

    private void assertOpenedSongs(String action, String input) {
        Intent intent = opened();
        // The class is compared by name through the intent's component, so the intent must be
        // explicit.
        assertEquals(SongsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getStringExtra("action"));
        assertEquals(input, intent.getStringExtra("input"));
    }

    @Test
    public void startShowsAlbumsActorsAndSongsPages() {
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Albums", pager.getAdapter().getPageTitle(0));
        assertEquals("Actors", pager.getAdapter().getPageTitle(1));
        assertEquals("Songs", pager.getAdapter().getPageTitle(2));
        // Album rows show the movie names and actor rows show the casting names, each in the order
        // served.
        assertEquals(Arrays.asList("mahanati", "sunrise", "monsoon"), rows(StartApp.list(pager, 0), 3));
        assertEquals(Arrays.asList("Asha Rao", "Vikram Dev", "Ravi Kiran"), rows(StartApp.list(pager, 1), 3));
    }

    @Test
    public void albumsSearchNarrowsAndTapOpensTheAlbum() {
        RecyclerView albums = (RecyclerView) StartApp.list(pager, 0);
        rows(albums, 3);
        // Upper-case text still matches, because SongsFilter lowercases both the query and the
        // key.
        search(0, "SUN");
        assertEquals(Arrays.asList("sunrise"), rows(albums, 1));
        // An empty query restores all three rows from the filter's full copy.
        search(0, "");
        assertEquals(Arrays.asList("mahanati", "sunrise", "monsoon"), rows(albums, 3));
        search(0, "sunrise");
        rows(albums, 1);
        View row = albums.getChildAt(0);
        // The tap is a down and an up at the row's centre, 50 ms apart. It goes through the
        // RecyclerView's own touch dispatch, as a finger would, not through performClick on the
        // row.
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        albums.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        albums.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Position 0 of the narrowed list must be the searched album. This holds only because the
        // filter narrows the adapter's own list rather than a separate copy.
        assertOpenedSongs("album", "sunrise");
    }

    @Test
    public void actorsSearchNarrowsAndTapOpensTheActor() {
        ListView actors = (ListView) StartApp.list(pager, 1);
        rows(actors, 3);
        search(1, "kiran");
        assertEquals(Arrays.asList("Ravi Kiran"), rows(actors, 1));
        // performItemClick calls the ListView's item click listener with position 0 of the
        // narrowed list.
        actors.performItemClick(actors.getChildAt(0), 0, 0);
        assertOpenedSongs("actors", "Ravi Kiran");
    }

    @Test
    public void songsPageListsMahanatiSongs() {
        assertEquals(Arrays.asList("Silver Screen", "Old Letters", "Last Reel"), rows(StartApp.list(pager, 2), 3));
    }

    @Test
    public void listsThatArriveAfterTheScreenHasGoneAreDropped() {
        FragmentManager fragments = home.getSupportFragmentManager();
        List<Dialog> loading = new ArrayList<>();
        for (int page : new int[] {0, 2}) {
            // A new view asks for the list again, and the screen goes before the answer comes.
            Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
            // instantiateItem hands back the fragment already added for the page, not a new one.
            // commitNow applies the detach and then the attach at once, so the view is torn down
            // and rebuilt before the next step.
            fragments.beginTransaction().detach(fragment).commitNow();
            fragments.beginTransaction().attach(fragment).commitNow();
            // The latest dialog after each reattach belongs to that new request and is kept for
            // the final check.
            loading.add(ShadowDialog.getLatestDialog());
        }
        // The screen is destroyed before any answer is pumped, so both answers land after it is
        // gone. The wait passes only if both loading dialogs end up not showing.
        homeScreen.destroy();
        AppHost.waitFor(() -> !loading.get(0).isShowing() && !loading.get(1).isShowing());
    }

    private static SongsActivity songsOf(String action, String input) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongsActivity.class)
                .putExtra("action", action).putExtra("input", input);
        // Each call builds a separate SongsActivity from an explicit intent carrying the action
        // and input extras.
        return Robolectric.buildActivity(SongsActivity.class, intent).setup().get();
    }

    @Test
    public void songsActivityListsTheSongsOfAnAlbumOrAnActor() {
        SongsActivity album = songsOf("album", "sunrise");
        // The screen's title is the input extra.
        assertEquals("sunrise", album.getTitle().toString());
        assertEquals(Arrays.asList("Morning Raga", "Golden Hour"), rows((ViewGroup) album.findViewById(R.id.mlistveiw), 2));
        SongsActivity actor = songsOf("actors", "Ravi Kiran");
        assertEquals("Ravi Kiran", actor.getTitle().toString());
        assertEquals(Arrays.asList("First Rain", "Thunder Road"), rows((ViewGroup) actor.findViewById(R.id.mlistveiw), 2));
        // With no extras, the screen must show no rows. The dialog it created must not be left
        // showing.
        SongsActivity none = Robolectric.buildActivity(SongsActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) none.findViewById(R.id.mlistveiw)).getChildCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void playerItemOpensNothingWhileThePlaylistIsEmpty() {
        SongsActivity album = songsOf("album", "sunrise");
        // No song was tapped and AppHost cleared the playlist, so neither screen's player item may
        // start an activity.
        album.onOptionsItemSelected(new RoboMenuItem(R.id.player));
        assertNull(shadowOf(album).getNextStartedActivity());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.player));
        assertNull(opened());
    }
}
