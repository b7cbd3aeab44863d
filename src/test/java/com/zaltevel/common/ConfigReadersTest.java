/*
 * Reads the proxy config through the SDK, third-party and extension readers and checks their
 * values, then shows that a channel entry inside the APK overrides the configured channel id.
 */
package com.zaltevel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.zaltevel.channel.HTThirdInfo;
import com.zaltevel.channel.HTThirdReader;
import com.zaltevel.extension.HTExtensionInfoReader;
import com.zaltevel.model.HTSDKInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigReadersTest {

    @Test
    public void proxyConfigGivesTheSdkAndThirdPartySettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HTSDKInfo info = new HTSDKInfoReader().getSDKInfoFromFile(app);
        assertEquals("10021", info.appId);
        assertEquals("c32605da1ddeb406", info.appKey);
        assertEquals("google", info.customChannelId);
        HTThirdInfo third = new HTThirdReader().getSDKInfoFromFile(app);
        assertEquals("10021-sgqh.apps.googleusercontent.com", third.getGoogleID());
        // The Facebook id must equal the app's facebook_app_id string resource, looked up by name
        // at run time.
        assertEquals(app.getString(app.getResources().getIdentifier("facebook_app_id", "string", app.getPackageName())),
                third.getFaceBookID());
        // no extension is configured
        assertNull(new HTExtensionInfoReader().getExtensionInfoFromFile(app));

        // a channel entry in the APK's META-INF wins over custom_channel_id: the text after its second '-'
        File apk = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/channel-tw-store"));
            zip.closeEntry();
        }
        // Pointing sourceDir at the zip makes a newly built reader open it as the app's APK.
        app.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("tw-store", new HTSDKInfoReader().getSDKInfoFromFile(app).customChannelId);
    }
}
