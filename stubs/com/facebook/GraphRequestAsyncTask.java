package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/** Stand-in for the Facebook SDK's GraphRequestAsyncTask: runs requests on a thread, posts callbacks to the main looper. */
public class GraphRequestAsyncTask {

    GraphRequestAsyncTask(final GraphRequest[] requests) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            for (GraphRequest request : requests) {
                JSONObject object = request.execute();
                main.post(() -> request.callback.onCompleted(object, new GraphResponse(object)));
            }
        }, "GraphRequestAsyncTask").start();
    }
}
