/*
 * Keeps an 8x8 grid of square views, indexed [letter][number], in step with a GamePosition model
 * and paints the current interaction state onto it. Loading a puzzle rebuilds the model, repaints
 * the pieces and turns the board toward the side to move. Clicks then go through changeSelection,
 * which highlights a piece of the side to move and its target squares, and through
 * getMoveForClick, which turns a click on a target into a Move for doMove to apply to both the
 * views and the model. The fields selectedPiecePosition, possibleMoves and lastMove record what is
 * highlighted so each highlight can be undone. setColors must run before any highlight is cleared,
 * because the plain square colors come from it.
 */
package com.belbetor.games.chesstactics.controller;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.belbetor.games.chesstactics.R;
import com.belbetor.games.chesstactics.chessrules.ChessColor;
import com.belbetor.games.chesstactics.chessrules.GamePosition;
import com.belbetor.games.chesstactics.chessrules.Move;
import com.belbetor.games.chesstactics.chessrules.PieceType;
import com.belbetor.games.chesstactics.chessrules.Position;
import com.belbetor.games.chesstactics.chessrules.piecerules.PieceRules;
import com.belbetor.games.chesstactics.puzzle.Tactics;

import java.util.List;
import java.util.Map;

public class BoardController {
    private GamePosition gamePosition;
    /**
     * The first index is the letter (file) and the second is the number (rank), both 0-7, matching
     * Position.getLetter() and getNumber() everywhere below.
     */
    SquareImageView[][] boardDisplay = new SquareImageView[8][8];
    Context context;
    private View chessboard;
    /**
     * Null means no piece is selected; isPieceSelected and getMoveForClick read this.
     */
    Position selectedPiecePosition = null;
    List<Position> possibleMoves = null;
    Move lastMove = null;
    /**
     * Plain square colors used to restore a square after a highlight; both are 0 until setColors
     * is called.
     */
    int lightColor;
    int darkColor;
    public BoardController(Context context, View chessboard) {
        this.context = context;
        this.chessboard = chessboard;
        initSquareImageView(context);
    }

    void loadNextPuzzle(Tactics puzzle) {
        if(puzzle != null) {
            // The selection is removed while the old highlights still match the squares they were
            // painted on.
            removeSelection();
            clearBoardDisplay();
            gamePosition = new GamePosition(puzzle.getGamePosition());
            displayBoard(context);
            clearLastMove();
            // Cleared after its squares are repainted so that isLastMovePosition no longer shields
            // them from the possible-move shading.
            lastMove = null;
            rotateBoard();
        }
    }

    private void clearLastMove() {
        if(lastMove != null) {
            resetColorForField(lastMove.getFrom());
            resetColorForField(lastMove.getTo());
        }
    }

    // Black to move sees the board turned around
    private void rotateBoard() {
        if(gamePosition.getToMove() == ChessColor.BLACK) {
            setRotation(180);
        } else {
            setRotation(0);
        }
    }

    /**
     * The board and every square get the same angle, so at 180 the board is turned while each
     * square turns back and its piece image stays upright.
     */
    public void setRotation(float rotation) {
        chessboard.setRotation(rotation);
        for(int i=0; i < 8; i++) {
            for(int j=0; j < 8; j++) {
                boardDisplay[i][j].setRotation(rotation);
            }
        }
    }
    public void doNextOponentMove(Move m) {
        doMove(m);
    }

    /**
     * The previous move's squares are restored first, so at most one move is highlighted at a
     * time.
     */
    public void showLastMove(Move m) {
        clearLastMove();
        lastMove = m;
        int colorFrom = getColorForLastMove(m.getFrom());
        boardDisplay[m.getFrom().getLetter()][m.getFrom().getNumber()].setBackgroundColor(colorFrom);

        int colorTo = getColorForLastMove(m.getTo());
        boardDisplay[m.getTo().getLetter()][m.getTo().getNumber()].setBackgroundColor(colorTo);

    }

    /**
     * Light squares get lastMoveLight and dark squares get lastMove, keeping the two shades apart
     * under the highlight.
     */
    private int getColorForLastMove(Position p) {
        int color = context.getResources().getColor(R.color.lastMove);
        if(Helper.isWhiteField(p)) {
            color = context.getResources().getColor(R.color.lastMoveLight);
        }
        return color;
    }


    /**
     * Finds the square by comparing view ids across all 64 entries; returns null when no square
     * has that id.
     */
    private Position getPositionOfSquareImageView(SquareImageView v) {
        for(int i=0; i < 8; i++) {
            for(int j=0; j < 8; j++) {
                if(boardDisplay[i][j].getId() == v.getId()) return new Position(i,j);
            }
        }
        return null;
    }

    private void initSquareImageView(Context context) {
        for(int i=0; i < 8; i++) {
            for(int j=0; j < 8; j++) {
                boardDisplay[i][j] = Helper.getSquareImageViewForPosition(new Position(i,j), context, chessboard);
            }
        }
    }

    public View getChessboard() {
        return chessboard;
    }

    public void setChessboard(View chessboard) {
        this.chessboard = chessboard;
    }

    private void clearBoardDisplay() {
        for(int i=0; i < 8; i++) {
            for(int j=0; j < 8; j++) {
                boardDisplay[i][j].removePiece();
            }
        }

    }


    /**
     * Any earlier selection and its target shading are cleared before the new square is tried, so
     * clicking an empty or opposing square just deselects.
     */
    public void changeSelection(SquareImageView v) {
        removeSelection();
        tryToSelectPiece(v);
    }

