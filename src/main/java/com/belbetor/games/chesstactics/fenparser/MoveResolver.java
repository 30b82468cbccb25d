/*
 * Turns one short-algebraic move token, with capture, check and promotion signs already stripped,
 * into a Move for the given position. An upper-case first letter marks a piece, and the target
 * square is read from fixed character positions. The origin square is found by scanning the board
 * for a piece of that type whose PieceRules moves reach the target, narrowed by an optional file
 * or rank hint. For pawns, a capture's origin comes from the token and the pawn's direction, and a
 * trailing upper-case letter requests promotion.
 */
package com.belbetor.games.chesstactics.fenparser;

import com.belbetor.games.chesstactics.chessrules.ChessColor;
import com.belbetor.games.chesstactics.chessrules.GamePosition;
import com.belbetor.games.chesstactics.chessrules.Move;
import com.belbetor.games.chesstactics.chessrules.Piece;
import com.belbetor.games.chesstactics.chessrules.PieceType;
import com.belbetor.games.chesstactics.chessrules.Position;
import com.belbetor.games.chesstactics.chessrules.piecerules.PieceRules;
import com.belbetor.games.chesstactics.chessrules.piecerules.PositionHelper;

import java.util.List;
import java.util.Map;

public class MoveResolver {

	public static Move resolveMove(String moveInText, GamePosition gp, int colorToMove) {
		Position fromPosition;
		Position toPosition;
		PieceType pt;
		PieceType toPromote = null;
		char charLetter = moveInText.charAt(0);
		char secondCharLetter = moveInText.charAt(1);
		// Examples: "Nf3" reads the target from indices 1 and 2 with no hint. "Nbd7" reads it from
		// 2 and 3 with file hint b. "R1e2" reads it from 2 and 3 with rank hint 1 - 1 = 0.
		if (isFigure(charLetter)) {
			pt = resolveFigure(charLetter, colorToMove);
		
			char thirdCharLetter = moveInText.charAt(2);
			if (Character.isLetter(secondCharLetter) && !Character.isLetter(thirdCharLetter)) {
				toPosition = getToPosition(moveInText, 1, 2);
				fromPosition = getFromPosition(pt, gp, toPosition, -1, -1);
			} else {
				toPosition = getToPosition(moveInText, 2, 3);
				if (Character.isLetter(secondCharLetter)) {
					fromPosition = getFromPosition(pt, gp, toPosition, PositionHelper.indexOfLetter(secondCharLetter), -1);
				} else {
					fromPosition = getFromPosition(pt, gp, toPosition, -1, Character.getNumericValue(secondCharLetter) - 1);
				}
			}

		} else {
			pt = resolvePawn(colorToMove);
			// A letter in second place means a capture, such as "ed5" from "exd5". The origin file
			// is the first letter and the origin rank is one behind the target, so a white pawn
			// reaching rank index 4 came from index 3.
			if(Character.isLetter(secondCharLetter))
			{
				toPosition = getToPosition(moveInText, 1, 2);
				int letter = PositionHelper.indexOfLetter(charLetter);
				int number;
				if(pt.equals(PieceType.BLACK_PAWN))
				{
					number = toPosition.getNumber() + 1;
				}
				else
				{
					number = toPosition.getNumber() -1;
				}
				fromPosition = new Position(letter, number);
			}
			else
			{
				toPosition = getToPosition(moveInText, 0, 1);
				fromPosition = getFromPosition(pt, gp, toPosition, -1, -1);
			}
			
			// For "e8Q" the final Q is upper case, and resolvePromotion keeps it only when the
			// target is the last rank for that pawn's colour.
			if(isFigure(moveInText.charAt(moveInText.length() - 1)))
			{
				toPromote = resolvePromotion(toPosition, pt, moveInText.charAt(moveInText.length() - 1));
			}
		}

		Move result = new Move(pt, fromPosition, toPosition);
		if(toPromote != null)
		{
			result.setPromotionTo(toPromote);
		}
		return result;
	}
	
	private static PieceType resolvePromotion(Position toPos, PieceType pt, char figureChar)
	{
		PieceType type;
		if(pt.equals(PieceType.BLACK_PAWN))
		{
			type = resolveFigure(figureChar, ChessColor.BLACK);
			if(toPos.getNumber() == 0)
			{
				return type;
			}
		}
		else if (pt.equals(PieceType.WHITE_PAWN))
		{
			type = resolveFigure(figureChar, ChessColor.WHITE);
			if(toPos.getNumber() == 7)
			{
				return type;
			}
		}
		return null;
	}

	/**
	 * Ranks are stored zero-based, so the digit '3' becomes 2. The file index comes from
	 * PositionHelper.indexOfLetter.
	 */
	private static Position getToPosition(String moveInText, int letterIndex, int numberIndex) {
		char cLetter = moveInText.charAt(letterIndex);
		char cNumber = moveInText.charAt(numberIndex);
		int number = Character.getNumericValue(cNumber) - 1;
		int letter = PositionHelper.indexOfLetter(cLetter);
		return new Position(letter, number);
	}

	private static boolean isFigure(char figure) {
		return Character.isUpperCase(figure);
	}

	private static PieceType resolvePawn(int colorToMove) {
		PieceType pt;
		if (colorToMove == ChessColor.BLACK) {
			pt = Piece.BLACK_PAWN;
		} else {
			pt = Piece.WHITE_PAWN;
		}
		return pt;
	}

	/**
	 * Returns the first qualifying piece in the map's iteration order, or null when none
	 * qualifies. A value of -1 for letter or number means that hint is unused.
	 */
	private static Position getFromPosition(PieceType pt, GamePosition gp, Position toPos, int letter, int number) {
		Map<Position, PieceType> pieces = gp.getPieces();
		for (Map.Entry<Position, PieceType> entry : pieces.entrySet()) {
			if (!entry.getValue().equals(pt)) {
				continue;
			}
			List<Position> possibleMoves = PieceRules.getPieceMoves(pt, entry.getKey(), gp);
			if (possibleMoves.contains(toPos) && checkPositionLine(entry.getKey(), letter, number)) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * A file hint takes precedence over a rank hint, and with both at -1 every square passes.
	 */
	private static boolean checkPositionLine(Position key, int letter, int number) {
		if (letter != -1) {
			if (key.getLetter() == letter) {
				return true;
			}
		} else if (number != -1) {
			if (key.getNumber() == number) {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Any colour other than ChessColor.WHITE counts as black. Letters other than N, R, Q, B and K give null.
	 */
	private static PieceType resolveFigure(char figure, int colorToMove) {
		if (colorToMove == ChessColor.WHITE) {
			if (figure == 'N') {
				return Piece.WHITE_KNIGHT;
			} else if (figure == 'R') {
				return Piece.WHITE_ROOK;
			} else if (figure == 'Q') {
				return Piece.WHITE_QUEEN;
			} else if (figure == 'B') {
				return Piece.WHITE_BISHOP;
			} else if (figure == 'K') {
				return Piece.WHITE_KING;

			}
		} else {
			if (figure == 'N') {
				return Piece.BLACK_KNIGHT;
			} else if (figure == 'R') {
				return Piece.BLACK_ROOK;
			} else if (figure == 'Q') {
				return Piece.BLACK_QUEEN;
			} else if (figure == 'B') {
				return Piece.BLACK_BISHOP;
			} else if (figure == 'K') {
				return Piece.BLACK_KING;

			}
		}
		return null;
	}
}
