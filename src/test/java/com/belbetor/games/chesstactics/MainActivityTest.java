/*
 * Drives the whole app through Robolectric. Each test builds MainActivity, waits for the server
 * calls it starts, then taps squares, buttons and drawer items, and reads back piece images,
 * square colours, texts, preferences and log lines. One PuzzleServer is started once for the class
 * on the puzzle files folder. A test that stops it sets serverStopped so the After hook starts it
 * again. waitForServer polls the main looper until the conProg view hides, and every asynchronous
 * reply is awaited this way. Pieces read back as drawable names such as wq, and squares are found
 * by id names such as e4.
 */
package com.belbetor.games.chesstactics;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belbetor.games.chesstactics.controller.MainActivity;
import com.belbetor.games.chesstactics.server.PuzzleServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's jobs, from MainActivity's start, against the stand-in puzzle server. The server hands
 * each new player the puzzles in file order: back-rank mate in two (white), promotion (white),
 * back-rank mate in two (black), en passant (white).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static PuzzleServer server;
    /**
     * Set by tests that stop the shared server, so restartServer brings it back for the next test;
     * startServerAgain clears it.
     */
    private boolean serverStopped;
    private MainActivity activity;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new PuzzleServer(new File("stubs/puzzles"));
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void restartServer() throws IOException {
        if (serverStopped)
            server.start();
    }

    @Test
    public void startShowsThePuzzleScreenAndTheDrawer() {
        start();
        assertEquals("Puzzles", activity.getSupportActionBar().getTitle().toString());
        ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
        // The drawer's adapter holds the three section titles with Statistics last, which
        // chooseDrawerItem(3) opens.
        assertEquals(4, drawer.getAdapter().getCount());
        assertEquals("Statistics", drawer.getAdapter().getItem(3));
        // The first puzzle's white queen on a4 shows that the puzzle was loaded from the server.
        assertEquals("wq", piece("a4"));
        assertTrue(logged("Tracker", "Loaded puzzle"));
    }

    @Test
    public void firstStartCreatesThePlayerAndALaterStartFetchesIt() {
        start();
        assertEquals("1500", text(R.id.rankingTextView));
        int userId = prefs().getInt("USER_ID", -1);
        assertTrue(userId > 0);
        // e1 to e7 is not the first puzzle's answer, so the attempt fails and costs 20 points,
        // 1500 to 1480, as seen after the restart.
        move("e1", "e7");
        waitForServer();
        start();
        assertEquals(userId, prefs().getInt("USER_ID", -1));
        assertEquals("1480", text(R.id.rankingTextView));
        // The server hands this player its second puzzle.
        assertEquals("wp", piece("e7"));
    }

    @Test
    public void boardIsTurnedRoundWhenBlackIsToMove() {
        start();
        View board = activity.findViewById(R.id.chessboard);
        assertEquals(0f, board.getRotation(), 0);
        // Two skips reach the third puzzle, black's mate in two, so the board is rotated 180
        // degrees and the black queen shows on a5.
        nextPuzzle();
        nextPuzzle();
        assertEquals("bq", piece("a5"));
        assertEquals(180f, board.getRotation(), 0);
    }

    @Test
    public void onlyPiecesOfTheSideToMoveAreSelected() {
        start();
        // Tapping the white rook marks it green and shades the squares it can reach darker while
        // keeping their pattern: e5 dark, e8 light.
        tap("e1");
        assertEquals(Color.GREEN, background("e1"));
        assertEquals(color(R.color.darkDarker), background("e5"));
        assertEquals(color(R.color.lightDarker), background("e8"));
        tap("a4");
        assertEquals(Color.GREEN, background("a4"));
        assertEquals(color(R.color.dark), background("e1"));
        assertEquals(color(R.color.dark), background("e5"));
        // Tapping an enemy piece that is not a legal target clears the selection without moving
        // anything.
        tap("c8");
        assertEquals(color(R.color.light), background("a4"));
        assertEquals(color(R.color.light), background("c8"));
        tap("d4");
        assertEquals(color(R.color.dark), background("d4"));
    }

    @Test
    public void rightMovesGetTheReplyAndPassThePuzzle() {
        start();
        // The right first move shows at once; the app plays black's reply after a delay, here
        // within one second of looper time.
        move("e1", "e8");
        assertEquals("wr", piece("e8"));
        assertEquals("br", piece("c8"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(piece("c8"));
        assertEquals("br", piece("e8"));
        // The queen takes on e8 to finish the line, so the puzzle is marked correct.
        move("a4", "e8");
        assertEquals("Correct", text(R.id.stateText));
        assertEquals(Color.GREEN, ((TextView) activity.findViewById(R.id.stateText)).getCurrentTextColor());
        waitForServer();
        // A pass adds 12 here, 1500 to 1512, and the stored best rating follows it.
        assertEquals("1512", text(R.id.rankingTextView));
        assertEquals("(+12.0 )", text(R.id.rankingChangeTextView));
        assertEquals(1, prefs().getInt("NUMBER_PASSED", 0));
        assertEquals(1512, prefs().getInt("USER_MAX_RATING", 0));
        // The training controls appear once the attempt is over, whether it passed or failed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.trainingMode).getVisibility());
        assertTrue(logged("Tracker", "Passed"));
        // The last move's squares (a4, e8) are plain in the next puzzle, so e8 shows as reachable.
        nextPuzzle();
        tap("e7");
        assertEquals(color(R.color.lightDarker), background("e8"));
    }

    @Test
    public void anyOtherMoveFailsThePuzzle() {
        start();
        // A wrong move is undone at once, so the rook is back on e1 while the result is sent.
        move("e1", "e7");
        assertEquals("Wrong", text(R.id.stateText));
        assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.stateText)).getCurrentTextColor());
        assertEquals("wr", piece("e1"));
        waitForServer();
        assertEquals("1480", text(R.id.rankingTextView));
        assertEquals("(-20.0 )", text(R.id.rankingChangeTextView));
        assertEquals(1, prefs().getInt("NUMBER_FAILED", 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.trainingMode).getVisibility());
        assertTrue(logged("Tracker", "Failed"));
    }

    @Test
    public void promotionDialogOffersTheMoversPieces() {
        start();
        nextPuzzle();
        // Moving the second puzzle's pawn to e8 opens the piece dialog instead of moving; its
        // images are in the mover's colour.
        move("e7", "e8");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("wq", drawableName(((ImageView) dialog.findViewById(R.id.queen)).getDrawable()));
        assertEquals("wk", drawableName(((ImageView) dialog.findViewById(R.id.knight)).getDrawable()));
        // A rook is not the solution, so the puzzle fails and the pawn stays on e7.
        dialog.findViewById(R.id.rook).performClick();
        assertEquals("Wrong", text(R.id.stateText));
        assertEquals("wp", piece("e7"));
        waitForServer();
        move("e7", "e8");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.queen).performClick();
        assertEquals("wq", piece("e8"));
    }

    @Test
    public void trainingModeReplaysTheStoredLine() {
        start();
        // Failing first turns on training mode, which replays the stored solution from the start.
        move("e1", "e7");
        waitForServer();
        // Each nextMove plays one solution move; the reply comes after the delay, so the looper is
        // idled in between.
        activity.findViewById(R.id.nextMove).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.nextMove).performClick();
        assertEquals("wq", piece("e8"));
        // From the end one move is taken back, from elsewhere a move and its reply.
        activity.findViewById(R.id.previousMove).performClick();
        assertEquals("br", piece("e8"));
        assertEquals("wq", piece("a4"));
        activity.findViewById(R.id.previousMove).performClick();
        assertEquals("wr", piece("e1"));
        assertEquals("br", piece("c8"));
        activity.findViewById(R.id.nextMove).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.restart).performClick();
        assertEquals("wr", piece("e1"));
        assertNull(piece("e8"));
    }

    @Test
    public void nextPuzzleButtonLoadsAnotherAndShowsAnAdEveryThirdClick() {
        start();
        for (int i = 0; i < 4; i++)
            nextPuzzle();
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertEquals("wq", piece("a4"));
        // After a failed call the button sends that call again instead of loading a puzzle.
        stopServer();
        serverStopped = true;
        // With the server down this attempt's rating call fails; after the dialog is dismissed the
        // button resends it, giving 1480 without loading a new puzzle.
        move("e1", "e7");
        waitForServer();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        startServerAgain();
        nextPuzzle();
        assertEquals("1480", text(R.id.rankingTextView));
        assertEquals("wr", piece("e1"));
    }

    @Test
    public void connectionFailureShowsADialogWhoseReloadResendsTheCall() throws IOException {
        stopServer();
        serverStopped = true;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForServer();
        // The failure dialog shows the connection message, and its reload button resends the user
        // request once the server is back.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.connectionFailedMessage),
                ((TextView) dialog.findViewById(R.id.messagetext)).getText().toString());
        startServerAgain();
        dialog.findViewById(R.id.reloadMessage).performClick();
        waitForServer();
        assertEquals("1500", text(R.id.rankingTextView));
        assertEquals("wq", piece("a4"));
    }

    @Test
    public void statisticsDialogShowsTheStoredCounters() {
        start();
        move("e1", "e7");
        waitForServer();
        chooseDrawerItem(3);
        // The counters come from the preferences written after the failed attempt, one per line,
        // each line ending with a newline.
        assertEquals("Rating: 1480\nTop rating: 1480\nAttempts: 1\nPassed: 0\nFailed: 1\n",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void leaderboardsAndAchievementsSignInFirst() {
        start();
        move("e1", "e8");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        move("a4", "e8");
        waitForServer();
        // The first leaderboard pick only signs in, sending the best rating and unlocking earned
        // achievements; no screen opens until the next pick.
        chooseDrawerItem(1);
        assertTrue(logged("GoogleApiClient", "signed in"));
        assertTrue(logged("Games", "score leaderboard_rating 1512"));
        assertTrue(logged("Games", "unlocked achievement_pawn"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        chooseDrawerItem(1);
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        chooseDrawerItem(2);
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void achievementsUnlockAtTheirThresholds() {
        // Preferences are seeded before start so the sign-in reads them; with these values pawn,
        // knight and king unlock, and bishop, rook and queen do not.
        prefs().edit().putInt("NUMBER_PASSED", 50).putInt("NUMBER_FAILED", 250)
                .putInt("USER_MAX_RATING", 1999).apply();
        start();
        chooseDrawerItem(2);
        for (String unlocked : new String[]{"pawn", "knight", "king"})
            assertTrue(unlocked, logged("Games", "unlocked achievement_" + unlocked));
        for (String locked : new String[]{"bishop", "rook", "queen"})
            assertFalse(locked, logged("Games", "unlocked achievement_" + locked));
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the server calls the activity starts when it is created.
        waitForServer();
    }

    private void startServerAgain() {
        try {
            server.start();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        serverStopped = false;
    }

    /** Runs the main looper until the progress bar of the last server call is hidden. */
    private void waitForServer() {
        waitUntil(() -> activity.findViewById(R.id.conProg).getVisibility() != View.VISIBLE);
    }

    private static void waitUntil(BooleanSupplier done) {
        // A twenty-second limit; the final assert fails the test if the condition never holds.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Idling runs queued main-thread work such as the HTTP callbacks, and the short sleep
            // gives the background request time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private void nextPuzzle() {
        activity.findViewById(R.id.loadNextPuzzle).performClick();
        waitForServer();
    }

    /**
     * Clicks the drawer list at the given index as a tap would, which reaches
     * NavigationDrawerFragment's listener.
     */
    private void chooseDrawerItem(int position) {
        ((ListView) activity.findViewById(R.id.navigation_drawer)).performItemClick(null, position, position);
    }

    private SharedPreferences prefs() {
        // The same preferences file the app uses, so tests can seed and read its counters.
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.example.games.chesstactics", Context.MODE_PRIVATE);
    }

    private ImageView square(String name) {
        // Square views have id names matching square names, so e4 resolves to the view with id e4.
        return (ImageView) activity.findViewById(
                activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private void tap(String name) {
        square(name).performClick();
    }

    private void move(String from, String to) {
        tap(from);
        tap(to);
    }

    private String piece(String name) {
        return drawableName(square(name).getDrawable());
    }

    private String drawableName(Drawable drawable) {
        // Maps a drawable back to the resource it was created from, giving names such as wq, or
        // null for an empty square.
        return drawable == null ? null
                : activity.getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
    }

    private int background(String name) {
        return ((ColorDrawable) square(name).getBackground()).getColor();
    }

    private int color(int id) {
        return activity.getResources().getColor(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.contains(message))
                return true;
        return false;
    }
}
