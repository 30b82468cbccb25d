package com.belbetor.games.chesstactics.chessrules;

import com.belbetor.games.chesstactics.chessrules.piecerules.PositionHelper;

/**
 * A square: letter is the file (0 = a) and number the rank (0 = rank 1). Off-board values are
 * allowed, so the rules can build a square before PositionHelper.isCellOnBoard drops it.
 */
public class Position {
	private final int letter;
	private final int number;

	public Position(int letter, int number) {
		this.letter = letter;
		this.number = number;
	}

	public Position(Position p) {
		this(p.getLetter(), p.getNumber());
	}

	public int getLetter() {
		return letter;
	}

	public int getNumber() {
		return number;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Position && ((Position) o).letter == letter && ((Position) o).number == number;
	}

	@Override
	public int hashCode() {
		return letter * 31 + number;
	}

	/**
	 * The square's name, e.g. letter 4 and number 3 give "e4".
	 */
	@Override
	public String toString() {
		return PositionHelper.letterByIndex(letter) + "" + (number + 1);
	}
}
