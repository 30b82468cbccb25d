/*
 * Asks the server to create a player with a POST to users and keeps the returned id and token,
 * both in the running ActionResolver and in preferences. The waiting flag is raised before the
 * asynchronous call. processOnFailure handles a failed request and also a response missing idUser
 * or token.
 */
package com.belbetor.games.chesstactics.controller.httprequest;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.belbetor.games.chesstactics.controller.ActionResolver;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateUserMessageSender extends AbstractUserProcess implements MessageSender {

    public CreateUserMessageSender(ActionResolver ac) {
        super(ac);
    }

    /**
     * The new user's id and token are kept before the call is reported, and the user's data is
     * processed last, since it asks for the first puzzle.
     */
    private void createUser() {
        ac.setWaitingForUserData(true);
        // A null entity sends the POST with no body; the new id and token come back in the
        // response.
        RestClient.post("users", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int id = response.getInt("idUser");
                    String token = response.getString("token");
                    // Saving to preferences lets a later start find USER_ID and fetch this player
                    // rather than create a new one.
                    ac.setUserId(id, token);
                    ac.setUserIdInPrefs(id, token);
                    ac.processSuccesfullCall();
                    processUserData(response);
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

    @Override
    public void executeMessage() {
        createUser();
    }

    @Override
    public String getOnGoingProcessMessage() {
        return "Creating a new user";
    }
}
