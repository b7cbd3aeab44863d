/*
 * Exercises the Unity device tools on a Robolectric activity: CPU architecture and emulator
 * detection, saving a photo to the album, the vibration pattern, screen brightness and network
 * type. Each check sets or reads device state through Robolectric shadows and compares it with
 * what the tool returns.
 */
package com.belsatec.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.belsatec.unity.net.NetworkType;
import com.belsatec.unity.tool.Brightness;
import com.belsatec.unity.tool.Device;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Test
    public void toolsAnswerFromTheDeviceState() throws Exception {
        Activity activity = Robolectric.buildActivity(LocalNotificationActivity.class).setup().get();
        // the activity opens its screen
        assertNotNull(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));

        // The expected architecture comes from the machine running the test: INTEL when any
        // cpuinfo model name line mentions Intel, otherwise ARM. The file must exist, so the test
        // needs a Linux machine.
        boolean intel = false;
        for (String line : Files.readAllLines(Paths.get("/proc/cpuinfo"))) {
            intel |= line.toLowerCase().startsWith("model name") && line.contains("Intel");
        }
        Device device = new Device(activity);
        assertEquals(intel ? "INTEL" : "ARM", device.GetCpuArch());
        assertFalse(device.IsSimulator());
        // An emulator fingerprint turns IsSimulator from false to true on the same Device, so
        // detection reads the build fingerprint at call time rather than in the constructor.
        ShadowBuild.setFingerprint("generic/sdk_gphone64_arm64/emu64a:15/AE3A/1:userdebug/dev-keys");
        assertTrue(device.IsSimulator());

        // Unity hands the photo's bytes: it is kept in the album as a JPEG
        byte[] photo = Files.readAllBytes(Paths.get("src/main/res/drawable/app_icon.png"));
        device.SavePhotoToAlbum(photo, photo.length);
        List<ShadowContentResolver.InsertStatement> saved = shadowOf(activity.getContentResolver()).getInsertStatements();
        assertEquals(1, saved.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.get(0).getUri());
        assertEquals("BelsaTec.jpg", saved.get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertTrue(shadowOf(activity.getContentResolver()).getDeleteStatements().isEmpty());

        device.SetVibrate();
        // The pattern is in milliseconds, alternating wait and vibrate; a repeat of -1 means it
        // plays once.
        assertArrayEquals(new long[]{100, 10, 100, 1000}, shadowOf(activity.getSystemService(Vibrator.class)).getPattern());
        assertEquals(-1, shadowOf(activity.getSystemService(Vibrator.class)).getRepeat());

        Brightness brightness = new Brightness(activity);
        brightness.SetBrightness(50);
        // Worked value: a setting of 50 is expected to give 127/255 of full brightness, about
        // 0.498.
        assertEquals(127 / 255f, brightness.GetBrightness(), 0.0001f);

        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Connected Wi-Fi gives 1, and no active network gives 0.
        assertEquals(1, new NetworkType(activity).GetNetworkType());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, new NetworkType(activity).GetNetworkType());
    }
}
