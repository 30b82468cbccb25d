/*
 * Integer color codes matching PieceType.getColor and the side to move.
 */
package com.belbetor.games.chesstactics.chessrules;

public class ChessColor {
	public static final int WHITE=0;
	public static final int BLACK=1;
}
