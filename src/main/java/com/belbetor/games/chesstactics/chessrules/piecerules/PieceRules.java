/*
 * Picks the rule classes for a piece type and returns a fresh list of the squares a piece on the
 * given square reaches. The queen combines straight and diagonal rays, and a type that matches no
 * branch gets an empty list. GamePosition.checkMove tests a move's destination against this list.
 */
package com.belbetor.games.chesstactics.chessrules.piecerules;

import com.belbetor.games.chesstactics.chessrules.GamePosition;
import com.belbetor.games.chesstactics.chessrules.PieceType;
import com.belbetor.games.chesstactics.chessrules.Position;

import java.util.ArrayList;
import java.util.List;

public class PieceRules {

	public static List<Position> getPieceMoves(PieceType p, Position piecePosition, GamePosition gp) {
		// A new list is made on each call, so the rule classes only append to this caller's list.
		List<Position> result = new ArrayList<Position>();
		if(p.equals(PieceType.WHITE_BISHOP) || p.equals(PieceType.BLACK_BISHOP))
			DiagonalRules.addRules(result, gp, piecePosition, p);
		else if(p.equals(PieceType.WHITE_ROOK) || p.equals(PieceType.BLACK_ROOK))
			StraightRules.addRules(result, gp, piecePosition, p);
		else if(p.equals(PieceType.WHITE_QUEEN) || p.equals(PieceType.BLACK_QUEEN)){
			StraightRules.addRules(result, gp, piecePosition, p);
			DiagonalRules.addRules(result, gp, piecePosition, p);
		}else if(p.equals(PieceType.WHITE_KING) || p.equals(PieceType.BLACK_KING))
			KingRules.addRules(result, gp, piecePosition, p);
		else if(p.equals(PieceType.WHITE_KNIGHT) || p.equals(PieceType.BLACK_KNIGHT))
			KnightRules.addRules(result, gp, piecePosition, p);
		else if(p.equals(PieceType.WHITE_PAWN) || p.equals(PieceType.BLACK_PAWN))
			PawnRules.addRules(result, gp, piecePosition, p);
		return result;
	}



}
