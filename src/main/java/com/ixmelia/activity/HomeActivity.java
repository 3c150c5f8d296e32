/*
 * Builds the main screen in code: a drawer layout that holds a toolbar (search field, filter
 * button, title), a frame for fragments, a left drawer of menu rows and a right drawer holding a
 * list. getView assembles the tree, installs the toolbar as the action bar, marks the home row
 * selected, loads the first fragment into the frame and starts a shared download thread if one
 * isn't usable. The menu rows and the filter button use this object as both click and touch
 * listener, and it tells them apart by the view ids declared as constants here. Lifecycle calls,
 * back presses and ad lookups are passed on by checking which fragment is in the frame at that
 * moment.
 */
package com.ixmelia.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.evratro.HookActivity;
import com.evratro.ViewUtils;
import com.ixmelia.components.ContactFragment;
import com.ixmelia.components.LoadingFragment;
import com.ixmelia.components.MovieFragment;
import com.ixmelia.components.PlayMovieFragment;
import com.ixmelia.components.widget.Dialog;
import com.ixmelia.database.MyDatabase;
import com.ixmelia.resources.Icon;
import com.ixmelia.utils.Config;
import com.ixmelia.utils.Constants;
import com.ixmelia.utils.Convert;
import com.ixmelia.utils.DownloadThread;
import com.ixmelia.utils.HandlerServerMessage;
import com.ixmelia.utils.Lg;

import java.sql.SQLException;

