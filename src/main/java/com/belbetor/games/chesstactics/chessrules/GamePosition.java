/*
 * Holds a board as a map from square to piece, along with the side to move and the pawn that can
 * be taken en passant, and it applies and validates moves. doMove moves the piece first. For a
 * pawn it then handles promotion, removes a pawn taken en passant and records the new passing
 * pawn, and at the end it flips the side to move. checkMove asks PieceRules for the squares the
 * piece reaches in this same position, so move generation reads the state this class changes.
 */
package com.belbetor.games.chesstactics.chessrules;

import com.belbetor.games.chesstactics.chessrules.piecerules.PieceRules;
import com.belbetor.games.chesstactics.chessrules.piecerules.PositionHelper;

import java.util.HashMap;
import java.util.Map;

public class GamePosition {
	Position passingPawn = null; // pawn that has just moved two squares and can be taken en passant
	Map<Position, PieceType> pieces;
	int toMove; // 0 - white, 1 - black
	
	/**
	 * Leaves pieces null, so setPieces must be called before any lookup or move.
	 */
	public GamePosition(){
	}
	
	/**
	 * Builds a new map with a new Position for each key, so moves on the copy leave the source map
	 * unchanged; the PieceType values are shared.
	 */
	public GamePosition(GamePosition gp) {
		pieces = new HashMap<Position, PieceType>();
		for(Map.Entry<Position, PieceType> e: gp.getPieces().entrySet())
			pieces.put(new Position(e.getKey()), e.getValue());
		
		this.toMove = gp.getToMove();
		this.passingPawn = gp.getPassingPawn() == null ? null : new Position(gp.getPassingPawn());
	}
	
	public Map<Position, PieceType> getPieces() {
		return pieces;
	}

	public void setPieces(Map<Position, PieceType> pieces) {
		this.pieces = pieces;
	}

	public boolean isPieceOnPosition(Position pos) {
		return pieces.containsKey(pos);
	}

	public PieceType getPieceOnPosition(Position pos) {
		return pieces.get(pos);
	}

	public void doMove(Move m) {
		
		pieces.remove(m.getFrom());
		
		pieces.put(m.getTo(), m.getPiece());
		
		if(isPawnMove(m)){
			pawnPromotion(m);
			
			// Must run before setPawnPassing, which overwrites the passingPawn that this capture
			// check reads.
			checkAndDoPassingBeating(m);
			
			setPawnPassing(m);
			
		}else{
			// Any non-pawn move ends the en passant chance.
			passingPawn = null;
		}
		changeToMoveColor();

	}

	private void checkAndDoPassingBeating(Move m) {
		// A change of file marks a pawn capture, and the captured passing pawn sits one rank
		// behind the landing square. Example: a white pawn on e4 (4,3) and a black pawn taking
		// from d4 to e3 (4,2) give 3-1 equal to 2 on the same file, so e4 is removed.
		if(passingPawn != null && m.getFrom().getLetter() != m.getTo().getLetter()){
			// pawn beats other pawn en passant
			if(m.getPiece().equals(PieceType.BLACK_PAWN)){
				if(passingPawn.getNumber()-1 == m.getTo().getNumber() && passingPawn.getLetter() == m.getTo().getLetter())
					pieces.remove(passingPawn);
			}else if(m.getPiece().equals(PieceType.WHITE_PAWN)){
				if(passingPawn.getNumber()+1 == m.getTo().getNumber() && passingPawn.getLetter() == m.getTo().getLetter())
					pieces.remove(passingPawn);
			}
		}
		
	}

	private void setPawnPassing(Move m) {
		passingPawn = null;
		// conditions for white are inversed
		if(m.getPiece().equals(PieceType.BLACK_PAWN)){
			// Rank indices start at zero, so 6 to 4 is black's two-square advance from its
			// starting rank.
			if(m.getFrom().getNumber() == 6 && m.getTo().getNumber() == 4)
				passingPawn = new Position(m.getTo());
		}else if(m.getPiece().equals(PieceType.WHITE_PAWN)){
			if(m.getFrom().getNumber() == 1 && m.getTo().getNumber() == 3)
				passingPawn = new Position(m.getTo());
		}
	}

	private void pawnPromotion(Move m) {
		if(m.getPromotionTo() != null)
			pieces.put(m.getTo(), m.getPromotionTo());
		
	}

	private boolean isPawnMove(Move m) {
		return m.getPiece().equals(PieceType.BLACK_PAWN) || m.getPiece().equals(PieceType.WHITE_PAWN);
	}

	private void changeToMoveColor() {
		if(toMove == ChessColor.WHITE)
			toMove = ChessColor.BLACK;
		else
			toMove = ChessColor.WHITE;
		
	}
	
	public boolean checkMove(Move m){
		// The piece check comes first, so a null piece returns false before canPieceMoveTo can
		// dispatch on it.
		return isPieceOnPosition(m) && canPieceMoveTo(m) && checkPieceColor(m);
	}

	private boolean checkPieceColor(Move m) {
		return toMove == m.getPiece().getColor();
	}

	private boolean canPieceMoveTo(Move m) {
		return PieceRules.getPieceMoves(m.getPiece(), m.getFrom(), this).contains(m.getTo());
	}

	private boolean isPieceOnPosition(Move m) {
		return m.getPiece() == null ? false : m.getPiece().equals(pieces.get(m.getFrom()));
	}
	
	public int getToMove() {
		return toMove;
	}
	
	public void setToMove(int toMove) {
		this.toMove = toMove;
	}

	@Override
	public String toString() {
		String result = "";
		// Prints rank 7 at the top down to rank 0, with files left to right, one line per rank and
		// '.' for an empty square.
		for(int j=7;j>=0;j--){
			for(int i=0;i<=7;i++){
				Position p = new Position(i,j);
				if(pieces.containsKey(p))
					result+=" "+PositionHelper.pieceTypeToLetter(pieces.get(p))+" ";
				else
					result+=" . ";
			}
			result+="\n";
		}
		return result;
	}

	public Position getPassingPawn() {
		return passingPawn;
	}

	public void setPassingPawn(Position passingPawn) {
		this.passingPawn = passingPawn;
	}
}
