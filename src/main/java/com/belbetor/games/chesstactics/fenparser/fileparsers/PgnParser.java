/*
 * Turns a PGN-style text file into rated PuzzleToDb records. The scan waits for a [FEN tag, then
 * treats a line starting with a digit or "{" as the start of the solution and collects text up to
 * a result marker. Brackets and brace comments are stripped, and the pair is kept only if
 * ValidatePuzzle accepts the Tactics built from it. Failures are counted on stderr, and an I/O
 * error returns what was gathered so far.
 */
package com.belbetor.games.chesstactics.fenparser.fileparsers;

import com.belbetor.games.chesstactics.fenparser.BracketsParser;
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

public class PgnParser {
	
	public static List<PuzzleToDb> parseFile(File f, int rating) {
		List<PuzzleToDb> result = new ArrayList<PuzzleToDb>();
		int failedPuzzle = 0;
		int castelingFailed = 0;
		String position = null;
		String solution = null;
		
		try (BufferedReader br = new BufferedReader(new FileReader(f))) {
			String line;
			while ((line = br.readLine()) != null) {
				if(position == null) {
					try {
						position = setPosition(position,line);
					} catch (IllegalArgumentException e) {
						position = null;
						solution = null;
					}
					continue;
				}
				try {
					if ((line.length() > 0 && Character.isDigit(line.charAt(0)))
							|| line.startsWith("{")) {
						solution = line;
						// Continuation lines are joined with single spaces until one holds 1-0,
						// 0-1 or 1/2-1/2, ends with *, or the file runs out.
						while (line != null && !line.contains("1-0") && !line.contains("0-1")
								&& !line.contains("1/2-1/2")
								&& !line.endsWith("*")) {
							line = br.readLine();
							if (line != null)
								solution = solution + " " + line;
						}
						solution = BracketsParser.removeBrakets(solution);
						// The match is non-greedy, so "e4 {good} e5" becomes "e4 e5": each brace
						// comment and one space after it are removed.
						solution = solution.replaceAll("\\{.*?\\} ?", "");
						Tactics p = new Tactics(position, solution);
						if (ValidatePuzzle.validatePuzzle(p)) {
							result.add(new PuzzleToDb(position, solution,rating));
							position = null;
							solution = null;
						}
					} else if (line.startsWith("[FEN")) {
						position = setPosition(position,line);
					}
				} catch (Exception e) {
					// Only the line being read when the exception was thrown is checked, so a
					// failure counts as castling only when that line holds O-O.
					if(line != null && line.contains("O-O")) {
						castelingFailed++;
					}
					else {
					System.err.println(failedPuzzle + ". " + position + " "
							+ solution);
					failedPuzzle++;
					e.printStackTrace();
					}
					position = null;
					solution = null;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.err.println("Casteling failed: " + castelingFailed);
		System.err.println("Rest failed: " + failedPuzzle);
		return result;
	}

	private static String setPosition(String position, String line) {
		if (line.startsWith("[FEN")) {
			// For example [FEN "X"] gives X; any other line returns position unchanged.
			position = line;
			position = position.replace("[FEN \"", "");
			position = position.replace("\"]", "");
		}
		return position;
	}
	
}
