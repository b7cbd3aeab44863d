package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

/**
 * Stand-in for the support library's ActivityCompat: the runtime-permission calls, handed on to
 * the framework (API 23 and later).
 */
public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
