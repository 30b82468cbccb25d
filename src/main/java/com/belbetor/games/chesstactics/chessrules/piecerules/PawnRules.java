/*
 * Adds the squares a pawn can reach, with white moving toward higher rank numbers and black toward
 * lower ones. Forward steps are added only onto empty squares, diagonal steps only onto capturable
 * pieces, and the en passant target comes from the GamePosition's passing pawn.
 * GamePosition.doMove later uses the same geometry to remove the captured pawn.
 */
package com.belbetor.games.chesstactics.chessrules.piecerules;

import com.belbetor.games.chesstactics.chessrules.ChessColor;
import com.belbetor.games.chesstactics.chessrules.GamePosition;
import com.belbetor.games.chesstactics.chessrules.PieceType;
import com.belbetor.games.chesstactics.chessrules.Position;

import java.util.List;

public class PawnRules {

	public static void addRules(List<Position> result, GamePosition gp, Position piecePosition, PieceType p) {
		if(p.getColor() == ChessColor.WHITE)
			addWhitePawnRules(result, gp, piecePosition, p);
		else
			addBlackPawnRules(result, gp, piecePosition, p);
		
	}

	private static void addBlackPawnRules(List<Position> result, GamePosition gp, Position piecePosition, PieceType p) {
		Position toCheck1 = new Position(piecePosition.getLetter(), piecePosition.getNumber() -1);
		// Checking for emptiness here keeps addCell from treating an occupied square ahead as a
		// capture.
		if(!gp.isPieceOnPosition(toCheck1))
			PositionHelper.addCell(toCheck1, gp, result, p);
		//adding double move
		if(piecePosition.getNumber() == 6){
			Position toCheck2 = new Position(piecePosition.getLetter(),piecePosition.getNumber() -2);
			if(!gp.isPieceOnPosition(toCheck1) && !gp.isPieceOnPosition(toCheck2))
				PositionHelper.addCell( toCheck2,gp, result, p);
		}
		
		Position toCheck3 =  new Position(piecePosition.getLetter()-1,piecePosition.getNumber() -1);
		PositionHelper.addCellPawnAttack( toCheck3,gp, result, p);
		
		Position toCheck4 =  new Position(piecePosition.getLetter()+1,piecePosition.getNumber() -1);
		PositionHelper.addCellPawnAttack( toCheck4,gp, result, p);
		
		// en passant
		if(gp.getPassingPawn() != null && piecePosition.getNumber() == 3){
			int distance = gp.getPassingPawn().getLetter() - piecePosition.getLetter();
			if(distance == 1 || distance == -1)
				result.add(new Position(gp.getPassingPawn().getLetter(),gp.getPassingPawn().getNumber() -1));
		}
		
	}

	public static void addWhitePawnRules(List<Position> result, GamePosition gp, Position piecePosition, PieceType p) {
		Position toCheck1 = new Position(piecePosition.getLetter(), piecePosition.getNumber() +1);
		
		if(!gp.isPieceOnPosition(toCheck1))
			PositionHelper.addCell(toCheck1, gp, result, p);
		
		//adding double move
		if(piecePosition.getNumber() == 1){
			Position toCheck2 = new Position(piecePosition.getLetter(),piecePosition.getNumber() +2);
			
			if(!gp.isPieceOnPosition(toCheck1) && !gp.isPieceOnPosition(toCheck2))
				PositionHelper.addCell( toCheck2,gp, result, p);
		}
		
		Position toCheck3 =  new Position(piecePosition.getLetter()-1,piecePosition.getNumber() +1);
		PositionHelper.addCellPawnAttack( toCheck3,gp, result, p);
		
		Position toCheck4 =  new Position(piecePosition.getLetter()+1,piecePosition.getNumber() +1);
		PositionHelper.addCellPawnAttack( toCheck4,gp, result, p);
		
		// en passant
		if(gp.getPassingPawn() != null && piecePosition.getNumber() == 4){
			int distance = gp.getPassingPawn().getLetter() - piecePosition.getLetter();
			if(distance == 1 || distance == -1)
				result.add(new Position(gp.getPassingPawn().getLetter(),gp.getPassingPawn().getNumber() +1));
		}
		
	}

}
