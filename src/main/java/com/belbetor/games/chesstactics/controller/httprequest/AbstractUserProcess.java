/*
 * Shared handling for user-data responses. On success it posts the "rating" field to
 * RankingController, clears the waiting-for-user-data flag and asks ac to try loading a puzzle. On
 * failure it clears the flag and reports the failed call.
 */
package com.belbetor.games.chesstactics.controller.httprequest;

import com.belbetor.games.chesstactics.controller.ActionResolver;

import org.json.JSONException;
import org.json.JSONObject;

public class AbstractUserProcess {
	ActionResolver ac;
	public AbstractUserProcess(ActionResolver ac)
	{
		this.ac = ac;
	}

	protected void processUserData(JSONObject response) throws JSONException {
		ac.getRankingController().setRankingFromHttpOutput(response.getInt("rating"));
		ac.setWaitingForUserData(false);
		ac.tryToLoadPuzzle();
	}

	protected void processOnFailure() {
		ac.setWaitingForUserData(false);
		ac.processFailedCall();
	}
}
