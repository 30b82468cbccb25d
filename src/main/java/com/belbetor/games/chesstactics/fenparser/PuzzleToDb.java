package com.belbetor.games.chesstactics.fenparser;

/**
 * A validated puzzle read from a file: its FEN position, its SAN solution and its rating.
 */
public class PuzzleToDb {
	private final String position;
	private final String solution;
	private final int rating;

	public PuzzleToDb(String position, String solution, int rating) {
		this.position = position;
		this.solution = solution;
		this.rating = rating;
	}

	public String getPosition() {
		return position;
	}

	public String getSolution() {
		return solution;
	}

	public int getRating() {
		return rating;
	}
}
