/*
 * Fetches an existing player's data by id and passes the JSON response to processUserData, with
 * the same waiting flag and failure handling as the create request. The flag is raised before the
 * asynchronous GET. On success the call is reported before the data is processed.
 */
package com.belbetor.games.chesstactics.controller.httprequest;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.belbetor.games.chesstactics.controller.ActionResolver;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserMessageSender extends AbstractUserProcess implements MessageSender {
    int userId;

    public GetUserMessageSender(ActionResolver ac, int userId) {
        super(ac);
        this.userId = userId;
    }

    private void getUser() {
        ac.setWaitingForUserData(true);
        // No query parameters are sent; the id is part of the path, e.g. user 42 gives users/42.
        RestClient.get("users/" + userId, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Reporting success first matches the create path, where processUserData also
                    // runs last.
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
        getUser();
    }

    @Override
    public String getOnGoingProcessMessage() {
        return "Downloading the user's data";
    }
}
