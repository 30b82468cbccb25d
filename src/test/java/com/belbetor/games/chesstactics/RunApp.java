/*
 * Starts the app inside Robolectric against the local PuzzleServer and prints the first screen.
 * text() reads a TextView by id, and pieces() looks up the 64 square views to describe the board.
 */
package com.belbetor.games.chesstactics;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbetor.games.chesstactics.controller.MainActivity;
import com.belbetor.games.chesstactics.server.PuzzleServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as its host: the stand-in puzzle server starts on this
 * machine, MainActivity is created, and once the first puzzle is on the board the screen is
 * printed. Not a test: run it with mvn -B -ntp test -Dtest=RunApp.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        PuzzleServer server = new PuzzleServer(new File("stubs/puzzles"));
        server.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long deadline = System.currentTimeMillis() + 10000;
        // The loop idles Robolectric's main looper so that queued work runs, polling every 10 ms
        // until a piece shows or ten seconds pass; after a timeout the printout just shows an
        // empty board.
        while (pieces(activity).isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("Title:  " + activity.getSupportActionBar().getTitle());
        System.out.println("Rating: " + text(activity, R.id.rankingTextView) + " " + text(activity, R.id.rankingChangeTextView));
        System.out.println("State:  " + text(activity, R.id.stateText));
        System.out.println("Board:  " + pieces(activity));
        server.stop();
    }

    private static CharSequence text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    private static String pieces(MainActivity activity) {
        StringBuilder board = new StringBuilder();
        // Ranks run from 8 down to 1 and files from a to h, so squares print in reading order from
        // White's side, starting with a8.
        for (int number = 8; number >= 1; number--) {
            for (char letter = 'a'; letter <= 'h'; letter++) {
                // Square views are found by resource names such as e4; getIdentifier gives 0 for
                // an unknown name, and a square with no view counts as empty.
                int id = activity.getResources().getIdentifier("" + letter + number, "id", activity.getPackageName());
                ImageView square = (ImageView) activity.findViewById(id);
                Drawable piece = square == null ? null : square.getDrawable();
                if (piece != null) {
                    // Each piece is named by the resource entry its drawable was created from, as
                    // recorded by Robolectric's shadow.
                    board.append(letter).append(number).append(' ')
                            .append(activity.getResources().getResourceEntryName(shadowOf(piece).getCreatedFromResId())).append("  ");
                }
            }
        }
        return board.toString();
    }
}
