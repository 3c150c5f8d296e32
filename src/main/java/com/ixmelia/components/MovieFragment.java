/*
 * Builds an anime browsing screen entirely in code: a staggered grid of movies loaded page by page
 * from FilmDB, a genre drawer, a search box, and a bottom bar that switches between home,
 * favorites and history lists. onCreateView first wires the host activity's toolbar, drawer and
 * search views through initBar, resets paging with khoiTao, assembles the view tree, then calls
 * showMovieList. showMovieList starts a ReqMovieList task whose onPostExecute appends to or
 * replaces movieList and hides the wait spinner. The fields loadNew, pageNow, linkNow and genreNow
 * are shared state that genre picks, search close and scrolling to the end set before calling
 * showMovieList. init must be called with the activity before the view is created, since every
 * view and database call uses that context.
 */
package com.ixmelia.components;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.evratro.ViewUtils;
import com.ixmelia.activity.HomeActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.ixmelia.components.adapter.HomeMoviesAdapter;
import com.ixmelia.components.adapter.RightMenuAdapter;
import com.ixmelia.components.item.MoviesItem;
import com.ixmelia.database.FilmDB;
import com.ixmelia.database.MyDatabase;
import com.ixmelia.resources.Icon;
import com.ixmelia.utils.Checker;
import com.ixmelia.utils.Constants;
import com.ixmelia.utils.Convert;

import java.sql.SQLException;
import java.util.ArrayList;

public class MovieFragment extends Fragment implements OnClickListener {
	private final static int MP = ViewGroup.LayoutParams.MATCH_PARENT;
	private final static int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	
	/**
	 * Hand-assigned view ids let children be found with findViewById and named in RelativeLayout
	 * rules; the bottom-bar ids are looked up through the activity rather than root, so they must
	 * not clash with any other id the activity shows.
	 */
	private final static int PROGRESS_BAR_ID = 17;
	private final static int WAIT_PROGRESS_BAR_ID = 18;
	private final static int MOVIE_RECYCLE_ID = 19;
	private final static int BOTTOM_BAR_ID = 20;
	private final static int ADS_BANNER_ID = 21;
	
	private final static int BOTTOM_BAR_HOME_ID = 22;
	private final static int BOTTOM_BAR_FAVORITE_ID = 23;
	private final static int BOTTOM_BAR_HISTORY_ID = 24;
	private final static int HOME_ICON_ID = 25;
	private final static int FAVORITE_ICON_ID = 26;
	private final static int HISTORY_ICON_ID = 27;
	private final static int HISTORY_TEXT_ID = 28;
	private final static int FAVORITE_TEXT_ID = 29;
	private final static int HOME_TEXT_ID = 30;
	
	/**
	 * Grid span count, set in getMovieView to 5 in landscape and 3 in portrait.
	 */
	private int column;
	/**
	 * Counts query text changes; the search close listener reloads the home list only when this is
	 * above zero.
	 */
	private int searchCount;
	/**
	 * One-based page last requested by showMovieList, which ReqMovieList turns into a row offset.
	 */
	private int pageNow;
	/**
	 * Chooses which query ReqMovieList runs: the genre query when it contains the catalog path,
	 * otherwise all movies.
	 */
	private String linkNow;
	private String genreNow;
	private String textSearch;
	/**
	 * True means the next showMovieList restarts at page 1 and the result replaces the grid; a
	 * finished fresh load sets it back to false so later loads append.
	 */
	private boolean loadNew;
	private ArrayList<MoviesItem> movieList;
	/**
	 * Points at the home list so homeSelect can bring it back after favorites, history or a search
	 * put a different list in movieList.
	 */
	private ArrayList<MoviesItem> movieListSave;
	private ArrayList<String> menuTagsItemsList;
	
	private ListView rightMenu;
	private TextView title;
	private HomeMoviesAdapter movieAdapter;
	private StaggeredGridLayoutManager movieManager;
	private RelativeLayout root;
	private RelativeLayout mAdView;
	private DrawerLayout rootDrawer;
	private RightMenuAdapter rightMenuAdapter;
	private AppCompatActivity context;
	
	/**
	 * Stores the activity used for every view, database and broadcast call; it must run before
	 * onCreateView.
	 */
	public void init(AppCompatActivity main) {
		context = main;		
	}
	
