/*
 * Runs HomeActivity under Robolectric with native graphics. AppHost.setUp must come before the
 * activity is built. The test then polls until every pager page's list shows rows, prints the page
 * titles with their rows flattened to text, and draws the window into a PNG. list locates a page's
 * list, which both the polling count and the printing rely on.
 */
package com.sybetec;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the app on its host (Robolectric) against the stand-in API server, launches
 * HomeActivity, prints each page's rows and saves a screenshot to target/home.png.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.setUp();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        // Counts pages, not rows: with 3 pages it passes once each of the 3 lists holds at least
        // one child.
        AppHost.waitFor(() -> rowsShown(pager) == pager.getAdapter().getCount());
        System.out.println("== " + home.getTitle());
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            System.out.println("-- " + pager.getAdapter().getPageTitle(page));
            print(list(pager, page), "   ");
        }
        View screen = home.getWindow().getDecorView();
        // Uses the decor view's laid-out size; NATIVE graphics mode is what makes draw produce
        // real pixels here.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // Throws FileNotFoundException if the target folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
    }

    /** The list of a page: the ListView or RecyclerView of its fragment. */
    static ViewGroup list(ViewPager pager, int page) {
        // The cast assumes the adapter's items are support fragments; a fragment whose view is not
        // yet created gives null, and the next line then throws.
        View view = ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
        return (ViewGroup) view.findViewById(R.id.mlistveiw);
    }

    private static int rowsShown(ViewPager pager) {
        int shown = 0;
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // Adds 1 per page with any child, so the sum runs from 0 up to the page count.
            shown += list(pager, page).getChildCount() > 0 ? 1 : 0;
        }
        return shown;
    }

    /** Prints each row of a list, its texts joined. */
    static void print(ViewGroup list, String indent) {
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            texts(list.getChildAt(i), row);
            System.out.println(indent + row);
        }
    }

    private static void texts(View view, StringBuilder out) {
        // Non-empty texts are joined in tree order with " | ", so a title and an artist become
        // "Title | Artist"; empty ones are skipped so no doubled separators appear.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
