/*
 * Base class for Robolectric tests that drive the whole app. Before each test a backend server
 * starts from the sample folder with episodes allowed. After each test the process-wide singletons
 * are cleared by reflection. Helpers start the app through its splash relaunch, wait on conditions
 * while the main looper runs, build generated catalogues, read the movie list, tap list items and
 * dialog buttons, and fetch URLs with an optional Range header.
 */
package com.ixmelia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixmelia.activity.HomeActivity;
import com.ixmelia.database.FilmDB;
import com.squareup.picasso.Picasso;
import com.zentelor.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import appserver.AppServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its users do, from App and Main, against the backend stand-in. One JVM runs
 * many tests, so what the app keeps in static fields for its process is reset after each.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected static final File SAMPLE = new File("stubs/sample");
    /**
     * Static so that the helpers and subclass tests reach it; each test replaces it.
     */
    protected static AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start(SAMPLE);
        // Reset each time because a test may switch refusal on.
        server.setRefuseEpisodes(false);
    }

    @After
    public void endProcess() throws Exception {
        // Nulling these fields makes the next test build new Picasso, database and proxy objects
        // for its own application instead of reusing ones tied to the last test.
        setStatic(Picasso.class, "singleton", null);
        setStatic(FilmDB.class, "sInstance", null);
        setStatic(Proxy.class, "proxy", null);
        // The download thread is kept; only its activity is dropped so it no longer points at a
        // finished test's activity.
        Object downloadThread = getStatic(HomeActivity.class, "downloadThread");
        if (downloadThread != null)
            setField(downloadThread, "context", null);
    }

    /**
     * Starts Main from the launcher, follows the start screen's relaunch and returns Home. The
     * download thread outlives a test, so it is handed the new activity.
     */
    protected static ActivityController<Main> startApp() throws Exception {
        // setup runs create, start and resume, so the start screen's load begins here.
        final ActivityController<Main> start = Robolectric.buildActivity(Main.class).setup();
        // The start screen's relaunch shows up as the next started activity, which is null until
        // its load has finished.
        Intent next = await(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(start.get()).getNextStartedActivity();
            }
        });
        // The splash activity is taken down so that only the relaunched one is live.
        start.pause().stop().destroy();
        ActivityController<Main> home = Robolectric.buildActivity(Main.class, next).setup();
        // Home asks for the storage permission first.
        shadowOf(home.get()).clearNextStartedActivities();
        // Without this the long-lived download thread would keep using the activity of an earlier
        // test.
        setField(getStatic(HomeActivity.class, "downloadThread"), "context", home.get());
        return home;
    }

    /**
     * Lets the main looper and the clock run until the condition gives neither null nor false.
     */
    protected static <T> T await(Callable<T> condition) throws Exception {
        // Each round moves the main looper's clock on 50 ms and then sleeps 30 ms of real time, so
        // background tasks and the server can progress. 600 rounds cover 30 s of looper time
        // before the test fails.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T value = condition.call();
            // Any non-null value other than Boolean.FALSE ends the wait, so a condition can return
            // the object it was looking for.
            if (value != null && !Boolean.FALSE.equals(value))
                return value;
            Thread.sleep(30);
        }
        // fail throws, so this return is never reached.
        fail("Timed out");
        return null;
    }

    protected static void idle(int millis) throws Exception {
        // Runs millis / 50 whole rounds: idle(120) gives 2 rounds and 100 ms, and anything under
        // 50 gives none.
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * A catalogue of generated series, half of them "Even" and half "Odd".
     */
    protected static File catalogue(int count, String tubeMode) throws Exception {
        File data = Files.createTempDirectory("catalogue").toFile();
        String config = new String(Files.readAllBytes(new File(SAMPLE, "config.properties").toPath()), "UTF-8");
        // Only a config that contains exactly "tube_mode=off" is changed; any other text is copied
        // as it is.
        write(new File(data, "config.properties"), config.replace("tube_mode=off", "tube_mode=" + tubeMode).getBytes("UTF-8"));
        byte[] thumb = Files.readAllBytes(new File(SAMPLE, "cafe-days/thumb.png").toPath());
        for (int i = 0; i < count; i++) {
            // The three-digit index, e.g. series-007, keeps the folders in index order when sorted
            // by name.
            File series = new File(data, String.format("series-%03d", i));
            series.mkdirs();
            // Even indexes get "Even", so 10 series give 5 of each and 5 series give 3 Even and 2
            // Odd.
            write(new File(series, "info.properties"), ("Title=Series " + i + "\nGenres=" + (i % 2 == 0 ? "Even" : "Odd")
                    + "\nfull_notes=Notes " + i + "\n").getBytes("UTF-8"));
            write(new File(series, "thumb.png"), thumb);
            // Each series gets one three-byte episode.
            write(new File(series, "Episode 1.mp4"), new byte[]{1, 2, 3});
        }
        return data;
    }

    private static void write(File file, byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    protected static RecyclerView recycler(View view) {
        ViewGroup group = (ViewGroup) view;
        // Only direct children are searched; the first RecyclerView wins, and null means there is
        // none.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof RecyclerView)
                return (RecyclerView) group.getChildAt(i);
        }
        return null;
    }

    /**
     * The titles the movie list shows, bound as the list binds them.
     */
    protected static List<String> titles(Activity activity) {
        RecyclerView list = recycler(activity.findViewById(19));
        List<String> titles = new ArrayList<>();
        // One holder is created and bound per position instead of reading the attached views, so
        // items scrolled off screen are included as well.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(2)).getText().toString());
        }
        return titles;
    }

    /**
     * Taps the view of the list's item: its thumbnail for the movie list, its button for episodes.
     */
    protected static void tapItem(View view, final int position, int childId) throws Exception {
        final RecyclerView list = recycler(view);
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the list is scrolled first and the await lets layout run.
        list.scrollToPosition(position);
        RecyclerView.ViewHolder holder = await(new Callable<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder call() {
                return list.findViewHolderForAdapterPosition(position);
            }
        });
        holder.itemView.findViewById(childId).performClick();
    }

    /**
     * The newest dialog showing the text, which is the one on top.
     */
    protected static Dialog findDialogWith(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searching from the end finds the most recently shown dialog first.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            // isShowing skips dialogs that were dismissed but are still in the shown list.
            if (dialogs.get(i).isShowing() && findText(dialogs.get(i).getWindow().getDecorView(), text) != null)
                return dialogs.get(i);
        }
        return null;
    }

    protected static Dialog awaitDialogWith(final String text) throws Exception {
        return await(new Callable<Dialog>() {
            @Override
            public Dialog call() {
                return findDialogWith(text);
            }
        });
    }

    protected static void tapInDialog(String dialogText, String button) throws Exception {
        findText(awaitDialogWith(dialogText).getWindow().getDecorView(), button).performClick();
    }

    /**
     * Depth-first; the whole text must match exactly, and the first match in child order is
     * returned.
     */
    protected static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    protected static byte[] read(String url, String range) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // With a null range the request is a plain GET for the whole body.
        if (range != null)
            conn.setRequestProperty("Range", range);
        try (InputStream in = conn.getInputStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int i = in.read(buffer); i > 0; i = in.read(buffer))
                out.write(buffer, 0, i);
            return out.toByteArray();
        }
    }

    protected static Object getStatic(Class<?> type, String name) throws Exception {
        // getDeclaredField sees only fields declared on that exact class, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        // The field is looked up on the target's runtime class, so it must be declared there
        // rather than in a superclass.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
