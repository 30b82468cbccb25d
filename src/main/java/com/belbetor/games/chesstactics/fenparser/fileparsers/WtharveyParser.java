/*
 * Reads a file of FEN lines, each followed by a one-line solution, and returns a PuzzleToDb with
 * the given rating for every pair that ValidatePuzzle accepts.
 */
package com.belbetor.games.chesstactics.fenparser.fileparsers;

import com.belbetor.games.chesstactics.fenparser.FenParser;
import com.belbetor.games.chesstactics.fenparser.PuzzleToDb;
import com.belbetor.games.chesstactics.puzzle.Tactics;
import com.belbetor.games.chesstactics.puzzleValidator.ValidatePuzzle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WtharveyParser {

	public static List<PuzzleToDb> parseFile(File f, int rating) {
		List<PuzzleToDb> result = new ArrayList<PuzzleToDb>();
		int failedPuzzle = 0;
		
		String position = null;
		String solution = null;
		
		try (BufferedReader br = new BufferedReader(new FileReader(f))) {
			String line;
			while ((line = br.readLine()) != null) {
				if(position == null) {
					try {
						// A line that pareFen rejects with IllegalArgumentException is skipped,
						// and the next line is tried as a position.
						position = line;
						FenParser.pareFen(position);
					} catch (IllegalArgumentException e) {
						position = null;
					}
					continue;
				} else {
					// The line right after an accepted position is always taken as its solution.
					solution = line;
				}
				try {
						Tactics p = new Tactics(position, solution);
						if (ValidatePuzzle.validatePuzzle(p)) {
							result.add(new PuzzleToDb(position, solution,rating));
						}
					} catch (Exception e) {
						System.err.println(failedPuzzle + ". " + position + " "
								+ solution);
						failedPuzzle++;
						e.printStackTrace();
					}
				// Both are reset after every pair, valid or not, so the next line is again read as
				// a position.
				position = null;
				solution = null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
