/*
 * Checks the rules layer with plain JUnit: move generation for each piece, SAN parsing with
 * disambiguation, promotion and en passant, rejection of bad FEN and illegal lines, and the
 * solution token. Each helper builds a GamePosition with FenParser. It then lists a piece's target
 * squares as sorted names, parses a solution into Moves, or parses and plays those moves. Squares
 * are written as Position.toString writes them, so the sets compare directly.
 */
package com.belbetor.games.chesstactics;

import com.belbetor.games.chesstactics.chessrules.GamePosition;
import com.belbetor.games.chesstactics.chessrules.Move;
import com.belbetor.games.chesstactics.chessrules.PieceType;
import com.belbetor.games.chesstactics.chessrules.Position;
import com.belbetor.games.chesstactics.chessrules.piecerules.PieceRules;
import com.belbetor.games.chesstactics.fenparser.BracketsParser;
import com.belbetor.games.chesstactics.fenparser.FenParser;
import com.belbetor.games.chesstactics.fenparser.SolutionParser;
import com.belbetor.games.chesstactics.puzzle.PuzzleTokenHelper;
import com.belbetor.games.chesstactics.puzzle.Tactics;
import com.belbetor.games.chesstactics.puzzleValidator.ValidatePuzzle;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

public class ChessRulesTest {

    @Test
    public void slidingPiecesStopAtPiecesTakeEnemiesButNeverKings() {
        // Rook d4: own pawn d6, black king d2, black pawn f4.
        assertEquals(squares("a4", "b4", "c4", "e4", "f4", "d5", "d3"),
                moves("8/8/3P4/8/3R1p2/8/3k4/8 w - - 0 1", "d4"));
        // The bishop from a1 reaches e5 by taking the black knight and stops there, so f6 and the
        // squares beyond it are absent.
        assertEquals(squares("b2", "c3", "d4", "e5"), moves("8/8/8/4n3/8/8/8/B7 w - - 0 1", "a1"));
        // The queen's file is blocked by its own pawn on a2, and its rank by the knight on b1,
        // which it may take.
        assertEquals(squares("b1", "b2", "c3", "d4", "e5", "f6", "g7", "h8"),
                moves("8/8/8/8/8/8/P7/Qn6 w - - 0 1", "a1"));
    }

    @Test
    public void knightsJumpAndKingsStepWithinTheBoard() {
        assertEquals(squares("b3", "c2"), moves("8/8/8/8/8/8/PP6/N7 w - - 0 1", "a1"));
        // Black king on h8 with its own pawn on g7: g8 and h7 remain, and g7 is excluded.
        assertEquals(squares("g8", "h7"), moves("7k/6p1/8/8/8/8/8/8 b - - 0 1", "h8"));
    }

    @Test
    public void pawnsPushOnlyToEmptySquaresAndTakeDiagonally() {
        String fen = "8/8/8/8/7n/4nb2/P3P2P/8 w - - 0 1";
        // a2 is on the starting rank with a3 empty, so the double step to a4 is also offered.
        assertEquals(squares("a3", "a4"), moves(fen, "a2"));
        // e2 is blocked by the knight on e3 and can only take the bishop on f3; d3 is empty, so
        // there is no capture there.
        assertEquals(squares("f3"), moves(fen, "e2"));
        assertEquals(squares("h3"), moves(fen, "h2"));
        // The double step to d5 is barred by black's own bishop, and c6 holds a white knight to
        // take.
        assertEquals(squares("c6", "d6"), moves("8/3p4/2N5/3b4/8/8/8/8 b - - 0 1", "d7"));
    }

    @Test
    public void enPassantOnlyRightAfterTheDoubleStep() {
        GamePosition white = play("4k3/3p4/8/4P3/8/8/8/4K3 b - - 0 1", "1... d5 2. exd6");
        assertEquals(PieceType.WHITE_PAWN, white.getPieceOnPosition(square("d6")));
        assertFalse(white.isPieceOnPosition(square("d5")));
        GamePosition black = play("4k3/8/8/8/3p4/8/4P3/4K3 w - - 0 1", "1. e4 dxe3");
        assertEquals(PieceType.BLACK_PAWN, black.getPieceOnPosition(square("e3")));
        assertFalse(black.isPieceOnPosition(square("e4")));
        assertIllegal("4k3/3p4/8/4P3/8/8/8/4K3 b - - 0 1", "1... d5 2. Kf1 Kf8 3. exd6");
        // A copy of the position, as the solution parser takes, keeps the en passant square.
        GamePosition afterDoubleStep = play("4k3/3p4/8/4P3/8/8/8/4K3 b - - 0 1", "1... d5");
        assertEquals(1, SolutionParser.parseSolution("2. exd6", afterDoubleStep).size());
    }

    @Test
    public void promotionPutsTheChosenPieceOnTheLastRank() {
        List<Move> moves = parse("3r3k/4P3/8/8/8/8/8/7K w - - 0 1", "1. exd8=N");
        assertEquals(PieceType.WHITE_KNIGHT, moves.get(0).getPromotionTo());
        GamePosition gp = play("7k/8/8/8/8/8/3p4/K7 b - - 0 1", "1... d1=Q");
        assertEquals(PieceType.BLACK_QUEEN, gp.getPieceOnPosition(square("d1")));
    }

