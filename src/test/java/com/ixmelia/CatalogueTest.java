/*
 * Tests of the series list against the local AppServer: paging as the list is scrolled, genre
 * picks from the right drawer, search and its reset, the history and favourite lists, and the
 * exit, rate, share and feedback actions. Each test starts the app through the AppHarness helpers,
 * drives views by id and polls with await until the screen or the database reaches the expected
 * state. The two static helpers awaitCount and awaitTitles are the waits most tests build on, and
 * pickGenre is reused wherever a genre must be chosen. Tests that call AppServer.start first
 * replace the catalogue the others use, which has four series.
 */
package com.ixmelia;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.ixmelia.activity.HomeActivity;
import com.ixmelia.components.ContactFragment;
import com.ixmelia.components.MovieFragment;
import com.ixmelia.database.FilmDB;
import com.ixmelia.database.MyDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CatalogueTest extends AppHarness {
    /**
     * Polls the shown titles until there are exactly count of them and returns that list;
     * returning null stands for "not yet", so a count that never arrives ends in await's timeout.
     */
    static List<String> awaitCount(final Main home, final int count) throws Exception {
        return await(new Callable<List<String>>() {
            @Override
            public List<String> call() {
                // The titles are read a second time on a match so the returned list is the one
                // that satisfied the check.
                return titles(home).size() == count ? titles(home) : null;
            }
        });
    }

    /**
     * Waits until the list shows just these titles; a timeout is the failure.
     */
    static void awaitTitles(final Main home, final String... expected) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return titles(home).equals(Arrays.asList(expected));
            }
        });
    }

    @Test
    public void scrollingToTheEndLoadsEachFurtherPageOnce() throws Exception {
        // A catalogue of 230 series makes three pages: 100, then 200, then the last 30.
        AppServer.start(catalogue(230, "off"));
        Main home = startApp().get();
        awaitCount(home, 100);
        // Position 99 is the last row of the first page, so scrolling there asks for the second
        // page; position 199 later does the same for the third.
        recycler(home.findViewById(19)).scrollToPosition(99);
        awaitCount(home, 200);
        recycler(home.findViewById(19)).scrollToPosition(199);
        List<String> titles = awaitCount(home, 230);
        // 230 distinct titles out of 230 rows proves no page was appended twice.
        assertEquals(230, new HashSet<>(titles).size());
    }

    /**
     * Finds the drawer row whose adapter item equals genre and clicks it; the scan has no bound,
     * so a genre not in the drawer runs past the adapter's end.
     */
    static void pickGenre(Main home, String genre) {
        ListView genres = (ListView) home.findViewById(HomeActivity.RIGHT_MENU_ID);
        int position = 0;
        while (!genres.getAdapter().getItem(position).equals(genre))
            position++;
        // The row view is built fresh from the adapter rather than found on screen, so the genre
        // need not be scrolled into view for the click to reach it.
        genres.getAdapter().getView(position, null, genres).performClick();
    }

    /**
     * A load-more still pending when a genre is picked, and scrolling to the end of search
     * matches, add nothing from another list.
     */
    @Test
    public void loadMoreMixesNoOtherListIntoAGenreOrTheSearchMatches() throws Exception {
        AppServer.start(catalogue(230, "off"));
        final Main home = startApp().get();
        awaitCount(home, 100);
        // The latch holds a task at the head of AsyncTask's serial executor, so every task queued
        // after it, including the load-more started by the scroll below, waits until countDown.
        final CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // Must come after the executor is blocked; otherwise the second page could arrive before
        // the genre is picked and the test would prove nothing.
        recycler(home.findViewById(19)).scrollToPosition(99);
        // Waits for view 18 to show, so the genre is picked while the blocked load-more is still
        // pending.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.findViewById(18).getVisibility() == View.VISIBLE;
            }
        });
        pickGenre(home, "Even");
        // Releasing the latch only now lets the stale load-more finish after the list has switched
        // to the genre.
        hold.countDown();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // substring(7) drops the seven-character prefix of titles such as "Series 12" and
                // parses the number; any odd one means the old page leaked in.
                for (String title : titles(home))
                    if (Integer.parseInt(title.substring(7)) % 2 != 0)
                        return false;
                // The first page of the genre holds 100 even series; more than that would mean the
                // stale rows were added.
                return titles(home).size() == 100;
            }
        });

        SearchView search = (SearchView) home.findViewById(HomeActivity.SEARCHVIEW_ID);
        search.setIconified(false);
        search.setQuery("Series 7", false);
        // "Series 7" matches 11 titles: Series 7 and Series 70 to 79, because "Series 170" does
        // not contain the query.
        awaitCount(home, 11);
        // Position 10 is the last match; scrolling there would ask for another page if search
        // results took part in paging.
        recycler(home.findViewById(19)).scrollToPosition(10);
        // A fixed wait instead of await, since the test proves that nothing arrives; the count
        // must still be 11 after it.
        idle(1500);
        assertEquals(11, titles(home).size());
    }

    @Test
    public void aGenreFromTheRightDrawerShowsOnlyItsSeries() throws Exception {
        Main home = startApp().get();
        awaitCount(home, 4);
        pickGenre(home, "Comedy");
        // In the four-series catalogue only Cafe Days and Robot School carry the Comedy genre.
        awaitTitles(home, "Cafe Days", "Robot School");
        assertEquals("Comedy", ((TextView) home.findViewById(HomeActivity.TOOLBAR_TITLE_ID)).getText().toString());
    }

    @Test
    public void searchFindsByTitleNotesOrGenreAndClosingRestoresTheList() throws Exception {
        Main home = startApp().get();
        awaitCount(home, 4);
        SearchView search = (SearchView) home.findViewById(HomeActivity.SEARCHVIEW_ID);
        search.setIconified(false);
        // Upper-case query against the title "Robot School" shows the match ignores case.
        search.setQuery("ROBOT", false);
        awaitTitles(home, "Robot School");
        home.findViewById(23).performClick();
        home.findViewById(22).performClick();
        // After views 23 and then 22 are clicked, all four series are listed again in title order.
        awaitTitles(home, "Cafe Days", "Moon Blade", "Robot School", "Sky Pirates");
        // "treasure" matches Sky Pirates only through its notes and "Fantasy" matches Moon Blade
        // through its genre, covering the other two fields the search reads.
        search.setQuery("treasure", false);
        awaitTitles(home, "Sky Pirates");
        search.setQuery("Fantasy", false);
        awaitTitles(home, "Moon Blade");
        // Clearing the query and closing the search view must bring back the full list.
        search.setQuery("", false);
        search.setIconified(true);
        awaitTitles(home, "Cafe Days", "Moon Blade", "Robot School", "Sky Pirates");
        // A later page leaves out the matches of the pages before it.
        assertEquals(3, FilmDB.getInstance(home).searchMovies(1, 100, "a").size());
    }

    @Test
    public void historyAndFavouriteKeepOneRowPerSeriesUntilCleared() throws Exception {
        Main home = startApp().get();
        // Playing the first series, Cafe Days, is what puts it into the history shown by view 24.
        PlayerTest.play(home, 0);
        home.onBackPressed();
        home.findViewById(24).performClick();
        awaitTitles(home, "Cafe Days");

        home.findViewById(22).performClick();
        PlayerTest.play(home, 0);
        // View 10 in the player marks the series, so it then appears in the list opened by view
        // 23.
        PlayerTest.player(home).findViewById(10).performClick();
        home.onBackPressed();
        home.findViewById(23).performClick();
        awaitTitles(home, "Cafe Days");
        home.findViewById(24).performClick();
        awaitTitles(home, "Cafe Days");

        MyDatabase db = new MyDatabase(home).open();
        // Two plays of the same series still leave one history row, and that row shares its id
        // with the saved row.
        assertEquals(1, db.getAllSeen().size());
        assertEquals(db.getAllSeen().get(0).getId(), db.getAllSave().get(0).getId());

        home.findViewById(34).performClick();
        // Clicking view 34 empties both the history and the saved table.
        assertEquals(0, db.open().getCountSeen() + db.getCountSave());
        db.close();
    }

    @Test
    public void backOnTheListAsksBeforeExiting() throws Exception {
        Main home = startApp().get();
        home.onBackPressed();
        // Back on the list must not finish at once; only the dialog's Yes does.
        tapInDialog("Are you sure want to exit?", "Yes");
        assertTrue(home.isFinishing());
    }

    @Test
    public void rateOpensTheStoreAndIsAskedAfterAMovieUntilDone() throws Exception {
        Main home = startApp().get();
        // View 36 opens the store page of the app's own package.
        home.findViewById(36).performClick();
        assertEquals("market://details?id=com.ixmelia", shadowOf(home).getNextStartedActivity().getDataString());

        PlayerTest.play(home, 0);
        home.onBackPressed();
        // Cancel leaves the rating prompt active, so it appears again after the next movie.
        tapInDialog("Rate Watch Anime", "Cancel");
        PlayerTest.play(home, 0);
        home.onBackPressed();
        // OK opens the store and ends the prompt for good, which the third play checks.
        tapInDialog("Rate Watch Anime", "OK");
        assertEquals("market://details?id=com.ixmelia", shadowOf(home).getNextStartedActivity().getDataString());
        PlayerTest.play(home, 0);
        home.onBackPressed();
        // A fixed wait gives the prompt time to appear before asserting that it did not.
        idle(200);
        assertNull(findDialogWith("Rate Watch Anime"));
    }

    @Test
    public void shareOpensTheChooserWithTheAppsText() throws Exception {
        Main home = startApp().get();
        home.findViewById(37).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, whose text is checked.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Install to watch Anime"));
    }

    @Test
    public void feedbackRefusesAnEmptyMessageAndMailsAFilledOne() throws Exception {
        Main home = startApp().get();
        // View 35 replaces the list fragment with the contact form.
        home.findViewById(35).performClick();
        idle(100);
        assertTrue(home.getSupportFragmentManager().findFragmentById(HomeActivity.FRAGMENT_ID) instanceof ContactFragment);
        home.findViewById(42).performClick();
        assertEquals("Please write your message first!", ShadowToast.getTextOfLatestToast());
        // An empty message shows a toast and starts no mail activity.
        assertNull(shadowOf(home).getNextStartedActivity());

        ((EditText) home.findViewById(41)).setText("More episodes please");
        home.findViewById(42).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@appserver.example", mail.getDataString());
        // The mail body is the message, a blank line, then the package name and two version
        // strings joined by " - ".
        assertEquals("More episodes please\n\ncom.ixmelia - 1.0 - 1.1.0", mail.getStringExtra(Intent.EXTRA_TEXT));

        // Back from the contact form restores the list fragment.
        home.onBackPressed();
        idle(100);
        assertTrue(home.getSupportFragmentManager().findFragmentById(HomeActivity.FRAGMENT_ID) instanceof MovieFragment);
    }
}
