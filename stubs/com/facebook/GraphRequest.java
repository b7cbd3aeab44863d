package com.facebook;

import android.os.Bundle;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** Stand-in for the Facebook SDK's GraphRequest: a "me" request answered from the access token's profile. */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    final GraphJSONObjectCallback callback;
    private Bundle parameters;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** A "fields" parameter (comma separated) limits which profile fields come back. */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Runs the requests on a background thread; each callback is posted to the main looper. */
    public static GraphRequestAsyncTask executeBatchAsync(GraphRequest... requests) {
        return new GraphRequestAsyncTask(requests);
    }

    /** The asked-for fields among id, name, email that the token knows; null without a token. */
    JSONObject execute() {
        if (accessToken == null) {
            return null;
        }
        String fields = parameters == null ? null : parameters.getString("fields");
        List<String> asked = Arrays.asList((fields == null ? "id,name,email" : fields).replace(" ", "").split(","));
        String[][] known = {{"id", accessToken.userId}, {"name", accessToken.name}, {"email", accessToken.email}};
        Map<String, Object> profile = new LinkedHashMap<>();
        for (String[] field : known) {
            if (field[1] != null && asked.contains(field[0])) {
                profile.put(field[0], field[1]);
            }
        }
        return new JSONObject(profile);
    }
}