    @Test
    public void badFenIsRejected() {
        // Too few ranks, a board with no side to move, and an empty string must each throw
        // IllegalArgumentException.
        for (String fen : new String[]{"8/8/8 w - - 0 1", "8/8/8/8/8/8/8/8", ""}) {
            try {
                FenParser.pareFen(fen);
                fail(fen);
            } catch (IllegalArgumentException expected) {
            }
        }
        assertEquals(1, FenParser.pareFen("8/8/8/8/8/8/8/k6K b - - 0 1").getToMove());
    }

    @Test
    public void sanPicksThePieceNamedByFileOrRank() {
        String knights = "7k/8/8/8/8/8/8/1N3N1K w - - 0 1";
        // Both knights reach d2, so the file letter after N picks the piece that moves.
        assertEquals(square("b1"), parse(knights, "1. Nbd2").get(0).getFrom());
        assertEquals(square("f1"), parse(knights, "1. Nfd2").get(0).getFrom());
        String rooks = "7k/8/8/R7/8/8/8/R6K w - - 0 1";
        // Both rooks share the a-file, so a rank digit picks the piece that moves.
        assertEquals(square("a1"), parse(rooks, "1. R1a3").get(0).getFrom());
        assertEquals(square("a5"), parse(rooks, "1. R5a3").get(0).getFrom());
    }

    @Test
    public void moveNumbersResultsAndVariationsAreSkipped() {
        // Move numbers, check and mate marks and the result 1-0 are skipped, leaving three moves.
        assertEquals(3, parse("2r3k1/5ppp/8/8/Q7/8/5PPP/4R1K1 w - - 0 1", "12. Re8+ Rxe8 13. Qxe8# 1-0").size());
        // Nested parentheses are removed with their contents, but the spaces around them stay,
        // hence the double space.
        assertEquals("e4  e5", BracketsParser.removeBrakets("e4 (d4 (c4)) e5"));
    }

    @Test
    public void aSolutionWithAnIllegalMoveIsRejected() {
        // White has no queen, so no piece can make Qd8.
        assertIllegal("6k1/5ppp/8/8/8/8/5PPP/6K1 w - - 0 1", "1. Qd8#");
        // Kg7 lands on black's own pawn and Kg3 is two ranks from h1; either move makes the line
        // illegal.
        assertIllegal("6k1/5ppp/8/8/8/8/5PPP/6K1 w - - 0 1", "1. Kh1 Kg7 2. Kg3");
        GamePosition gp = FenParser.pareFen("6k1/8/8/8/8/8/8/6K1 w - - 0 1");
        // checkMove refuses a black move on white's turn, and a move whose piece type differs from
        // the piece on its from square.
        assertFalse(gp.checkMove(new Move(PieceType.BLACK_KING, square("g8"), square("f8"))));
        assertFalse(gp.checkMove(new Move(PieceType.WHITE_QUEEN, square("g1"), square("f1"))));
        // A Tactics whose solution is only a result has no moves and fails validation.
        assertFalse(ValidatePuzzle.validatePuzzle(new Tactics("6k1/8/8/8/8/8/8/6K1 w - - 0 1", "1-0")));
    }

    @Test
    public void solutionTokenIsBase64OfTheMoves() throws Exception {
        List<Move> moves = parse("2r3k1/5ppp/8/8/Q7/8/5PPP/4R1K1 w - - 0 1", "1. Re8+ Rxe8 2. Qxe8#");
        String token = PuzzleTokenHelper.getCodeForPuzzle(moves);
        assertEquals("UmU4IFJlOCBRZTgg", token);
        // Decoding gives each move's piece letter and target square followed by a space; capture,
        // check and mate marks are not kept.
        assertEquals("Re8 Re8 Qe8 ", PuzzleTokenHelper.decryptMoves(token));
        assertEquals("", PuzzleTokenHelper.getMoveToString(null));
    }

    private static Position square(String name) {
        return new Position(name.charAt(0) - 'a', name.charAt(1) - '1');
    }

    private static Set<String> squares(String... names) {
        return new TreeSet<String>(Arrays.asList(names));
    }

    private static Set<String> moves(String fen, String from) {
        GamePosition gp = FenParser.pareFen(fen);
        Set<String> result = new TreeSet<String>();
        for (Position p : PieceRules.getPieceMoves(gp.getPieceOnPosition(square(from)), square(from), gp))
            result.add(p.toString());
        return result;
    }

    private static List<Move> parse(String fen, String solution) {
        return SolutionParser.parseSolution(solution, FenParser.pareFen(fen));
    }

    private static GamePosition play(String fen, String solution) {
        GamePosition gp = FenParser.pareFen(fen);
        for (Move m : SolutionParser.parseSolution(solution, gp))
            gp.doMove(m);
        return gp;
    }

    private static void assertIllegal(String fen, String solution) {
        try {
            // Any IllegalArgumentException passes; a parse that returns normally fails the test
            // with the solution text.
            parse(fen, solution);
            fail(solution);
        } catch (IllegalArgumentException expected) {
        }
    }
}
