/*
 * Square utilities shared by the piece rules. It holds a bounds test on zero-based letter and
 * number, the addCell and addCellPawnAttack filters that append targets to a result list, and the
 * capture rule. It also converts between file indices, file letters and piece symbols.
 */
package com.belbetor.games.chesstactics.chessrules.piecerules;

import com.belbetor.games.chesstactics.chessrules.GamePosition;
import com.belbetor.games.chesstactics.chessrules.PieceType;
import com.belbetor.games.chesstactics.chessrules.Position;

import java.util.Arrays;
import java.util.List;

public class PositionHelper {
	/**
	 * Loops that run from 1 to 7 take enough steps to cross the board from any square.
	 */
	public static final int MAX_CELLS_TO_PROCESS = 8;
	
	/**
	 * Must stay sorted for the binary search in indexOfLetter.
	 */
	private static char[] characters= new char[]{'a','b','c','d','e','f','g','h'};
	
	public static boolean isCellOnBoard(Position pos) {
		return pos.getLetter() >=0 && pos.getLetter() <=7 && pos.getNumber()>=0 && pos.getNumber()<=7;
	}

	// returns true only if the cell was empty, so sliding pieces can keep going
	public static boolean addCell(Position toCheck, GamePosition gp, List<Position> result, PieceType p) {
		boolean cellIsFree = false;
		// An empty square on the board is added and lets a ray continue. An occupied square is
		// added only if it can be captured, and it ends the ray in either case.
		if(isCellOnBoard(toCheck) && !gp.isPieceOnPosition(toCheck)){
			result.add(toCheck);
			cellIsFree =  true;
		}else if(isCellOnBoard(toCheck) && gp.isPieceOnPosition(toCheck)){
			PieceType toCheckPiece = gp.getPieceOnPosition(toCheck);
			if(canBeat(p, toCheckPiece))
				result.add(toCheck);
		}
		return cellIsFree;
		
	}

	/**
	 * Unlike addCell, this adds nothing for an empty square, because a pawn moves diagonally only
	 * to capture.
	 */
	public static void addCellPawnAttack(Position toCheck,GamePosition gp, List<Position> result, PieceType p) {
		if(isCellOnBoard(toCheck) && gp.isPieceOnPosition(toCheck) )
			if(canBeat(p, gp.getPieceOnPosition(toCheck)))
				result.add(toCheck);
		
	}
	public static boolean canBeat(PieceType attacker, PieceType toBeat){
		// Kings are never capturable, and only a piece of the opposite color can be taken.
		return !toBeat.equals(PieceType.BLACK_KING) && !toBeat.equals(PieceType.WHITE_KING) && attacker.getColor() != toBeat.getColor();
	}
	
	public static int indexOfLetter(char character){
		// Returns a negative value for any character outside a to h.
		return Arrays.binarySearch(characters, character);
	}
	public static char letterByIndex(int letterIndex){
		return characters[letterIndex];
	}

	public static String pieceTypeToLetter(PieceType pt) {	
		// Lowercase for black, uppercase for white, and null for any other value.
		return pt.equals(PieceType.BLACK_BISHOP) ? "b" : pt.equals(PieceType.BLACK_KING) ? "k" :pt.equals(PieceType.BLACK_KNIGHT) ? "n" :pt.equals(PieceType.BLACK_PAWN) ? "p" :pt.equals(PieceType.BLACK_QUEEN) ? "q" :pt.equals(PieceType.BLACK_ROOK) ? "r" :pt.equals(PieceType.WHITE_BISHOP) ? "B" :pt.equals(PieceType.WHITE_KING) ? "K" :pt.equals(PieceType.WHITE_KNIGHT) ? "N" :pt.equals(PieceType.WHITE_PAWN) ? "P" :pt.equals(PieceType.WHITE_QUEEN) ? "Q" :pt.equals(PieceType.WHITE_ROOK) ? "R" :null;
	}
}
