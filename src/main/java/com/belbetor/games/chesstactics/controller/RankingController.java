/*
 * Keeps the user's rating as an int, shows it in a text view, and shows a coloured correct or
 * wrong state plus the signed rating change after each rated answer. Ratings that arrive from
 * network callbacks are posted to the UI thread through the activity that owns the views before
 * any field or view is touched. setNewRating does no posting of its own, so it must already run on
 * the UI thread.
 */
package com.belbetor.games.chesstactics.controller;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belbetor.games.chesstactics.R;

public class RankingController {
	int userRanking = 0;
	View rankingView;
	TextView rankingTextView;
	TextView stateText;
	TextView rankingChangeTextView;
	private final Button loadNextPuzzleButton;

	/**
	 * Looks up the child views inside ranking. The displayRanking call here only needs
	 * rankingTextView, which is already set, and shows the starting value 0.
	 */
	public RankingController(View ranking, TextView stateText) {
		this.rankingView = ranking;
		this.rankingTextView = (TextView) ranking.findViewById(R.id.rankingTextView);
		this.stateText = stateText;

		displayRanking();
		this.rankingChangeTextView = (TextView) ranking.findViewById(R.id.rankingChangeTextView);
		this.loadNextPuzzleButton = (Button)ranking.findViewById(R.id.loadNextPuzzle);
	}

	public Button getLoadNextPuzzleButton() {
		return loadNextPuzzleButton;
	}

	public void displayRanking() {
		rankingTextView.setText("" + userRanking);
	}

	public void resetStateTexts()
	{
		stateText.setText("");
		rankingChangeTextView.setText("");
	}

	public void setWrongStateText() {

		stateText.setTextColor(Color.RED);
		stateText.setText(R.string.wrong);

	}

	public void setCorrectStateText() {

		stateText.setTextColor(Color.GREEN);
		stateText.setText(R.string.correct);

	}

	/**
	 * The views' context must be a MainActivity. Example: with 1500 stored and ranking 1512.5,
	 * change is 12.5, the text turns green and reads "(+12.5 )", and userRanking becomes 1512
	 * because the int compound assignment drops the fraction. With 1490.0 the text reads "(-10.0
	 * )", since the float already carries the minus sign.
	 */
	public void changeRankingFromHttpOutput(final float ranking) {
		final MainActivity activity = (MainActivity) rankingTextView.getContext();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				float change = ranking - userRanking;
				String plusMinus = "+";
				if (change >= 0) {
					rankingChangeTextView.setTextColor(Color.GREEN);
					activity.setGa("Passed");
				} else {
					rankingChangeTextView.setTextColor(Color.RED);
					plusMinus = "";
					activity.setGa("Failed");
				}

				userRanking += change;
				displayRanking();
				rankingChangeTextView.setText("(" + plusMinus + change + " )");
				activity.submitScore((int) ranking);
				activity.submitAchievements();
			}
		});
	}

	public float getUserRanking() {
		return userRanking;
	}

	public void setRankingFromHttpOutput(final int rating) {
		final Activity activity = (Activity) rankingTextView.getContext();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				setNewRating(rating);
			}
		});
	}

	/**
	 * Touches a view directly, so call it on the UI thread.
	 */
	public void setNewRating(int rating) {
		userRanking = rating;
		displayRanking();
	}
	public void setProgressBarVisibility(int progressBarVisibility)
	{
		rankingView.findViewById(R.id.conProg).setVisibility(progressBarVisibility);
	}

}
