/*
 * Parses a solution line into a list of Moves. It strips annotations and move numbers, resolves
 * each remaining token against a working GamePosition built from the given one, and plays the move
 * there so later tokens see the updated board. The side to move alternates after each move, and an
 * illegal move aborts the whole parse.
 */
package com.belbetor.games.chesstactics.fenparser;

import com.belbetor.games.chesstactics.chessrules.ChessColor;
import com.belbetor.games.chesstactics.chessrules.GamePosition;
import com.belbetor.games.chesstactics.chessrules.Move;

import java.util.ArrayList;
import java.util.List;

public class SolutionParser {

	public static List<Move> parseSolution(String solution, GamePosition gamePosition) throws IllegalArgumentException {
		GamePosition gp = new GamePosition(gamePosition);
		List<Move> moveSolution;

		// Two-digit patterns are removed before one-digit ones so that "12." leaves no stray "1".
		// For example, "1. e4 e5 2. Nf3+" yields e4, e5 and Nf3 among empty tokens.
		String[] moves = solution.replace("+", "").replace("x", "").replace("#", "").replace("if", "")
				.replaceAll("\\$[0-9]{2}", "").replaceAll("\\$[0-9]{1}", "")
				.replaceAll("[0-9]{2}\\.", "").replaceAll("[0-9]{1}\\.", "").replace(".", "")
				.replace("=", "").replace("1-0", "").replace("0-1", "").replace("1/2-1/2", "").replace("*", "")
				.replace("--", "").split(" ");
		moveSolution = new ArrayList<>();

		int colorToMove = gp.getToMove();
		for (int i = 0; i < moves.length; i++) {

			// Empty tokens left by doubled spaces are skipped here.
			if (moves[i].length() >= 2) {
				Move m = MoveResolver.resolveMove(moves[i], gp, colorToMove);
				moveSolution.add(m);
				if (!gp.checkMove(m)) {
					throw new IllegalArgumentException("incorrect move!");
				}
				gp.doMove(m);
				colorToMove = changeColor(colorToMove);
			}
		}

		return moveSolution;

	}

	private static int changeColor(int colorToMove) {
		if (colorToMove == ChessColor.WHITE) {
			return ChessColor.BLACK;
		}
		return ChessColor.WHITE;
	}
}
