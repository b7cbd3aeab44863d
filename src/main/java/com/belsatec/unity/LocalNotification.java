/*
 * Queues notification requests as JSON strings and hands them to NotificationService over a
 * Messenger once the service is bound. All state is static, so every instance shares one queue,
 * one binding and one messenger. DoLocalNotification and DoClearLocalNotification start and bind
 * the service if it is not already bound, then try to send at once. If the messenger is not yet
 * set, the work waits until onServiceConnected flushes it, with a pending clear first and queued
 * requests after.
 */
package com.belsatec.unity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import java.util.ArrayList;

public class LocalNotification {
    final static String TAG = "LocalNotification";
    static Activity mActivity = null;


    static NotificationService mNotifyService = null;
    static Messenger mServiceMessenger = null;
    /**
     * JSON requests waiting for a messenger; emptied only after every entry has been sent.
     */
    private static ArrayList<String> mTryToNotifyJsonStr = new ArrayList<String>();
    /**
     * 1 while a clear request is pending, 0 otherwise, so a clear asked for before binding
     * finishes can still be sent from onServiceConnected.
     */
    private static int mTryToCleanMessage = 0;

    public static Activity getCurActivity() {
        return mActivity;
    }

    public void DoLocalNotification(String strJson, Activity curActivity) {
        mActivity = curActivity;

        // Queued before binding so the request survives until the connection callback can deliver
        // it.
        mTryToNotifyJsonStr.add(strJson);
        try {
            DoBindingService();
            TryToSendMessage();
        } catch (Exception ex) {
            Log.d(TAG, "DoLocalNotification: " + ex.getMessage());
        }

    }

    public void DoClearLocalNotification() {
        try {
            mTryToCleanMessage = 1;
            // Requests still waiting are dropped, so a clear is not followed by sends that were
            // made before it.
            mTryToNotifyJsonStr.clear();
            DoBindingService();
            TryToCleanMessage();

            // Cleared only after the bind attempt, which still needs the activity as a context; a
            // later DoLocalNotification must supply an activity again.
            if (mActivity != null) {
                mActivity = null;
            }
        } catch (Exception ex) {
            Log.d(TAG, "DoClearLocalNotification: " + ex.getMessage());
        }

    }

    private static void TryToSendMessage() {
        try {
            // Nothing is sent until the service connection sets the messenger; until then the
            // queue is kept for onServiceConnected.
            if (mServiceMessenger != null && mTryToNotifyJsonStr.size() > 0) {
                int nIdx;
                for (nIdx = 0; nIdx < mTryToNotifyJsonStr.size(); nIdx++) {

                    Bundle bundle = new Bundle();
                    bundle.putString("json", mTryToNotifyJsonStr.get(nIdx));
                    // Each request travels in a Bundle under key "json", the key IncomingHandler
                    // reads. If a send throws partway, the catch skips the clear below, so entries
                    // already sent stay queued and go out again on the next attempt.
                    mServiceMessenger.send(Message.obtain(null, NotificationService.MSG_SET_VALUE, bundle));
                }
                mTryToNotifyJsonStr.clear();
            }
        } catch (Exception ex) {
            Log.d(TAG, "TryToSendMessage: " + ex.getMessage());
        }
    }

    private static void TryToCleanMessage() {
        try {
            if (mServiceMessenger != null && mTryToCleanMessage == 1) {
                // The two int arguments are arg1 and arg2; the service reads only the what code.
                mServiceMessenger.send(Message.obtain(null, NotificationService.MSG_CLEAR_NOTIFICATION, 0, 0));
                mTryToCleanMessage = 0;
            }
        } catch (Exception ex) {
            Log.d(TAG, "TryToCleanMessage: " + ex.getMessage());
        }
    }


    static boolean mbBinder = false;

    static void DoBindingService() {
        // mbBinder makes start and bind happen once until DoUnbindingService resets it; without an
        // activity there is no context to bind with.
        if (mbBinder || mActivity == null) {
            return;
        }
        mbBinder = true;

        Intent startServiceIntent = new Intent(mActivity.getApplicationContext(), NotificationService.class);
        startServiceIntent.setPackage(mActivity.getPackageName());
        // Starting the service as well as binding keeps it running after the binding is released.
        mActivity.getApplicationContext().startService(startServiceIntent);
        mActivity.getApplicationContext().bindService(startServiceIntent, mConnection, Context.BIND_AUTO_CREATE);
    }

    static void DoUnbindingService() {
        if (!mbBinder || mActivity == null) {
            return;
        }

        mActivity.getApplicationContext().unbindService(mConnection);
        mbBinder = false;

    }


    /**
     * Class for interacting with the main interface of the service.
     */
    static ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                mServiceMessenger = new Messenger(service);

                // The clear runs before the queued sends, so a clear followed by new requests
                // leaves the new alarms in place.
                TryToCleanMessage();
                TryToSendMessage();
            } catch (Exception ex) {
                Log.d(TAG, "onServiceConnected: " + ex.getMessage());
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            mNotifyService = null;
        }
    };


}
