package com.zaltevel.google;

import com.zaltevel.common.HTConsts;
import com.zaltevel.common.HTLog;
import com.zaltevel.listener.HTRequestListener;
import com.zaltevel.request.HTRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a debug log line to the server as a "remote_log" GET request, only when
 * HTConsts.HTSDK_DEBUG is set; otherwise send does nothing. The request's outcome is only written
 * to the local log, so callers never learn whether it arrived.
 */
public class HTGoogleLog {

    public static void send(String location,String log) {
        if (HTConsts.HTSDK_DEBUG) {
            Date currentTime = new Date();
            // Timestamp uses the device's local time zone and a new formatter per call.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateString = formatter.format(currentTime);

            Map<String, String> args = new HashMap<>();
            args.put("date", dateString);
            args.put("location", location);
            args.put("content", log);

            HTRequest request = new HTRequest();
            request.setAddPubPars(false);
            request.get("remote_log", args,
                    new HTRequestListener() {
                        @Override
                        public void onSuccess(String response) {
                            HTLog.d("commit log succeed");
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            HTLog.e("commit log fail");
                        }
                    }, false);
        }
    }
}
