/*
 * Adds the eight L-shaped knight targets to the result list, each one step along one axis and two
 * along the other. Every target goes through PositionHelper.addCell, which drops squares off the
 * board and keeps an occupied square only if it holds a capturable piece.
 */
package com.belbetor.games.chesstactics.chessrules.piecerules;

import com.belbetor.games.chesstactics.chessrules.GamePosition;
import com.belbetor.games.chesstactics.chessrules.PieceType;
import com.belbetor.games.chesstactics.chessrules.Position;

import java.util.List;

public class KnightRules {


	public static void addRules(List<Position> result, GamePosition gp, Position piecePosition, PieceType p) {
		// The offsets are fixed, so near a corner most targets fall off the board: from a1 (0,0)
		// only (1,2) and (2,1) remain.
		Position toCheck = new Position( piecePosition.getLetter()-1,piecePosition.getNumber()+2);
		addCell(result, gp, piecePosition, p, toCheck);
		
		toCheck = new Position( piecePosition.getLetter()+1,piecePosition.getNumber()+2);
		addCell(result, gp, piecePosition, p, toCheck);
		
		toCheck = new Position( piecePosition.getLetter()+2,piecePosition.getNumber()+1);
		addCell(result, gp, piecePosition, p, toCheck);
		
		toCheck = new Position( piecePosition.getLetter()+2,piecePosition.getNumber()-1);
		addCell(result, gp, piecePosition, p, toCheck);
		
		toCheck = new Position( piecePosition.getLetter()-2,piecePosition.getNumber()+1);
		addCell(result, gp, piecePosition, p, toCheck);
		
		toCheck = new Position( piecePosition.getLetter()-2,piecePosition.getNumber()-1);
		addCell(result, gp, piecePosition, p, toCheck);
		
		toCheck = new Position( piecePosition.getLetter()+1,piecePosition.getNumber()-2);
		addCell(result, gp, piecePosition, p, toCheck);
		
		toCheck = new Position( piecePosition.getLetter()-1,piecePosition.getNumber()-2);
		addCell(result, gp, piecePosition, p, toCheck);
		
	}

	/**
	 * Skips the knight's own square, then adds the target and ignores addCell's signal to
	 * continue, since a knight does not slide.
	 */
	private static void addCell(List<Position> result, GamePosition gp, Position piecePosition, PieceType p,
			Position toCheck) {
		if(toCheck.equals(piecePosition))
			return;
		PositionHelper.addCell(toCheck, gp, result, p);
	}

}
