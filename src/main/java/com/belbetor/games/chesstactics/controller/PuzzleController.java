package com.belbetor.games.chesstactics.controller;

import android.widget.Button;

/**
 * Holds the next-puzzle button given at construction.
 */
public class PuzzleController {
    Button nextPuzzle;
    public PuzzleController(Button b) {
        nextPuzzle = b;
    }
}
