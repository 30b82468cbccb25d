/*
 * Checks that PgnParser and WtharveyParser read the files under stubs/puzzles into PuzzleToDb
 * entries holding a FEN position, the solution text and the rating handed to the parser.
 */
package com.belbetor.games.chesstactics;

import com.belbetor.games.chesstactics.fenparser.PuzzleToDb;
import com.belbetor.games.chesstactics.fenparser.fileparsers.PgnParser;
import com.belbetor.games.chesstactics.fenparser.fileparsers.WtharveyParser;
import com.belbetor.games.chesstactics.puzzle.Tactics;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Reads the stand-in server's puzzle files: the entry whose line doesn't replay is skipped.
 */
public class PuzzleImportTest {

    @Test
    public void pgnFileGivesTheValidPuzzlesWithoutCommentsOrVariations() throws Exception {
        // The path is relative to the working directory, so the test must run from the project
        // root; 1400 is the rating the parser attaches, checked just below.
        List<PuzzleToDb> puzzles = PgnParser.parseFile(new File("stubs/puzzles/puzzles.pgn"), 1400);
        assertEquals(2, puzzles.size());
        assertEquals("2r3k1/5ppp/8/8/Q7/8/5PPP/4R1K1 w - - 0 1", puzzles.get(0).getPosition());
        // The solution is compared verbatim, so it must keep the move numbers, the double space
        // before the second move and the result marker.
        assertEquals("1. Re8+ Rxe8  2. Qxe8# 1-0", puzzles.get(0).getSolution());
        assertEquals(1400, puzzles.get(0).getRating());
        // Replaying the second puzzle with Tactics must count one move, so its solution has to fit
        // its position.
        assertEquals(1, new Tactics(puzzles.get(1).getPosition(), puzzles.get(1).getSolution()).getNumberOfMoves());
        // A file that ends inside a solution, with no result marker, still gives its last puzzle.
        File cut = File.createTempFile("cut", ".pgn");
        cut.deleteOnExit();
        // A mate in one by promotion, with nothing after it.
        Files.write(cut.toPath(), "[FEN \"7k/4P3/6K1/8/8/8/8/8 w - - 0 1\"]\n\n1. e8=Q#\n".getBytes());
        assertEquals("1. e8=Q#", PgnParser.parseFile(cut, 1400).get(0).getSolution());
    }

    @Test
    public void wtharveyFileGivesTheValidPuzzles() {
        List<PuzzleToDb> puzzles = WtharveyParser.parseFile(new File("stubs/puzzles/wtharvey.txt"), 1600);
        assertEquals(2, puzzles.size());
        assertEquals("1... Re1+ 2. Rxe1 Qxe1#", puzzles.get(0).getSolution());
        assertEquals("1. Rd7 f5 2. exf6", puzzles.get(1).getSolution());
        assertEquals(1600, puzzles.get(1).getRating());
    }
}