    /**
     * Does nothing before a puzzle is loaded (gamePosition is null) or when the square holds no
     * piece of the side to move.
     */
    void tryToSelectPiece(SquareImageView v) {
        Position pos = getPositionOfSquareImageView(v);
        if(gamePosition != null && gamePosition.isPieceOnPosition(pos) ) {
            PieceType p = gamePosition.getPieceOnPosition(pos);
            if(p.getColor() == gamePosition.getToMove()) {
                changeSelectionDisplay(pos);
                changePossibleMovesDisplay(pos);
            }
        }
    }


    /**
     * The list is kept in possibleMoves so removePossibleMovesDisplay can later undo exactly these
     * squares.
     */
    private void changePossibleMovesDisplay(Position pos) {

        PieceType selectedPiece = gamePosition.getPieceOnPosition(pos);
        possibleMoves = PieceRules.getPieceMoves(selectedPiece,pos,gamePosition);
        for(Position p : possibleMoves) {
            // Squares of the last move keep their last-move color instead of the target shading.
            if(!isLastMovePosition(p)) {

                int color = context.getResources().getColor(R.color.darkDarker);
                if (Helper.isWhiteField(p)) {
                    color = context.getResources().getColor(R.color.lightDarker);
                }
                boardDisplay[p.getLetter()][p.getNumber()].setBackgroundColor(color);
            }
        }
    }

    private boolean isLastMovePosition(Position p) {
        return (lastMove != null
                && ( p.equals(lastMove.getFrom())
                  || p.equals(lastMove.getTo())));
    }

    /**
     * Mirrors changePossibleMovesDisplay, again skipping last-move squares, then drops the list.
     */
    private void removePossibleMovesDisplay() {
        if(possibleMoves != null) {
            for(Position p : possibleMoves) {
                if(!isLastMovePosition(p)) {
                    resetColorForField(p);
                }
            }
            possibleMoves = null;
        }
    }

    /**
     * Uses parity from Helper.isWhiteField to choose between lightColor and darkColor.
     */
    private void resetColorForField(Position p) {
        int color = darkColor;
        if(Helper.isWhiteField(p)) {
            color = lightColor;
        }
        boardDisplay[p.getLetter()][p.getNumber()].setBackgroundColor(color);
    }

    private void changeSelectionDisplay(Position pos) {
        selectedPiecePosition = pos;
        boardDisplay[pos.getLetter()][pos.getNumber()].setBackgroundColor(Color.GREEN);
    }

    private void removeSelectionDisplay() {
        if(selectedPiecePosition != null) {
            resetColorForField(selectedPiecePosition);
        }
        selectedPiecePosition=null;

    }

    /**
     * The targets are worked out again from the current position rather than read from the
     * possibleMoves field. The result is null when nothing is selected or the clicked square is
     * not a target of the selected piece.
     */
    public Move getMoveForClick(SquareImageView v ) {

        Position pos = getPositionOfSquareImageView(v);
        if(selectedPiecePosition != null){
            PieceType piece = gamePosition.getPieceOnPosition(selectedPiecePosition);
            List<Position> possibleMoves = PieceRules.getPieceMoves(piece, selectedPiecePosition, gamePosition);
            if(possibleMoves.contains(pos)) {
                return new Move(piece, selectedPiecePosition, pos);
            }

        }
        return null;
    }

    public void moveOnBoard(Move m) {
      doMove(m);
    }

    /**
     * Updates the views first, then the model, then the highlights; the order of the en passant
     * check depends on this.
     */
    private void doMove(Move m) {
        Position to = m.getTo();
        Position from = m.getFrom();
        PieceType pt = m.getPiece();
        SquareImageView toView = boardDisplay[to.getLetter()][to.getNumber()];
        SquareImageView fromView = boardDisplay[from.getLetter()][from.getNumber()];

        // Read before gamePosition.doMove, since the en passant check below compares this square
        // against the position after the move.
        Position passingPawnPosition = gamePosition.getPassingPawn();


        // With a promotion, the destination shows the promoted piece rather than the piece that
        // moved.
        if(m.getPromotionTo() == null) {
            toView.setPiece(ResolvePieceId.pieceIdResolver(pt));
        } else {
            toView.setPiece(ResolvePieceId.pieceIdResolver(m.getPromotionTo()));
        }


        fromView.removePiece();

        gamePosition.doMove(m);

        // Pawn taken en passant disappears from its own square
        if(passingPawnPosition != null && !gamePosition.isPieceOnPosition(passingPawnPosition) ) {
            SquareImageView ppView = boardDisplay[passingPawnPosition.getLetter()][passingPawnPosition.getNumber()];
            ppView.removePiece();

        }

        // Selection and target shading are cleared before the last-move highlight is painted, so
        // the new highlight is not overwritten.
        removeSelection();

        showLastMove(m);


    }

    void removeSelection() {
        removeSelectionDisplay();
        removePossibleMovesDisplay();
    }


    public boolean isPieceSelected() {
        return selectedPiecePosition != null;
    }


    /**
     * Each square is looked up by its resource id under chessboard. Only occupied squares are
     * touched, so empty squares rely on clearBoardDisplay having run first.
     */
    private void displayBoard(Context context) {
        Map<Position,PieceType> pieces = gamePosition.getPieces();
        for (Map.Entry<Position,PieceType> entry : pieces.entrySet())
        {
            SquareImageView mImageView = (SquareImageView) chessboard.findViewById(Helper.getSquareIdForPosition(entry.getKey(), context));
            mImageView.setPiece(ResolvePieceId.pieceIdResolver(entry.getValue()));
        }

    }


    /**
     * Note the order: dark first, then light.
     */
    public void setColors(int dark, int light ) {
        lightColor=light;
        darkColor=dark;
    }
}
