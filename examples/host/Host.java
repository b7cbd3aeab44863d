package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.belsatec.tpsdktools.impl.TpSdkTools;
import com.belsatec.tpsdktools.impl.UnityActionHelp;
import com.belsatec.unity.LocalNotification;
import com.belsatec.unity.net.NetworkType;
import com.belsatec.unity.tool.Brightness;
import com.belsatec.unity.tool.Device;
import com.jalsato.sgqh.gp.MainActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import standin.StandInServer;

/**
 * Plays what Unity's C# side, the player and Android do for the app under Robolectric: launches
 * MainActivity, calls the Unity-facing objects by name, taps and types on the top window, starts
 * the app's own activities, ends finishing ones, binds the app's services (Robolectric's real
 * binding), fires alarms as the clock moves and prints intents meant for other apps.
 */
public class Host {
    /**
     * One server per JVM, shared by every Host; create() starts it only the first time.
     */
    private static StandInServer server;

    /**
     * Keys are the object names that call() looks up, as the game's C# side names them.
     */
    public final Map<String, Object> objects = new HashMap<>();
    /**
     * In start order, so the last controller that is not finishing is the top activity.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private Intent foreignIntent;
    private Activity foreignRequester;
    /**
     * Number of toasts already printed, compared against ShadowToast.shownToastCount().
     */
    private int toastsSeen;
    /**
     * Index into the content resolver's statements; those before it were already printed.
     */
    private int statementsSeen;
    /**
     * Milliseconds waitFor has moved the clock in total; dueIn adds it to the real wall clock.
     */
    private long movedOn;
    /** Dialogs, notifications and vibration patterns already printed. */
    private final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());

    /** The stand-in server this JVM's HTTP goes to. */
    public static StandInServer server() {
        return server;
    }

    /** Starts the stand-in server (once per JVM) and installs the app, without starting it. */
    public static Host create() throws IOException {
        if (server == null) {
            server = StandInServer.startAsProxy();
        }
        // Set before any activity starts, so the app's bindService calls reach its real Service
        // classes.
        System.setProperty("robolectric.bindRealServices", "true");
        Application app = RuntimeEnvironment.getApplication();
        // an installed APK carries its signing certificate; Robolectric's package has none
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Code that reads the package's signatures then finds exactly one entry instead of an
        // empty array.
        info.signatures = new Signature[]{new Signature(new byte[]{0x30, 0x03, 0x02, 0x01, 0x01})};
        return new Host();
    }

    /** Installs and launches the app, and builds the objects the game calls. */
    public static Host launch() throws IOException {
        Host host = create();
        // MainActivity is started before the objects are built because Device, Brightness and
        // NetworkType take it.
        Activity main = host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        host.objects.put("UnityActionHelp", new UnityActionHelp());
        host.objects.put("TpSdkTools", TpSdkTools.getInstance());
        host.objects.put("LocalNotification", new LocalNotification());
        host.objects.put("Device", new Device(main));
        host.objects.put("Brightness", new Brightness(main));
        host.objects.put("NetworkType", new NetworkType(main));
        // The constructors may post work or start activities; settle lets that run before the
        // first command.
        host.settle();
        return host;
    }

    /**
     * setup() takes the activity through create, start and resume. The intent must name its
     * component, because activityClass reads its class name.
     */
    public Activity start(Intent intent) {
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(activityClass(intent.getComponent()), intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The top activity that is not finishing. */
    public Activity current() {
        // Walks from the newest activity down; null when none is started or all are finishing.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (!controllers.get(i).get().isFinishing()) {
                return controllers.get(i).get();
            }
        }
        return null;
    }

    /**
     * Calls a method by name, as AndroidJavaObject.Call does; Activity parameters get the current
     * activity and the last argument takes the rest of the text.
     */
    public Object call(String objectName, String methodName, String args) throws Exception {
        Object target = objects.get(objectName);
        if (target == null) {
            throw new IllegalArgumentException("no object " + objectName);
        }
        for (Method method : target.getClass().getMethods()) {
            if (!method.getName().equals(methodName)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            // Counts the parameters that take text; Activity parameters take no word.
            int textual = 0;
            for (Class<?> type : types) {
                textual += Activity.class.isAssignableFrom(type) ? 0 : 1;
            }
            // The split limit keeps the spaces in the last word: "a b c d" with two textual
            // parameters gives "a" and "b c d". Empty args give no words, so a method with one
            // String parameter needs the word "" to receive an empty string.
            String[] words = args.isEmpty() ? new String[0] : args.split(" ", textual);
            // An overload whose word count differs is skipped, and the next method of that name is
            // tried in getMethods order.
            if (words.length != textual) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0, w = 0; i < types.length; i++) {
                values[i] = Activity.class.isAssignableFrom(types[i]) ? current() : convert(words[w++], types[i]);
            }
            // Exceptions thrown by the app arrive wrapped in InvocationTargetException.
            Object result = method.invoke(target, values);
            settle();
            // A void method and a method that returns null both give null.
            return method.getReturnType() == void.class ? null : result;
        }
        throw new IllegalArgumentException("no method " + objectName + "." + methodName + " for: " + args);
    }

    /** A byte[] parameter takes the path of a file, whose bytes are passed. */
    private static Object convert(String word, Class<?> type) throws IOException {
        if (type == byte[].class) {
            return Files.readAllBytes(Paths.get(word));
        } else if (type == int.class) {
            return Integer.parseInt(word);
        } else if (type == float.class) {
            return Float.parseFloat(word);
        } else if (type == boolean.class) {
            // Any word other than "true", in any letter case, gives false.
            return Boolean.parseBoolean(word);
        }
        // The word "" is the way to pass an empty string, since words never contain spaces except
        // in the last one.
        return "\"\"".equals(word) ? "" : word;
    }

    /** Clicks the view with that id name or that shown text in the top window. */
    public void tap(String idOrText) {
        find(idOrText).performClick();
        settle();
    }

    /**
     * The view found must be an EditText; a view matched by its text that is not one fails the
     * cast.
     */
    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
        settle();
    }

    public void back() {
        // The key goes to the top shown window, so an open dialog receives it before the activity.
        // This fails when no window is shown.
        View top = windows().get(windows().size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** Moves the clock on; alarms and delayed work that fall due run. */
    public void waitFor(long millis) {
        // Moves the clock in steps that end at each alarm's due time. Example: waiting 1000 ms
        // with an alarm due in 300 idles 300, fires it, then idles the remaining 700.
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        long left = millis;
        while (true) {
            long step = left;
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                // Overdue alarms give a step of 0, never a negative one.
                step = Math.max(0, Math.min(step, dueIn(alarm)));
            }
            shadowOf(Looper.getMainLooper()).idleFor(step, TimeUnit.MILLISECONDS);
            movedOn += step;
            left -= step;
            boolean fired = false;
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if (dueIn(alarm) <= 0) {
                    alarms.fireAlarm(alarm);
                    fired = true;
                }
            }
            // After a firing, the loop goes round again even with nothing left, so alarms that the
            // fired ones set and that are already due also fire.
            if (!fired && left == 0) {
                break;
            }
        }
        settle();
    }

    /**
     * The app reads the real wall clock (Robolectric moves only SystemClock), so the wall-clock
     * time of an alarm is counted from the real time plus what the host moved on.
     */
    private long dueIn(ShadowAlarmManager.ScheduledAlarm alarm) {
        boolean wallClock = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
        // Negative when the alarm is already overdue.
        return alarm.getTriggerAtMs() - (wallClock ? System.currentTimeMillis() + movedOn : SystemClock.elapsedRealtime());
    }

    /** The last intent meant for another app, until it is answered. */
    public Intent foreignIntent() {
        return foreignIntent;
    }

    /** Gives the result of the last intent meant for another app to the activity that asked. */
    public void answer(int resultCode, Intent data) {
        if (foreignIntent == null) {
            throw new IllegalStateException("no intent is waiting for an answer");
        }
        Intent request = foreignIntent;
        // Cleared before the result is delivered, so a new foreign intent started by the result
        // handler is kept.
        foreignIntent = null;
        shadowOf(foreignRequester).receiveResult(request, resultCode, data);
        settle();
    }

    /**
     * Answers the last permission request as the person at the screen does: each requested
     * permission is granted unless its short name (e.g. READ_PHONE_STATE) is given "refuse", or
     * "explain" (refused in the state where Android lets the app explain why it asks).
     */
    public void permissions(Intent answers) {
        // Only valid while the pending foreign intent is a permission request carrying this extra.
        String names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
        String[] permissions = foreignIntent.getStringArrayExtra(names);
        // Entries left at 0 are PERMISSION_GRANTED.
        int[] results = new int[permissions.length];
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < permissions.length; i++) {
            // The answer key is the part after the last dot: "android.permission.CAMERA" is looked
            // up as "CAMERA".
            String answer = answers.getStringExtra(permissions[i].substring(permissions[i].lastIndexOf('.') + 1));
            if (answer == null || answer.equals("grant")) {
                shadowOf(app).grantPermissions(permissions[i]);
            } else {
                results[i] = PackageManager.PERMISSION_DENIED;
            }
            // Set for every requested permission, so an earlier "explain" is reset to false unless
            // it is given again.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[i], "explain".equals(answer));
        }
        answer(Activity.RESULT_OK, new Intent().putExtra(names, permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Draws the windows of the screen, the activity's first and dialogs centred over it. */
    public void shot(String file) throws IOException {
        List<View> windows = windows();
        // Windows below the current activity's window are not drawn.
        View base = windows.get(0);
        for (View window : windows) {
            if (window.getRootView() == current().getWindow().getDecorView()) {
                base = window;
            }
        }
        // At least 1 pixel each way, because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows.subList(windows.indexOf(base), windows.size())) {
            int save = canvas.save();
            if (window != base) {
                // Centres the window over the base. Example: a 900-wide dialog over a 1080-wide
                // activity is shifted by 90.
                canvas.translate((base.getWidth() - window.getWidth()) / 2f, (base.getHeight() - window.getHeight()) / 2f);
            }
            window.draw(canvas);
            canvas.restoreToCount(save);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Runs the main looper until the app is quiet, while doing Android's part: the app's own
     * activities that were started are created, finishing ones destroyed, and intents meant for
     * other apps, images saved to the album and vibrations printed.
     */
    public void settle() {
        int quiet = 0;
        while (true) {
            // Work already queued before this round counts as activity, even when nothing below
            // happens.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            ShadowLooper.idleMainLooper();
            Application app = RuntimeEnvironment.getApplication();
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                busy = true;
                ComponentName component = started.getComponent();
                // Intents with no component count as meant for another app.
                if (component != null && component.getPackageName().equals(app.getPackageName())) {
                    start(started);
                } else {
                    System.out.println("intent for another app: " + started);
                    foreignIntent = started;
                    // The requester is the top activity at the time the intent is seen.
                    foreignRequester = current();
                }
            }
            // Walks from the end so that removing an entry does not shift the ones still to be
            // checked.
            for (int i = controllers.size() - 1; i >= 0; i--) {
                if (controllers.get(i).get().isFinishing()) {
                    // The controller goes through pause, stop and destroy in lifecycle order.
                    controllers.remove(i).pause().stop().destroy();
                    busy = true;
                }
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (seen.add(dialog)) {
                    System.out.println("dialog: " + (dialog instanceof AlertDialog
                            ? shadowOf((AlertDialog) dialog).getTitle() + " / " + shadowOf((AlertDialog) dialog).getMessage()
                            : dialog.getClass().getSimpleName()));
                }
            }
            for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
                if (seen.add(notification)) {
                    System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                            + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
                }
            }
            List<ShadowContentResolver.Statement> statements = shadowOf(app.getContentResolver()).getStatements();
            for (ShadowContentResolver.Statement statement : statements.subList(statementsSeen, statements.size())) {
                if (!statement.getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                    continue;
                }
                if (statement instanceof ShadowContentResolver.InsertStatement) {
                    ContentValues values = ((ShadowContentResolver.InsertStatement) statement).getContentValues();
                    System.out.println("saved to the album: " + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)
                            + " / " + values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
                } else if (statement instanceof ShadowContentResolver.DeleteStatement) {
                    System.out.println("removed from the album: " + statement.getUri());
                }
            }
            statementsSeen = statements.size();
            ShadowVibrator vibrator = shadowOf(app.getSystemService(Vibrator.class));
            // A pattern is printed once per array object; a new array with equal values is printed
            // again.
            if (vibrator.getPattern() != null && seen.add(vibrator.getPattern())) {
                System.out.println("vibration: " + Arrays.toString(vibrator.getPattern()) + " repeat " + vibrator.getRepeat());
            }
            // When several toasts appear in one round, only the latest text is printed.
            if (ShadowToast.shownToastCount() > toastsSeen) {
                toastsSeen = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            // HTTP runs on real threads: the app is quiet once nothing happened for 250 ms
            quiet = busy ? 0 : quiet + 1;
            // Each quiet round sleeps 10 ms, and any busy round sets the count back to 0.
            if (quiet > 25) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Root views of the windows on screen, bottom first. */
    public List<View> windows() {
        List<View> shown = new ArrayList<>();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view.isShown()) {
                shown.add(view);
            }
        }
        return shown;
    }

    /** The latest dialog still showing, or null. */
    public Dialog dialog() {
        // Only the latest dialog is checked; an older one still showing gives null when the latest
        // is closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Tries the top window first. A name that is not an id of the app gives id 0, and then only
     * shown text matches.
     */
    public View find(String idOrText) {
        List<View> windows = windows();
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = find(windows.get(i), id, idOrText);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + idOrText + " on screen");
    }

    /**
     * Hidden subtrees are skipped. Children are tried from last to first, so the one drawn on top
     * wins. Text must match exactly.
     */
    private static View find(View view, int id, String text) {
        if (!view.isShown()) {
            return null;
        }
        if ((id != 0 && view.getId() == id)
                || (view instanceof TextView && text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A ClassNotFoundException comes back out as an IllegalArgumentException.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(ComponentName component) {
        try {
            return (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
