/*
 * Tests of the player screen: opening a series and its details, switching episodes, retrying a
 * failed link, going back to the list, full screen and the local server that streams the playing
 * episode by byte range. The static helpers play, player, playing, chooseEpisode and episode are
 * also used by the other test classes to drive the player. Playback is checked by reading the URI
 * handed to the VideoView and comparing the bytes served from it with the sample episode file on
 * disk.
 */
package com.ixmelia;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixmelia.activity.HomeActivity;
import com.ixmelia.components.MovieFragment;
import com.ixmelia.components.PlayMovieFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerTest extends AppHarness {
    /**
     * Ids of views inside the player's fragment.
     */
    private static final int VIDEO_VIEW_ID = 16;
    private static final int LIST_CHAP_ID = 12;
    private static final int RETRY_ID = 19;
    private static final int FULL_SCREEN_ID = 18;

    /**
     * Opens the series at the position in the list and waits until an episode plays.
     */
    static String play(Main home, int position) throws Exception {
        // Taps the row at position in list view 19, then waits for any playing URI.
        tapItem(home.findViewById(19), position, 1);
        return playing(home, null);
    }

    /**
     * Returns the player's view only while the fragment in the main slot is the player fragment,
     * otherwise null, which callers treat as "not open yet".
     */
    static View player(Main home) {
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(HomeActivity.FRAGMENT_ID);
        return fragment instanceof PlayMovieFragment ? fragment.getView() : null;
    }

    /**
     * Polls until the VideoView has a URI that differs from before and returns it; with before
     * null, any URI counts, and passing the old URI waits for a switch to a new episode.
     */
    static String playing(final Main home, final String before) throws Exception {
        return await(new Callable<String>() {
            @Override
            public String call() {
                View player = player(home);
                String uri = player == null ? null : shadowOf((VideoView) player.findViewById(VIDEO_VIEW_ID)).getVideoURIString();
                return uri == null || uri.equals(before) ? null : uri;
            }
        });
    }

    /**
     * Switches the player's TabHost to its second tab, where the episode list is, before tapping
     * the episode at position.
     */
    static void chooseEpisode(Main home, int position) throws Exception {
        ((TabHost) player(home).findViewById(1)).getTabWidget().getChildTabViewAt(1).performClick();
        tapItem(player(home).findViewById(LIST_CHAP_ID), position, 1);
    }

    /**
     * Reads the sample file named "Episode N.mp4" from the series' folder, for byte comparison
     * with what the player is given.
     */
    static byte[] episode(String series, int number) throws Exception {
        return Files.readAllBytes(new File(SAMPLE, series + "/Episode " + number + ".mp4").toPath());
    }

    @Test
    public void openingASeriesShowsItsDetailsAndPlaysTheFirstEpisode() throws Exception {
        Main home = startApp().get();
        // Position 1 in the list is Moon Blade.
        String uri = play(home, 1);

        assertEquals("Movie: Moon Blade", ((TextView) player(home).findViewById(7)).getText().toString());
        String info = ((TextView) player(home).findViewById(27)).getText().toString();
        assertTrue(info, info.startsWith("Genres: Action,Fantasy\nA swordswoman"));
        RecyclerView episodes = recycler(player(home).findViewById(LIST_CHAP_ID));
        assertEquals(3, episodes.getAdapter().getItemCount());
        // Builds and binds a row off screen at position 2, so the third episode is checked without
        // scrolling.
        RecyclerView.ViewHolder third = episodes.getAdapter().createViewHolder(episodes, 0);
        episodes.getAdapter().bindViewHolder(third, 2);
        assertEquals("Episode 3", ((TextView) third.itemView.findViewById(1)).getText().toString());
        // The player gets a URI on the loopback host, the app's local server, not the episode's
        // remote link.
        assertTrue(uri.startsWith("http://127.0.0.1:"));
        byte[] original = episode("moon-blade", 1);
        // A Range of "bytes=100-" must return the file from byte 100 to its end.
        assertArrayEquals(Arrays.copyOfRange(original, 100, original.length), read(uri, "bytes=100-"));
        assertArrayEquals(original, read(uri, null));
    }

    /**
     * The threads that count the player's wait percent up, this test's and those left by others.
     */
    static int percentCounters() {
        // Counts threads by class name, so threads still alive from earlier tests are included;
        // callers compare counts rather than expect a fixed number.
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getClass().getName().endsWith("MyProgressBar$ShowText"))
                count++;
        return count;
    }

    @Test
    public void choosingAnotherEpisodePlaysIt() throws Exception {
        Main home = startApp().get();
        String first = play(home, 1);
        // Taken after the first episode plays, so it already includes that episode's counter.
        final int counters = percentCounters();
        chooseEpisode(home, 1);
        String second = playing(home, first);
        assertArrayEquals(episode("moon-blade", 2), read(second, null));
        // The wait shown again for the new episode replaces the first episode's counter.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count is back to the first value once the old counter has stopped and the
                // new one started.
                return percentCounters() == counters;
            }
        });
    }

    @Test
    public void aFailedLinkOffersARetryThatPlays() throws Exception {
        final Main home = startApp().get();
        // With episodes refused, opening a series fails and the player shows view 19 as a retry
        // button.
        server.setRefuseEpisodes(true);
        // Position 3 is Sky Pirates, the last of the four series.
        tapItem(home.findViewById(19), 3, 1);
        final View retry = await(new Callable<View>() {
            @Override
            public View call() {
                View retry = player(home) == null ? null : player(home).findViewById(RETRY_ID);
                return retry != null && retry.getVisibility() == View.VISIBLE ? retry : null;
            }
        });
        // Allowed again before the retry, so the retry can succeed.
        server.setRefuseEpisodes(false);
        retry.performClick();
        String uri = playing(home, null);
        assertArrayEquals(episode("sky-pirates", 1), read(uri, null));

        // A playback error prepares the stream again in the background, not on the screen's thread.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Registers the URI's media info, 1000 ms long with no prepare delay, so the shadow player
        // accepts it, then brings a player to the started state to hand to the error listener.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(uri);
        player.prepare();
        player.start();
        VideoView video = (VideoView) player(home).findViewById(VIDEO_VIEW_ID);
        shadowOf(video).getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // A prepare done in place would leave the player PREPARED; PREPARING shows the listener
        // started an asynchronous prepare.
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(player).getState());
    }

    @Test
    public void backFromThePlayerReturnsToTheList() throws Exception {
        Main home = startApp().get();
        play(home, 0);
        // The search view is hidden while the player is shown.
        assertEquals(View.GONE, home.findViewById(HomeActivity.SEARCHVIEW_ID).getVisibility());
        home.onBackPressed();
        idle(200);
        assertTrue(home.getSupportFragmentManager().findFragmentById(HomeActivity.FRAGMENT_ID) instanceof MovieFragment);
        // The list fragment tagged "MovieFragment" must be visible again, not just present.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("MovieFragment").isVisible());
        assertEquals(View.VISIBLE, home.findViewById(HomeActivity.SEARCHVIEW_ID).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(HomeActivity.FILTER_ID).getVisibility());
        assertEquals("Watch Anime", ((TextView) home.findViewById(HomeActivity.TOOLBAR_TITLE_ID)).getText().toString());
    }

    @Test
    public void fullScreenTurnsLandscapeAndBackTurnsItBack() throws Exception {
        ActivityController<Main> controller = startApp();
        Main home = controller.get();
        play(home, 0);
        // The full-screen button requests landscape and hides the action bar.
        player(home).findViewById(FULL_SCREEN_ID).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.getRequestedOrientation());
        assertFalse(home.getSupportActionBar().isShowing());

        Configuration landscape = new Configuration(home.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Delivers the landscape configuration the way a real rotation would, so back is tested
        // after the activity has seen it.
        controller.configurationChange(landscape);
        home.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
        assertTrue(home.getSupportActionBar().isShowing());
        // Back leaves full screen only, so the player stays open.
        assertTrue(player(home) != null);
    }

    @Test
    public void localServerAnswersRangesAndRefusesARequestWithoutPath() throws Exception {
        Main home = startApp().get();
        play(home, 0);
        byte[] original = episode("cafe-days", 1);
        // Any non-empty path is answered with the episode now playing, Cafe Days 1; the port is
        // fixed.
        String local = "http://127.0.0.1:11702/?path=x";
        int n = original.length;

        // Without Range the whole file comes with status 200 and its full length.
        HttpURLConnection whole = (HttpURLConnection) new URL(local).openConnection();
        assertEquals(200, whole.getResponseCode());
        assertEquals(n, whole.getContentLength());

        HttpURLConnection open = (HttpURLConnection) new URL(local).openConnection();
        open.setRequestProperty("Range", "bytes=100-");
        assertEquals(206, open.getResponseCode());
        // An open range ends at the last byte: for a 5000-byte file, "bytes 100-4999/5000".
        assertEquals("bytes 100-" + (n - 1) + "/" + n, open.getHeaderField("Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(original, 100, n), read(local, "bytes=100-"));

        HttpURLConnection closed = (HttpURLConnection) new URL(local).openConnection();
        // Range ends are inclusive, so 10-19 is 10 bytes, compared with copyOfRange(10, 20).
        closed.setRequestProperty("Range", "bytes=10-19");
        assertEquals(206, closed.getResponseCode());
        assertEquals("bytes 10-19/" + n, closed.getHeaderField("Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(original, 10, 20), read(local, "bytes=10-19"));

        // A request without the path parameter gets 404.
        assertEquals(404, ((HttpURLConnection) new URL("http://127.0.0.1:11702/").openConnection()).getResponseCode());
    }
}
