/*
 * Tests of offline downloads paid for with reward points, the free-space check, the placement of
 * ads, and how a failed download is kept in the queue. The reward test walks the whole path: a
 * click with no points opens the ad dialog, closing it grants points, a second click spends them
 * and queues the episode, and the finished file then plays in place of the online stream. Config's
 * point balance and FilmDB's download queue are the shared state the tests read and set directly.
 * The failure test calls HttpConnect.downloadVideo itself instead of going through the screen.
 */
package com.ixmelia;

import android.app.Dialog;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixmelia.activity.HomeActivity;
import com.ixmelia.database.FilmDB;
import com.ixmelia.utils.Config;
import com.ixmelia.utils.HttpConnect;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import appserver.AppServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class DownloadTest extends AppHarness {
    /**
     * Id of the download button inside the player's view.
     */
    private static final int DOWNLOAD_ID = 9;
    /**
     * The link of Cafe Days' first episode on the local AppServer; it is the key of that episode
     * in the download queue and the download paths.
     */
    private static final String EPISODE = AppServer.HOST + "/episode/cafe-days/1";

    @Test
    public void rewardPointsPayForAnEpisodeThatThenPlaysOffline() throws Exception {
        // Registers stats for external storage so the free-space check passes;
        // tooLittleSpaceIsRefused registers none and is refused.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        final Main home = startApp().get();
        String online = PlayerTest.play(home, 0);
        View download = PlayerTest.player(home).findViewById(DOWNLOAD_ID);

        download.performClick();
        assertEquals("Not enought point! Watch advertise video to get point download video!", ShadowToast.getTextOfLatestToast());
        // Closing the ad dialog is what grants the points, 10 of them.
        tapInDialog("Ad", "Close");
        assertEquals(10, Config.getPoint());
        DrawerLayout drawer = (DrawerLayout) home.findViewById(HomeActivity.ROOT_ID);
        drawer.openDrawer(Gravity.START, false);
        idle(100);
        // View 38 in the left drawer shows the balance, so the drawer is opened to read it and
        // closed again before clicking download.
        assertEquals("Your download point: 10", ((TextView) home.findViewById(38)).getText().toString());
        drawer.closeDrawer(Gravity.START, false);

        download.performClick();
        assertEquals("This video was added to queue!", ShadowToast.getTextOfLatestToast());
        // Queuing costs all 10 points, bringing the balance to 0.
        assertEquals(0, Config.getPoint());
        // The download finishes in the background; a non-empty stored path marks it done.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FilmDB.getInstance(home).getDownloadPath(EPISODE).length() > 0;
            }
        });
        // A third click with the file present is refused and spends nothing.
        download.performClick();
        assertEquals("This video already downloaded!", ShadowToast.getTextOfLatestToast());

        PlayerTest.chooseEpisode(home, 0);
        // Choosing the same episode again must switch to a different URI, the saved file, so the
        // online URI is passed as the one to wait past.
        String offline = PlayerTest.playing(home, online);
        assertEquals("This video was save offline", ((TextView) download).getText().toString());
        // The offline URI must serve the same bytes as the sample episode file.
        assertArrayEquals(PlayerTest.episode("cafe-days", 1), read(offline, null));
    }

    @Test
    public void tooLittleSpaceIsRefused() throws Exception {
        Main home = startApp().get();
        PlayerTest.play(home, 0);
        Config.addPoint(10);
        PlayerTest.player(home).findViewById(DOWNLOAD_ID).performClick();
        assertEquals("Not enough free space on external memory to save this video!", ShadowToast.getTextOfLatestToast());
        // A refused download keeps the points it would have cost.
        assertEquals(10, Config.getPoint());
    }

    @Test
    public void bannersShowInTheListAndThePlayerAndTheInterstitialOnceAMinute() throws Exception {
        final Main home = startApp().get();
        // View 21 holds the list's banner once it is loaded, so await polls until it has a child.
        final RelativeLayout listAds = (RelativeLayout) home.findViewById(21);
        AdView banner = await(new Callable<AdView>() {
            @Override
            public AdView call() {
                return listAds.getChildCount() > 0 ? (AdView) listAds.getChildAt(0) : null;
            }
        });
        assertEquals("Ad", banner.getText().toString());
        assertEquals("sample-banner-id", banner.getContentDescription());

        PlayerTest.play(home, 0);
        // The interstitial is a dialog with a Close button that shows on the first play.
        awaitDialogWith("Close");
        assertEquals("Ad", ((AdView) ((RelativeLayout) PlayerTest.player(home).findViewById(15)).getChildAt(0)).getText().toString());

        // Clears the record of shown dialogs so the check below only sees dialogs from the second
        // play.
        ShadowDialog.reset();
        home.onBackPressed();
        PlayerTest.play(home, 1);
        idle(300);
        // No dialog after the second play means the interstitial is not shown again so soon after
        // the first.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertNull(findText(dialog.getWindow().getDecorView(), "Close"));
    }

    @Test
    public void aFailedDownloadStaysQueued() throws Exception {
        Main home = startApp().get();
        FilmDB films = FilmDB.getInstance(home);
        // The queued size is 1, smaller than any real episode stream.
        films.insertDownload(EPISODE, "Episode 1", "Cafe Days", 1);
        // While refused, the episode link fails, so the first attempt must throw.
        server.setRefuseEpisodes(true);
        // fail throws an AssertionError, which catch (Exception) does not catch, so a download
        // that does not throw still fails the test.
        try {
            new HttpConnect().downloadVideo(home, "Cafe Days - Episode 1", EPISODE, 1);
            fail("A refused link downloads nothing");
        } catch (Exception expected) {
        }
        server.setRefuseEpisodes(false);
        try {
            // The stream is longer than the queued size, so it can't be the whole episode.
            new HttpConnect().downloadVideo(home, "Cafe Days - Episode 1", EPISODE, 1);
            fail("A download of the wrong size is not kept");
        } catch (Exception expected) {
        }
        // Both failures leave the episode at the head of the queue.
        assertEquals(EPISODE, films.popQueueDownload()[0]);
        // No path is stored, so nothing counts as downloaded.
        assertFalse(films.getDownloadPath(EPISODE).length() > 0);
    }
}
