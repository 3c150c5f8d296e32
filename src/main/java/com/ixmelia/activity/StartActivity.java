/*
 * Shows a full-screen loading view and, once the view is attached, runs a background task that
 * posts the device's UUID for the server's config and stores the tube mode, rate and each ad id
 * from it. Only when the server's version_db is above the saved one does the task page through the
 * catalogue. Its true or false result picks the next step on the main thread: true moves on to the
 * next screen, and false opens a dialog whose button starts a fresh task. The other hooks are
 * empty or return false or null, so this screen handles no Back and shows no banner.
 */
package com.ixmelia.activity;

import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.evratro.HookActivity;
import com.evratro.ViewUtils;
import com.ixmelia.components.item.MoviesItem;
import com.ixmelia.components.widget.Dialog;
import com.ixmelia.database.FilmDB;
import com.ixmelia.dexlib.Utils;
import com.ixmelia.utils.Checker;
import com.ixmelia.utils.Config;
import com.ixmelia.utils.Constants;
import com.ixmelia.utils.HandlerServerMessage;
import com.ixmelia.utils.HttpConnect;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The splash: loads the server's config and, when the server has a newer catalogue, the whole
 * catalogue into FilmDB, then saves the screen name "tube" and relaunches Main, which then shows
 * HomeActivity.
 */
public class StartActivity extends HookActivity {

    public StartActivity(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    public View getView() {
        return ViewUtils.getLoadingView(context, 0xff2196f3, 0xffffffff, "Loading Watch Anime...");
    }

    @Override
    public void afterCreateView() {
        // Each call starts a new task object, because an AsyncTask instance can be executed only
        // once.
        new LoadData().execute();
    }

    /**
     * Returns true when the config, and the catalogue if it is newer, are saved.
     */
    private class LoadData extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            // With no network the task returns false at once, so the retry dialog appears without
            // waiting out the connect timeout.
            if (!Checker.isOnlineNormal(context))
                return false;
            try {
                HttpConnect http = new HttpConnect();
                JSONObject data = new JSONObject();
                data.put("uuid", Config.getUUID());
                // getString and getInt throw when a key is missing, and posts throws on a failed
                // request or an answer that is not JSON; either way the catch below turns it into
                // false. A config that lacks any one of these keys therefore fails the whole load.
                JSONObject config = http.posts(Constants.A_API_CONF, data);
                Config.setTubeMode(config.getString(Constants.A_TUBEMODE));
                Config.setRate(config.getString(Constants.A_RATEAPP));
                Config.saveGoogleAppId(config.getString("google_app_id"));
                Config.saveGoogleAdsId(config.getString("google_ads_id"));
                Config.saveGoogleBannerId(config.getString("google_banner_id"));
                Config.saveGoogleRewardId(config.getString("google_reward_id"));

                int version = config.getInt("version_db");
                // An equal or older server version skips the catalogue, so a run with nothing new
                // costs only the config request.
                if (version > Config.getDBVersion()) {
                    // A page shorter than ANIME_PER_PAGE is the last one.
                    JSONArray animes;
                    // page++ posts the current number and then moves on, so the requests go 1, 2,
                    // 3 and so on.
                    int page = 1;
                    // Say the page size is 20: 45 series arrive as pages of 20, 20 and 5, and the
                    // short third page ends the loop. With exactly 40, page 3 comes back empty, an
                    // empty list is inserted and the loop ends.
                    do {
                        JSONObject request = new JSONObject();
                        request.put("page", page++);
                        animes = http.posts(Constants.A_API_ANIMES, request).getJSONArray("results");
                        ArrayList<MoviesItem> items = new ArrayList<>();
                        for (int i = 0; i < animes.length(); i++) {
                            JSONObject anime = animes.getJSONObject(i);
                            MoviesItem item = new MoviesItem();
                            item.setHref(anime.getString("_id"));
                            item.setTitle(anime.getString("Title"));
                            item.setInfo(anime.getString("full_notes"));
                            item.setCatalog(anime.getString("Genres"));
                            // The thumbnail link is the thumb base address followed by the md5 the
                            // server gives for the series.
                            item.setThumbHref(Constants.A_API_THUMB + anime.getString("thumb_md5"));
                            items.add(item);
                        }
                        // Each page goes into the database as soon as it arrives, so pages saved
                        // before a failure stay in it.
                        FilmDB.getInstance(context).insertMovies(items);
                    } while (animes.length() == Constants.ANIME_PER_PAGE);
                    // Saved last, so an interrupted load is repeated in full.
                    Config.saveDBVersion(version);
                }
                // True also covers the case where no catalogue was needed.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean done) {
            if (done) {
                // The name is saved before the relaunch so that the new Main finds it when it
                // picks its screen.
                Config.setActivityName("tube");
                Utils.startActivity(context);
                return;
            }
            Dialog dialog = new Dialog(context);
            dialog.setPositive(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry goes through the same path as the first load, including the
                    // offline check.
                    new LoadData().execute();
                }
            });
            dialog.showMessage("Watch Anime", "Can't reach the server. Please check your internet connection and try again!", "Retry");
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public boolean onBackPressed() {
        // False tells Main that this screen left Back unhandled.
        return false;
    }

    @Override
    public RelativeLayout getAdView() {
        // With no container, an ads_init broadcast while this screen is current adds no banner.
        return null;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void sendToken() {
        HandlerServerMessage.sendToken();
    }

    @Override
    public void pushMessage() {

    }
}
