package com.belbetor.games.chesstactics.chessrules;

import java.util.Objects;

/**
 * A piece going from one square to another, with the piece a pawn is promoted to, if any. from
 * is null when no piece could be found for a move read from text.
 */
public class Move {
	private final PieceType piece;
	private final Position from;
	private final Position to;
	private PieceType promotionTo;

	public Move(PieceType piece, Position from, Position to) {
		this.piece = piece;
		this.from = from;
		this.to = to;
	}

	public PieceType getPiece() {
		return piece;
	}

	public Position getFrom() {
		return from;
	}

	public Position getTo() {
		return to;
	}

	public PieceType getPromotionTo() {
		return promotionTo;
	}

	public void setPromotionTo(PieceType promotionTo) {
		this.promotionTo = promotionTo;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Move))
			return false;
		Move m = (Move) o;
		return piece == m.piece && Objects.equals(from, m.from) && Objects.equals(to, m.to)
				&& promotionTo == m.promotionTo;
	}

	@Override
	public int hashCode() {
		return Objects.hash(piece, from, to, promotionTo);
	}
}
