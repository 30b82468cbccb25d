/*
 * Gives all twelve PieceType values, six per color, as constants under this class's name, so
 * callers can write Piece.WHITE_KING and get the same value as PieceType.WHITE_KING.
 */
package com.belbetor.games.chesstactics.chessrules;

public class Piece {
	public static final PieceType BLACK_PAWN = PieceType.BLACK_PAWN;
	public static final PieceType BLACK_ROOK = PieceType.BLACK_ROOK;
	public static final PieceType BLACK_BISHOP = PieceType.BLACK_BISHOP;
	public static final PieceType BLACK_KNIGHT = PieceType.BLACK_KNIGHT;
	public static final PieceType BLACK_QUEEN = PieceType.BLACK_QUEEN;
	public static final PieceType BLACK_KING = PieceType.BLACK_KING;
	
	public static final PieceType WHITE_PAWN = PieceType.WHITE_PAWN;
	public static final PieceType WHITE_ROOK = PieceType.WHITE_ROOK;
	public static final PieceType WHITE_BISHOP = PieceType.WHITE_BISHOP;
	public static final PieceType WHITE_QUEEN = PieceType.WHITE_QUEEN;
	public static final PieceType WHITE_KING = PieceType.WHITE_KING;
	public static final PieceType WHITE_KNIGHT = PieceType.WHITE_KNIGHT;
}
