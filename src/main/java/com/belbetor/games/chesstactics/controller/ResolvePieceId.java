/*
 * Maps each of the twelve PieceType constants to a drawable resource id for its board image. The
 * lookup is a chain of equals comparisons.
 */
package com.belbetor.games.chesstactics.controller;

import com.belbetor.games.chesstactics.R;
import com.belbetor.games.chesstactics.chessrules.PieceType;

public class ResolvePieceId {
	public static int pieceIdResolver(PieceType pt) {
		int id;
		if (pt.equals(PieceType.BLACK_BISHOP)) {
			id = R.drawable.bb;
		} else if (pt.equals(PieceType.BLACK_PAWN)) {
			id = R.drawable.bp;
		} else if (pt.equals(PieceType.BLACK_ROOK)) {
			id = R.drawable.br;
		} else if (pt.equals(PieceType.BLACK_KNIGHT)) {
			id = R.drawable.bk;
		} else if (pt.equals(PieceType.BLACK_KING)) {
			id = R.drawable.bki;
		} else if (pt.equals(PieceType.BLACK_QUEEN)) {
			id = R.drawable.bq;
		} else if (pt.equals(PieceType.WHITE_BISHOP)) {
			id = R.drawable.wb;
		} else if (pt.equals(PieceType.WHITE_PAWN)) {
			id = R.drawable.wp;
		} else if (pt.equals(PieceType.WHITE_ROOK)) {
			id = R.drawable.wr;
		} else if (pt.equals(PieceType.WHITE_KNIGHT)) {
			id = R.drawable.wk;
		} else if (pt.equals(PieceType.WHITE_KING)) {
			id = R.drawable.wki;
		} else if (pt.equals(PieceType.WHITE_QUEEN)) {
			id = R.drawable.wq;
		} else {
			// Any other value gives -1, which is not a valid resource id.
			id = -1;
		}
		return id;
	}
}
