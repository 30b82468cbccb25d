/*
 * Turns a move list into a text token. Each move becomes a piece letter plus the target square's
 * text, the moves are joined with spaces, and the result is Base64-encoded; decryptMoves undoes
 * only the Base64 step.
 */
package com.belbetor.games.chesstactics.puzzle;

import com.belbetor.games.chesstactics.chessrules.Move;
import com.belbetor.games.chesstactics.chessrules.PieceType;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class PuzzleTokenHelper {

	public static String getCodeForPuzzle(List<Move> moves)
			throws UnsupportedEncodingException {
		return encryptMoves(getMoveToString(moves));
	}

	public static String getMoveToString(List<Move> moves) {
		String movesToString = "";
		// A null or empty list gives an empty string, which encodes to an empty token.
		if (moves == null || moves.size() == 0) {
			return movesToString;
		}

		for (Move m : moves) {
			// Every move, including the last, is followed by a space.
			movesToString += moveToString(m) + " ";
		}
		return movesToString;
	}

	public static String encryptMoves(String toEncrypt)
			throws UnsupportedEncodingException {
		// getBytes here and new String in decryptMoves both use the platform default charset, so
		// encoding and decoding must run under the same one.
		byte[] encodedResult = Base64.encodeBase64(toEncrypt.getBytes());
		return new String(encodedResult);
	}

	public static String decryptMoves(String toDecrypt) {
		byte[] base64Decrypt = Base64.decodeBase64(toDecrypt.getBytes());
		return new String(base64Decrypt);
	}

	private static String moveToString(Move m) {
		return resolvePiece(m.getPiece()) + m.getTo().toString();
	}

	private static String resolvePiece(PieceType pt) {
		// Colour is ignored: both sides map to the same letter, and pawns get an empty prefix, as
		// in algebraic notation.
		return pt.equals(PieceType.BLACK_BISHOP) || pt.equals(PieceType.WHITE_BISHOP) ? "B"
				: pt.equals(PieceType.BLACK_PAWN) || pt.equals(PieceType.WHITE_PAWN) ? ""
						: pt.equals(PieceType.BLACK_KNIGHT) || pt.equals(PieceType.WHITE_KNIGHT) ? "N"
								: pt.equals(PieceType.BLACK_KING) || pt.equals(PieceType.WHITE_KING) ? "K"
										: pt.equals(PieceType.BLACK_QUEEN) || pt.equals(PieceType.WHITE_QUEEN) ? "Q"
												: pt.equals(PieceType.BLACK_ROOK) || pt.equals(PieceType.WHITE_ROOK) ? "R"
														: null;
	}
}
