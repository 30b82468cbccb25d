/*
 * Requests the next puzzle for the current user over REST and hands the result to ActionResolver.
 * executeMessage starts the request. The response handler decodes the solution, reads the position
 * and puzzle id, builds a Tactics object, and passes it to ac.loadNextPuzzle followed by
 * ac.processSuccesfullCall. A failed request, a missing JSON field, or an IllegalArgumentException
 * all end in processOnFailure, which clears the waiting-for-puzzle flag and reports the failure to
 * ac.
 */
package com.belbetor.games.chesstactics.controller.httprequest;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.belbetor.games.chesstactics.controller.ActionResolver;
import com.belbetor.games.chesstactics.puzzle.PuzzleTokenHelper;
import com.belbetor.games.chesstactics.puzzle.Tactics;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPuzzleMessageSender implements MessageSender{
    ActionResolver ac;

    public GetPuzzleMessageSender(ActionResolver ac)
    {
        this.ac = ac;
    }

    private void getPuzzle() {
        final JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A JSONException or IllegalArgumentException thrown anywhere in this block is
                // handled like a failed request. That includes exceptions from loadNextPuzzle and
                // processSuccesfullCall.
                try {
                    String solution = PuzzleTokenHelper.decryptMoves(response.getString("solution"));
                    String position = response.getString("position");
                    int id = response.getInt("idPuzzle");

                    Tactics puzzle = new Tactics(position,solution);
                    puzzle.setId(id);
                    ac.loadNextPuzzle(puzzle);
                    ac.processSuccesfullCall();

                } catch (JSONException e) {
                    e.printStackTrace();
                    processOnFailure();
                } catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                    processOnFailure();
                }
            }

            // The three overloads cover error bodies arriving as plain text, a JSON array or a
            // JSON object. Each one reports the failure before the library's default handling
            // runs.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                processOnFailure();
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                processOnFailure();
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                processOnFailure();
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }


        };

        // The user id from ac becomes the last path segment, and no request parameters are sent.
        RestClient.get("puzzles/users/" + ac.getUserId(), null, jsonHttpResponseHandler);
}

    private void processOnFailure() {
        ac.setWaitingForPuzzle(false);
        ac.processFailedCall();
    }

    @Override
    public void executeMessage() {
        getPuzzle();
    }

    @Override
    public String getOnGoingProcessMessage() {
        return "Downloading a new puzzle";
    }
}