	/**
	 * Resets paging to page 1 of the all-movies query; genreNow is left unchanged because only the
	 * catalog query reads it.
	 */
	private void khoiTao() {
		pageNow = 1;
		linkNow = Constants.A_API_ANIMES;
		loadNew = true;
	}
	
	private void setMenuTagsItemsList() {
		// The argument is ignored, since ReqCatalog reads the catalog list straight from FilmDB.
		new ReqCatalog().execute("");		
	}
		
	/**
	 * Large 35dp spinner centered over the grid; it starts hidden and is shown by showMovieList
	 * and by each search keystroke, then hidden again in the tasks' onPostExecute.
	 */
	private ProgressBar getWaitProgressBar() {
		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
		progress.getIndeterminateDrawable().setColorFilter(0xFFFF4081, PorterDuff.Mode.MULTIPLY);

		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(Convert.dpToPx(35), Convert.dpToPx(35));
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		progress.setLayoutParams(progressParams);
		progress.setId(WAIT_PROGRESS_BAR_ID);
		progress.setVisibility(View.GONE);
		return progress;	
	}
	
	private UltimateRecyclerView getMovieView() {
		UltimateRecyclerView uRV = new UltimateRecyclerView(context);
		RelativeLayout.LayoutParams blockP = ViewUtils.getRelativeMatchParent();
		blockP.addRule(RelativeLayout.ABOVE, ADS_BANNER_ID);
		uRV.setLayoutParams(blockP);
		
		column = (Checker.isLandScape(context)) ? 5 : 3;
		
		movieList = new ArrayList<MoviesItem>();
		// The adapter starts with this empty list; later code keeps the adapter and movieList
		// pointing at the same list so click positions index movieList correctly.
		movieAdapter = new HomeMoviesAdapter(context, movieList, 0);
		movieManager = new StaggeredGridLayoutManager(column, StaggeredGridLayoutManager.VERTICAL);
		movieManager.setSpanCount(column);
		
		uRV.setEmptyView(android.R.layout.activity_list_item,UltimateRecyclerView.STARTWITH_ONLINE_ITEMS);
		uRV.setLayoutManager(movieManager);
		uRV.setHasFixedSize(true);
		uRV.setLoadMoreView(getLoadMoreView());
		uRV.setId(MOVIE_RECYCLE_ID);
		// When the grid scrolls to its end, waits one second and then calls showMovieList; loadNew
		// is false by then, so after page 1 the request is page 2 and its rows are appended.
		uRV.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
			@Override
			public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
				new Handler().postDelayed(new Runnable() {
					@Override
	                public void run() {
						showMovieList();
	                }
	            }, 1000);
			}
		});
		// Load-more is on for the home list; favorites, history and searches turn it off and
		// homeSelect or a fresh load turns it back on.
		uRV.reenableLoadmore();
		uRV.setAdapter(movieAdapter);
		
		movieAdapter.setOnItemClickListener(new HomeMoviesAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Asks the activity's local ad receiver to show an ad before the player opens.
				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ADS_RECEIVER")
		        		.putExtra("cmd", "ads_show"));
				
				PlayMovieFragment newFragment = new PlayMovieFragment(); 
				newFragment.init(context);
				// Position indexes movieList, which matches the shown rows because every setList
				// call in this class passes the list just stored in movieList.
				newFragment.setParam(movieList.get(position).getHref(), movieList.get(position).getThumbHref(), movieList.get(position).getTitle());
				
				FragmentManager fMan = context.getSupportFragmentManager();
				// Relies on this fragment having been added under the tag MovieFragment.
				MovieFragment thisFragment = (MovieFragment) fMan.findFragmentByTag("MovieFragment");
				
				FragmentTransaction transaction = fMan.beginTransaction();
				// Hiding instead of replacing keeps this fragment's view, list and scroll
				// position, and the back stack entry shows it again when the player is popped.
				transaction.hide(thisFragment);
				transaction.add(HomeActivity.FRAGMENT_ID, newFragment);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});
		
		return uRV;
	}
	
	private void initBar() {
		// These views belong to the activity's layout, so they must exist before this fragment's
		// view is created.
		title = context.findViewById(HomeActivity.TOOLBAR_TITLE_ID);
		title.setText("Anime");
		rootDrawer = context.findViewById(HomeActivity.ROOT_ID);
		rightMenu = context.findViewById(HomeActivity.RIGHT_MENU_ID);
		
		menuTagsItemsList = new ArrayList<String>();		
		// The catalog task starts before rightMenuAdapter and root are set, but its onPostExecute
		// runs later on the main thread, after initBar and onCreateView have returned and both are
		// assigned.
		setMenuTagsItemsList();		
		
		rightMenuAdapter = new RightMenuAdapter(context, menuTagsItemsList) {
			@Override
			public void itemClick(int pos) {
				title.setText(menuTagsItemsList.get(pos));
				loadNew = true;
				linkNow = Constants.A_API_CATALOG_DETAIL;
				genreNow = menuTagsItemsList.get(pos);
				showMovieList();
				rootDrawer.closeDrawer(Gravity.END);
			}
		};
		rightMenu.setAdapter(rightMenuAdapter);
		
		// Right menu button
		RelativeLayout tagsLayout = context.findViewById(HomeActivity.FILTER_ID);
        // The fragment's own onClick opens the right drawer when this button is tapped.
        tagsLayout.setOnClickListener(this);
        tagsLayout.setVisibility(View.VISIBLE);
        
        SearchView search = context.findViewById(HomeActivity.SEARCHVIEW_ID);
        search.setVisibility(View.VISIBLE);               
        search.setOnSearchClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				title.setVisibility(View.GONE);				
			}        	
        });
        
        // Closing the search reloads page 1 of the current query only if a search replaced the
        // list; returning false keeps SearchView's default close handling.
        search.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				title.setVisibility(View.VISIBLE);
				if (searchCount > 0) {
				   loadNew = true;	
				   showMovieList();
				}
				return false;
			}        	
        });
        
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Returning false leaves submit to SearchView's default handling; results already
            // follow each text change.
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
            	// Each text change starts its own SearchMovieList, which reads textSearch when it
            	// runs, and each result replaces the grid.
            	textSearch = newText;
            	ProgressBar wait = root.findViewById(WAIT_PROGRESS_BAR_ID);
            	wait.setVisibility(View.VISIBLE);
            	new SearchMovieList().execute();
            	searchCount++;
                return false;
            }
        });
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initBar and khoiTao must run first: initBar sets up title and the drawer adapter, and
		// khoiTao sets loadNew so the first showMovieList loads page 1.
		initBar();
		khoiTao();
		root = new RelativeLayout(context);
		root.setLayoutParams(ViewUtils.getRelativeMatchParent());
		root.setBackgroundColor(0xFFFFFFFF);
		
		// The grid's rule names the ad banner id added further down; RelativeLayout resolves
		// sibling rules at layout time, so adding order does not matter for placement.
		root.addView(getMovieView());
		root.addView(getWaitProgressBar());
		root.addView(getBottomBar());
		
		// Empty container above the bottom bar, handed to the activity through getAdView; the
		// ads_init broadcast below tells the receiver it can fill it.
		mAdView = new RelativeLayout(context);		
	    RelativeLayout.LayoutParams paramsAds = new RelativeLayout.LayoutParams(WC, WC);
	    paramsAds.addRule(RelativeLayout.ABOVE, BOTTOM_BAR_ID);
        paramsAds.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    mAdView.setLayoutParams(paramsAds);
	    mAdView.setId(ADS_BANNER_ID);
	    root.addView(mAdView);
		
		// Must follow the addView calls, because showMovieList looks up the wait spinner inside
		// root.
		showMovieList();
		
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ADS_RECEIVER")
        		.putExtra("cmd", "ads_init"));
		
		return root;
	}
	
	/**
	 * Loads the first ANIME_PER_PAGE matches for textSearch; if FilmDB throws, tmp stays an empty
	 * list and the grid shows nothing.
	 */
	private class SearchMovieList extends AsyncTask<String, Integer, String>{
		private ArrayList<MoviesItem> tmp;
		@Override
		protected String doInBackground(String... params) {
	    	tmp = new ArrayList<MoviesItem>();
	    	try {
	    		FilmDB instance = FilmDB.getInstance(context);
	    		tmp = instance.searchMovies(0, Constants.ANIME_PER_PAGE, textSearch);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
			return null;
		}
		
		@Override
	    protected void onPostExecute(String result) {
			// A new list object replaces movieList, so movieListSave still points at the home
			// list.
			movieList = tmp;
			movieAdapter.setList(movieList);
			movieAdapter.notifyDataSetChanged();
			
			ProgressBar wait = root.findViewById(WAIT_PROGRESS_BAR_ID);
			wait.setVisibility(View.GONE);
			
			UltimateRecyclerView movieRC = root.findViewById(MOVIE_RECYCLE_ID);
			movieRC.scrollVerticallyToPosition(0);
			// The matches come whole, like favorites and history, so paging by scrolling is off
			// until the list is loaded anew.
			movieRC.disableLoadmore();
			
			super.onPostExecute(result);
		}						
	}

	/**
	 * Shows all favorites from MyDatabase in one list; close runs in finally so the database is
	 * closed even when open or the query fails.
	 */
	private void openSave() {
		MyDatabase mdb = new MyDatabase(context);
		try {
			mdb.open();
			movieList = mdb.getAllSave();
			movieAdapter.setList(movieList);
			movieAdapter.notifyDataSetChanged();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			mdb.close();
		}		
	}
	
	/**
	 * Same as openSave, but for the watch history list.
	 */
	private void openSeen() {
		MyDatabase mdb = new MyDatabase(context);
		try {
			mdb.open();
			movieList = mdb.getAllSeen();
			movieAdapter.setList(movieList);
			movieAdapter.notifyDataSetChanged();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			mdb.close();
		}		
	}
	
	/**
	 * Greys all three bottom-bar icons and labels; each select method calls this first and then
	 * tints its own item red.
	 */
	private void clearSelect() {
		TextView homeBtn = context.findViewById(HOME_ICON_ID);
		// Drawable.createFromPath returns null when the file cannot be decoded, so the icon files
		// must exist at these paths before the bar is touched.
		Drawable icon = Drawable.createFromPath(Icon.getHomeIcon(context));
    	icon.setColorFilter(0xFF777777, PorterDuff.Mode.SRC_ATOP);
    	homeBtn.setBackgroundDrawable(icon);
    	
    	TextView favoriteBtn = context.findViewById(FAVORITE_ICON_ID);
    	icon = Drawable.createFromPath(Icon.getHeartIcon(context));
    	icon.setColorFilter(0xFF777777, PorterDuff.Mode.SRC_ATOP);
    	favoriteBtn.setBackgroundDrawable(icon);
    	
    	TextView historyBtn = context.findViewById(HISTORY_ICON_ID);
    	icon = Drawable.createFromPath(Icon.getEyeIcon(context));
    	icon.setColorFilter(0xFF777777, PorterDuff.Mode.SRC_ATOP);
    	historyBtn.setBackgroundDrawable(icon);
    	
    	TextView homeText = context.findViewById(HOME_TEXT_ID);
    	homeText.setTextColor(0xFF777777);
    	TextView favoriteText = context.findViewById(FAVORITE_TEXT_ID);
    	favoriteText.setTextColor(0xFF777777);
    	TextView historyText = context.findViewById(HISTORY_TEXT_ID);
    	historyText.setTextColor(0xFF777777);
	}
	
	/**
	 * Turns load-more back on and shows the saved home list with its loaded pages, then marks Home
	 * as selected.
	 */
	private void homeSelect() {
		UltimateRecyclerView movieRC = root.findViewById(MOVIE_RECYCLE_ID);
		movieRC.reenableLoadmore();
		movieList = movieListSave;
		movieAdapter.setList(movieList);
		movieAdapter.notifyDataSetChanged();
		
		clearSelect();
		TextView homeBtn = context.findViewById(HOME_ICON_ID);
		Drawable icon = Drawable.createFromPath(Icon.getHomeIcon(context));
    	icon.setColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_ATOP);
    	homeBtn.setBackgroundDrawable(icon);	
    	TextView homeText = context.findViewById(HOME_TEXT_ID);
    	homeText.setTextColor(0xFFFF0000);
	}
	
	/**
	 * Load-more goes off before the favorites list is shown, since that list comes whole from the
	 * database.
	 */
	private void favoriteSelect() {
		UltimateRecyclerView movieRC = root.findViewById(MOVIE_RECYCLE_ID);
		movieRC.disableLoadmore();
		openSave();
		clearSelect();
		TextView favoriteBtn = context.findViewById(FAVORITE_ICON_ID);
		Drawable icon = Drawable.createFromPath(Icon.getHeartIcon(context));
    	icon.setColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_ATOP);
    	favoriteBtn.setBackgroundDrawable(icon);	
    	TextView favoriteText = context.findViewById(FAVORITE_TEXT_ID);
    	favoriteText.setTextColor(0xFFFF0000);
	}
	
	private void historySelect() {
		UltimateRecyclerView movieRC = root.findViewById(MOVIE_RECYCLE_ID);
		movieRC.disableLoadmore();
		openSeen();
		clearSelect();
		TextView historyBtn = context.findViewById(HISTORY_ICON_ID);
		Drawable icon = Drawable.createFromPath(Icon.getEyeIcon(context));
    	icon.setColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_ATOP);
    	historyBtn.setBackgroundDrawable(icon);	
    	TextView historyText = context.findViewById(HISTORY_TEXT_ID);
    	historyText.setTextColor(0xFFFF0000);
	}
	
	/**
	 * Three equal cells: each has width 0 and weight 1 against a weight sum of 3, so each takes a
	 * third of the 55dp bar; Home starts red and the others grey.
	 */
	private View getBottomBar() {
		LinearLayout blockBar = new LinearLayout(context);
		RelativeLayout.LayoutParams paramsBlock = new RelativeLayout.LayoutParams(MP, Convert.dpToPx(55));
		paramsBlock.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		blockBar.setLayoutParams(paramsBlock);
		blockBar.setWeightSum(3);
		blockBar.setOrientation(LinearLayout.HORIZONTAL);
		blockBar.setBackgroundColor(0xFFF0F0F0);
		blockBar.setId(BOTTOM_BAR_ID);
		
		RelativeLayout homeBlock = new RelativeLayout(context);
		LinearLayout.LayoutParams paramsHomeBlock = new LinearLayout.LayoutParams(0, MP);
		paramsHomeBlock.weight = 1;
		homeBlock.setLayoutParams(paramsHomeBlock);
		homeBlock.setId(BOTTOM_BAR_HOME_ID);
		
		TextView homeBtn = new TextView(context);
		RelativeLayout.LayoutParams paramsHomeBtn = new RelativeLayout.LayoutParams(Convert.dpToPx(24), Convert.dpToPx(24));
		paramsHomeBtn.topMargin = Convert.dpToPx(5);
		paramsHomeBtn.addRule(RelativeLayout.CENTER_HORIZONTAL);
		homeBtn.setLayoutParams(paramsHomeBtn);
		homeBtn.setId(HOME_ICON_ID);
		Drawable icon = Drawable.createFromPath(Icon.getHomeIcon(context));
    	icon.setColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_ATOP);
    	homeBtn.setBackgroundDrawable(icon);
    	
    	TextView homeText = new TextView(context);
		RelativeLayout.LayoutParams paramsHomeText = ViewUtils.getRelativeWrapContent();
		paramsHomeText.addRule(RelativeLayout.BELOW, HOME_ICON_ID);
		paramsHomeText.addRule(RelativeLayout.CENTER_HORIZONTAL);
		homeText.setLayoutParams(paramsHomeText);
		homeText.setText("Home");
		homeText.setTextColor(0xFFFF0000);
		homeText.setId(HOME_TEXT_ID);
		homeText.setTypeface(Typeface.DEFAULT_BOLD);		
		
		homeBlock.addView(homeBtn);
		homeBlock.addView(homeText);
		homeBlock.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				homeSelect();
			}			
		});
		blockBar.addView(homeBlock);
		
		RelativeLayout favoriteBlock = new RelativeLayout(context);
		LinearLayout.LayoutParams paramsFavBlock = new LinearLayout.LayoutParams(0, MP);
		paramsFavBlock.weight = 1;
		favoriteBlock.setLayoutParams(paramsFavBlock);
		favoriteBlock.setId(BOTTOM_BAR_FAVORITE_ID);
		
		TextView favoriteBtn = new TextView(context);
		RelativeLayout.LayoutParams paramsFavoriteBtn = new RelativeLayout.LayoutParams(Convert.dpToPx(24), Convert.dpToPx(24));
		paramsFavoriteBtn.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsFavoriteBtn.topMargin = Convert.dpToPx(5);
		favoriteBtn.setLayoutParams(paramsFavoriteBtn);
		favoriteBtn.setBackgroundDrawable(Drawable.createFromPath(Icon.getHeartIcon(context)));
		favoriteBtn.setId(FAVORITE_ICON_ID);
		
		TextView favoriteText = new TextView(context);
		RelativeLayout.LayoutParams paramsFavText = ViewUtils.getRelativeWrapContent();
		paramsFavText.addRule(RelativeLayout.BELOW, FAVORITE_ICON_ID);
		paramsFavText.addRule(RelativeLayout.CENTER_HORIZONTAL);
		favoriteText.setLayoutParams(paramsFavText);
		favoriteText.setText("Favorite");
		favoriteText.setTextColor(0xFF777777);
		favoriteText.setTypeface(Typeface.DEFAULT_BOLD);
		favoriteText.setId(FAVORITE_TEXT_ID);

		favoriteBlock.addView(favoriteBtn);
		favoriteBlock.addView(favoriteText);
		favoriteBlock.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				favoriteSelect();
			}			
		});
		blockBar.addView(favoriteBlock);
		
		RelativeLayout historyBlock = new RelativeLayout(context);
		LinearLayout.LayoutParams paramsHisBlock = new LinearLayout.LayoutParams(0, MP);
		paramsHisBlock.weight = 1;
		historyBlock.setLayoutParams(paramsHisBlock);
		historyBlock.setId(BOTTOM_BAR_HISTORY_ID);
		
		TextView historyBtn = new TextView(context);
		RelativeLayout.LayoutParams paramsHistoryBtn = new RelativeLayout.LayoutParams(Convert.dpToPx(24), Convert.dpToPx(24));
		paramsHistoryBtn.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsHistoryBtn.topMargin = Convert.dpToPx(5);
		historyBtn.setLayoutParams(paramsHistoryBtn);
		historyBtn.setBackgroundDrawable(Drawable.createFromPath(Icon.getEyeIcon(context)));
		historyBtn.setId(HISTORY_ICON_ID);
		
		TextView historyText = new TextView(context);
		RelativeLayout.LayoutParams paramsHistoryText = ViewUtils.getRelativeWrapContent();
		paramsHistoryText.addRule(RelativeLayout.BELOW, HISTORY_ICON_ID);
		paramsHistoryText.addRule(RelativeLayout.CENTER_HORIZONTAL);
		historyText.setLayoutParams(paramsHistoryText);
		historyText.setText("History");
		historyText.setTextColor(0xFF777777);
		historyText.setTypeface(Typeface.DEFAULT_BOLD);		
		historyText.setId(HISTORY_TEXT_ID);
		
		historyBlock.addView(historyBtn);
		historyBlock.addView(historyText);
		historyBlock.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				historySelect();
			}			
		});
		blockBar.addView(historyBlock);
		return blockBar;
	}
	
	/**
	 * Footer shown by the grid while a load-more is pending: a spinner with a text line below it.
	 */
	private View getLoadMoreView() {
		RelativeLayout root = new RelativeLayout(context);
		root.setLayoutParams(ViewUtils.getRelativeMatchParentW());
		
		ProgressBar progress = new ProgressBar(context);
		RelativeLayout.LayoutParams progressParams = ViewUtils.getRelativeWrapContent();
		progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		progress.setLayoutParams(progressParams);
		progress.setId(PROGRESS_BAR_ID);
		
		TextView msg = new TextView(context);		
		RelativeLayout.LayoutParams msgParams = ViewUtils.getRelativeMatchParentW();
		msgParams.topMargin = Convert.dpToPx(2);
		msgParams.addRule(RelativeLayout.BELOW, PROGRESS_BAR_ID);
		msg.setGravity(Gravity.CENTER_HORIZONTAL);
		msg.setText("Loading data...");
		msg.setLayoutParams(msgParams);
		
		root.addView(progress);
		root.addView(msg);
		
		return root;
	} 
	
	/**
	 * Fills menuTagsItemsList with the catalog names from FilmDB and refreshes the drawer; on an
	 * exception the drawer stays empty.
	 */
	public class ReqCatalog extends AsyncTask<String, Integer, String>{
		ArrayList<String>  tmp;

		@Override
		protected String doInBackground(String ... urls) {
			tmp = new ArrayList<String>();
 	        try {
 	        	FilmDB instance = FilmDB.getInstance(context);
		    	tmp.addAll(instance.getCatalogs());
 	        } catch (Exception e){
 	        	e.printStackTrace();
 	        }
			return null;
		}
		
		@Override
	    protected void onPostExecute(String result) {
			menuTagsItemsList.addAll(tmp);
			
			ProgressBar wait = root.findViewById(WAIT_PROGRESS_BAR_ID);
			wait.setVisibility(View.GONE);
			rightMenuAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
	
	public class ReqMovieList extends AsyncTask<String[], Integer, String>{
		private ArrayList<MoviesItem> tmp;
		// Taken when the task is made, so a genre picked while a load-more is pending doesn't
		// change how this result is shown.
		private boolean isNew = loadNew;

		@Override
		protected String doInBackground(String[] ... params) {
			try {
				tmp = new ArrayList<MoviesItem>();
				// option[0] is the link and option[1] the genre, which is null until a genre is
				// picked.
				String[] opts = params[0];
				String link = opts[0];
				String genre = opts[1]; 
	 	        try {
					// Pages are 100 items wide. Page 1 asks for 0 to 100, page 3 for 200 to 300;
					// getMovies takes the rows skipped and the page's width.
					int startIndex = (pageNow - 1) * Constants.ANIME_PER_PAGE;
					int endIndex = pageNow * Constants.ANIME_PER_PAGE;
	 	        	// Catalog link: load the movies of the selected genre
					if (link.contains(Constants.A_API_CATALOG_DETAIL.replaceAll(Constants.A_BASE_URL, ""))) {
		 	        	FilmDB instance = FilmDB.getInstance(context);
				    	tmp.addAll(instance.getMovies(startIndex, endIndex - startIndex, genre));
	 	        	// Otherwise load all movies
					} else {
			 	        FilmDB instance = FilmDB.getInstance(context);
			 	        tmp.addAll(instance.getMovies(startIndex, endIndex - startIndex));
	 	        	}
	 	        } catch(Exception e) {
	 	        	e.printStackTrace();
	 	        }
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
	    protected void onPostExecute(String result) {
			// A fresh load replaces the rows while a load-more adds to them; the same list object
			// is kept so the adapter keeps seeing it.
			if (isNew) {
				movieList.clear();
			}
			movieList.addAll(tmp);
			// This assigns the same list object, not a copy. Searches hand the adapter a new list,
			// so the home list restored by homeSelect keeps the loaded movies.
			movieListSave = movieList;
			movieAdapter.notifyDataSetChanged();
			// After a fresh load the grid scrolls to the top, load-more is turned back on, and
			// loadNew is cleared so the next scroll-end request appends.
			if (isNew) {
				UltimateRecyclerView movieRC = root.findViewById(MOVIE_RECYCLE_ID);
				movieRC.scrollVerticallyToPosition(0);
				movieRC.reenableLoadmore();
				loadNew = false;
			}
			
			ProgressBar wait = root.findViewById(WAIT_PROGRESS_BAR_ID);
			wait.setVisibility(View.GONE);
			super.onPostExecute(result);
		}				
	}
	
	/**
	 * Shows the spinner, picks the page, and starts a load; pageNow is changed before the task
	 * runs, since doInBackground reads it.
	 */
	private void showMovieList() {
		ProgressBar wait = root.findViewById(WAIT_PROGRESS_BAR_ID);
		wait.setVisibility(View.VISIBLE);
		
		// With loadNew true the page becomes 1; otherwise it advances, so 2 becomes 3.
		if (loadNew) {
			pageNow = 1;
		} else {
			pageNow++;
		}			
	       
        String[] option = new String[2];
        option[0] = linkNow;
        option[1] = genreNow;
        
        new ReqMovieList().execute(option);
	}
	
	@Override
	public void onClick(View v) {
		// Only the filter button registers this listener, and it opens the genre drawer on the
		// right.
		if (v.getId() == HomeActivity.FILTER_ID) {
			rootDrawer.openDrawer(Gravity.END);
		}		
	}
	
	/**
	 * Gives the activity the banner container built in onCreateView; it is null before then.
	 */
	public RelativeLayout getAdView() { return mAdView; }
	
	@Override
	public void onResume() {
		super.onResume();
		title = context.findViewById(HomeActivity.TOOLBAR_TITLE_ID);
		title.setText("Watch Anime");
	}
}
