/*
 * Hosts the navigation drawer and the puzzle screen, and links the app to Play Games services and
 * analytics. onCreate sets up the analytics tracker, the drawer and a GoogleApiClient for the
 * Games API. Drawer item 0 shows the puzzle fragment, 1 and 2 show leaderboards and achievements,
 * and 3 shows a stats dialog. When not signed in, items 1 and 2 start a connection instead. Once
 * connected, achievements and the best rating are submitted from the counters in the app's
 * SharedPreferences file, and onConnectionFailed runs at most one sign-in resolution at a time,
 * guarded by three flags.
 */
package com.belbetor.games.chesstactics.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.belbetor.games.chesstactics.R;

public class MainActivity extends ActionBarActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private NavigationDrawerFragment mNavigationDrawerFragment;

    private CharSequence mTitle;

    /**
     * Static, so the tracker set up by the latest onCreate is the one all instances send through.
     */
    public  static GoogleAnalytics analytics;
    public static Tracker tracker;

    // Client used to interact with Google APIs.
    private GoogleApiClient mGoogleApiClient;

    /**
     * RC_SIGN_IN is the only code onActivityResult checks; RC_UNUSED is passed for screens whose
     * result is ignored.
     */
    private static final int RC_RESOLVE = 5000;
    private static final int RC_UNUSED = 5001;
    private static final int RC_SIGN_IN = 9001;

    /**
     * mResolvingConnectionFailure blocks a second resolution while one is open; the other two
     * flags say whether a failure should start one.
     */
    private boolean mResolvingConnectionFailure = false;
    private boolean mAutoStartSignInflow = true;
    private boolean mSignInClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the tracker exists before any screen can call setGa.
        setGoogleAnalytics();

        setContentView(R.layout.activity_main);
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();


        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        // Only built here; a connection starts from the drawer's leaderboard or achievement items.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
    }

    private void setGoogleAnalytics() {
        this.analytics = GoogleAnalytics.getInstance(this);
        // Hits are batched locally and sent every 1800 seconds.
        this.analytics.setLocalDispatchPeriod(1800);

        this.tracker = this.analytics.newTracker("UA-XXXXXXXX-X");
        this.tracker.enableExceptionReporting(true);
        this.tracker.enableAdvertisingIdCollection(true);
        this.tracker.enableAutoActivityTracking(true);
    }

    /**
     * Records a view of the named screen.
     */
    public void setGa(String screen){
        this.tracker.setScreenName(screen);
        this.tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer is closed each time the activity becomes visible.
        drawer.closeDrawer(Gravity.LEFT);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects when the activity is hidden, so each return needs a new sign-in before Games
        // calls succeed.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    private boolean isSignedIn() {
        return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {


        // Position 0 creates section number 1, which onAttach later maps to title_section1.
        if (position == 0) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.container, PlaceholderFragment.newInstance(position+1))
                    .commit();
        } else if (position == 1) {
            // When not signed in, this item only connects; onConnected submits data but does not
            // open the leaderboard screen.
            if (isSignedIn()) {
                onShowLeaderboardsRequested();
            } else {
                mSignInClicked = true;
                mGoogleApiClient.connect();

            }
        } else if (position == 2) {
            if (isSignedIn()) {
                onShowAchievementsRequested();
            } else {
                mSignInClicked = true;
                mGoogleApiClient.connect();
            }
        } else if ( position == 3) {
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.LEFT);
            // Builds rating, best rating, attempts, passed and failed, one per line. For example,
            // 7 passed and 3 failed show attempts 10.
            String text = "";
            SharedPreferences prefs = getSharedPreferences(
                    "com.example.games.chesstactics", Context.MODE_PRIVATE);
            text+=getString(R.string.ranking) + " ";
            text+=prefs.getInt("USER_RATING",0);
            text+="\n";
            text+=getString(R.string.top_ranking) + " ";
            text+=prefs.getInt("USER_MAX_RATING",0);
            text+="\n";
            text+=getString(R.string.attempts) + " ";
            int success = prefs.getInt("NUMBER_PASSED",0);
            int failed = prefs.getInt("NUMBER_FAILED",0);
            int all = success + failed;
            text+=all;
            text+="\n";
            text+=getString(R.string.passed) + " ";
            text+=success;
            text+="\n";
            text+=getString(R.string.failed) + " ";
            text+=failed;
            text+="\n";
            BaseGameUtils.makeSimpleDialog(this, getString(R.string.stats), text).show();
        }

    }

    /**
     * Numbers outside 1-4 leave the title unchanged.
     */
    public void onSectionAttached(int number) {
        switch (number) {
            case 1:
                mTitle = getString(R.string.title_section1);
                break;
            case 2:
                mTitle = getString(R.string.title_section2);
                break;
            case 3:
                mTitle = getString(R.string.title_section3);
                break;
            case 4:
                mTitle = getString(R.string.stats);
                break;
        }
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = true;
        // The app menu and title are shown only while the drawer is closed; while it is open, the
        // call goes to the superclass.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            getMenuInflater().inflate(R.menu.main, menu);
            restoreActionBar();
            result = true;
        } else {
            result = super.onCreateOptionsMenu(menu);
        }
        return result;
    }


    /**
     * Every section number inflates the same puzzle layout; the number only sets the title through
     * onAttach.
     */
    public static class PlaceholderFragment extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {


            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            View chessboard = rootView.findViewById(R.id.chessboard);
            // The controllers are created fresh with each view, and the board colors are set
            // before any click can clear a highlight.
            BoardController boardController = new BoardController(getActivity(), chessboard);
            boardController.setColors(getResources().getColor(R.color.dark),
                    getResources().getColor(R.color.light));
            RankingController rankingController = new RankingController(rootView,
                    (TextView) rootView.findViewById(R.id.stateText));
            final ActionResolver actionResolver = new ActionResolver(boardController, rankingController,
                    new InterstitialAd(getActivity()), (LinearLayout) rootView.findViewById(R.id.trainingMode));
            // All 64 squares send their clicks to one ActionResolver; boardDisplay is read
            // directly because it is package-private.
            for (SquareImageView[] column : boardController.boardDisplay) {
                for (SquareImageView square : column) {
                    square.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionResolver.resolveClick((SquareImageView) v);
                        }
                    });
                }
            }
            return rootView;
        }

        @Override
        public void onAttach(Activity activity) {
            // The cast requires this fragment to be hosted by MainActivity.
            super.onAttach(activity);
            ((MainActivity) activity).onSectionAttached(
                    getArguments().getInt(ARG_SECTION_NUMBER));
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Runs on every successful connection, whatever started it.
        submitAchievements();
        submitScore();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Reached only from the signed-in branch of the drawer, so the dialog branch is taken only if
     * the client disconnects in between.
     */
    public void onShowLeaderboardsRequested() {
        if (isSignedIn()) {
            startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient),
                    RC_UNUSED);
        } else {
            BaseGameUtils.makeSimpleDialog(this, getString(R.string.leaderboards_not_available)).show();
        }
    }

    public void onShowAchievementsRequested() {
        if (isSignedIn()) {
            startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient),
                    RC_UNUSED);
        } else {
            BaseGameUtils.makeSimpleDialog(this, getString(R.string.leaderboards_not_available)).show();
        }
    }


    /**
     * Does nothing when not signed in; the score is not queued for later.
     */
    public void submitScore(int score) {

        if(isSignedIn()) {
            Games.Leaderboards.submitScore(mGoogleApiClient, getString(R.string.leaderboard_rating), score);
        }
    }

    /**
     * Attempts are passed plus failed; for example, 40 passed and 10 failed submit 50 attempts and
     * 40 solved.
     */
    public void submitNumberOfPuzzleChart() {
        if(isSignedIn()) {
            SharedPreferences prefs = getSharedPreferences(
                    "com.example.games.chesstactics", Context.MODE_PRIVATE);
            int success = prefs.getInt("NUMBER_PASSED",0);
            int failed = prefs.getInt("NUMBER_FAILED",0);
            int all = success + failed;

            Games.Leaderboards.submitScore(mGoogleApiClient, getString(R.string.leaderboard_puzzle_attempts), all);
            Games.Leaderboards.submitScore(mGoogleApiClient, getString(R.string.leaderboard_solved_puzzles), success);
        }
    }

    /**
     * Submits the stored best rating, not the current one.
     */
    public void submitScore() {
        if(isSignedIn()) {
            SharedPreferences prefs = getSharedPreferences(
                    "com.example.games.chesstactics", Context.MODE_PRIVATE);
            int topRating = prefs.getInt("USER_MAX_RATING",0);
            Games.Leaderboards.submitScore(mGoogleApiClient, getString(R.string.leaderboard_rating), topRating);
        }

    }


    /**
     * Each achievement is unlocked at most once per install: its preference key is written after
     * unlocking, and contains() checks only that the key exists.
     */
    public void submitAchievements() {
        if(isSignedIn()) {
            SharedPreferences prefs = getSharedPreferences(
                    "com.example.games.chesstactics", Context.MODE_PRIVATE);
            int topRating = prefs.getInt("USER_MAX_RATING",0);
            int success = prefs.getInt("NUMBER_PASSED",0);
            int failed = prefs.getInt("NUMBER_FAILED",0);
            int attempts = success + failed;

            // The thresholds are best rating 2000 for queen, 1 solved for pawn, 50 for knight, 100
            // for bishop, 500 for rook, and 300 attempts for king. With 120 passed and 200 failed
            // (320 attempts), pawn, knight, bishop and king unlock but rook does not.
            if(prefs.contains("A_QUEEN") == false) {
                if(topRating >= 2000) {
                    Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_queen));
                    prefs.edit().putBoolean("A_QUEEN",true).apply();
                }
            }

            if(prefs.contains("A_PAWN") == false) {
                if(success >= 1) {
                    Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_pawn));
                    prefs.edit().putBoolean("A_PAWN", true).apply();
                }
            }
            if(prefs.contains("A_BISHOP") == false) {
                if(success >= 100) {
                    Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_bishop));
                    prefs.edit().putBoolean("A_BISHOP", true).apply();
                }
            }
            if(prefs.contains("A_KING") == false) {
                if(attempts >= 300) {
                    Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_king));
                    prefs.edit().putBoolean("A_KING", true).apply();
                }
            }
            if(prefs.contains("A_ROOK") == false) {
                if(success >= 500) {
                    Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_rook));
                    prefs.edit().putBoolean("A_ROOK", true).apply();
                }
            }
            if(prefs.contains("A_KNIGHT") == false) {
                if(success >= 50) {
                    Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_knight));
                    prefs.edit().putBoolean("A_KNIGHT", true).apply();
                }
            }

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sign-in resolution has ended, so the next failure may start another one.
        if (requestCode == RC_SIGN_IN) {
            mResolvingConnectionFailure = false;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failure while a resolution is already open is ignored.
        if (mResolvingConnectionFailure) {
            return;
        }

        // Both triggers are cleared, so a single failure starts at most one resolution and later
        // failures stay quiet until the user clicks again.
        if (mSignInClicked || mAutoStartSignInflow) {
            mAutoStartSignInflow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = true;
            System.out.println("here: " + connectionResult.getErrorCode());

            // When the helper returns false, no resolution is pending, so the guard is lifted for
            // the next attempt.
            if (!BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient, connectionResult,
                    RC_SIGN_IN, "There was an issue with sign in.  Please try again later.")) {
                mResolvingConnectionFailure = false;
            }
        }

    }

}
