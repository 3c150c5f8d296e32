/*
 * Builds a movie playback screen entirely in code: a black video area with a progress bar, retry
 * and full-screen buttons, a two-tab pane for movie info and episodes, and a bottom banner
 * container. onCreateView builds the views, loads any stored record of the movie, then posts the
 * movie id to a detail endpoint on a background task, and when the result arrives it plays the
 * first episode, if there is one. Each episode is served by a local HTTP server on port 11702,
 * which streams either a resolved remote link or a saved file with every byte XORed with 7, and
 * the video view reads it through a caching proxy URL. The episode in play is kept as a
 * CurrentPlay tag on the download button, and both retry and download read it from there. Pressing
 * back in portrait marks the movie seen, writes it to the database and shows the activity's search
 * and filter views again.
 */
package com.ixmelia.components;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.danikula.videocache.HttpProxyCacheServer;
import com.evratro.ViewUtils;
import com.ixmelia.activity.HomeActivity;
import com.zentelor.HttpConnection;
import com.zentelor.HttpServer;
import com.zentelor.IHttpStream;
import com.zentelor.Proxy;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.ixmelia.components.adapter.ChapterAdapter;
import com.ixmelia.components.item.ChapServerItem;
import com.ixmelia.components.item.GGLink;
import com.ixmelia.components.item.MoviesItem;
import com.ixmelia.components.item.ServerItem;
import com.ixmelia.components.widget.AutofitUltimateRecyclerView;
import com.ixmelia.components.widget.FullScreenVideoView;
import com.ixmelia.components.widget.MyMediaController;
import com.ixmelia.components.widget.MyProgressBar;
import com.ixmelia.components.widget.RedButton;
import com.ixmelia.components.widget.WhiteButton;
import com.ixmelia.database.FilmDB;
import com.ixmelia.database.MyDatabase;
import com.ixmelia.resources.BackGround;
import com.ixmelia.resources.Icon;
import com.ixmelia.utils.Checker;
import com.ixmelia.utils.Config;
import com.ixmelia.utils.Constants;
import com.ixmelia.utils.Convert;
import com.ixmelia.utils.HttpConnect;
import com.ixmelia.utils.Lg;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * work for play movie
 */
public class PlayMovieFragment extends Fragment {
    /**
     * Ids for the views built in code. Each one is looked up with findViewById on root, so every
     * id must differ within the tree. TABS_ID and TAB_CONTENT_ID reuse the framework ids that
     * TabHost.setup looks for.
     */
    private static final int TAB_HOST_ID                = 1;
    private static final int TABS_ID                    = android.R.id.tabs;
    private static final int TAB_CONTENT_ID             = android.R.id.tabcontent;
    private static final int TAB_LIST_CHAP_ID           = 5;
    private static final int ROW_FILM_ID                = 6;
    private static final int TITLE1_ID                  = 7;
    private static final int TITLE2_ID                  = 8;
    private static final int DOWNLOAD_ID                = 9;
    private static final int FAVORITE_ID                = 10;
    private static final int LIST_CHAP_ID               = 12;
    private static final int WAIT_PROGRESS_ID           = 14;
    private static final int ADS_BANNER_ID              = 15;
    private static final int VIDEO_VIEW_ID              = 16;
    private static final int VIDEO_CONTAINER_ID         = 17;
    private static final int FULL_SCREEN_ID             = 18;
    private static final int RETRY_ID                   = 19;
    private static final int INFO_ID                    = 27;
    private static final int TAB_INFO_ID                = 4;
    /** main activity */
    private AppCompatActivity       context;
    /** defined which server was playing */
    private int                     posServerNow;
    /** the movie item which is being played */
    private MoviesItem              moviesItem;
    /** chapter list name which is being played */
    private ArrayList<String>       chapListName;
    /** chapter list item which is being played */
    private ArrayList<ChapServerItem> chapServerItemsNow;
    /** progress bar shown while loading */
    private MyProgressBar           waitProgress;
    /**
     * Shared client for the detail request in DocMovie. onBackPressed disconnects it.
     */
    private HttpConnect             httpConnect;
    private AutofitUltimateRecyclerView chapRecyclerView;
    private ChapterAdapter          chapAdapter;
    /**
     * Singleton returned by HttpServer.getInstance. initServer and initServerOffline each start it
     * with a new stream handler for the episode being played.
     */
    private HttpServer httpServer;
    /**
     * DocMovie fills this with a single "HD Server" entry. posServerNow indexes into it.
     */
    private ArrayList<ServerItem> serverItems;

