/*
 * Each constant's side is fixed when the constant is built and read back through getColor, so a
 * colour check needs no lookup by name.
 */
package com.belbetor.games.chesstactics.chessrules;

/**
 * The twelve pieces; each knows its side as a ChessColor code.
 */
public enum PieceType {
	/**
	 * White's knight comes last, so ordinals do not line up between the two sides.
	 */
	BLACK_PAWN(ChessColor.BLACK), BLACK_ROOK(ChessColor.BLACK), BLACK_BISHOP(ChessColor.BLACK),
	BLACK_KNIGHT(ChessColor.BLACK), BLACK_QUEEN(ChessColor.BLACK), BLACK_KING(ChessColor.BLACK),
	WHITE_PAWN(ChessColor.WHITE), WHITE_ROOK(ChessColor.WHITE), WHITE_BISHOP(ChessColor.WHITE),
	WHITE_QUEEN(ChessColor.WHITE), WHITE_KING(ChessColor.WHITE), WHITE_KNIGHT(ChessColor.WHITE);

	private final int color;

	PieceType(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
