/*
 * Runs the app's start through Robolectric against the local HTTPS test server and checks what
 * each start leaves behind: the values saved in Config, the fragment and lists HomeActivity shows,
 * the catalogue stored in FilmDB, and the paths and FCM tokens the server recorded. The helpers
 * (startApp, await, idle, the dialog helpers, catalogue, SAMPLE and the server field) come from
 * AppHarness. AppServer.start points the one server at another data folder for the rest of a test.
 * Token and /fcm counts are compared against a value read before the start, so entries the server
 * already holds don't affect them.
 */
package com.ixmelia;

import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmelia.activity.HomeActivity;
import com.ixmelia.components.LoadingFragment;
import com.ixmelia.components.MovieFragment;
import com.ixmelia.database.FilmDB;
import com.ixmelia.resources.Icon;
import com.ixmelia.utils.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppHarness {

    @Test
    public void firstStartSyncsTheCatalogueAndShowsHome() throws Exception {
        // get() gives the started Main activity; it is final so the Callables below can read it.
        final Main home = startApp().get();

        assertFalse(Config.isFirstRun());
        // 36 is the usual text form of a UUID: 32 hex digits and 4 hyphens.
        assertEquals(36, Config.getUUID().length());
        assertTrue(new File(Icon.getHeartIcon(home)).length() > 0);
        assertEquals("sample-banner-id", Config.getGoogleBannerId());
        assertEquals(1, Config.getDBVersion());
        Fragment shown = home.getSupportFragmentManager().findFragmentById(HomeActivity.FRAGMENT_ID);
        assertTrue(shown instanceof MovieFragment);
        assertEquals("Watch Anime", ((TextView) home.findViewById(HomeActivity.TOOLBAR_TITLE_ID)).getText().toString());
        // The Callable gives null while the list is still empty, so the list compared here is a
        // filled one.
        assertEquals(Arrays.asList("Cafe Days", "Moon Blade", "Robot School", "Sky Pirates"), await(new Callable<List<String>>() {
            @Override
            public List<String> call() {
                return titles(home).isEmpty() ? null : titles(home);
            }
        }));
        ListView genres = (ListView) home.findViewById(HomeActivity.RIGHT_MENU_ID);
        List<String> shownGenres = new ArrayList<>();
        for (int i = 0; i < genres.getAdapter().getCount(); i++)
            shownGenres.add((String) genres.getAdapter().getItem(i));
        // Sorted first, so the adapter's own order doesn't matter.
        Collections.sort(shownGenres);
        assertEquals(Arrays.asList("Action", "Adventure", "Comedy", "Fantasy", "Sci-Fi", "Slice of Life"), shownGenres);
        // The thumbnail comes from the server through Picasso.
        final ImageView thumbnail = (ImageView) recycler(home.findViewById(19)).getChildAt(0).findViewById(1);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return thumbnail.getDrawable() != null;
            }
        });
    }

    @Test
    public void catalogueIsPagedUntilAShortPageAndNotReloadedAtTheSameVersion() throws Exception {
        // With 100 series per page, 201 series arrive as pages of 100, 100 and 1. The short third
        // page ends the paging, which gives the 3 /animes requests counted below.
        AppServer.start(catalogue(201, "off"));
        startApp();
        assertEquals(201, FilmDB.getInstance(Robolectric.buildActivity(Main.class).get()).getMovies(0, 1000).size());
        assertEquals(3, Collections.frequency(server.getRequests(), "/animes"));

        // Clearing the name sends the next start through the start screen again. The database
        // version is unchanged, so the count must stay at 3.
        Config.setActivityName("");
        startApp();
        assertEquals(3, Collections.frequency(server.getRequests(), "/animes"));
    }

    @Test
    public void startScreenOffersARetryThatWorksOnceTheServerIsBack() throws Exception {
        // With the server down, the start screen can't load and offers Retry, and it must not open
        // another activity.
        server.stop();
        final ActivityController<Main> start = Robolectric.buildActivity(Main.class).setup();
        awaitDialogWith("Retry");
        assertNull(shadowOf(start.get()).getNextStartedActivity());

        AppServer.start(SAMPLE);
        tapInDialog("Retry", "Retry");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(start.get()).getNextStartedActivity() != null;
            }
        });
        assertEquals("tube", Config.getActivityName());
    }

    @Test
    public void tubeModeShowsTheLoadingScreen() throws Exception {
        AppServer.start(catalogue(0, "on"));
        Main home = startApp().get();
        Fragment loading = home.getSupportFragmentManager().findFragmentById(HomeActivity.FRAGMENT_ID);
        assertTrue(loading instanceof LoadingFragment);
        // Gives the banner time to load. The AdView stub keeps its ad unit id as content
        // description, so this reads back the configured banner id.
        idle(500);
        assertEquals("sample-banner-id", ((LoadingFragment) loading).getAdView().getChildAt(0).getContentDescription());
        // The next start goes through the start screen again.
        assertEquals("", Config.getActivityName());
    }

    @Test
    public void serverMessageShowsAndTheTokenIsSentOnce() throws Exception {
        Config.saveFCMToken("token-1");
        Config.saveFCMMessage("{\"cmd\":\"notify\",\"title\":\"News\",\"message\":\"New episodes!\",\"button_label\":\"Got it\"}");
        // Baseline, so the token sent by this start sits at index before.
        final int before = server.getTokens().size();
        ActivityController<Main> home = startApp();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Config.isFCMTokenSent();
            }
        });
        assertEquals("token-1", server.getTokens().get(before));
        tapInDialog("New episodes!", "Got it");
        // Dismissing the message dialog clears the stored message.
        assertEquals("", Config.getFCMMessage());

        // A second resume must not send the token again: the list grows by one in all.
        home.pause().resume();
        idle(500);
        assertEquals(before + 1, server.getTokens().size());
    }

    @Test
    public void tokenIsMarkedSentOnlyOnCodeZero() throws Exception {
        // The server trims the token and answers a blank one with code 1, so the flag must stay
        // unset.
        Config.saveFCMToken(" ");
        final int before = Collections.frequency(server.getRequests(), "/fcm");
        startApp();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Collections.frequency(server.getRequests(), "/fcm") > before;
            }
        });
        // Lets the app handle the answer before the flag is checked.
        idle(500);
        assertFalse(Config.isFCMTokenSent());
    }
}
