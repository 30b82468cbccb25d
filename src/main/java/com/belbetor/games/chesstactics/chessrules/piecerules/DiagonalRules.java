/*
 * Adds the squares a sliding piece reaches along the four diagonals to a list the caller passes
 * in; bishops and queens use it. Each ray walks outward one step at a time, and
 * PositionHelper.addCell decides whether to record each square and whether the ray goes on. A ray
 * therefore ends at the board edge or at the first occupied square, which is kept only if it holds
 * a capturable piece.
 */
package com.belbetor.games.chesstactics.chessrules.piecerules;

import com.belbetor.games.chesstactics.chessrules.GamePosition;
import com.belbetor.games.chesstactics.chessrules.PieceType;
import com.belbetor.games.chesstactics.chessrules.Position;

import java.util.List;

public class DiagonalRules {

	public static void addRules(List<Position> result, GamePosition gp, Position piecePosition, PieceType p) {
		addBottomLeftDiagonal(result, gp, piecePosition, p);
		addBottomRightDiagonal(result, gp, piecePosition, p);
		addTopRightDiagonal(result, gp, piecePosition, p);
		addTopLeftDiagonal(result, gp, piecePosition, p);
	}

	private static void addTopLeftDiagonal(List<Position> result, GamePosition gp, Position piecePosition, PieceType p) {
		// At most seven steps, which covers a full diagonal. For example, from c1 (2,0) the
		// top-left ray stops at once because (1,1) is free but (0,2) continues until the edge,
		// while the bottom-left ray stops at (1,-1), which is off the board.
		for(int i=1; i < PositionHelper.MAX_CELLS_TO_PROCESS;i++){
			Position toCheck = new Position(piecePosition.getLetter()-i, piecePosition.getNumber()+i);
			if(!PositionHelper.addCell(toCheck, gp, result, p))
				break;
		}		
	}

	private static void addBottomRightDiagonal(List<Position> result, GamePosition gp, Position piecePosition, PieceType p) {
		for(int i=1; i < PositionHelper.MAX_CELLS_TO_PROCESS;i++){
			Position toCheck = new Position(piecePosition.getLetter()+i, piecePosition.getNumber()-i);
			if(!PositionHelper.addCell(toCheck, gp, result, p))
				break;
		}		
	}

	private static void addTopRightDiagonal(List<Position> result, GamePosition gp, Position piecePosition, PieceType p) {
		for(int i=1; i < PositionHelper.MAX_CELLS_TO_PROCESS;i++){
			Position toCheck = new Position(piecePosition.getLetter()+i, piecePosition.getNumber()+i);
			if(!PositionHelper.addCell(toCheck, gp, result, p))
				break;
		}		
	}

	private static void addBottomLeftDiagonal(List<Position> result, GamePosition gp, Position piecePosition, PieceType p) {
		for(int i=1; i < PositionHelper.MAX_CELLS_TO_PROCESS;i++){
			Position toCheck = new Position(piecePosition.getLetter()-i, piecePosition.getNumber()-i);
			if(!PositionHelper.addCell(toCheck, gp, result, p))
				break;
		}
	}

}
