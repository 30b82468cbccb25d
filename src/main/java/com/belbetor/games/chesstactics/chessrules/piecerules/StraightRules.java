/*
 * Adds the squares a rook or queen reaches along the four straight lines. There is one ray per
 * direction, and each walks outward until PositionHelper.addCell reports a square that is occupied
 * or off the board. Results pile up in the caller's list in the order top, bottom, right, left.
 */
package com.belbetor.games.chesstactics.chessrules.piecerules;

import com.belbetor.games.chesstactics.chessrules.GamePosition;
import com.belbetor.games.chesstactics.chessrules.PieceType;
import com.belbetor.games.chesstactics.chessrules.Position;

import java.util.List;

public class StraightRules {

	public static void addRules(List<Position> result, GamePosition gp, Position piecePosition, PieceType p) {
		addTop(result, gp, piecePosition, p);
		addBottom(result, gp, piecePosition, p);
		addRigth(result, gp, piecePosition, p);
		addLeft(result, gp, piecePosition, p);
		
		
	}

	private static void addLeft(List<Position> result, GamePosition gp, Position piecePosition, PieceType p) {
		// From a1 (0,0) the left ray ends at once, because (-1,0) is off the board.
		for(int i=1; i < PositionHelper.MAX_CELLS_TO_PROCESS;i++){
			Position toCheck = new Position(piecePosition.getLetter()-i, piecePosition.getNumber());
			if(!PositionHelper.addCell(toCheck, gp, result, p))
				break;
		}		
	}

	private static void addRigth(List<Position> result, GamePosition gp, Position piecePosition, PieceType p) {
		for(int i=1; i < PositionHelper.MAX_CELLS_TO_PROCESS;i++){
			Position toCheck = new Position(piecePosition.getLetter()+i, piecePosition.getNumber());
			if(!PositionHelper.addCell(toCheck, gp, result, p))
				break;
		}		
	}

	private static void addBottom(List<Position> result, GamePosition gp, Position piecePosition, PieceType p) {
		for(int i=1; i < PositionHelper.MAX_CELLS_TO_PROCESS;i++){
			Position toCheck = new Position(piecePosition.getLetter(), piecePosition.getNumber()-i);
			if(!PositionHelper.addCell(toCheck, gp, result, p))
				break;
		}		
	}

	private static void addTop(List<Position> result, GamePosition gp, Position piecePosition, PieceType p) {
		// Example: a rook on a1 (0,0) with its own pawn on a2 adds nothing upward, because addCell
		// rejects the same-colored piece and returns false, which ends the ray.
		for(int i=1; i < PositionHelper.MAX_CELLS_TO_PROCESS;i++){
			Position toCheck = new Position(piecePosition.getLetter(), piecePosition.getNumber()+i);
			if(!PositionHelper.addCell(toCheck, gp, result, p))
				break;
		}
	}

}
