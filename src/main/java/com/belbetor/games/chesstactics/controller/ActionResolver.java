/*
 * Runs a chess puzzle session: it turns board clicks into moves, checks each player move against
 * the puzzle's scripted line, plays the scripted reply after a delay, and reports a pass or fail
 * to a server as a rating change. Network work goes through one pending MessageSender kept in
 * messageSent, and four waiting flags, combined by isWaiting(), block new actions until the
 * matching request or reply is done. After a pass or a fail the class switches to training mode,
 * where restart, next and back buttons replay the line without touching the rating. The user id,
 * token, rating and pass/fail counts persist in SharedPreferences.
 */
package com.belbetor.games.chesstactics.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.belbetor.games.chesstactics.R;
import com.belbetor.games.chesstactics.chessrules.Move;
import com.belbetor.games.chesstactics.chessrules.PieceType;
import com.belbetor.games.chesstactics.controller.httprequest.ChangeRatingMessageSender;
import com.belbetor.games.chesstactics.controller.httprequest.CreateUserMessageSender;
import com.belbetor.games.chesstactics.controller.httprequest.GetPuzzleMessageSender;
import com.belbetor.games.chesstactics.controller.httprequest.GetUserMessageSender;
import com.belbetor.games.chesstactics.controller.httprequest.MessageSender;
import com.belbetor.games.chesstactics.puzzle.PuzzleTokenHelper;
import com.belbetor.games.chesstactics.puzzle.Tactics;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionResolver {
	BoardController boardController;
	Tactics currentPuzzle;
	/**
	 * Moves of the current attempt, collected only outside training mode and set back to null once
	 * changeRanking has encoded them for the server.
	 */
	List<Move> currentSolution = null;
	/**
	 * Last request built; processSuccesfullCall clears it, so a non-null value after a failed call
	 * is a request that the reload or next-puzzle button can send again.
	 */
	MessageSender messageSent = null;
	RankingController rankingController;
    private final InterstitialAd mInterstitialAd;
    /**
     * Index of the next expected move in the puzzle line; the player moves at even indexes and the
     * scripted opponent at odd ones, which is why resolveClick only selects a piece when this is
     * even.
     */
    int puzzleMovesDone = 0;
	boolean isTrainingMode = false;
	int userId;
	/**
	 * Counts next-puzzle clicks; an ad is offered when the count before increment is a multiple of
	 * 3, so on the 1st, 4th, 7th click and so on.
	 */
	private int intAdCounter = 0;
	LinearLayout trainingModeLayout;
	private Dialog alertDialog;
	private AlertDialog connectionDialog;
	private boolean isWaitingForOponentMove = false;
	private boolean isWaitingForPuzzle = false;
	private boolean isWaitingForRatingUpdate = false;
	private boolean isWaitingForUserData = false;
	private String userToken;
	private SharedPreferences prefs;
	private static final String USER_TOKEN = "USER_TOKEN", USER_ID = "USER_ID", USER_MAX_RATING = "USER_MAX_RATING", USER_RATING = "USER_RATING",
			NUMBER_PASSED = "NUMBER_PASSED", NUMBER_FAILED = "NUMBER_FAILED";
	/**
	 * 0 while the puzzle is undecided, 1 after a pass, -1 after a fail; processNewRating reads it
	 * to pick which counter to increase.
	 */
	private int puzzleStatus = 0;

	public ActionResolver(BoardController boardController, RankingController rankingController,
                          InterstitialAd mInterstitialAd, LinearLayout trainingModeLayout){
		this.trainingModeLayout = trainingModeLayout;
        this.mInterstitialAd = mInterstitialAd;
        // Loads an interstitial right away, and the listener loads a fresh one after each close,
        // so one can be ready for the next show.
        requestNewInterstitial();
		mInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
		this.boardController = boardController;
		this.rankingController = rankingController;
		// Needs rankingController, so it must stay after that field is set.
		initTrainingMode();
		prefs = boardController.getChessboard().getContext().getSharedPreferences("com.example.games.chesstactics", Context.MODE_PRIVATE);
		// A stored id means the user already exists and is fetched; otherwise a new user is
		// created on the server.
		if (prefs.contains(USER_ID)) {
			 this.userId = prefs.getInt(USER_ID, -1);
			 userToken = prefs.getString(USER_TOKEN, null);
			 messageSent = new GetUserMessageSender(this, userId);
			 executeMessage();
		} else {
			messageSent = new CreateUserMessageSender(this);
			executeMessage();
		}
		// Shows the last known rating before the server answers.
		if(prefs.contains(USER_RATING))
			rankingController.setNewRating(prefs.getInt(USER_RATING, 0));
		setLoadNextPuzzleButtonOnClick(rankingController.getLoadNextPuzzleButton());
		initStats();
	}
	
	private void initTrainingMode(){
		rankingController.getLoadNextPuzzleButton().setVisibility(View.VISIBLE);
		ImageView restart = (ImageView) trainingModeLayout.findViewById(R.id.restart);
		ImageView next = (ImageView) trainingModeLayout.findViewById(R.id.nextMove);
		ImageView back = (ImageView) trainingModeLayout.findViewById(R.id.previousMove);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plays the next scripted move through processMove, which accepts it as correct;
				// the size check stops it at the end of the line.
				if(!isWaitingForOponentMove() && currentPuzzle.getMoves().size()>puzzleMovesDone){
					processMove(currentPuzzle.getMoveById(puzzleMovesDone));
				}
			}
		});
		restart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isWaitingForOponentMove()){
					// Resets the counter and redraws the puzzle from its start position.
					puzzleMovesDone = 0;
					boardController.loadNextPuzzle(currentPuzzle);
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isWaitingForOponentMove()){
					// Reload the puzzle and replay it up to the previous player move
					boardController.loadNextPuzzle(currentPuzzle);
					// Normally steps back over the player's move and the opponent's reply; at the
					// end of the line only the last move is undone. Example with a 3-move line and
					// puzzleMovesDone 3: it becomes 2, moves 0 and 1 are replayed and the player
					// is to move again. From 1 it would go to -1 and is clamped to 0.
					int deltaMove = 2;
					if(puzzleMovesDone == currentPuzzle.getMoves().size())
						deltaMove = 1;
					puzzleMovesDone -= deltaMove;
					if(puzzleMovesDone<0)
						puzzleMovesDone = 0;
					for(int i=0;i<puzzleMovesDone;i++)
						if(currentPuzzle.getMoves().size()>i)
							boardController.moveOnBoard(currentPuzzle.getMoveById(i));

				}
			}
		});
	}

    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
	
	private void setLoadNextPuzzleButtonOnClick(Button loadNextPuzzleButton) {
		loadNextPuzzleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A request left pending by a failed call and nothing in progress: resend it
				// instead of loading a puzzle.
				if(messageSent!=null && !isWaiting())
					executeMessage();
				else{
					tryToLoadPuzzle();
					if (intAdCounter % 3 == 0) {
						if (mInterstitialAd.isLoaded()) {
						    mInterstitialAd.show();
						}
					}
					intAdCounter++;
				}
			}

		});
	}

	/**
	 * Non-cancelable dialog without title; the transparent background is set on its window after
	 * show.
	 */
	private void createProgressDialog() {
		alertDialog = new Dialog(boardController.getChessboard().getContext());
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.progressbardialog);
		alertDialog.setCancelable(false);
		alertDialog.show();
		alertDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
	}

	private void setReloadButton(Button reloadButton){
		reloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the connection dialog, then resends the stored request only if nothing
				// else is in progress.
				connectionDialog.dismiss();
				if(!isWaiting())
					executeMessage();
			}
		});
	}


	public void tryToLoadPuzzle(){
		// Sets the waiting flag before sending so repeated clicks are ignored; loadNextPuzzle
		// clears it when the puzzle arrives.
		if(!isWaiting()) {
			setWaitingForPuzzle(true);
			messageSent = new GetPuzzleMessageSender(this);
			executeMessage();
		}
	}

	private void executeMessage(){
		messageSent.executeMessage();
		// The progress bar stays visible until processSuccesfullCall or processFailedCall hides
		// it.
		rankingController.setProgressBarVisibility(View.VISIBLE);
	}
	
	/**
	 * With a piece selected, a click on a target either yields a move (shown as a promotion choice
	 * first when needed) or changes the selection; without a selection only the player's turn
	 * allows picking a piece. Everything is ignored while the opponent's reply is pending.
	 */
	public void resolveClick(SquareImageView v) {
		if(!isWaitingForOponentMove()){
			if (boardController.isPieceSelected()) {
				Move m  = boardController.getMoveForClick(v);
				if(m!=null) {
					if(promotionRequred(m)){
						displayPromotionDialog(m);
					}
					else
						processMove(m);
				}
				else{
					boardController.changeSelection(v);
				}
			} else {
				if(puzzleMovesDone%2==0)
					boardController.tryToSelectPiece(v);
			}
		}
	}

	private void displayConnectionProblemDialog(){
		Context mContext = boardController.getChessboard().getContext();
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.connection, null);
		Button reloadButton = (Button) layout.findViewById(R.id.reloadMessage);
		TextView messageText = (TextView) layout.findViewById(R.id.messagetext);
		messageText.setText(R.string.connectionFailedMessage);
		setReloadButton(reloadButton);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(layout);
		connectionDialog = builder.create();
		connectionDialog.setCancelable(true);
		connectionDialog.setCanceledOnTouchOutside(true);
		connectionDialog.show();
	}
	
	/**
	 * The dialog is passed to the handlers so each choice closes it after the move is processed.
	 */
	private void displayPromotionDialog(final Move m) {
		Context mContext = boardController.getChessboard().getContext();
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.promition_dialog, null);
		final ImageView queen = (ImageView) layout.findViewById(R.id.queen);
		final ImageView rook = (ImageView) layout.findViewById(R.id.rook);
		final ImageView knight = (ImageView) layout.findViewById(R.id.knight);
		final ImageView bishop = (ImageView) layout.findViewById(R.id.bishop);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(layout);
		final AlertDialog alertDialog = builder.create();
		// Only pawn moves get icons and handlers; the colour of the pawn picks the set.
		if(m.getPiece().equals(PieceType.WHITE_PAWN))
			processPromotionWhite(m, queen, rook, knight, bishop, alertDialog);
		else if(m.getPiece().equals(PieceType.BLACK_PAWN))
			processPromotionBlack(m, queen, rook, knight, bishop, alertDialog);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
	}
	
	private void processPromotionBlack(final Move m, ImageView queen, ImageView rook,
			ImageView knight, ImageView bishop, final Dialog dialog) {
		queen.setImageResource(R.drawable.bq);
		rook.setImageResource(R.drawable.br);
		knight.setImageResource(R.drawable.bk);
		bishop.setImageResource(R.drawable.bb);
		// Each choice sets the promotion piece on the same Move object and then checks it against
		// the puzzle line.
		queen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m.setPromotionTo(PieceType.BLACK_QUEEN);
				processMove(m);
				dialog.dismiss();
			}
		});
		rook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m.setPromotionTo(PieceType.BLACK_ROOK);
				processMove(m);
                dialog.dismiss();
			}
		});
		knight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m.setPromotionTo(PieceType.BLACK_KNIGHT);
				processMove(m);
                dialog.dismiss();
			}
		});
		bishop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m.setPromotionTo(PieceType.BLACK_BISHOP);
				processMove(m);
                dialog.dismiss();
			}
		});
	}

	private void processPromotionWhite(final Move m, ImageView queen, ImageView rook,
			ImageView knight, ImageView bishop, final Dialog dialog) {
		queen.setImageResource(R.drawable.wq);
		rook.setImageResource(R.drawable.wr);
		knight.setImageResource(R.drawable.wk);
		bishop.setImageResource(R.drawable.wb);
		queen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m.setPromotionTo(PieceType.WHITE_QUEEN);
				processMove(m);
                dialog.dismiss();
			}
		});
		rook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m.setPromotionTo(PieceType.WHITE_ROOK);
				processMove(m);
                dialog.dismiss();
			}
		});
		knight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m.setPromotionTo(PieceType.WHITE_KNIGHT);
				processMove(m);
                dialog.dismiss();
			}
		});
		bishop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m.setPromotionTo(PieceType.WHITE_BISHOP);
				processMove(m);
                dialog.dismiss();
			}
		});
	}
	
	/**
	 * True when a black pawn's target square number is 0 or a white pawn's is 7.
	 */
	private boolean promotionRequred(Move m) {
		return ((m.getPiece().equals(PieceType.BLACK_PAWN) && m.getTo()
				.getNumber() == 0) || (m.getPiece().equals(PieceType.WHITE_PAWN) && m
				.getTo().getNumber() == 7));
	}
	
	/**
	 * Skipped in training mode so replayed moves never reach the server; the list is created on
	 * the first recorded move.
	 */
	private void addMoveToCurrentSolution(Move m){
		if (!isTrainingMode) {
			if (currentSolution == null)
				currentSolution = new ArrayList<Move>();
			currentSolution.add(m);
		}
	}
	
	
	/**
	 * A move equal to the expected one advances the line, is drawn and recorded, then either ends
	 * the puzzle or schedules the reply; any other move fails the puzzle. Example for a 3-move
	 * line: player move 0 gives 1 and a reply, the reply gives 2, player move 2 gives 3, equal to
	 * the size, so the puzzle passes.
	 */
	private void processMove(Move m) {
		if(m.equals(currentPuzzle.getMoveById(puzzleMovesDone))){
			puzzleMovesDone++;
            boardController.moveOnBoard(m);
            addMoveToCurrentSolution(m);
			if(puzzleMovesDone == currentPuzzle.getMoves().size()){
				passCurrentPuzzle();
			}else
				doNextOponentMove();
		}else{
			failCurrentPuzzle();
		}
	}

	public boolean isWaiting(){
		return isWaitingForOponentMove || isWaitingForPuzzle 
				|| isWaitingForRatingUpdate || isWaitingForUserData;
	}
	
	private void doNextOponentMove(){
		// Set before the delay so clicks and the training buttons are ignored until the reply is
		// played.
		isWaitingForOponentMove = true;
		boardController.getChessboard().postDelayed(new Runnable() {

			@Override
			public void run() {
				if(currentPuzzle.getMoves().size()> puzzleMovesDone){
					Move m = currentPuzzle.getMoves().get(puzzleMovesDone);
					boardController.doNextOponentMove(m);
					addMoveToCurrentSolution(m);
				}
				// Increases even when no reply exists, and the check below then lets a line that
				// ends on an opponent move pass.
				puzzleMovesDone++;
				isWaitingForOponentMove = false;
				if(puzzleMovesDone == currentPuzzle
						.getMoves().size()){
					passCurrentPuzzle();
				}
			}
		}, 1000);
	}

    private void failCurrentPuzzle(){
		// Must run before switchOnTrainingMode, because changeRanking does nothing once training
		// mode is on; passCurrentPuzzle keeps the same order.
		changeRanking(false);
		switchOnTrainingMode();
		rankingController.setWrongStateText();
		boardController.removeSelection();
		puzzleStatus = -1;
	}

    private void passCurrentPuzzle(){
        // Finishing the line again during a replay in training mode changes nothing.
        if (!isTrainingMode){
			changeRanking(true);
            switchOnTrainingMode();
			puzzleStatus = 1;
			rankingController.setCorrectStateText();
		}
    }
	
	private void switchOnTrainingMode(){
		isTrainingMode = true;
		rankingController.getLoadNextPuzzleButton().setVisibility(View.VISIBLE);
		trainingModeLayout.setVisibility(View.VISIBLE);
	}

	private void switchOffTrainingMode(){
		isTrainingMode = false;
		trainingModeLayout.setVisibility(View.INVISIBLE);
		rankingController.getLoadNextPuzzleButton().setVisibility(View.INVISIBLE);
	}

	/**
	 * messageSent is kept so the reload button can send the same request again.
	 */
	public void processFailedCall() {
		displayConnectionProblemDialog();
		rankingController.setProgressBarVisibility(View.INVISIBLE);
	}

	public void processSuccesfullCall() {
		messageSent = null;
		rankingController.setProgressBarVisibility(View.INVISIBLE);
		
	}

	public void changeRanking(boolean isPassed){
		if(!isTrainingMode){
			isWaitingForRatingUpdate = true;
			JSONObject jsonParams = new JSONObject();
			try {
				// The body carries the result and the encoded move list; currentSolution is
				// cleared only after the entity is built, so a new attempt starts with an empty
				// list.
				jsonParams.put("isPassed", isPassed);
				jsonParams.put("solution", PuzzleTokenHelper.getCodeForPuzzle(currentSolution));
				StringEntity entity = new StringEntity(jsonParams.toString());
				currentSolution = null;
				messageSent = new ChangeRatingMessageSender(this, entity, userId, currentPuzzle.getId());
				executeMessage();
			} catch (JSONException e) {
				e.printStackTrace();
				
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
			}
		}
	}

	public void loadNextPuzzle(final Tactics puzzle) {
		// Requires the board view's context to be MainActivity.
		MainActivity activity = (MainActivity) boardController.getChessboard().getContext();
		activity.setGa("Loaded puzzle");
		// State and views are changed on the UI thread, as this can be reached from a request
		// callback.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				puzzleMovesDone = 0;
				puzzleStatus = 0;
				switchOffTrainingMode();
                currentPuzzle = puzzle;
                boardController.loadNextPuzzle(puzzle);
				rankingController.resetStateTexts();
                // The waiting flag is cleared last, after the new puzzle is on the board.
                setWaitingForPuzzle(false);
			}
		});
	}

	public boolean isWaitingForOponentMove() {
		return isWaitingForOponentMove;
	}

	public void setWaitingForOponentMove(boolean isWaitingForOponentMove) {
		this.isWaitingForOponentMove = isWaitingForOponentMove;
	}

	public boolean isWaitingForRatingUpdate() {
		return isWaitingForRatingUpdate;
	}

	public void setWaitingForRatingUpdate(boolean isWaitingForRatingUpdate) {
		this.isWaitingForRatingUpdate = isWaitingForRatingUpdate;
	}
	
	public RankingController getRankingController() {
		return rankingController;
	}

	public void setRankingController(RankingController rankingController) {
		this.rankingController = rankingController;
	}

	public boolean isWaitingForPuzzle() {
		return isWaitingForPuzzle;
	}

	public void setWaitingForPuzzle(boolean isWaitingForPuzzle) {
		this.isWaitingForPuzzle = isWaitingForPuzzle;
	}

	public boolean isWaitingForUserData() {
		return isWaitingForUserData;
	}

	public void setWaitingForUserData(boolean isWaitingForUserData) {
		this.isWaitingForUserData = isWaitingForUserData;
	}

	public int getUserId() {
		return userId;
	}

	/**
	 * Changes only the in-memory values; setUserIdInPrefs persists them.
	 */
	public void setUserId(int userId, String token) {
		this.userId = userId;
		this.userToken = token;
	}
	
	public void setUserIdInPrefs(int userId, String token) {
		// Id and token are written in two separate edits.
		prefs.edit().putInt(USER_ID, userId).apply();
		prefs.edit().putString(USER_TOKEN, token).apply();
	}
	

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}
	
	public String getUserToken() {
		return userToken;
	}

	private void initStats(){
		// Seeds each counter with 0 only when absent, so existing statistics are kept.
		if(!prefs.contains(USER_MAX_RATING))
			prefs.edit().putInt(USER_MAX_RATING, 0).apply();
		if(!prefs.contains(NUMBER_PASSED))
			prefs.edit().putInt(NUMBER_PASSED, 0).apply();
		if(!prefs.contains(NUMBER_FAILED))
			prefs.edit().putInt(NUMBER_FAILED, 0).apply();
	}
	
	/**
	 * Saves the new rating, raises the stored maximum when beaten (max 1500 and rating 1520 store
	 * 1520), adds one to the passed or failed count by puzzleStatus, then refreshes the chart.
	 */
	public void processNewRating(int rating){
		prefs.edit().putInt(USER_RATING, rating).apply();
		if(prefs.contains(USER_MAX_RATING)) {
			int maxRating = prefs.getInt(USER_MAX_RATING, 0);
			if (rating > maxRating)
				prefs.edit().putInt(USER_MAX_RATING, rating).apply();
		}
		// A status of 0 changes neither count.
		if(puzzleStatus == 1){
			int numberPassed = 0;
			if(prefs.contains(NUMBER_PASSED))
				numberPassed = prefs.getInt(NUMBER_PASSED, 0);
			numberPassed++;
			prefs.edit().putInt(NUMBER_PASSED, numberPassed).apply();
		}
		if(puzzleStatus == -1){
			int numberFailed = 0;
			if(prefs.contains(NUMBER_FAILED))
				numberFailed = prefs.getInt(NUMBER_FAILED, 0);
			numberFailed++;
			prefs.edit().putInt(NUMBER_FAILED, numberFailed).apply();
		}
		// The activity is taken from the rating text view's context, so that view must belong to
		// MainActivity.
		MainActivity activity = (MainActivity) rankingController.rankingChangeTextView.getContext();
		activity.submitNumberOfPuzzleChart();
	}
}