    /**
     * Empty container pinned to the bottom. The tab host is laid out above it, and it is hidden
     * while the full-screen button holds landscape.
     */
    private RelativeLayout          mAdView;
    /**
     * Movie id from setParam. It is sent as "_id" to the detail endpoint and set as the href of
     * the stored movie.
     */
    private String linkNow;
    private TextView title2;
    private TextView title1;
    /**
     * Thumbnail supplied by the caller. When it is non-empty it takes precedence over the one
     * built from the API result.
     */
    private String thumbhref;
    private String sTitle;
    private TextView info;
    private RedButton download;
    /**
     * The activity's toolbar title, not a view inside this fragment.
     */
    private TextView title;
    private WhiteButton like;
    /**
     * Tree returned by getRootView. It is assigned in onCreateView before anything else looks up
     * views in it.
     */
    private View root;
    /**
     * Optional. When it is never called, onCreateView takes the activity from getActivity.
     */
    public void init(AppCompatActivity context) {
        this.context = context;
    }
    /**
     * Must run before onCreateView, because khoiTao and showMovie read these three values.
     */
    public void setParam(String link, String thumbhref, String sTitle){
        this.linkNow = link;
        this.thumbhref = thumbhref;
        this.sTitle = sTitle;
    }
    /**
     * Loads the stored movie by the link being opened, then sets that href on the object kept,
     * which is a new empty item when the movie was never stored. It also hides the activity's
     * search view and genre filter, which onBackPressed shows again.
     */
    private void khoiTao() {
        // Database errors here are only printed.
        httpConnect	  = new HttpConnect();

        MyDatabase mDb = new MyDatabase(context);
        try {
            mDb.open();
            // A MoviesItem carrying the title and href is passed as the lookup key, and the
            // returned object replaces it. The href is then set again on whatever came back.
            moviesItem = new MoviesItem();
            moviesItem.setTitle(sTitle);
            moviesItem.setHref(linkNow);
            moviesItem = mDb.getMoviesItem(moviesItem);
            moviesItem.setHref(linkNow);
            mDb.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        serverItems = new ArrayList<>();
        // -1 means no server is chosen. showListChap does nothing until DocMovie's result sets
        // this to 0.
        posServerNow      = -1;
        chapListName      = new ArrayList<>();
        chapServerItemsNow      = new ArrayList<>();


        title      = context.findViewById(HomeActivity.TOOLBAR_TITLE_ID);
        title.setText(sTitle);

        SearchView mSearch = context.findViewById(HomeActivity.SEARCHVIEW_ID);
        mSearch.setVisibility(View.GONE);
        // Collapses the search view if it was expanded, so no query field stays open behind this
        // screen.
        if (!mSearch.isIconified())mSearch.setIconified(true);

        RelativeLayout filter = context.findViewById(HomeActivity.FILTER_ID);
        filter.setVisibility(View.GONE);

    }

    /**
     * Binds the code-built views to fields and sets up the tabs. It must run after root is built
     * and after khoiTao, because the adapter is created over chapListName, which khoiTao
     * allocates. The adapter keeps that same list instance, so showListChap refilling it in place
     * is what updates the episode list.
     */
    private void anhXa() {

        //Tabhost
        TabHost mTabHost = root.findViewById(TAB_HOST_ID);
        // setup() requires children with the framework ids tabs and tabcontent, which getTab
        // assigns.
        mTabHost.setup();
        // Khai báo tab
        TabHost.TabSpec spInfo = mTabHost.newTabSpec("TAG_INFO");
        // A tab's content is given as the id of a child already inside the tabcontent frame.
        spInfo.setContent(TAB_INFO_ID);
        spInfo.setIndicator("INFORMATION");

        TabHost.TabSpec spListChap = mTabHost.newTabSpec("TAG_LIST_CHAP");
        spListChap.setContent(LIST_CHAP_ID);
        spListChap.setIndicator("EPISODES");

        // Nhúng tab vào TabHost
        mTabHost.addTab(spInfo);
        mTabHost.addTab(spListChap);
        mTabHost.setCurrentTab(0);
        // Sets each tab's title text to black.
        int count = mTabHost.getTabWidget().getChildCount();
        for (int i = 0; i < count; i++) {
            TextView title = mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            title.setTextColor(Color.BLACK);
        }

        title1 = root.findViewById(TITLE1_ID);
        title2 = root.findViewById(TITLE2_ID);
        info = root.findViewById(INFO_ID);
        // Chap
        chapRecyclerView = root.findViewById(LIST_CHAP_ID);
        chapAdapter	 = new ChapterAdapter(context,chapListName,0);
        chapRecyclerView.setEmptyView(android.R.layout.activity_list_item,
                UltimateRecyclerView.STARTWITH_ONLINE_ITEMS);
        chapRecyclerView.setAdapter(chapAdapter);

        waitProgress = root.findViewById(WAIT_PROGRESS_ID);
        // Stays hidden until showMovie starts a load.
        waitProgress.setVisibility(View.GONE);

        download = root.findViewById(DOWNLOAD_ID);
        like = root.findViewById(FAVORITE_ID);

    }
    /**
     * Clears the saved current video link before loading. When the device is offline, only a toast
     * is shown and nothing is requested. On success, DocMovie.onPostExecute hides the progress
     * bar.
     */
    public void showMovie(){
        waitProgress.setVisibility(View.VISIBLE);
        Config.init(context);
        Config.saveCurrentVideoLink("");
        if(Checker.isOnlineNormal(context)){
            DocMovie dt = new DocMovie();
            dt.execute(linkNow);
        }else{
            waitProgress.setVisibility(View.GONE);
            Toast.makeText(context, "Please check your internet connection and try again!", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Copies the chapter names of the chosen server into the adapter's list.
     */
    private void showListChap() {
        if(posServerNow != -1){
            chapListName.clear();
            ArrayList<ChapServerItem> chapServerItems = serverItems.get(posServerNow).getChapServerItems();
            for(ChapServerItem chapServerItem : chapServerItems){
                chapListName.add(chapServerItem.getName());
            }
            chapAdapter.notifyDataSetChanged();
        }
    }
    /**
     * The CurrentPlay tag stored on the download button is what retry and download read later. A
     * non-empty download path in FilmDB means the chapter is saved, so the local file is played
     * and download is disabled. Otherwise the href is resolved through GetUrlFromGG first.
     */
    public void playChapterLink(String href, String name,long size){
        download.setTag(new CurrentPlay(href,name,size));
        String path = FilmDB.getInstance(context).getDownloadPath(href);
        if(path.length() > 0){
            download.setBackgroundDrawable(BackGround.getGreenNormal());
            download.setText("This video was save offline");
            download.setEnabled(false);
            initServerOffline(path,size);
        }else {
            download.setEnabled(true);
            download.setBackgroundDrawable(BackGround.getRedNormal());
            download.setText("Save this video offline");
            GetUrlFromGG getUrlFromGG = new GetUrlFromGG(href,size);
            getUrlFromGG.execute();
        }
        // Shown last so it stays visible while the source prepares. The info listener in playVideo
        // hides it once rendering starts.
        waitProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the movie details and its episode list
     */
    public class DocMovie extends AsyncTask<String, Integer, String> {
        /**
         * Posts {"_id": link} to the detail endpoint and reads Genres, Title, full_notes,
         * thumb_md5 and the "ep" array of label/link/size objects from "results". The method
         * returns null; its real output is written to moviesItem, chapServerItemsNow and
         * serverItems, which onPostExecute reads. Any parsing or network error is only printed.
         */
        @Override
        protected String doInBackground(String... url) {
            try {
                String xLink = url[0];
                try {
                    JSONObject data = new JSONObject();
                    data.accumulate("_id",xLink);
                    ServerItem serverItem = new ServerItem();
                    serverItem.setName("HD Server");
                    JSONObject jsonResponse = httpConnect.posts(Constants.A_API_ANIME_DETAIL,data);
                    JSONObject jsonResult = jsonResponse.getJSONObject("results");
                            String genres = jsonResult.getString("Genres");
                            String title = jsonResult.getString("Title");
                            String info = jsonResult.getString("full_notes");
                            // The thumbnail URL is the API thumbnail base followed by the
                            // thumb_md5 value.
                            String path = Constants.A_API_THUMB + jsonResult.getString("thumb_md5");
                    JSONArray episodes = jsonResult.getJSONArray("ep");
                    for(int j = 0;j<episodes.length();j++){
                        JSONObject episode = episodes.getJSONObject(j);
                        String chap = episode.getString("label");
                        ChapServerItem chapServerItem = new ChapServerItem();
                        chapServerItem.setName(chap);
                        chapServerItem.setHref(episode.getString("link"));
                        chapServerItem.setSize(episode.getLong("size"));
                        // Each episode is added both to the flat chapServerItemsNow list and to
                        // the server, keeping the same order in each. Click positions rely on that
                        // order.
                        chapServerItemsNow.add(chapServerItem);
                        serverItem.addChapServerItem(chapServerItem);
                    }
                    // The title passed by the caller stays the main title, and the API's Title
                    // becomes the second line.
                    moviesItem.setTitle(sTitle);
                    moviesItem.setTitle2(title);
                    if(thumbhref != null && !thumbhref.isEmpty()){
                        moviesItem.setThumbBigHref(thumbhref);
                        moviesItem.setThumbHref(thumbhref);
                    }else{
                        moviesItem.setThumbBigHref(path);
                        moviesItem.setThumbHref(path);
                    }
                    // For example, Genres "Action" and notes "Two heroes" give "Genres:
                    // Action\nTwo heroes".
                    moviesItem.setInfo("Genres: " + genres + "\n" +info);
                    serverItems.add(serverItem);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread. It fills the info tab, selects server 0, refreshes the episode
         * list and plays the first episode.
         */
        @Override
        protected void onPostExecute(String result) {
            waitProgress.setVisibility(View.GONE);

            title1.setText("Movie: " + moviesItem.getTitle());
            title2.setText(moviesItem.getTitle2());
            info.setText(moviesItem.getInfo());

            title.setText("Movie: " + moviesItem.getTitle());

            waitProgress.setVisibility(View.GONE);

            // Only index 0 can exist, since doInBackground adds at most one server.
            if(serverItems.size() > 0){
                posServerNow = 0;
            }
            showListChap();
            if(chapServerItemsNow.size() > 0){
                String linkPlay = chapServerItemsNow.get(0).getHref();
                String chapName = chapServerItemsNow.get(0).getName();
                long chapSize = chapServerItemsNow.get(0).getSize();
                playChapterLink(linkPlay,chapName,chapSize);
            }



            super.onPostExecute(result);
        }
    }

    /**
     * Class GetUrlFromGG get url real from gg
     */
    public class GetUrlFromGG extends AsyncTask<String, Integer, GGLink> {
        /**
         * Chapter href to resolve. The varargs passed to execute are ignored.
         */
        private String url;
        private long fileSize;

        public GetUrlFromGG(String url,long fileSize) {
            this.url = url;
            this.fileSize = fileSize;
        }

        /**
         * Resolves the href into a GGLink with its own HttpConnect. Any exception gives null.
         */
        @Override
        protected GGLink doInBackground(String... txt) {
            try {
                return new HttpConnect().getVideo(url);
            } catch(Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A null result means resolution failed. The progress bar is hidden and the retry button
         * in the video area is shown; retry replays the chapter stored in the download tag.
         */
        @Override
        protected void onPostExecute(GGLink s) {
            if(s!=null){
                initServer(s.link,s.cookie,fileSize);
            }else{
                waitProgress.setVisibility(View.GONE);
                Button retry = root.findViewById(RETRY_ID);
                retry.setVisibility(View.VISIBLE);
                Toast.makeText(context, "Sorry, server is busy, please try again. Thank you!", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(s);
        }
    }

    // View
    public void toggleHideyBar() {

        // The UI options currently enabled are represented by a bitfield.
        // getSystemUiVisibility() gives us that bitfield.
        int uiOptions = context.getWindow().getDecorView().getSystemUiVisibility();
        // Each XOR flips a flag, so calling this twice restores the original bits.
        int newUiOptions = uiOptions;

        // Navigation bar hiding
        newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        // Status bar hiding: Backwards compatible to Jellybean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The status-bar flag is flipped only on API 16 and later.
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Immersive sticky is flipped only on API 19 and later.
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        context.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    /**
     * Builds the TabHost in code. The widget and frame must carry the framework tabs and
     * tabcontent ids for setup() to find them.
     */
    private View getTab() {
        //Tabhost
        TabHost mTabHost = new TabHost(context,null);
        RelativeLayout.LayoutParams layoutParams0 = ViewUtils.getRelativeMatchParent();
        // Placed between the video container and the banner, so the tabs take the remaining
        // height.
        layoutParams0.addRule(RelativeLayout.ABOVE, ADS_BANNER_ID);
        layoutParams0.addRule(RelativeLayout.BELOW, VIDEO_CONTAINER_ID);
        mTabHost.setLayoutParams(layoutParams0);
        mTabHost.setId(TAB_HOST_ID);

        LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(ViewUtils.getLinearMatchParent());
        ll.setOrientation(LinearLayout.VERTICAL);

        TabWidget tabs = new TabWidget(context);
        tabs.setLayoutParams(ViewUtils.getLinearMatchParentW());
        tabs.setId(TABS_ID);
        ll.addView(tabs);

        FrameLayout tabContent = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParamsFl = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        tabContent.setLayoutParams(layoutParamsFl);
        tabContent.setId(TAB_CONTENT_ID);
        // Both pages go into the one frame, and the TabHost shows only the page of the selected
        // tab.
        tabContent.addView(getTabInfo());
        tabContent.addView(getTabListChap());
        ll.addView(tabContent);
        mTabHost.addView(ll);
        return mTabHost;
    }
    /**
     * Scrollable info page with two title lines, the save and favorite buttons, and the info text.
     * anhXa later picks these up by their ids.
     */
    private View getTabInfo(){
        ScrollView sView = new ScrollView(context);
        sView.setLayoutParams(ViewUtils.getLinearMatchParent());
        sView.setId(TAB_INFO_ID);
        LinearLayout llInv = new LinearLayout(context);
        llInv.setLayoutParams(ViewUtils.getLinearMatchParent());
        llInv.setOrientation(LinearLayout.VERTICAL);
        llInv.setPadding(Convert.dpToPx(16),Convert.dpToPx(16),Convert.dpToPx(16),Convert.dpToPx(16));
        llInv.setId(ROW_FILM_ID);
        // line
        TextView line1 = new TextView(context);
        line1.setLayoutParams(ViewUtils.getLinearMatchParentW());
        // Titles and info use the same grey.
        line1.setTextColor(0xFF666666);
        line1.setTextSize(20);
        line1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        line1.setId(TITLE1_ID);
        llInv.addView(line1);

        //line
        TextView line2 = new TextView(context);
        line2.setLayoutParams(ViewUtils.getLinearMatchParentW());
        line2.setTextColor(0xFF666666);
        line2.setTextSize(17);
        line2.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        line2.setId(TITLE2_ID);
        llInv.addView(line2);

        LinearLayout llButton = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParamsLlButton  = ViewUtils.getLinearMatchParentW();
        llButton.setLayoutParams(layoutParamsLlButton);
        llButton.setOrientation(LinearLayout.VERTICAL);
        llButton.setPadding(0,
                Convert.dpToPx(5),
                0,
                Convert.dpToPx(5));

        RedButton btnSave = new RedButton(context);
        LinearLayout.LayoutParams p = ViewUtils.getLinearWrapContent();
        btnSave.setLayoutParams(p);
        btnSave.setText("Save this video offline");
        btnSave.setId(DOWNLOAD_ID);
        llButton.addView(btnSave);

        WhiteButton btnBook = new WhiteButton(context);
        p = ViewUtils.getLinearWrapContent();
        p.topMargin = Convert.dpToPx(10);
        btnBook.setLayoutParams(p);
        btnBook.setText("Add this movie to Favorite");
        btnBook.setId(FAVORITE_ID);
        llButton.addView(btnBook);

        llInv.addView(llButton);

        TextView infos = new TextView(context);
        p = ViewUtils.getLinearMatchParentW();
        p.topMargin = Convert.dpToPx(10);
        infos.setLayoutParams(p);
        infos.setTextColor(0xFF666666);
        infos.setTextSize(15);
        infos.setId(INFO_ID);
        llInv.addView(infos);

        sView.addView(llInv);

        return sView;
    }
    /**
     * Episode page with an empty 8dp-padded row above the episode recycler view.
     */
    private View getTabListChap(){
        LinearLayout listChap = new LinearLayout(context);
        listChap.setLayoutParams(ViewUtils.getLinearMatchParent());
        listChap.setId(TAB_LIST_CHAP_ID);
        listChap.setOrientation(LinearLayout.VERTICAL);
        LinearLayout lineq = new LinearLayout(context);
        lineq.setLayoutParams(ViewUtils.getLinearMatchParentW());
        lineq.setOrientation(LinearLayout.HORIZONTAL);
        lineq.setPadding(Convert.dpToPx(8),Convert.dpToPx(8),Convert.dpToPx(8),Convert.dpToPx(8));

        AutofitUltimateRecyclerView listChapData = new AutofitUltimateRecyclerView(context);
        listChapData.setLayoutParams(ViewUtils.getLinearMatchParent());
        listChapData.setId(LIST_CHAP_ID);
        listChap.addView(lineq);
        listChap.addView(listChapData);
        return listChap;
    }
    /**
     * Builds the whole screen. The video container sits at the top, the tab host goes below it,
     * and the banner is pinned to the bottom. The views are created before use and found later
     * only through their ids.
     */
    private View getRootView(){
        RelativeLayout lRoot = new RelativeLayout(context);
        lRoot.setLayoutParams(ViewUtils.getRelativeMatchParent());

        RelativeLayout lIPlay = new RelativeLayout(context);
        lIPlay.setLayoutParams(ViewUtils.getRelativeMatchParentW());
        lIPlay.setId(VIDEO_CONTAINER_ID);
        lIPlay.setBackgroundColor(0xFF000000);


        FullScreenVideoView mVideo = new FullScreenVideoView(context);
        mVideo.setId(VIDEO_VIEW_ID);
        RelativeLayout.LayoutParams p = ViewUtils.getRelativeWrapContent();
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideo.setLayoutParams(p);
        // The controller's onShow brings back the full-screen button with the icon that matches
        // the current orientation. onHide hides the status bar and that button again.
        MyMediaController mcVideo = new MyMediaController(context){
            @Override
            public void onShow() {
                Button btFullScreen = lRoot.findViewById(FULL_SCREEN_ID);
                btFullScreen.setVisibility(View.VISIBLE);
                if(Checker.isLandScape(PlayMovieFragment.this.context)){
                    btFullScreen.setBackgroundDrawable(
                            Drawable.createFromPath(
                                    Icon.getExitFullScreenIcon(PlayMovieFragment.this.context)));
                }else{
                    btFullScreen.setBackgroundDrawable(
                            Drawable.createFromPath(
                                    Icon.getFullScreenIcon(PlayMovieFragment.this.context)));
                }
            }

            @Override
            public void onHide() {
                // Below API 16 the status bar is hidden with a window flag; from API 16 on it is
                // hidden with a system UI flag.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {//ver. < 4.1 , this fuction will be hide status bar
                    PlayMovieFragment.this.context.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                    );
                }else {//ver. >= 4.1 hide the status bar through the system UI flags
                    PlayMovieFragment.this.context.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_FULLSCREEN
                    );
                }
                Button btFullScreen = lRoot.findViewById(FULL_SCREEN_ID);
                btFullScreen.setVisibility(View.GONE);
                // This starts from the flags just set. On API 19 and later, FULLSCREEN alone
                // becomes HIDE_NAVIGATION plus IMMERSIVE_STICKY, with FULLSCREEN cleared by the
                // toggle.
                toggleHideyBar();
            }

        };
        mcVideo.setAnchorView(mVideo);
        mVideo.setMediaController(mcVideo);
        // Initial 720 by 480 size. onPrepared in playVideo replaces it with the real video size.
        mVideo.setVideoWidth(720);
        mVideo.setVideoHeight(480);
        mVideo.setEnabled(false);

        Button btnFullScreen = new Button(context);
        btnFullScreen.setId(FULL_SCREEN_ID);
        btnFullScreen.setVisibility(View.GONE);
        // A 30dp square at the top right with 20dp top and right margins.
        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(Convert.dpToPx(30), Convert.dpToPx(30));
        p1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        p1.setMargins(0,Convert.dpToPx(20),Convert.dpToPx(20),0);
        btnFullScreen.setLayoutParams(p1);
        btnFullScreen.setBackgroundDrawable(Drawable.createFromPath(Icon.getFullScreenIcon(context)));
        // Switches orientation based on the current one. Leaving landscape shows the action bar
        // and banner again; entering landscape hides both.
        btnFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Checker.isLandScape(context)){
                    v.setBackgroundDrawable(Drawable.createFromPath(Icon.getFullScreenIcon(context)));
                    context.getSupportActionBar().show();
                    context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mAdView.setVisibility(View.VISIBLE);
                }else{
                    v.setBackgroundDrawable(Drawable.createFromPath(Icon.getExitFullScreenIcon(context)));
                    context.getSupportActionBar().hide();
                    context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mAdView.setVisibility(View.GONE);
                }
            }
        });

        lIPlay.addView(mVideo);
        lIPlay.addView(btnFullScreen);

//		Retry button
        Button btnRetry = new Button(context);
        btnRetry.setVisibility(View.GONE);
        btnRetry.setId(RETRY_ID);
        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(Convert.dpToPx(35), Convert.dpToPx(35));
        p2.addRule(RelativeLayout.CENTER_IN_PARENT);
        btnRetry.setLayoutParams(p2);
        Drawable d = Drawable.createFromPath(Icon.getRetryIcon(context));
        // Multiply tints the retry icon pink.
        d.setColorFilter(0xFFFF4081, PorterDuff.Mode.MULTIPLY);
        btnRetry.setBackgroundDrawable(d);
        // Replays the chapter stored in the download button's tag, if any, and hides itself either
        // way.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurrentPlay link = (CurrentPlay) download.getTag();
                if(link != null){
                   playChapterLink(link.url,link.name,link.size);
                }
                v.setVisibility(View.GONE);
            }
        });

        MyProgressBar pbProgress = new MyProgressBar(context,null,android.R.attr.progressBarStyleLarge);
        pbProgress.getIndeterminateDrawable().setColorFilter(0xFFFF4081, PorterDuff.Mode.MULTIPLY);
        RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(Convert.dpToPx(35),Convert.dpToPx(35));
        p3.addRule(RelativeLayout.CENTER_IN_PARENT);
        pbProgress.setLayoutParams(p3);
        pbProgress.setId(WAIT_PROGRESS_ID);

        TextView text = new TextView(context);
        RelativeLayout.LayoutParams p4 = ViewUtils.getRelativeWrapContent();
        p4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Placed just below the progress bar through the BELOW rule on its id.
        p4.addRule(RelativeLayout.BELOW, WAIT_PROGRESS_ID);
        text.setLayoutParams(p4);
        text.setTextColor(0xFFFF4081);
        pbProgress.setText(text);

        lIPlay.addView(pbProgress);
        lIPlay.addView(text);
        lIPlay.addView(btnRetry);

        lRoot.addView(lIPlay);

        lRoot.addView(getTab());

        mAdView = new RelativeLayout(context);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mAdView.setLayoutParams(adParams);
        // The tab host's ABOVE rule points at this id, so the banner must be added to the same
        // RelativeLayout.
        mAdView.setId(ADS_BANNER_ID);
        lRoot.addView(mAdView);
        return lRoot;
    }
    /**
     * Holds the chapter href, name and byte size, which retry and download need.
     */
    class CurrentPlay{
        String url,name;
        long size;
        public CurrentPlay(String url,String name,long size){
            this.url = url;
            this.name = name;
            this.size = size;
        }
    }
    /**
     * Starts the server on port 11702 with a handler that fetches the captured url over HTTPS with
     * the given cookie. The player is pointed at the caching proxy's URL for the local address
     * with "?path=" plus the encoded url. The handler only checks that path is present and
     * non-empty; it always fetches the captured url, whatever path says.
     */
    private void initServer(final String url,final String cookie, final long fileSize){
        httpServer = HttpServer.getInstance();
        httpServer.start( new IHttpStream() {
            @Override
            public boolean writeStream(OutputStream stream, String uri, int start, int end)
                    throws IOException {
                Uri requestUri = Uri.parse(uri);
                String urlPath = requestUri.getQueryParameter("path");
                if (urlPath == null || urlPath.equals(""))
                {
                    HttpConnection.send404Response(stream,uri);
                    return false;
                }
                // The content type is derived from the upstream url, not from the request.
                String type = HttpConnection.getContentType(url);
                int i = 0;
                byte[] buffer = new byte[1024];
                URL videoUrl = new URL(url);
                HttpsURLConnection conn = (HttpsURLConnection) videoUrl.openConnection();
                try {
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("cookie",cookie);
                    // A non-negative start marks a range request, so the upstream is asked for
                    // everything from start to the end of the file.
                    if (start >= 0) {
                        conn.setRequestProperty("Range", "bytes=" + start + "-");
                    }
                    InputStream in = conn.getInputStream();
                    // A negative start means the whole file: the response announces fileSize bytes
                    // and the upstream is copied until it ends.
                    if (start < 0)
                    {
                        HttpConnection.sendOkResponse(stream,(int) fileSize, type);
                        while ((i = in.read(buffer)) > 0)
                        {
                            for(int j = 0;j<i;j++){
                                // Every byte is XORed with 7 before it is written. Applying the
                                // same XOR again gives back the original byte.
                                buffer[j] ^= 7;
                            }
                            stream.write(buffer, 0, i);
                            stream.flush();
                        }
                        stream.close();
                        return false;
                    }
                    // The end of the range is clamped to fileSize. Example: fileSize 1000, start 200,
                    // end 1500 is clamped to 1000, giving a toRead of 800. fileSize is cast to int,
                    // so the lengths are only correct below 2,147,483,647 bytes.
                    int toRead = ((end > fileSize) ? (int) fileSize : end) - start;

                    // Passes the clamped end and the count left to the end of the file. With
                    // fileSize 1000 and start 200, that count is 800.
                    HttpConnection.sendOkResponse(stream,toRead, type, start, ((end > fileSize) ? (int) fileSize : end), (int) fileSize-start);
                    // Reads at most min(1024, toRead) bytes per pass, so the last chunk stops
                    // exactly at the clamped end. For example, toRead 300 reads 300, not 1024.
                    while (toRead > 0 && (i = in.read(buffer, 0, Math.min(buffer.length, toRead))) > 0)
                    {
                        for(int j = 0;j<i;j++){
                            buffer[j] ^= 7;
                        }
                        stream.write(buffer, 0, i);
                        stream.flush();
                        toRead -= i;
                    }
                    stream.close();
                    return false;
                } finally {
                    // Releases the upstream socket also when the player drops the connection, as
                    // it does on a seek.
                    conn.disconnect();
                }
            }

            @Override
            public boolean acceptRange() {
                return true;
            }

            @Override
            public boolean isOpen() {
                return true;
            }
        }, 11702);
        HttpProxyCacheServer proxy = Proxy.getProxy(context);
        // URLEncoder.encode with one argument uses the platform default charset, and it turns "/"
        // in the url into %2F.
        String proxyUrl = proxy.getProxyUrl(httpServer.getHttpAddr() + "/?path=" + URLEncoder.encode(url));
        playVideo(proxyUrl);
    }

    /**
     * Same server as initServer, but the bytes come from the saved file at url. Range requests
     * skip the first start bytes of the file.
     */
    private void initServerOffline(final String url, final long fileSize){
        httpServer = HttpServer.getInstance();
        httpServer.start( new IHttpStream() {
            @Override
            public boolean writeStream(OutputStream stream, String uri, int start, int end)
                    throws IOException {

                Uri requestUri = Uri.parse(uri);
                String urlPath = requestUri.getQueryParameter("path");
                if (urlPath == null || urlPath.equals("")) {
                    HttpConnection.send404Response(stream,uri);
                    return false;
                }
                String type = HttpConnection.getContentType(url);
                int i = 0;
                byte[] buffer = new byte[1024];
                FileInputStream in = new FileInputStream(url);
                try {
                    if (start >= 0) {
                        in.skip(start);
                    }
                    if (start < 0)
                    {
                        HttpConnection.sendOkResponse(stream,(int) fileSize, type);
                        while ((i = in.read(buffer)) > 0)
                        {
                            for(int j = 0;j<i;j++){
                                buffer[j] ^= 7;
                            }
                            // Unlike the remote handler, this flushes once after the loop instead
                            // of after each chunk.
                            stream.write(buffer, 0, i);
                        }
                        stream.flush();
                        stream.close();
                        return false;
                    }
                    int toRead = ((end > fileSize) ? (int) fileSize : end) - start;

                    HttpConnection.sendOkResponse(stream,toRead, type, start, ((end > fileSize) ? (int) fileSize : end), (int) fileSize-start);
                    while (toRead > 0 && (i = in.read(buffer, 0, Math.min(buffer.length, toRead))) > 0)
                    {
                        for(int j = 0;j<i;j++){
                            buffer[j] ^= 7;
                        }
                        stream.write(buffer, 0, i);
                        toRead -= i;
                    }
                    stream.flush();
                    stream.close();
                    return false;

                } finally {
                    // Closes the file even when writing to the player fails.
                    in.close();
                }
            }
            @Override
            public boolean acceptRange() {
                return true;
            }

            @Override
            public boolean isOpen() {
                return true;
            }
        }, 11702);
        HttpProxyCacheServer proxy = Proxy.getProxy(context);
        String proxyUrl = proxy.getProxyUrl(httpServer.getHttpAddr() + "/?path=" + URLEncoder.encode(url));
        playVideo(proxyUrl);
    }

    /**
     * currentVideoPosition is saved in onPause and restored in onResume. lastPosition follows the
     * positions reported to the info listener, so playback re-prepared after an error resumes
     * there.
     */
    private int currentVideoPosition;
    private int  lastPosition;
    /**
     * Resets lastPosition so a newly chosen chapter starts from zero.
     */
    private void playVideo(final String uri) {
        final FullScreenVideoView mVideo = root.findViewById(VIDEO_VIEW_ID);
        mVideo.setVideoURI(Uri.parse(uri));
        lastPosition = 0;
        mVideo.requestFocus();
        mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideo.setVideoWidth(mp.getVideoWidth());
                mVideo.setVideoHeight(mp.getVideoHeight());
                // A non-zero position means the player was re-prepared by the error listener, so
                // playback resumes where it stopped.
                if(lastPosition != 0)
                    mp.seekTo(lastPosition);
                mp.start();
            }
        });
        // Stops, resets and re-prepares the same URI asynchronously. Returning true marks the
        // error as handled, so VideoView neither shows its error dialog nor calls the completion
        // listener.
        mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Lg.d("onError what: "+what);
                mp.stop();
                mp.reset();
                try {
                    mp.setDataSource(uri);
                    mp.prepareAsync();
                }catch (Exception e){
                    e.printStackTrace();
                }
                return true;
            }
        });
        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Lg.d("onCompletion");
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            mVideo.setOnInfoListener(new MediaPlayer.OnInfoListener()
            {
                @Override
                public boolean onInfo(MediaPlayer player, int what, int extra)
                {
                    // Events other than rendering start and buffering end, such as buffering
                    // start, show the progress bar. Both branches record the current position.
                    if (what != MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START
                            && what != MediaPlayer.MEDIA_INFO_BUFFERING_END)
                    {
                        waitProgress.setVisibility(View.VISIBLE);
                        lastPosition = player.getCurrentPosition();
                    }
                    else
                    {
                        waitProgress.setVisibility(View.GONE);
                        lastPosition = player.getCurrentPosition();
                    }
                    return true;
                }
            });
        } else {
            // Below API 17 there is no info listener, so the progress bar is hidden at once.
            waitProgress.setVisibility(View.GONE);
        }
    }
    /**
     * Order matters: root must exist before khoiTao and anhXa look up views, and anhXa must run
     * before showMovie uses waitProgress. The listeners below are attached before DocMovie's
     * result is delivered, because onPostExecute runs on the main thread only after this method
     * returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(context == null )
            context = (AppCompatActivity)getActivity();
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        root = getRootView();
        khoiTao();
        anhXa();
        showMovie();
        chapAdapter.setOnItemClickListener(new ChapterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                try {
                    // pos indexes chapServerItemsNow, which has the same order as the names shown.
                    moviesItem.setChap(pos);
                    chapAdapter.selectedPos = pos;
                    chapAdapter.notifyDataSetChanged();
                    String linkPlay = chapServerItemsNow.get(pos).getHref();
                    String chapName = chapServerItemsNow.get(pos).getName();
                    long chapSize = chapServerItemsNow.get(pos).getSize();
                    Toast.makeText(context,"Please WAIT. Movie is loading",Toast.LENGTH_SHORT).show();
                    playChapterLink(linkPlay,chapName,chapSize);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the favorite flag only in memory. onBackPressed writes it to the
                // database through updateMovie.
                if(moviesItem.getIsSave() == 0){
                    moviesItem.setIsSave(1);
                    Toast.makeText(context,"Successful Add the movie to Favorite",Toast.LENGTH_SHORT).show();
                }else{
                    moviesItem.setIsSave(0);
                    Toast.makeText(context,"Successful Remove the movie from Favorite",Toast.LENGTH_SHORT).show();
                }
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurrentPlay c = (CurrentPlay) v.getTag();
                // nothing is playing yet
                if(c == null){
                    return;
                }
                long aSize = Checker.getAvailableExternalMemorySize();
                // Free space must be strictly greater than the chapter size; for example, 500
                // bytes free for a 500-byte chapter is refused.
                if(aSize <= c.size){
                    Toast.makeText(context,"Not enough free space on external memory to save this video!",Toast.LENGTH_LONG).show();
                }else{
                    FilmDB filmDB = FilmDB.getInstance(context);
                    String path = filmDB.getDownloadPath(c.url);
                    if(path.length() > 0){
                        Toast.makeText(context,"This video already downloaded!",Toast.LENGTH_LONG).show();
                    }else{
                        // Queuing costs POINT_DOWNLOAD points. Both branches send "reward_show" to
                        // the ad receiver.
                        if(Config.getPoint() >= Constants.POINT_DOWNLOAD){
                            Config.addPoint(-Constants.POINT_DOWNLOAD);
                            Toast.makeText(context,"This video was added to queue!",Toast.LENGTH_LONG).show();
                            filmDB.insertDownload(c.url,c.name,sTitle,c.size);
                            LocalBroadcastManager.getInstance(context)
                                    .sendBroadcast(new Intent("ADS_RECEIVER").putExtra("cmd","reward_show"));
                        }else{
                            Toast.makeText(context,"Not enought point! Watch advertise video to get point download video!",Toast.LENGTH_LONG).show();
                            LocalBroadcastManager.getInstance(context)
                                    .sendBroadcast(new Intent("ADS_RECEIVER").putExtra("cmd","reward_show"));
                        }
                    }
                }
            }
        });
        // Asks the ad receiver to set up ads for this screen.
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("ADS_RECEIVER").putExtra("cmd","ads_init"));
        return root;
    }
    /**
     * Returns true when the press only switched from landscape back to portrait. It returns false
     * after it has disconnected the shared client, marked the movie seen, saved it and restored
     * the activity's search, filter and title.
     */
    public boolean onBackPressed(){
        if (Checker.isLandScape(context)) {
            context.getSupportActionBar().show();
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            httpConnect.disconnect();
            moviesItem.setIsSeen(1);
            MyDatabase mDb = new MyDatabase(context);
            try {
                mDb.open();
                mDb.updateMovie(moviesItem);
                mDb.close();
            }catch (Exception e){
                e.printStackTrace();
            }
            SearchView mSearch = context.findViewById(HomeActivity.SEARCHVIEW_ID);
            mSearch.setVisibility(View.VISIBLE);
            RelativeLayout filter = context.findViewById(HomeActivity.FILTER_ID);
            filter.setVisibility(View.VISIBLE);
            title.setText("Watch Anime");
            return false;
        }
        return true;
    }
    /**
     * Gives the banner container to callers.
     */
    public RelativeLayout getAdView(){
        return mAdView;
    }

    /**
     * Saves the position only while a video is playing.
     */
    @Override
    public void onPause() {
        super.onPause();
        FullScreenVideoView mVideo = root.findViewById(VIDEO_VIEW_ID);
        if(mVideo.isPlaying())
            this.currentVideoPosition = mVideo.getCurrentPosition();
    }

    /**
     * Seeks back to the position saved in onPause when it is greater than zero.
     */
    @Override
    public void onResume() {
        super.onResume();
        FullScreenVideoView mVideo = root.findViewById(VIDEO_VIEW_ID);
        if(this.currentVideoPosition > 0)
            mVideo.seekTo(this.currentVideoPosition);
    }
}
