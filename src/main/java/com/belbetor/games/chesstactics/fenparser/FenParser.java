/*
 * Builds a GamePosition from a FEN string, reading only the piece placement and side-to-move
 * fields. The placement is walked rank by rank into a map from Position to PieceType. Any
 * exception raised on the way, such as a missing field or fewer than eight rows, is rethrown as an
 * IllegalArgumentException that carries the FEN text.
 */
package com.belbetor.games.chesstactics.fenparser;

import com.belbetor.games.chesstactics.chessrules.ChessColor;
import com.belbetor.games.chesstactics.chessrules.GamePosition;
import com.belbetor.games.chesstactics.chessrules.Piece;
import com.belbetor.games.chesstactics.chessrules.PieceType;
import com.belbetor.games.chesstactics.chessrules.Position;

import java.util.HashMap;
import java.util.Map;

public class FenParser {

	public static GamePosition pareFen(String fen) {
		GamePosition result = new GamePosition();
		Map<Position, PieceType> pieces = new HashMap<Position, PieceType>();
		result.setPieces(pieces);
		String[] parts = fen.split(" ");
		try {
			// do ruchu
			if (parts[1].equals("w")) {
				// Anything other than "w" means black.
				result.setToMove(ChessColor.WHITE);
			} else {
				result.setToMove(ChessColor.BLACK);
			}

			// figury
			String[] position = parts[0].split("/");
			int posInArray = 0;
			// FEN lists rank 8 first, so rank index i counts down from 7 while posInArray walks
			// the rows forward. Rows beyond the eighth are ignored.
			for (int i = 7; i >= 0; i--) {
				String row = position[posInArray];
				if (!row.equals("8")) {
					int rowLength = row.length();
					int positionInRow = 0;
					for (int j = 0; j < rowLength; j++) {
						char letter = row.charAt(j);
						// A digit skips that many empty squares. In "3p4", for example, the pawn
						// lands on file index 3.
						if (Character.isDigit(letter)) {
							int digit = Character.getNumericValue(letter);
							positionInRow += digit;
						} else {
							PieceType pt = fenToPieceType(letter);
							pieces.put(new Position(positionInRow, i), pt);
							positionInRow++;
						}
					}
				}
				posInArray++;
			}

		} catch (Exception e) {
			throw new IllegalArgumentException("Position: " + fen + " is not correct!");
		}
		return result;
	}

	/**
	 * Letters other than the twelve FEN piece letters give null.
	 */
	private static PieceType fenToPieceType(char fenLetter) {
		String letter = Character.toString(fenLetter);
		if (letter.equals("r")) {
			return Piece.BLACK_ROOK;
		} else if (letter.equals("p")) {
			return Piece.BLACK_PAWN;
		} else if (letter.equals("n")) {
			return Piece.BLACK_KNIGHT;
		} else if (letter.equals("b")) {
			return Piece.BLACK_BISHOP;
		} else if (letter.equals("q")) {
			return Piece.BLACK_QUEEN;
		} else if (letter.equals("k")) {
			return Piece.BLACK_KING;
		} else if (letter.equals("R")) {
			return Piece.WHITE_ROOK;
		} else if (letter.equals("P")) {
			return Piece.WHITE_PAWN;
		} else if (letter.equals("N")) {
			return Piece.WHITE_KNIGHT;
		} else if (letter.equals("B")) {
			return Piece.WHITE_BISHOP;
		} else if (letter.equals("Q")) {
			return Piece.WHITE_QUEEN;
		} else if (letter.equals("K")) {
			return Piece.WHITE_KING;
		}
		return null;

	}
}
