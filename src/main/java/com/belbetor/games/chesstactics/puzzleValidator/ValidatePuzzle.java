/*
 * Accepts a puzzle only if it has moves and checkMove allows each one in order, with doMove
 * applied to the puzzle's own GamePosition object after each check.
 */
package com.belbetor.games.chesstactics.puzzleValidator;

import com.belbetor.games.chesstactics.chessrules.GamePosition;
import com.belbetor.games.chesstactics.chessrules.Move;
import com.belbetor.games.chesstactics.puzzle.Tactics;

public class ValidatePuzzle {

	public static boolean validatePuzzle(Tactics p) {
		// A solution with no moves is rejected.
		if(p.getMoves().size() == 0 ) {
			return false;
		}
		for(int i = 0; i < p.getMoves().size(); i++) {
			// The loop stops at the first move that is refused.
			if(!movePiece(p.getGamePosition(), p.getMoveById(i))) {
				return false;
			}
		}
		return true;
	}
	
	public static boolean movePiece(GamePosition gp, Move m) {
		boolean moved = false;
		if (gp.checkMove(m)) {
			gp.doMove(m);
			moved = true;
		}
		return moved;
	}
}
