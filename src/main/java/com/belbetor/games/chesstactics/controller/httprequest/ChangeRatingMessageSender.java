/*
 * Posts one puzzle attempt to the server as a prepared JSON body and feeds the returned rating
 * back into the ActionResolver. executeMessage starts the asynchronous request. The waiting flag
 * on ac is raised before sending and lowered on each success or failure the handler reports. A
 * response without a numeric rating is handled the same way as a network or HTTP failure.
 */
package com.belbetor.games.chesstactics.controller.httprequest;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.belbetor.games.chesstactics.controller.ActionResolver;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeRatingMessageSender implements MessageSender {
    ActionResolver ac;
    StringEntity entity;
    int userId;
    int puzzleId;

    public ChangeRatingMessageSender(ActionResolver ac, StringEntity entity, int userId, int puzzleId) {
        this.ac = ac;
        this.entity = entity;
        this.userId = userId;
        this.puzzleId = puzzleId;
    }

    /**
     * Sends the attempt's result; the answer holds the user's new rating.
     */
    private void changeRating() {
        ac.setWaitingForRatingUpdate(true);
        // The puzzle id comes before the user id in the path, e.g. puzzle 7 and user 42 give
        // puzzles/7/users/42 under BASE_URL.
        RestClient.post("puzzles/" + puzzleId + "/users/" + userId, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    double rating = response.getDouble("rating");
                    // The ranking controller gets the float value, while processNewRating gets it
                    // truncated, so 1512.7 becomes 1512.
                    ac.getRankingController().changeRankingFromHttpOutput((float) rating);
                    ac.processNewRating((int) rating);
                    // The flag is lowered only after both rating updates, and just before success
                    // is reported.
                    ac.setWaitingForRatingUpdate(false);
                    ac.processSuccesfullCall();
                } catch (JSONException e) {
                    e.printStackTrace();
                    processOnFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                processOnFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                processOnFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                processOnFailure();
            }
        });
    }

    private void processOnFailure() {
        ac.setWaitingForRatingUpdate(false);
        ac.processFailedCall();
    }

    @Override
    public void executeMessage() {
        changeRating();
    }

    @Override
    public String getOnGoingProcessMessage() {
        return "Sending the result";
    }
}