public class HomeActivity extends HookActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Ids given to views built here so they can be found with findViewById. Every id in this
     * class, including the menu ids 33 to 38, must differ from the others, or a lookup can return
     * the wrong view.
     */
    public static final int ROOT_ID = 7;
    public static final int FRAGMENT_ID = 4;
    public static final int FILTER_ID = 5;
    public static final int SEARCHVIEW_ID = 6;
    public static final int RIGHT_MENU_ID = 8;
    public static final int TOOLBAR_ID = 9;
    public static final int TOOLBAR_TITLE_ID = 10;
    /**
     * Computed once when the class loads. It sets the toolbar height, each menu row's height, the
     * icon size and the right drawer's top offset.
     */
    private static final int BAR_SIZE = Convert.dpToPx(50);
    private static final int DELETE_MENU_ID = 34;
    private static final int HOME_MENU_ID = 33;
    private static final int CONTACT_MENU_ID = 35;
    private static final int SHARE_MENU_ID = 37;
    private static final int RATE_MENU_ID = 36;
    private static final int POINT_MENU_ID = 38;
    /**
     * Opaque light grays. SELECT_COLOR marks the row of the current screen, and CLICK_COLOR shows
     * while a finger is on a row.
     */
    private static final int SELECT_COLOR = 0xffeeeeee;
    private static final int CLICK_COLOR = 0xffdddddd;
    /**
     * Static, so it outlives one screen instance. getView replaces it only when it is null or its
     * interrupt flag is set; otherwise the existing instance is kept.
     */
    private static DownloadThread downloadThread;
    private DrawerLayout root;
    /**
     * Id of the row painted SELECT_COLOR. It is set to HOME_MENU_ID while the left drawer is built
     * and changes only on Home and Feedback clicks.
     */
    private int selectItemMenuId;

    public HomeActivity(AppCompatActivity activity) {
        super(activity);
    }

    /**
     * Loads the icon from a file path into a 50dp square. The 15dp padding on every side leaves a
     * 20dp image area. If loading throws, the trace is printed and the empty view is still
     * returned.
     */
    private ImageView getMenuIcon(String uri) {
        ImageView view = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(BAR_SIZE, BAR_SIZE);
        int padding = Convert.dpToPx(15);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(params);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        try {
            Drawable drawable = Drawable.createFromPath(uri);
            view.setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * The label fills the rest of the row at the row's 50dp height and sits 5dp from the icon.
     * setTextSize without a unit is read as sp.
     */
    private TextView getMenuLabel(String label) {
        TextView view = new TextView(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                BAR_SIZE);
        params.setMargins(Convert.dpToPx(5), 0, 0, 0);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextColor(0xFF000000);
        view.setText(label);
        view.setTextSize(16);
        return view;
    }

    /**
     * Each row builder has the same shape. The row gets both a touch listener, for press feedback,
     * and a click listener, for the action. The id is set on the row itself because onClick and
     * onTouch switch on v.getId().
     */
    private LinearLayout getHomeItemMenu() {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(ViewUtils.getLinearMatchParentW());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(getMenuIcon(Icon.getHomeIcon(context)));
        TextView item = getMenuLabel("Home");
        item.setTypeface(Typeface.DEFAULT_BOLD);
        layout.addView(item);
        layout.setOnTouchListener(this);
        layout.setId(HOME_MENU_ID);
        layout.setOnClickListener(this);
        return layout;
    }

    private LinearLayout getDeleteItemMenu() {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(ViewUtils.getLinearMatchParentW());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(getMenuIcon(Icon.getDeleteIcon(context)));
        TextView item = getMenuLabel("Clear History & Favorite");
        item.setTypeface(Typeface.DEFAULT_BOLD);
        layout.addView(item);
        layout.setOnTouchListener(this);
        layout.setId(DELETE_MENU_ID);
        layout.setOnClickListener(this);
        return layout;
    }

    private LinearLayout getRateItemMenu() {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(ViewUtils.getLinearMatchParentW());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(getMenuIcon(Icon.getStarIcon(context)));
        TextView item = getMenuLabel("Rate Watch Anime");
        item.setTypeface(Typeface.DEFAULT_BOLD);
        layout.addView(item);
        layout.setOnTouchListener(this);
        layout.setId(RATE_MENU_ID);
        layout.setOnClickListener(this);
        return layout;
    }

    private LinearLayout getContactItemMenu() {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(ViewUtils.getLinearMatchParentW());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(getMenuIcon(Icon.getContactIcon(context)));
        TextView item = getMenuLabel("Feedback");
        item.setTypeface(Typeface.DEFAULT_BOLD);
        layout.addView(item);
        layout.setOnTouchListener(this);
        layout.setId(CONTACT_MENU_ID);
        layout.setOnClickListener(this);
        return layout;
    }

    private LinearLayout getShareItemMenu() {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(ViewUtils.getLinearMatchParentW());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(getMenuIcon(Icon.getShareIcon(context)));
        TextView item = getMenuLabel("Share");
        item.setTypeface(Typeface.DEFAULT_BOLD);
        layout.addView(item);
        layout.setOnTouchListener(this);
        layout.setId(SHARE_MENU_ID);
        layout.setOnClickListener(this);
        return layout;
    }

    /**
     * Has no listeners, so it cannot be clicked. The id goes on the TextView, not the row, because
     * onDrawerOpened finds that TextView by id to refresh the point count each time a drawer
     * opens.
     */
    private LinearLayout getPointItemMenu() {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(ViewUtils.getLinearMatchParentW());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(getMenuIcon(Icon.getDownloadIcon(context)));
        TextView item = getMenuLabel("Your download point: " + Config.getPoint());
        item.setTypeface(Typeface.DEFAULT_BOLD);
        item.setId(POINT_MENU_ID);
        layout.addView(item);
        return layout;
    }

    /**
     * Rows are stacked top to bottom in this order. clearMenuSelect finds five of them by id, so
     * removing one here would break that lookup.
     */
    private LinearLayout getMenu() {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(ViewUtils.getLinearMatchParent());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(getHomeItemMenu());
        layout.addView(getDeleteItemMenu());
        layout.addView(getRateItemMenu());
        layout.addView(getContactItemMenu());
        layout.addView(getShareItemMenu());
        layout.addView(getPointItemMenu());
        return layout;
    }

    /**
     * The list gets RIGHT_MENU_ID so it can be found with findViewById.
     */
    private LinearLayout getRightMenu() {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(ViewUtils.getLinearMatchParent());
        layout.setOrientation(LinearLayout.VERTICAL);
        ListView rightMenu = new ListView(context);
        rightMenu.setLayoutParams(ViewUtils.getLinearMatchParent());
        rightMenu.setId(RIGHT_MENU_ID);
        layout.addView(rightMenu);
        return layout;
    }

    /**
     * Gravity START makes DrawerLayout treat this as the left drawer. As a side effect it sets
     * selectItemMenuId to Home, so getView must call it before clearMenuSelect.
     */
    private NavigationView getNavigationMenu() {
        NavigationView view = new NavigationView(context);
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(
                NavigationView.LayoutParams.WRAP_CONTENT,
                DrawerLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.START;
        view.setLayoutParams(params);
        view.setBackgroundColor(0xffffffff);
        view.addView(getMenu());
        selectItemMenuId = HOME_MENU_ID;
        return view;

    }

    /**
     * Gravity END makes this the right drawer. The top margin of BAR_SIZE makes it open below the
     * 50dp toolbar instead of covering it.
     */
    private NavigationView getNavigationRightMenu() {
        NavigationView view = new NavigationView(context);
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(
                NavigationView.LayoutParams.WRAP_CONTENT,
                DrawerLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.END;
        params.topMargin = BAR_SIZE;
        view.setLayoutParams(params);
        view.setBackgroundColor(0xffffffff);
        view.addView(getRightMenu());
        return view;

    }

    /**
     * The filter box is 50dp wide, pinned to the right, with a 20dp icon centred in it. The search
     * view uses LEFT_OF FILTER_ID, so the filter's id must stay set for that rule to place the
     * search view beside it. onActionViewCollapsed starts the search as its collapsed icon. The
     * title has no position rules, so it sits at the container's top-left.
     */
    private Toolbar getToolbar() {
        Toolbar toolbar = new Toolbar(context);
        toolbar.setLayoutParams(new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, BAR_SIZE));
        toolbar.setMinimumHeight(BAR_SIZE);
        toolbar.setBackgroundColor(0xff2196f3);
        toolbar.setId(TOOLBAR_ID);

        RelativeLayout container = new RelativeLayout(context);
        container.setLayoutParams(ViewUtils.getRelativeWrapContent());

        RelativeLayout filter = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Convert.dpToPx(50), RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        filter.setLayoutParams(params);
        filter.setId(FILTER_ID);
        TextView icon = new TextView(context);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(Convert.dpToPx(20),
                Convert.dpToPx(20));
        iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        icon.setLayoutParams(iconParams);
        Drawable drawable = Drawable.createFromPath(Icon.getFilterIcon(context));
        icon.setBackgroundDrawable(drawable);
        filter.addView(icon);
        filter.setOnTouchListener(this);
        filter.setOnClickListener(this);
        container.addView(filter);

        SearchView searchView = new SearchView(context);
        RelativeLayout.LayoutParams searchParams = ViewUtils.getRelativeWrapContent();
        searchParams.addRule(RelativeLayout.LEFT_OF, FILTER_ID);
        searchView.setLayoutParams(searchParams);
        searchView.setId(SEARCHVIEW_ID);
        searchView.onActionViewCollapsed();
        container.addView(searchView);

        TextView title = new TextView(context);
        title.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setTextColor(0xffffffff);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextSize(18);
        title.setId(TOOLBAR_TITLE_ID);
        container.addView(title);
        toolbar.addView(container);
        return toolbar;
    }

    @Override
    public View getView() {
        // Kept in a field because clearMenuSelect and onClick look up rows and close the drawer
        // through it.
        root = new DrawerLayout(context);
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT);
        root.setBackgroundColor(0xffffffff);
        root.setLayoutParams(params);
        LinearLayout content = new LinearLayout(context);
        content.setLayoutParams(ViewUtils.getLinearMatchParent());
        content.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = getToolbar();
        content.addView(toolbar);
        FrameLayout view = new FrameLayout(context);
        view.setLayoutParams(ViewUtils.getLinearMatchParent());
        view.setId(FRAGMENT_ID);
        content.addView(view);
        // The content column is added before both drawers, since DrawerLayout expects its main
        // content as a child ahead of the drawer views.
        root.addView(content);
        // The toolbar becomes the action bar. Its built-in title is blanked so only the custom
        // title TextView shows.
        context.setSupportActionBar(toolbar);
        context.getSupportActionBar().setTitle("");
        // The two zeros are the toggle's accessibility string ids. On each drawer open it reads
        // Config.getPoint() again, so the point row shows the current value and not the one from
        // build time.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(context, root, toolbar, 0, 0) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                TextView view = context.findViewById(POINT_MENU_ID);
                view.setText("Your download point: " + Config.getPoint());
            }
        };
        // Registering the toggle lets it track drawer slides. syncState sets the toolbar's
        // navigation icon to match the drawer's current state.
        root.addDrawerListener(toggle);
        toggle.syncState();

        root.addView(getNavigationMenu());

        root.addView(getNavigationRightMenu());

        // Called only after both drawers are added: clearMenuSelect needs every menu row under
        // root and needs selectItemMenuId already set to Home by getNavigationMenu.
        root.setId(ROOT_ID);
        clearMenuSelect();
        startMovieFragment();
        // Only a null or interrupted thread is replaced. Any other existing instance, even from an
        // earlier screen, is kept and not started again.
        if (downloadThread == null || downloadThread.isInterrupted()) {
            downloadThread = new DownloadThread(context);
            downloadThread.start();
        }
        return root;
    }

    /**
     * Picks the first screen from the tube mode. When it equals Constants.A_TAT the movie list
     * goes in, tagged "MovieFragment"; otherwise the loading screen does. getTubeMode must not
     * return null, since equals is called on its result. replace is not put on the back stack, so
     * returning Home adds no history entry.
     */
    private void startMovieFragment() {
        FragmentTransaction fragmentTransaction = context.getSupportFragmentManager().beginTransaction();
        if (Config.getTubeMode().equals(Constants.A_TAT)) {
            MovieFragment movieFragment = new MovieFragment();
            movieFragment.init(context);
            fragmentTransaction.replace(FRAGMENT_ID, movieFragment, "MovieFragment");
        } else {
            LoadingFragment loadingFragment = new LoadingFragment();
            loadingFragment.init(context);
            fragmentTransaction.replace(FRAGMENT_ID, loadingFragment);
        }
        fragmentTransaction.commit();
    }

    @Override
    public void pushMessage() {

    }

    /**
     * Passes resume to the player or movie list fragment. A loading screen instead clears the
     * activity name in Config. The token and pending messages are sent on every resume, whatever
     * the fragment.
     */
    @Override
    public void onResume() {
        Fragment fragment = context.getSupportFragmentManager().findFragmentById(FRAGMENT_ID);
        if (fragment instanceof PlayMovieFragment) {
            fragment.onResume();
        } else if (fragment instanceof MovieFragment) {
            fragment.onResume();
        } else if (fragment instanceof LoadingFragment) {
            Config.setActivityName("");
        }
        HandlerServerMessage.sendToken();
        HandlerServerMessage.pushMessage(context);
    }

    /**
     * Only the player fragment receives the pause. Other fragments in the frame get nothing from
     * here.
     */
    @Override
    public void onPause() {
        Fragment fragment = context.getSupportFragmentManager().findFragmentById(FRAGMENT_ID);
        if (fragment instanceof PlayMovieFragment) {
            fragment.onPause();
        }
    }

    /**
     * Asks for external storage write access if it isn't already granted. 117 is the request code
     * passed back to the activity's permission result callback.
     */
    @Override
    public void afterCreateView() {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    117);
        }
    }

    /**
     * Result by fragment: the movie list shows an exit confirmation and returns true, even if
     * building the dialog throws. The player returns its own onBackPressed result. Any other
     * fragment, or an empty frame, returns false.
     */
    @Override
    public boolean onBackPressed() {
        Fragment fragment = context.getSupportFragmentManager().findFragmentById(FRAGMENT_ID);
        if (fragment instanceof MovieFragment) {
            try {
                Dialog dialog = new Dialog(context);
                View.OnClickListener action = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.finish();
                    }
                };
                dialog.setPositive(action);
                dialog.showConfirm("Close", "Are you sure want to exit?", "Yes", "No");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (fragment instanceof PlayMovieFragment) {
            // Config is reloaded before its flags are read. The rate prompt shows only while
            // rating isn't done, tube mode is A_TAT and the rate setting equals A_BAT. The player
            // still handles the back press after the prompt appears.
            Config.init(context);
            if (!Config.isRateDone() && Config.getTubeMode().equals(Constants.A_TAT) && Config.getRate().equals(Constants.A_BAT))
                showRateDialog();
            return ((PlayMovieFragment) fragment).onBackPressed();
        }
        return false;
    }

    /**
     * Returns the ad container of the fragment in the frame. For the contact screen or an empty
     * frame it returns null.
     */
    @Override
    public RelativeLayout getAdView() {
        Fragment fragment = context.getSupportFragmentManager().findFragmentById(FRAGMENT_ID);
        if (fragment instanceof MovieFragment) {
            return ((MovieFragment) fragment).getAdView();
        } else if (fragment instanceof PlayMovieFragment) {
            return ((PlayMovieFragment) fragment).getAdView();
        } else if (fragment instanceof LoadingFragment) {
            return ((LoadingFragment) fragment).getAdView();
        }
        return null;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void sendToken() {
        HandlerServerMessage.sendToken();
    }

    private void clearMenuSelect() {
        // Every row is reset to transparent; the row for selectItemMenuId is then painted
        // SELECT_COLOR. Every id looked up here must exist under root.
        root.findViewById(HOME_MENU_ID).setBackgroundColor(0);
        root.findViewById(DELETE_MENU_ID).setBackgroundColor(0);
        root.findViewById(CONTACT_MENU_ID).setBackgroundColor(0);
        root.findViewById(RATE_MENU_ID).setBackgroundColor(0);
        root.findViewById(SHARE_MENU_ID).setBackgroundColor(0);
        root.findViewById(selectItemMenuId).setBackgroundColor(SELECT_COLOR);
    }

    /**
     * A transaction is begun on every click, but only the Feedback case commits it. The Home case
     * commits its own through startMovieFragment. Only Home and Feedback change the frame, so only
     * they move the selection highlight.
     */
    @Override
    public void onClick(View v) {
        FragmentTransaction fragmentTransaction = context.getSupportFragmentManager().beginTransaction();
        switch (v.getId()) {
            case HOME_MENU_ID:
                startMovieFragment();
                root.closeDrawer(Gravity.START);
                // The selection is updated before clearMenuSelect, which then paints this row
                // SELECT_COLOR and resets the others.
                selectItemMenuId = v.getId();
                clearMenuSelect();
                break;
            case DELETE_MENU_ID:
                try {
                    // The database is opened, cleared and closed within this click. A SQLException
                    // is only printed, and the drawer still closes.
                    MyDatabase myDatabase = new MyDatabase(context);
                    myDatabase.open();
                    myDatabase.deleteData();
                    myDatabase.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                root.closeDrawer(Gravity.START);
                break;
            case CONTACT_MENU_ID:
                ContactFragment contactFragment = new ContactFragment();
                contactFragment.init(context);
                fragmentTransaction.replace(FRAGMENT_ID, contactFragment);
                // Recording the replace on the back stack lets the fragment manager pop back to
                // the previous fragment.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                root.closeDrawer(Gravity.START);
                selectItemMenuId = v.getId();
                clearMenuSelect();
                break;
            case SHARE_MENU_ID:
                // Opens the system chooser with a plain-text subject and message, so the user
                // picks the app that sends it.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Watch Anime");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Install to watch Anime: https://play.google.com/store/apps/details?id=com.example.animeplayer");
                context.startActivity(Intent.createChooser(sendIntent, "Share Watch Anime"));
                root.closeDrawer(Gravity.START);
                break;
            case RATE_MENU_ID:
                launchPlayStore(context.getPackageName());
                root.closeDrawer(Gravity.START);
                break;
        }
    }

    /**
     * Opens the store page for the given package through a market: URI. If no installed app
     * handles that scheme, the exception is swallowed and nothing happens.
     */
    private void launchPlayStore(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(viewIntent);
        } catch (ActivityNotFoundException anfe) {
        }
    }

    /**
     * Confirming marks rating done in Config, so later back presses from the player skip the
     * prompt, and then opens the store page. Cancel leaves the flag unset, so the prompt can
     * appear again.
     */
    public void showRateDialog() {
        Dialog dialog = new Dialog(context);
        View.OnClickListener action = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Config.init(context);
                Config.setRateDone();
                launchPlayStore(context.getPackageName());
            }
        };
        dialog.setPositive(action);
        dialog.showConfirm("Rate Watch Anime", "Rate the app to support us make it better. Thank you so much!", "OK", "Cancel");
    }

    /**
     * Returns false so the touch stays unconsumed and the click listener still fires when the
     * finger lifts.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The filter button turns translucent white while pressed or moved. Any other action,
        // including ACTION_UP by fall-through and cancel, clears it.
        if (v.getId() == FILTER_ID) {
            Lg.d(event.getAction());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // highlight the button
                    v.setBackgroundColor(0x99ffffff);
                    break;
                case MotionEvent.ACTION_UP:
                    // Release the button
                default:
                    v.setBackgroundColor(0);
                    break;
            }
        } else {
            // A menu row is grayed while pressed. On release or any other action, clearMenuSelect
            // repaints every row. For example, lifting on Feedback while Home is selected runs
            // clearMenuSelect here with Home still selected; onClick then moves the selection and
            // repaints again.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // highlight the button
                    v.setBackgroundColor(CLICK_COLOR);
                    break;
                case MotionEvent.ACTION_UP:
                    // Release the button
                default:
                    clearMenuSelect();
                    break;
            }
        }
        return false;
    }
}
