/*
 * Holds one puzzle: the position parsed from a FEN string, the moves parsed against that position,
 * and the colour to move at the start.
 */
package com.belbetor.games.chesstactics.puzzle;

import com.belbetor.games.chesstactics.chessrules.GamePosition;
import com.belbetor.games.chesstactics.chessrules.Move;
import com.belbetor.games.chesstactics.fenparser.FenParser;
import com.belbetor.games.chesstactics.fenparser.SolutionParser;

import java.util.List;

public class Tactics {

	int id;
	GamePosition gamePosition;
	List<Move> moves;
	int playerColor;

	public Tactics(String position, String solution) throws IllegalArgumentException {
		// The position is parsed first, because SolutionParser reads the moves against it.
		this.gamePosition = FenParser.pareFen(position);
		this.moves = SolutionParser.parseSolution(solution, gamePosition);
		// This is read before any move is played, so it is the colour to move in the starting
		// position.
		playerColor = gamePosition.getToMove();
	}

	public GamePosition getGamePosition() {
		return gamePosition;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setGamePosition(GamePosition gamePosition) {
		this.gamePosition = gamePosition;
	}

	public List<Move> getMoves() {
		return moves;
	}

	public void setMoves(List<Move> moves) {
		this.moves = moves;
	}

	public int getPlayerColor() {
		return playerColor;
	}

	public void setPlayerColor(int playerColor) {
		this.playerColor = playerColor;
	}
	
	public Move getMoveById(int id) {
		// An index at or past the end gives null instead of an exception; a negative index still
		// throws.
		return moves.size() > id ? moves.get(id) : null;
	}

	public int getNumberOfMoves() {
		// Unlike getMoveById, this accepts a null move list.
		return moves == null ? 0 : moves.size();
	}
}
