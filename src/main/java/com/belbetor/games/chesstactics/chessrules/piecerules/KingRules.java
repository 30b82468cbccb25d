/*
 * Scans the 3x3 block around the king and skips its own square, giving up to eight targets.
 * addCell drops squares that are off the board or hold own pieces or kings, and its return value
 * is ignored because a king does not slide.
 */
package com.belbetor.games.chesstactics.chessrules.piecerules;

import com.belbetor.games.chesstactics.chessrules.GamePosition;
import com.belbetor.games.chesstactics.chessrules.PieceType;
import com.belbetor.games.chesstactics.chessrules.Position;

import java.util.List;

public class KingRules {

	public static void addRules(List<Position> result, GamePosition gp, Position piecePosition, PieceType p) {
		for(int i = piecePosition.getLetter()-1; i<=piecePosition.getLetter()+1; i++ ){
			for(int j = piecePosition.getNumber()-1; j<=piecePosition.getNumber()+1; j++	){
				Position toCheck = new Position(i, j);
				if(toCheck.equals(piecePosition))
					continue;
				PositionHelper.addCell(toCheck,gp, result, p);
			}
			
		}
		
	}

}
