package com.facebook;

import org.json.JSONObject;

/** Stand-in for the Facebook SDK's GraphResponse: the answer to one Graph request. */
public class GraphResponse {
    private final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }

    @Override
    public String toString() {
        return "GraphResponse{" + (object == null ? "error: no access token" : object.toString()) + "}";
    }
}
